/*
 * Subclasses implement onUserActionResult to receive a user action result code, a message and a
 * map of extra details.
 */
package fendebex.framework.listener;

import java.util.HashMap;

import fendebex.framework.enumtype.UserActionResultCode;

/*
 * 用户插件的回调
 * */
public abstract class UserActionListener
{
    public abstract void onUserActionResult(UserActionResultCode code, String msg, HashMap<String, String> info);
}
