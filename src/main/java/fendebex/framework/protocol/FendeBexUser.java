/*
 * Defines the abstract user plugin that each channel subclasses. It fixes the string keys and
 * gameFlowType values for the HashMap<String, String> info maps, declares the abstract login,
 * logout, account-switch, platform-screen and anti-addiction hooks, and keeps the shared login
 * state. The login flag gates the session ID, user ID and user name getters, so they return empty
 * strings whenever SetLoginState(false) has run, including through releaseData. Listener and exit
 * callback fields are set from outside through final setters. Optional hooks such as
 * submitExtendDataToSDK and isSupportFunction have do-nothing or false defaults that a channel can
 * override.
 */
package fendebex.framework.protocol;

import android.view.KeyEvent;

import java.util.HashMap;

import fendebex.framework.enumtype.UserFunctionType;
import fendebex.framework.listener.ExitGameCallBack;
import fendebex.framework.listener.UserActionListener;

/**
 * getPluginName reports "UserPlugin", and every abstract hook takes a HashMap<String, String> info
 * argument that can carry any of the keys below.
 */
public abstract class FendeBexUser extends FendeBexProtocol
{
    //==============================================================================================================
    //=====================================USER模块key==============================================================
    //==============================================================================================================

    public final static String _userkey_userid				 		= "userid";				//用户ID
    /**
     * Each _userkey_ constant is a map key, and the map's values are always Strings, so numeric
     * fields such as sex, roleLevel or onlineTime are passed as text.
     */
    public final static String _userkey_sex				 			= "sex";				//性别，0女1男 (不填发到服务器可能会报错)
    public final static String _userkey_profession			 		= "profession";			//职业，描述形式自己尽决定, 可随便填 (不填发到服务器有可能会报错)
    public final static String _userkey_guid				 		= "guid";				//渠道辅助识别(TD Talking data)
    public final static String _userkey_balance				 		= "balance";			//货币余额
    public final static String _userkey_power				 		= "power";				//武力值
    public final static String _userkey_expSum			 			= "expSum";				//异常登陆时候获取
    public final static String _userkey_moneySum			 		= "moneySum";			//异常登陆时候获取
    public final static String _userkey_ranking				 		= "ranking";
    public final static String _userkey_vip							= "vip";
    public final static String _userkey_partyname			 		= "partyname";			//帮派名
    public final static String _userkey_partyroleid					= "partyroleid";		//公会角色Id
    public final static String _userkey_partyrolename				= "partyrolename";		//公会角色名字
    public final static String _userkey_partyid				 		= "partyid";			//公会Id
    public final static String _userkey_professionroleid	 		= "professionroleid";
    public final static String _userkey_professionrolename	 		= "professionrolename";
    public final static String _userkey_professionid		 		= "professionid";
    public final static String _userkey_secondCurrency		 		= "secondCurrency";
    public final static String _userkey_fightpower			 		= "fightpower";
    public final static String _userkey_lastOperation		 		= "lastOperation";		//有些游戏用来显示游戏区域的名字
    public final static String _userkey_lastScene			 		= "lastScene";			//有些游戏用来显示游戏区域的名字
    public final static String _userkey_firstCurrency		 		= "firstCurrency";
    public final static String _userkey_roleID				 		= "roleID";				//角色ID
    public final static String _userkey_roleName			 		= "roleName";			//角色名
    public final static String _userkey_roleLevel			 		= "roleLevel";			//角色等级
    public final static String _userkey_roleExp				 		= "roleExp";
    public final static String _userkey_vipExp				 		= "vipExp";
    public final static String _userkey_vipLevel			 		= "vipLevel";
    public final static String _userkey_roleFactionName		 		= "factionName";		//帮派名字
    public final static String _userkey_money				 		= "money";				//货币
    public final static String _userkey_onlineTime			 		= "onlineTime";			//在线时间
    public final static String _userkey_lastLogoutTime		 		= "lastLogoutTime";		//断开最后时间
    public final static String _userkey_serviceName			 		= "serviceName";
    public final static String _userkey_zoneID				 		= "zoneID";
    public final static String _userkey_zoneName			 		= "zoneName";
    public final static String _userkey_roleCreateTime		 		= "roleCreateTime";		//角色创建时间
    public final static String _userkey_loginTime			 		= "loginTime";			//登陆时间
    public final static String _userkey_friendlist			 		= "friendlist";			//好友列表 (post的时候需要转JSON 跟文档要求不一样)
    public final static String _userkey_extra						= "extra"; 				//保留字段
    public final static String _userkey_gameFlowType 			 	= "gameFlowType"; 		//当前游戏运行阶段
    //新增的
    public final static String _userkey_type 			 			= "type"; 				//ROLES_LIST ENTER_GAME
    public final static String _userkey_msgType 			 		= "msgType"; 			//createRole enterGame

    public final static String _userkey_loginType 			 		= "loginType";			//1: 游客登录 2：账号密码登录 3：QQ登录 4：微信登录
    public final static String _userkey_newAccount 			 		= "newAccount";			//是否是首次登录的新账号

    /**
     * This key is all lower case, while the payment plugin's key is accessToken; HashMap lookups
     * are case-sensitive, so the two are separate keys.
     */
    public final static String _userkey_accesstoken 			 	= "accesstoken";


    //gameFlowType游戏阶段标识符 聚合登录新增的标识 有些是自定义的 通过submitUserInfo 接口可以上传给厂商服务器 厂商可以在运营平台查询到
    public final static String _c_userkey_gameFlowType_LoginGame 	 		= "loginGame"; 			//登陆游戏时
    public final static String _c_userkey_gameFlowType_OnLogout 		 	= "onlogout"; 			//注销时
    public final static String _c_userkey_gameFlowType_CreateRole 		 	= "createRole"; 		//创建角色时
    public final static String _c_userkey_gameFlowType_enterWorld 	 		= "enterWorld"; 		//角色进入游戏时
    public final static String _c_userkey_gameFlowType_UpgradeLevel 		= "upgradeLevel"; 		//角色升级时
    public final static String _c_userkey_gameFlowType_UpgradeLevelTo 		= "upgradeLevelTo"; 	//角色升到XX级
    public final static String _c_userkey_gameFlowType_ExitGame 		 	= "exitGame"; 			//关闭游戏时
    public final static String _c_userkey_gameFlowType_OnStop 		 		= "onstop"; 			//游戏暂停时
    public final static String _c_userkey_gameFlowType_timeTick 		 	= "timeTick"; 			//每五分钟通知一次


    /**
     * Within this class only SetLoginState writes this flag, and while it is false the three
     * identity getters return "".
     */
    protected boolean	_isLogin		= false;					//是否登录
    /**
     * These fields are public and writable from anywhere, and SetUserID is the only setter here.
     * releaseData does not clear them, so an old ID can stay in the field while getUserID returns
     * "".
     */
    public String	_strCurUserID	= "";
    public String   _strCurUserName = "";
    public String	_strSessionID	= "";
    /**
     * releaseData resets this to false together with the login flag, and this class never sets it
     * to true.
     */
    public boolean	_isOpenedFloatWnd = false;

    /**
     * getActionListener returns null until setActionListener has been called, so callers need a
     * null check before firing events.
     */
    protected UserActionListener _lisenerUserAct = null;


    /**
     * This stays null until setExitGameCallBack runs, and getExitGameCallBack returns whatever is
     * stored, including null.
     */
    protected ExitGameCallBack _exitGameCallBack = null;			//该回调代表可以退出游戏了

    /**
     * IsRealName and GetRealNameAge return these as stored, with defaults of 0 and false. This
     * class only reads them; being public, they are filled in elsewhere.
     */
    public int _age = 0;
    public boolean _isRealName = false;

    /**
     * The default of 1 is the guest entry in the table on GetSdkUserType, whose listed range is 0
     * to 3.
     */
    public int _userType = 1;

    /**
     * Unlike the user ID and name, this value is not gated by the login flag, so getSdkUserName
     * returns it even after logout.
     */
    public String _sdkUserName = "";



    public FendeBexUser()
    {

    }

    /*
     * 插件名称
     * */
    @Override
    public String getPluginName() {
        return "UserPlugin";
    }

    /**
     * Only the login flag and the float-window flag are reset here. User ID, name, session,
     * listener and callback fields keep their values, and the identity getters return "" only
     * because of the login gate.
     */
    public void releaseData()
    {
        this.SetLoginState(false);
        this._isOpenedFloatWnd = false;
    }


    /**
     *  部分游戏手机端退出游戏需做退出框
     *  【先显示渠道退出框->调用plugin登出接口】
     */
    public boolean showExitScreenAfterOnKeyDownBackPressEvent(KeyEvent keyCode, HashMap<String, String> info)
    {
        // The base returns false for every key event and info map, and a subclass overrides it to
        // change that.
        return false;
    }


    /**
     * 设置登录状态
     */
    final public void SetLoginState(boolean bLogin) {
        // The method is final, so a subclass cannot intercept login changes. A subclass can still
        // assign the protected field directly.
        this._isLogin = bLogin;
    }

    /**
     * 获取登录状态
     */
    public boolean isLogined() {
        return this._isLogin;
    }

    /**
     * 会话ID
     */
    public String getSessionId() {
        // Example: after SetLoginState(false), this returns "" even if _strSessionID still holds
        // the value from the last login.
        return this._isLogin ? this._strSessionID : "";
    }

    /**
     * 用户ID
     */
    public String getUserID() {
        return this._isLogin ? this._strCurUserID : "";
    }
    /**
     * This stores the ID without changing login state. If it is called before SetLoginState(true),
     * getUserID keeps returning "" until the login is marked.
     */
    final public void SetUserID(String userID) {
        this._strCurUserID = userID;
    }


    /*
     * (预留)游客(无用)
     * **/
    public boolean isGuest() {
        // This returns false for every user in the base class.
        return false;
    }

    /**
     * 用户名
     */
    public String getUserName() {
        // The name is gated by the login flag in the same way as the ID and the session.
        return this._isLogin ? this._strCurUserName : "";
    }


    //===================================================================================
    //============================== 弹出平台界面 ========================================
    //===================================================================================


    /*
     * 显示暂停系统自带的暂停界面
     * 除非渠道接入商可以提供一个发起方法, 让他们可以拉起自己的暂停菜单
     * */
    public abstract void showPauseScreen(HashMap<String, String> info);

    /*
     * 显示退出框 自定义
     * */
    public abstract void showExitScreen(HashMap<String, String> info);

    /*
     * 进入客服服务界面, 默认显示网页
     * **/
    public abstract void enterService(HashMap<String, String> info);


    /*
     * 进入论坛模块
     * **/
    public abstract void enterPlatformForum(HashMap<String, String> info);

    /*
     * 进入客户反馈模块
     * **/
    public abstract void enterPlatformFeedback(HashMap<String, String> info);

    /*
     * 进入平台中心
     * **/
    public abstract void enterPlatformCenter(HashMap<String, String> info);

    /**
     * 打开SDK的悬浮窗
     * 参数:
     *    openMode (代表悬浮窗打开方式)  只支持如下关键字
     * 		hide (隐藏)
     *      show(显示)
     *     pause(暂停)	//代表 关闭按钮, 关闭按钮点击后会强制关闭悬浮窗(同hide), 显示不了**
     * position参数
     *     left(左边) 或 right(右边)
     * x,y参数:
     * 		按钮位置
     * */
    public abstract void openSDKFloatWnd(HashMap<String, String> info);

    //===================================================================================
    //============================== 登陆 登出 ===========================================
    //===================================================================================

    /**
     * 登陆
     * 参数说明:
     *	loginScene: 游戏场景 (暂停使用)
     */
    public abstract void login(HashMap<String, String> info);


    /**
     * 注销, 无参数
     */
    public abstract void logout(HashMap<String, String> info);


    /**
     * 切换角色
     */
    public abstract void switchAccount(HashMap<String, String> info);


    /*
     * 游客注册
     * **/
    public abstract void doGuestRegister(HashMap<String, String> info);


    /**
     *  游戏流程的一些接口，参数根据接入方自行添加。如果SDK侧需要什么参数请告知我们。
     *
     *   参数: common.plist (key的定义是通用的,不管哪个渠道都是判断这key)
     *
     *    flowType: 各种关键字
     *
     *    roleName ： 角色名
     *    roleLevel ：  角色等级
     *    roleID ： 区服内唯一的角色id
     *    serviceName ：  游戏区服，由字母或数字字符组成作为区分
     *    factionName ： 所在帮派
     *    factionPost ： 帮派内职位
     *    netInfo ： 网络状态- 当前网络状态码名称(如WIFI是上网方式,其他默认为数字，00~zz为范围)
     *    iccid ：  SIM卡的ID，用于判断是否换了SIM卡,获取失败时填为（“empty”）
     *    power ：  武力值
     * **/
    public void submitExtendDataToSDK(HashMap<String, String> info)
    {

    }



    //===================================================================================
    //============================== 防沉迷  ========================================
    //===================================================================================

    /*
     * 注册防沉迷(实名认证)
     * **/
    public abstract void doRealNameRegister(HashMap<String, String> info);


    /*
     * 查询防沉迷
     * **/
    public abstract void doAntiAddictionQuery(HashMap<String, String> info);


    /*
     * 检查SDK是否已经实名认证
     * */
    public void CheckSdkRealName(){

    }


    /*
     * app进入前台, SDK返回需要提示实名认证的提醒
     * */
    public void OpenSdkRealName(){
    }


    /*
     * 检查SDK是否已经实名认证
     * */
    public boolean IsRealName(){
        // This returns the stored flag without querying the SDK; CheckSdkRealName and
        // OpenSdkRealName are empty in this class.
        return _isRealName;
    }


    /*
     * 获取SDK是否实名认证的年龄
     * */
    public int GetRealNameAge(){
        // The age is 0 until something assigns _age.
        return _age;
    }

    /*
     * SDK 用户类型
     * 0 未知
     * 1 游客
     * 2 账号
     * 3 手机号
     * */
    public int GetSdkUserType(){
        return _userType;
    }



    public String getSdkUserName(){
        // No login check is made, unlike getUserName, which returns "" when logged out.
        return _sdkUserName;
    }


    //=========================== 回调listener ==============================

    final public void setActionListener(UserActionListener listener)
    {
        // A second call replaces the earlier listener, since only one is kept.
        this._lisenerUserAct = listener;
    }
    final public UserActionListener getActionListener()
    {
        return this._lisenerUserAct;
    }

	
	
	/*
	 * 设置退出回调listener
	 * **/
    final public void setExitGameCallBack(ExitGameCallBack callBack){
        // A second call replaces the earlier callback; passing null clears it.
        this._exitGameCallBack = callBack;
    }
	
	/*
	 * 获取退出回调listener
	 * **/
    final public ExitGameCallBack getExitGameCallBack(){
        return this._exitGameCallBack ;
    }
	
	/*
	 * 该渠道是否支持某个功能
	 * **/
    public boolean isSupportFunction(UserFunctionType funcType)
    {
        // The base answers false for every UserFunctionType, and channels override this to report
        // what they support.
        return false;
    }



}
