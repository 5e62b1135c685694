/*
 * Subclasses implement onPayResult to receive a payment result code, a message and a map of extra
 * details.
 */
package fendebex.framework.listener;

import java.util.HashMap;

import fendebex.framework.enumtype.PayResultCode;

/*
 * IAP插件的回调
 * */
public abstract class PayResultListener
{
    public abstract void onPayResult(PayResultCode ret, String msg, HashMap<String, String> info);
}
