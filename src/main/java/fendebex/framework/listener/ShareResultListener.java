/*
 * Subclasses implement onShareResult to receive a share result code, a message and a map of extra
 * details.
 */
package fendebex.framework.listener;

import java.util.HashMap;

import fendebex.framework.enumtype.ShareResultCode;

/*
 * 分享插件的回调
 * */
public abstract class ShareResultListener
{
    public abstract void onShareResult(ShareResultCode ret, String msg, HashMap<String, String> info);
}
