package fendebex.framework.protocol;

import android.app.Activity;

/**
 * Base class of the channel plugins (user, IAP, share). The agent fills in the activity and the
 * debug flag in initSDK and setDebugMode.
 */
public abstract class FendeBexProtocol
{
    protected String	_channelName	= "";		//渠道名
    protected Activity	_activity		= null;		//游戏Activity
    protected boolean	_isDebugMode	= false;	//是否调试模式


    /*
     * 插件名称
     * */
    public abstract String getPluginName();

    /*
     * 插件版本号
     * */
    public String getPluginVersion()
    {
        return "";
    }
}
