/*
 * Implements the channel's payment plugin. payForProduct pulls the order, item, price, role level
 * and optional wechatId values from the info map, turns the yuan price into whole fen, and hands
 * them to the core SDK singleton's pay call. In debug mode the incoming map is logged first.
 * Results arrive through onPayResult, called by the agent's payment listener.
 */
package sdkplugin.framework.protocol;

import android.os.Bundle;
import android.util.Log;

import com.dorrolin.androidClient.Interface.LedoCore;

import java.util.HashMap;

import fendebex.framework.protocol.OnlySDKIAP;

public final class PluginIAP extends OnlySDKIAP
{
    public PluginIAP()
    {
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

    /*
 * 支付(提交订单)
 * 这里的参数列表不止传下面几个参数, 具体参考OnlySDKIAP.java内的字段参数
 * **/
    public void payForProduct(HashMap<String, String> info)
    {
        if (info != null)
        {
            if(this._isDebugMode)
            {
                Log.d(this._channelName, "payForProduct");
                Log.d(this._channelName, info.toString());
            }

            try
            {
                String orderNo = info.get("orderNo");
                String itemID = info.get("itemName");
                String str_price = info.get("price");
                String str_roleLevel = info.get("roleLevel");


                //微信账号, 不是微信SDK, 是游戏客服账号
                String wxCode = "";
                // containsKey lets a missing wechatId fall back to "" instead of the null that get
                // would return.
                if (info.containsKey("wechatId"))
                {
                    wxCode = info.get("wechatId");
                }

                float price = 0;
                // A missing or empty price stays 0 and becomes "0" fen. A non-numeric string
                // throws NumberFormatException, which the catch logs, and the pay call is never
                // made.
                if(str_price != null && !str_price.equals(""))
                {
                    price = Float.valueOf(str_price);
                }

                //注意 以分为单位的
                int nPrice = Math.round(price * 100);
                // This converts yuan to fen, rounded to the nearest fen, e.g. "8" becomes "800" and
                // "16.8" becomes "1680".
                str_price = String.valueOf(nPrice);

                // The price here is the fen string; for example "9.99" becomes 998.99994 in float
                // and rounds to "999".
                LedoCore.GetInstance().pay(_activity, itemID, itemID, orderNo, "", str_price, str_roleLevel, wxCode);
            }catch (Exception e)
            {
                Log.e(this._channelName, "Invalid Pay args:" + e.toString());
            }
        }

    }








    /*
     * 功能是否被支持
     *
     * **/
    public boolean isSupportFunction()
    {
        // This returns true, where the base OnlySDKIAP returns false.
        return true;
    }

    public void onPayResult(Bundle result)
    {
    }



}
