/*
 * Binds the framework agent to one channel SDK. The constructor names the channel and passes the
 * user, payment and share plugins to the base. initSDK creates the core SDK singleton with six
 * listener objects, and release removes that singleton after the base cleanup. The inner listener
 * classes forward each SDK callback to PluginUser or PluginIAP through the base _pUser and _pIAP
 * fields, so those plugins must be PluginUser and PluginIAP instances for the casts to succeed.
 * The lifecycle handlers are empty, and the orientation handler is the only agent function this
 * class reports as supported.
 */
package sdkplugin.framework.protocol;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.dorrolin.androidClient.Interface.LedoCore;
import com.dorrolin.androidClient.Interface.LedoOnBindListener;
import com.dorrolin.androidClient.Interface.LedoOnChangeAccount;
import com.dorrolin.androidClient.Interface.LedoOnLoginListener;
import com.dorrolin.androidClient.Interface.LedoOnPayListener;
import com.dorrolin.androidClient.Interface.LedoOnVerifyTokenFailed;
import com.dorrolin.androidClient.helper.IDverifyListener;

import java.util.HashMap;

import fendebex.framework.enumtype.AgentFuncType;
import fendebex.framework.enumtype.EnumSDKType;
import fendebex.framework.enumtype.SDKActionResultCode;
import fendebex.framework.protocol.FendeBexAgent;
import fendebex.framework.protocol.OnlySDKIAP;
import fendebex.framework.protocol.FendeBexShare;
import fendebex.framework.protocol.FendeBexUser;

public final class PluginAgent extends FendeBexAgent
{

    public String getSDKVersion()
    {
        return "3.3.4";
    }


    /**
     * 获取SDK类型
     */
    @Override
    public int getSDKType()
    {
        // The value is the enum ordinal, so it depends on kSDKType_Ldad's position in EnumSDKType;
        // reordering that enum changes the number reported.
        return EnumSDKType.kSDKType_Ldad.ordinal();
    }


    public PluginAgent(FendeBexUser userSdk, OnlySDKIAP iapSdk, FendeBexShare shareSDK)
    {
        super(userSdk, iapSdk, shareSDK);
        this._channelName = "ldad";
        // _agent points back at this instance, and the channel name "ldad" is the same one
        // PluginIAP and PluginShare set.
        this._agent = this;
    }

    @Override
    public void release()
    {
        super.release();
        // The base cleanup runs first, and the core singleton is removed only after it.
        LedoCore.RemoveInstance();
    }

    /*
 * SDK的初始化接口,平台的一些数据可以从这里配置获取
 * **/
    public void initSDK(String appName, String appID, String appKey, String appSecret, String privateKey, Activity act, boolean isLandScape, boolean isBgTransparent, HashMap<String, String> extraInfo)
    {
        super.initSDK(appName, appID, appKey, appSecret, privateKey, act, isLandScape, isBgTransparent, extraInfo);

        // Each listener created here looks up its target plugin field when a callback arrives, not
        // at creation, so plugin fields changed later are still reached.
        LedoCore.CreateInstance(appID, this._activity, false, new LoginListener(), new PayListener(), new BindListener(), new ChangeAccountListener(), new VerifyTokenFailedListener(), new RealNameListener());

        //判断是否加载自己的实名认证
        //realName(empty: 关闭渠道实名认证  Default: 渠道自带实名认证)
        if (extraInfo != null) {
            try {
                String realName = extraInfo.get("realName");
                // Any realName value other than the literal "empty" sets the static flag on the
                // core class, and "empty" leaves the flag as it was.
                if (!realName.equals("empty")) {
                    LedoCore.isNotRealName_ = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //sdk初始化成功
        if (this._lisenerSDKAct != null)
            this._lisenerSDKAct.onSDKActionResult(SDKActionResultCode.kSDKActionInitSuccess,"",null);
    }



    /*
     * 判断渠道是否第一次打开游戏
     * 参数:
     * 		gameID: 这里传入游戏ID (默认是1), 是跟ldad平台对应的渠道标识
     * */
    public boolean isFirstPlay(HashMap<String, String> info){
        String strGameID = "1";

        if (info != null){
            strGameID = info.get("gameID");
        }

        // Example: a null info map, a map without gameID, or gameID "" all end with "1", while
        // gameID "7" is passed on as "7".
        if (strGameID == null || strGameID.equals("")){
            strGameID = "1";
        }

        return LedoCore.GetInstance().IsFirstLogin(strGameID);
    }





    /**
     * 设置游戏是否处于调试模式
     */
    public void setDebugMode(boolean bDebug)
    {
        super.setDebugMode(bDebug);
    }


    /**
     * 游戏界面显示
     */
    public void onStartHandle(HashMap<String, String> info)
    {

    }

    /**
     * 游戏界面恢复
     */
    public void onResumeHandle(HashMap<String, String> info)
    {

    }

    /**
     * 游戏界面暂停
     */
    public void onPauseHandle(HashMap<String, String> info)
    {

    }

    /**
     * 游戏界面停止
     */
    public void onStopHandle(HashMap<String, String> info)
    {

    }



    /**
     * 带返回值的打开页面的返回后执行的方法
     */
    public void onActivityResultHandle(int requestCode, int resultCode, Intent data, HashMap<String, String> info)
    {

    }



    /*
     * 游戏界面参数发生改变
     * 注意: 旋转屏幕才会执行该回调, 注意setRequestedOrientation 也有可能会触发
     *
     * 参数: newConfig = LANDSCAPE(横屏) : PORTRAIT(竖屏)
     * ****/
    public void onConfigurationChangedHandle(Configuration newConfig,HashMap<String, String> info){
        if( _activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE )
        {
            System.out.println();
        }
        if( _activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT )
        {
            System.out.println();
        }
    }








    /*
	 * 功能是否被支持
	 * **/
    public boolean isSupportFunction(AgentFuncType funcType)
    {
        // Only kAgentFuncTypeOnConfigurationChangedHandle answers true, and every other
        // AgentFuncType falls through to false.
        if(funcType == AgentFuncType.kAgentFuncTypeOnConfigurationChangedHandle)
        {
            return true;
        }
        return false;
    }


    /**
     * Each listener here casts the base plugin field when the callback fires, does nothing if the
     * field is null, and otherwise forwards the SDK's payload.
     */
    class LoginListener implements LedoOnLoginListener
    {
        @Override
        public void onLoginResult(Bundle result)
        {

            PluginUser sdk = (PluginUser)_pUser;

            if(sdk != null)
            {
                sdk.onLoginResult(result);
            }
        }
    }

    class PayListener implements LedoOnPayListener
    {
        @Override
        public void onPayResult(Bundle result)
        {
            // Payment results go to the IAP plugin rather than the user plugin, unlike the other
            // listeners.
            PluginIAP sdk = (PluginIAP)_pIAP;
            if(sdk != null)
            {
                sdk.onPayResult(result);
            }
        }
    }

    class BindListener implements LedoOnBindListener
    {
        @Override
        public void onBindResult(Bundle result)
        {
            PluginUser sdk = (PluginUser)_pUser;
            if(sdk != null)
            {
                sdk.onBindResult(result);
            }
        }
    }

    class ChangeAccountListener implements LedoOnChangeAccount
    {
        @Override
        public void onChangeAccountResult(Bundle result)
        {
            PluginUser sdk = (PluginUser)_pUser;
            if(sdk != null)
            {
                sdk.onChangeAccountResult(result);
            }
        }
    }


    class VerifyTokenFailedListener implements LedoOnVerifyTokenFailed
    {
        @Override
        public void onVerifyTokenFailedResult()
        {
            // A failed token check carries no payload, so only the bare notification is forwarded.
            PluginUser sdk = (PluginUser)_pUser;
            if(sdk != null)
            {
                sdk.onVerifyTokenFailedResult();
            }
        }
    }

    /**
     * The realName string is passed to PluginUser.onRealNameResult when a user plugin exists, and
     * "1" is returned to the SDK in every case, even when none is set.
     */
    class RealNameListener implements IDverifyListener
    {
        @Override
        public String getResult(String realName)
        {
            PluginUser sdk = (PluginUser)_pUser;
            if(sdk != null)
            {
                sdk.onRealNameResult(realName);
            }
            return "1";
        }
    }



}
