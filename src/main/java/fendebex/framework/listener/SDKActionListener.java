/*
 * Subclasses implement onSDKActionResult to receive an SDK action result code, a message and a map
 * of extra details.
 */
package fendebex.framework.listener;

import java.util.HashMap;

import fendebex.framework.enumtype.SDKActionResultCode;

/*
 * agent的回调
 * */
public abstract class SDKActionListener
{
    public abstract void onSDKActionResult(SDKActionResultCode code, String msg, HashMap<String, String> info);
}
