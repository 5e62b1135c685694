/*
 * Any of the three plugins may be null, and every method that reaches a plugin checks for null
 * first. initSDK and setDebugMode copy the activity and the debug flag into each plugin that is
 * present, and release asks each one to drop its data. The lifecycle hooks and isSupportFunction
 * are empty or negative defaults for a channel subclass to override. The one SDK action listener
 * is stored here for subclasses to report to.
 */
package fendebex.framework.protocol;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;

import fendebex.framework.enumtype.AgentFuncType;
import fendebex.framework.listener.SDKActionListener;

/**
 * Base class of a channel agent. It holds the user, IAP and share plugins, hands them the game
 * activity and the debug flag, and receives the game activity's lifecycle hooks.
 */
public abstract class FendeBexAgent
{
    /**
     * Static, so one agent is visible process-wide through getAgent(); it stays null until
     * something assigns it.
     */
    protected static FendeBexAgent _agent = null;					//当前渠道agent

    public Activity		_activity		= null;						//游戏Activity
    protected String	_channelName	= "";						//渠道名
    protected boolean	_isDebugMode	= false;					//是否调试模式

    protected FendeBexUser		_pUser		= null;
    protected OnlySDKIAP		_pIAP		= null;
    protected FendeBexShare		_pShare		= null;

    protected SDKActionListener _lisenerSDKAct = null;


    /**
     * Any argument may be null; initSDK, setDebugMode and release then skip that plugin.
     */
    public FendeBexAgent(FendeBexUser userSdk, OnlySDKIAP iapSdk, FendeBexShare shareSDK)
    {
        this._pUser = userSdk;
        this._pIAP = iapSdk;
        this._pShare = shareSDK;
    }

    /*
     * 获取当前渠道agent
     * */
    public static FendeBexAgent getAgent()
    {
        return _agent;
    }

    /**
     * 获取SDK类型
     */
    public abstract int getSDKType();

    /*
     * SDK的初始化接口, 把游戏Activity交给各插件
     * **/
    public void initSDK(String appName, String appID, String appKey, String appSecret, String privateKey, Activity act, boolean isLandScape, boolean isBgTransparent, HashMap<String, String> extraInfo)
    {
        // Of its parameters, this base version reads only act; the app name, keys, orientation
        // flags and extra info are left to overriding subclasses.
        this._activity = act;

        // The plugin fields are protected in FendeBexProtocol, so same-package access lets the
        // agent set them directly.
        if (this._pUser != null)
            this._pUser._activity = act;
        if (this._pIAP != null)
            this._pIAP._activity = act;
        if (this._pShare != null)
            this._pShare._activity = act;
    }

    /**
     * 设置游戏是否处于调试模式
     */
    public void setDebugMode(boolean bDebug)
    {
        // The agent's own flag is set first, then copied into each plugin so they all agree.
        this._isDebugMode = bDebug;

        if (this._pUser != null)
            this._pUser._isDebugMode = bDebug;
        if (this._pIAP != null)
            this._pIAP._isDebugMode = bDebug;
        if (this._pShare != null)
            this._pShare._isDebugMode = bDebug;
    }

    /**
     * 释放各插件的数据
     */
    public void release()
    {
        // Only asks each plugin to release its data; the plugin references themselves stay in
        // place.
        if (this._pUser != null)
            this._pUser.releaseData();
        if (this._pIAP != null)
            this._pIAP.releaseData();
        if (this._pShare != null)
            this._pShare.releaseData();
    }

    /*
     * 设置SDK功能回调
     * */
    final public void setSDKActionListener(SDKActionListener listener)
    {
        // Replaces any earlier listener; final, so subclasses cannot change how it is stored.
        this._lisenerSDKAct = listener;
    }


    /**
     * 游戏界面显示
     */
    public void onStartHandle(HashMap<String, String> info)
    {

    }

    /**
     * 游戏界面重新显示
     */
    public void onRestart()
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
     * 游戏界面销毁
     */
    public void onDestroyHandle(HashMap<String, String> info)
    {

    }

    /**
     * 带返回值的打开页面的返回后执行的方法
     */
    public void onActivityResultHandle(int requestCode, int resultCode, Intent data, HashMap<String, String> info)
    {

    }

    /*
     * 功能是否被支持
     * **/
    public boolean isSupportFunction(AgentFuncType funcType)
    {
        // The default answer is false for every function type.
        return false;
    }
}
