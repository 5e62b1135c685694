/*
 * Implements the channel's share plugin, taking a ShareType and an info map and reading the title,
 * subTitle, content, link and picUrl keys. In debug mode it logs the call and then each value,
 * printing the word null for any key that is absent. A null info map skips the reads.
 */
package sdkplugin.framework.protocol;

import android.util.Log;

import java.util.HashMap;

import fendebex.framework.enumtype.ShareType;
import fendebex.framework.protocol.FendeBexShare;

public final class PluginShare extends FendeBexShare
{
    public PluginShare()
    {
        // The same "ldad" channel name as PluginAgent and PluginIAP tags every debug log line
        // written here.
        this._channelName = "ldad";
    }

    public String getPluginVersion()
    {
        return "3.3.4";
    }

    @Override
    public void releaseData()
    {
        super.releaseData();
    }


    //分享
    public void share(ShareType shareType, HashMap<String, String> info)
    {
        if(this._isDebugMode)
        {
            Log.d(this._channelName, "call share");
        }

        // With a null map, only the "call share" line is logged, and only when debug mode is on.
        if (info != null) {
            String str_title = info.get("title");
            String str_subTitle = info.get("subTitle");
            String str_content = info.get("content");
            String str_link = info.get("link");
            String str_picUrl = info.get("picUrl");

            if(this._isDebugMode)
            {
                // Example: a map holding only title "Hi" logs "title: Hi", then "null" for
                // subTitle, content, link and picUrl.
                if(str_title == null)
                {
                    Log.d(this._channelName,"title: " + "null");
                }else
                {
                    Log.d(this._channelName,"title: " + str_title);
                }

                if(str_subTitle == null)
                {
                    Log.d(this._channelName,"subTitle: " + "null");
                }else
                {
                    Log.d(this._channelName,"subTitle: " + str_subTitle);
                }

                if(str_content == null)
                {
                    Log.d(this._channelName,"content: " + "null");
                }else
                {
                    Log.d(this._channelName,"content: " + str_content);
                }

                if(str_link == null)
                {
                    Log.d(this._channelName,"link: " + "null");
                }else
                {
                    Log.d(this._channelName,"link: " + str_link);
                }

                if(str_picUrl == null)
                {
                    Log.d(this._channelName,"picUrl: " + "null");
                }else
                {
                    Log.d(this._channelName,"picUrl: " + str_picUrl);
                }

            }

        }

    }

}
