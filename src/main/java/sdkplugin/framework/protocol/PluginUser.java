/*
 * Connects the FendeBexUser user protocol to the LedoCore channel SDK. Game-side calls such as
 * login, switchAccount, showExitScreen and doGuestRegister are passed to LedoCore. The SDK's
 * answers update the inherited login state and tell the registered _lisenerUserAct listener. The
 * inherited _isOpenedFloatWnd flag is shared by every path that touches the floating window:
 * submitExtendDataToSDK opens the window and sets the flag, while logout, switchAccount, the
 * exitGame report and the delayed logout runnables remove the window and clear the flag. mIsGuest
 * is set from the user type on a successful login and cleared by a successful bind.
 */
package sdkplugin.framework.protocol;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.dorrolin.androidClient.Interface.LedoCore;
import com.dorrolin.androidClient.Interface.LedoOnAdverListener;

import java.util.HashMap;

import fendebex.framework.enumtype.UserActionResultCode;
import fendebex.framework.enumtype.UserFunctionType;
import fendebex.framework.protocol.FendeBexAgent;
import fendebex.framework.protocol.FendeBexUser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Channel adapter that maps FendeBexUser calls onto LedoCore. Login, bind, account-change, token
 * and real-name results come back through the public on...Result methods below.
 */
public final class PluginUser extends FendeBexUser {
	
	// 是否是游客用户
	public boolean mIsGuest = false;
	
	/**
	 * Placeholder values stay until onLoginResult overwrites the user ID; the user name set here
	 * is not changed anywhere else in this class.
	 */
	public PluginUser() {
		// 设置渠道用户未登录时的默认ID及Name
		_strCurUserID = "ldad用户";
		_strCurUserName = "ldad用户";
		
		// 渠道名字
		_channelName = "ldad";
	}

	// 插件版本号，格式为"1.2.3"
	@Override
	public String getPluginVersion() {
		return "3.3.4";
	}
	
	// 释放数据
	@Override
	public void releaseData() {
		super.releaseData();
	}
	
	// 登录
	@Override
	public void login(HashMap<String, String> hmParams) {
		// 调渠道SDK的登录函数，登录结果通过onLoginResult回调
		LedoCore.GetInstance().Login(_activity);
		// This call has no effect because openSDKFloatWnd is empty and ignores its argument, which
		// is why passing null is acceptable.
		openSDKFloatWnd(null);
    }

	// 注销
	@Override
	public void logout(HashMap<String, String> hmParams) {
		// Logout is handled only in this class: LedoCore is never asked to log out, and the
		// listener is told of success straight away.
		_isLogin = false;
		// 登出成功时需要返回如下登出行为
		if (_lisenerUserAct != null) {
			_lisenerUserAct.onUserActionResult(UserActionResultCode.kLogoutSuccess, "", null);
			
		}
		
		// 如果有打开浮标,则收回
		if (_isOpenedFloatWnd) {
			LedoCore.GetInstance().removeFloatWindow(_activity);
			// Clearing the flag lets a later loginGame or createRole report open the window again.
			_isOpenedFloatWnd = false;
		}
	}

	// 帐号切换
	@Override
	public void switchAccount(HashMap<String, String> hmParams) {
		// 如果有打开浮标,则收回
		if (_isOpenedFloatWnd) {
			LedoCore.GetInstance().removeFloatWindow(_activity);
			_isOpenedFloatWnd = false;
		}
		
		// Switching account is a fresh SDK login; because the flag was reset above, the new
		// account's first loginGame report reopens the window.
		login(hmParams);
	}
	
	// 打开暂停界面
	@Override
	public void showPauseScreen(HashMap<String, String> hmParams) {
	}	
	// 打开退出界面
	@Override
	public void showExitScreen(HashMap<String, String> hmParams) {
		// The SDK's advertisement call shows the exit screen. The game is only told to exit when
		// the SDK reports the advertisement_exit state; any other state is ignored.
		class myadverListener implements LedoOnAdverListener {
			@Override
			public void onAdverResult(Bundle bundle) {
				String strAdverState = bundle.getString("adverstate");
				
				if (strAdverState.equals("advertisement_exit")){//广告将要退出
					if (_lisenerUserAct != null)
						_lisenerUserAct.onUserActionResult(UserActionResultCode.kExitGame, "", null);
				}
			}
		}

		LedoCore.GetInstance().advertisement(_activity, new myadverListener());
	}
	
	// 是否是游客用户
	@Override
	public boolean isGuest() {
		return mIsGuest;
	}
	
	/**
	 * 判断用户是否已实名
	 */
	@Override
	public boolean IsRealName(){
		return LedoCore.GetInstance().IsRealName();
	}
	
	/**
	 * 当前游戏用户实名年龄
	 */
	@Override
	public int GetRealNameAge(){
		return LedoCore.GetInstance().GetRealNameAge();
	}
	
	/**
	 * 打开渠道SDK实名认证界面
	 */
	@Override
	public void OpenSdkRealName(){
		LedoCore.GetInstance().openRealNamePage(_activity);
	}
	
	// 获取渠道中用户的帐号类型
	@Override
	public int GetSdkUserType() {
		// 未登录时返回0
		return _isLogin? LedoCore.GetInstance().GetUserType() : 0;
	}

	// 获取渠道中用户名字
	@Override
	public String getSdkUserName() {
		// 未登录时返回空字符串
		return _isLogin? LedoCore.GetInstance().GetUserName() : "";
	}
	
	// 数据上报，在发生账号相关，游戏流程相关的事件时调用
	@Override
	public void submitExtendDataToSDK(HashMap<String, String> hmParams) {
		if (_isDebugMode)
			Log.d(_channelName, "submitExtendDataToSDK");
		
		if (hmParams != null) {
				
			// 获取相关参数
			String str_gameFlowType = hmParams.get("gameFlowType");
			String str_roleID = hmParams.get("roleID");
			String str_roleName = hmParams.get("roleName");
			String str_roleLevel = hmParams.get("roleLevel");
			String str_zoneID = hmParams.get("zoneID");
			String str_zoneName = hmParams.get("zoneName");
			
			// Each parameter is logged only in debug mode, and a missing key is printed as the
			// word null.
			if (_isDebugMode) {
				if (str_gameFlowType == null) {
					Log.d(_channelName, "gameFlowType: " + "null");
				} else {
					Log.d(_channelName, "gameFlowType: " + str_gameFlowType);
				}
				
				if (str_roleID == null) {
					Log.d(_channelName, "roleID: " + "null");
				} else {
					Log.d(_channelName, "roleID: " + str_roleID);
				}
				
				if (str_roleName == null) {
					Log.d(_channelName, "roleName: " + "null");
				} else {
					Log.d(_channelName, "roleName: " + str_roleName);
				}
				
				if (str_roleLevel == null) {
					Log.d(_channelName, "roleLevel: " + "null");
				} else {
					Log.d(_channelName, "roleLevel: " + str_roleLevel);
				}
				
				if (str_zoneID == null) {
					Log.d(_channelName, "zoneID: " + "null");
				} else {
					Log.d(_channelName, "zoneID: " + str_zoneID);
				}
				
				if (str_zoneName == null) {
					Log.d(_channelName, "zoneName: " + "null");
				} else {
					Log.d(_channelName, "zoneName: " + str_zoneName);
				}
				
			}
			
			// Defaults are filled in after logging, so a missing gameFlowType counts as loginGame.
			// For example, a map holding only roleID 7 opens the window with roleID 7 and empty
			// role and zone names. roleLevel is only logged and is never sent to the SDK.
			if (str_gameFlowType == null)
				str_gameFlowType = "loginGame";
			if (str_roleID == null)
				str_roleID = "";
			if (str_roleName == null)
				str_roleName = "";
			if (str_zoneID == null)
				str_zoneID = "";
			if (str_zoneName == null)
				str_zoneName = "";
			
			// 登录游戏、或创建玩家角色时开启浮动窗
			if (str_gameFlowType.equalsIgnoreCase("loginGame") || str_gameFlowType.equalsIgnoreCase("createRole") ) {
				if(!_isOpenedFloatWnd)
				{
					LedoCore.GetInstance().openFloatWindow(_activity, str_roleID, str_roleName, str_zoneID, str_zoneName);
					_isOpenedFloatWnd = true;// 只有在浮动窗未开启时打开
				}
			}
			
			
			// 退出游戏收浮标
			if (str_gameFlowType.equalsIgnoreCase("exitGame")) {
				// Flow types other than loginGame, createRole and exitGame leave the window as it
				// is.
				if (_isOpenedFloatWnd) {
					LedoCore.GetInstance().removeFloatWindow(_activity);
					
					_isOpenedFloatWnd = false;
				}
			}
		}
	}

	// 浮标功能，浮标在submitExtendDataToSDK中打开
	@Override
	public void openSDKFloatWnd(HashMap<String, String> hmParams) {
	}
	
	/**
	 * The platform hooks below do nothing, and isSupportFunction reports them as unsupported
	 * through its default branch.
	 */
	@Override
	public void enterPlatformCenter(HashMap<String, String> hmParams) {
	}
	@Override
	public void enterPlatformForum(HashMap<String, String> hmParams) {
	}
	@Override
	public void enterPlatformFeedback(HashMap<String, String> hmParams) {
	}
	
	@Override
	public void enterService(HashMap<String, String> hmParams) {
	}
	
	// 防沉迷查询
	@Override
	public void doAntiAddictionQuery(HashMap<String, String> hmParams) {
	}
		
	// 实名注册
	@Override
	public void doRealNameRegister(HashMap<String, String> hmParams) {
	}
		
	// 游客绑定账号
	@Override
	public void doGuestRegister(HashMap<String, String> hmParams) {
		// The agent's activity is used here rather than this plugin's _activity. If there is no
		// agent, or the agent has no activity, nothing is bound and no result is reported;
		// otherwise the outcome arrives in onBindResult.
		Activity actCur = null;
		if (FendeBexAgent.getAgent() != null)
			actCur = FendeBexAgent.getAgent()._activity;	
		if (actCur != null) {
			LedoCore.GetInstance().bindUser(actCur);
		}
	}
	
	@Override
	public boolean isSupportFunction(UserFunctionType eType) {
		// Only the four listed types return true; every other type falls through to default and
		// returns false.
		boolean bSupport = false;
		switch (eType) {
		case kUserFuncTypeLogIn: // 支持登陆
		case kUserFuncTypeGuestRegister: // 支持游客绑定
		case kUserFuncTypeShowExitScreen: // 支持自定义退出窗口
		case kUserFuncTypeIsRealName: // 支持实名认证查询
			bSupport = true;
			break;
		default:
			break;
		}
		
		return bSupport;
	}	
	
	public void onLoginResult(Bundle userInfo) {
		// A missing or empty userType is treated as 1, which differs from the guest value 4, so
		// such a user counts as non-guest.
		String strUserType = userInfo.getString("userType");
		if(strUserType == null || strUserType.equals(""))
		{
			strUserType  = "1";
		}
		_strCurUserID = userInfo.getString("userid"); // 用户账号
		_strSessionID = userInfo.getString("token"); // 用户token
		// When the login key is absent the default is false, which reports kLoginFail.
		_isLogin = userInfo.getBoolean("login", false);
		
		if (_isLogin) {
			_lisenerUserAct.onUserActionResult(UserActionResultCode.kLoginSuccess, "", null);
			// mIsGuest changes only on success, so after a failed login it keeps its earlier
			// value; a userType of "4" makes the user a guest.
			mIsGuest = Integer.valueOf(strUserType) == 4 ? true : false;
			
		}else
		{
			_lisenerUserAct.onUserActionResult(UserActionResultCode.kLoginFail, "", null);
			
		}
	}
	
	public void onBindResult(Bundle userInfo) {
		
		String strBindResult = userInfo.getString("BindResult");
		// -1 means no result, so a missing or empty BindResult counts as failure. Any value of 0
		// or more replaces the ID and token and clears guest status; a failure sends nothing to
		// the listener.
		int BindResult = -1;
		if (strBindResult != null && !strBindResult.equals(""))
		{
		BindResult = Integer.valueOf(strBindResult);	
		}
		if(BindResult >= 0)
		{
			_strCurUserID = userInfo.getString("userid"); // 用户账号
			_strSessionID = userInfo.getString("token"); // 用户token
			mIsGuest = false;
			_lisenerUserAct.onUserActionResult(UserActionResultCode.kBindAccountSuccess, "", null);
			
		}
	}
	
	public void onChangeAccountResult(Bundle userInfo) {
		// new Handler() binds to the calling thread's Looper, so this must be called on a thread
		// that has one. The logout then runs 2000 ms later on that thread, and the bundle is not
		// read.
		Handler mHandler = new Handler();
		Runnable logoutRunnable = new Runnable() {
			public void run() {
				
				_isLogin = false;
				_lisenerUserAct.onUserActionResult(UserActionResultCode.kLogoutSuccess, "", null);
				// 如果有打开浮标,则收回
				if (_isOpenedFloatWnd) {
					LedoCore.GetInstance().removeFloatWindow(_activity);
					_isOpenedFloatWnd = false;
				}				
			}
		};
		mHandler.postDelayed(logoutRunnable, 2000);
	}
	
	/**
	 * Runs the same delayed logout as onChangeAccountResult, also on the calling thread's Looper.
	 */
	public void onVerifyTokenFailedResult() {
		Handler mHandler = new Handler();
		Runnable logoutRunnable = new Runnable() {
			public void run() {	
				_isLogin = false;
				_lisenerUserAct.onUserActionResult(UserActionResultCode.kLogoutSuccess, "", null);
				// 如果有打开浮标,则收回
				if (_isOpenedFloatWnd) {
					LedoCore.GetInstance().removeFloatWindow(_activity);
					_isOpenedFloatWnd = false;
				}
						
			}
		};
		mHandler.postDelayed(logoutRunnable, 2000);
	}
	
	/**
	 * 渠道SDK实名认证完成后的回调
	 * @param realNameResult 实名认证结果的JSON字符串
	 */
	public void onRealNameResult(String realNameResult) {
		
	    JSONObject resultJson;
	    // returnCode starts empty, so a parse failure or a missing "ret" key leads to no
	    // notification; any code other than 4900 is also silent.
	    String returnCode="";
		try {
			resultJson = new JSONObject(realNameResult);
			returnCode = resultJson.getString("ret");

		} catch (JSONException e) {
			e.printStackTrace();
			Log.d(_channelName, "OpenSdkRealName getResult Exception");
		}
		// 4900 表示已经成功认证实名
		if(returnCode.equals("4900")){
			_lisenerUserAct.onUserActionResult(UserActionResultCode.kRealNameSuccess, "", null);
		}
		    
	}
}
