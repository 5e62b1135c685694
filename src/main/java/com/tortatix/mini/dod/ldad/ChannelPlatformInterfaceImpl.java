/*
 * Adapts the game's ChannelPlatformInterface to one channel SDK. The constructor builds the user,
 * pay and share plugins, attaches their listeners, wraps them in a PluginAgent and initialises it.
 * Most interface methods then forward straight to the user plugin, passing null where the plugin
 * takes an extra argument; the rest read app strings, the application or the agent. Maps with
 * string keys carry purchase, role and server data. The role level from the latest role report is
 * kept and added to each purchase.
 */
package com.tortatix.mini.dod.ldad;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.Log;

import com.melmemex.icefire.ChannelPlatformInterface;
import com.melmemex.icefire.GameApp;
import com.melmemex.icefire.JniProxy;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

import fendebex.framework.enumtype.UserFunctionType;
import fendebex.framework.protocol.FendeBexAgent;
import sdkplugin.framework.protocol.PluginAgent;
import sdkplugin.framework.protocol.PluginIAP;
import sdkplugin.framework.protocol.PluginShare;
import sdkplugin.framework.protocol.PluginUser;

/**
 * The ldad channel: joins the game's platform interface to the channel plugins and their agent,
 * which drive the account and pay SDK.
 */
public abstract class ChannelPlatformInterfaceImpl implements ChannelPlatformInterface
{
	private static final String TAG = "ChannelPlatform";

	/**
	 * All five are set once in the constructor and are never reassigned.
	 */
	private Activity gameActivity = null;
	private PluginUser m_user = null;
	private PluginIAP m_iap = null;
	private PluginShare m_share = null;
	private PluginAgent m_agent = null;

	/**
	 * The role level of the last role report; purchase hands it to the pay plugin.
	 */
	private String m_roleLevel = null;

	public ChannelPlatformInterfaceImpl(Activity act)
	{
		gameActivity = act;

		m_user = new PluginUser();
		m_iap = new PluginIAP();
		m_share = new PluginShare();

		// 回调要在initSDK之前设置
		m_user.setActionListener(new MyUserActionListener());
		m_iap.setResultListener(new MyPayResuleListener());
		m_share.setResultListener(new MyShareResultListenter());

		m_agent = new PluginAgent(m_user, m_iap, m_share);
		m_agent.setSDKActionListener(new MySDKActionListener());
		// Debug mode follows the build type, so release builds start the SDK with debug off.
		m_agent.setDebugMode(BuildConfig.DEBUG);

		// Orientation is read from the activity's configuration at construction time, so the SDK
		// gets whatever orientation the activity has then.
		boolean isLandScape = act.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		// Only the game name and game id vary; the three empty strings, the false flag and the
		// null are constant here.
		m_agent.initSDK(act.getString(R.string.app_name), act.getString(R.string.current_game_id), "", "", "", act, isLandScape, false, null);

		// 返回键使用渠道的退出界面
		JniProxy.usePlatformExit = m_user.isSupportFunction(UserFunctionType.kUserFuncTypeShowExitScreen);
	}

	/**
	 * Hands out the PluginAgent under its FendeBexAgent type, for callers that need the agent
	 * itself.
	 */
	public FendeBexAgent getSDKAgent()
	{
		return m_agent;
	}

	@Override
	public boolean isLogined() {
		return m_user.isLogined();
	}

	@Override
	public boolean isGuest() {
		return m_user.isGuest();
	}

	/**
	 * Returns nothing, so any login result can reach the game only through the listener set in the
	 * constructor.
	 */
	@Override
	public void login() {
		m_user.login(null);
	}

	@Override
	public void changeAccount() {
		m_user.switchAccount(null);
	}

	@Override
	public String getSessionId() {
		return m_user.getSessionId();
	}

	@Override
	public void guestRegister() {
		m_user.doGuestRegister(null);
	}

	@Override
	public String getUserName() {
		return m_user.getUserName();
	}

	@Override
	public String getUserID() {
		return m_user.getUserID();
	}

	@Override
	public void enterPlatformCenter() {
		m_user.enterPlatformCenter(null);
	}

	@Override
	public void enterPlatformForum() {
		m_user.enterPlatformForum(null);
	}

	/**
	 * Support is asked of the user plugin on each call rather than cached.
	 */
	@Override
	public boolean hasPlatformCenter() {
		return m_user.isSupportFunction(UserFunctionType.kUserFuncTypeEnterPlatformCenter);
	}

	@Override
	public boolean hasPlatformForum() {
		return m_user.isSupportFunction(UserFunctionType.kUserFuncTypeEnterPlatformForum);
	}

	/**
	 * The display names come from app string resources, not from the SDK, and are returned whether
	 * or not the feature is supported.
	 */
	@Override
	public String getPlatformCenterName() {
		return gameActivity.getString(R.string.enterUserCenter);
	}

	@Override
	public String getPlatformForumName() {
		return gameActivity.getString(R.string.enterBBS);
	}

	@Override
	public void enterPlatformFeedback() {
		m_user.enterPlatformFeedback(null);
	}

	@Override
	public boolean hasFeedback() {
		return m_user.isSupportFunction(UserFunctionType.kUserFuncTypeEnterPlatformFeedback);
	}

	@Override
	public String getPlatformFeedbackName() {
		return gameActivity.getString(R.string.enterFeedback);
	}

	@Override
	public String getPlatformID() {
		return gameActivity.getString(R.string.platform_suffix);
	}

	/**
	 * Unlike getPlatformID, which is a fixed string resource, the channel id comes from the
	 * application object.
	 */
	@Override
	public String getChannelID() {
		return GameApp.getApp().getChannelId();
	}

	/**
	 * JniProxy passes (orderNo, itemId, itemName, itemNum, price, serviceID, payType, roleName,
	 * roleID, rate); the arguments are read in that order. price is in yuan.
	 */
	@Override
	public int purchase(String orderNo, int itemId, String itemName, int itemNum,
			float price, int serviceID, String payType, String roleName,
			String roleID, String rate) {
		// Every value becomes a string entry for the pay plugin; for example, price 6.0f becomes
		// "6.0" and itemId 101 becomes "101".
		HashMap<String, String> info = new HashMap<String, String>();
		info.put(PluginIAP._paykey_orderNo, orderNo);
		info.put(PluginIAP._paykey_itemId, String.valueOf(itemId));
		info.put(PluginIAP._paykey_itemName, itemName);
		info.put(PluginIAP._paykey_itemNum, String.valueOf(itemNum));
		info.put(PluginIAP._paykey_price, String.valueOf(price));
		info.put(PluginIAP._paykey_serviceID, String.valueOf(serviceID));
		info.put(PluginIAP._paykey_payType, payType);
		info.put(PluginIAP._paykey_roleName, roleName);
		info.put(PluginIAP._paykey_roleID, roleID);
		info.put(PluginIAP._paykey_rate, rate);
		// m_roleLevel is null until a role report has been submitted, and the map then holds that
		// null under the role level key.
		info.put(PluginIAP._paykey_roleLevel, m_roleLevel);
		m_iap.payForProduct(info);
		// The pay call's outcome is not reflected here: 0 is returned for every request.
		return 0;
	}

	@Override
	public void enterService(String uin, String roleId, String roleName) {
		HashMap<String, String> info = new HashMap<String, String>();
		// uin is filed under the plugin's user id key.
		info.put(PluginUser._userkey_userid, uin);
		info.put(PluginUser._userkey_roleID, roleId);
		info.put(PluginUser._userkey_roleName, roleName);
		m_user.enterService(info);
	}

	@Override
	public void release() {
		m_agent.release();
	}

	@Override
	public void setValues(String data) {
	}

	@Override
	public void logoutPlatform() {
		m_user.logout(null);
	}

	@Override
	public void loginGameCallback() {
	}

	/**
	 * Returns the agent's numeric SDK type, not a text name.
	 */
	@Override
	public int getPlatformName() {
		return m_agent.getSDKType();
	}

	@Override
	public String getSDKVersion() {
		return m_agent.getSDKVersion();
	}

	@Override
	public void showPauseScreen() {
		m_user.showPauseScreen(null);
	}

	/**
	 * Returns true only when the channel supports its own exit screen and was asked to show it;
	 * false means nothing was shown.
	 */
	@Override
	public boolean showExitScreen() {
		if (m_user.isSupportFunction(UserFunctionType.kUserFuncTypeShowExitScreen)) {
			m_user.showExitScreen(null);
			return true;
		}
		return false;
	}

	@Override
	public void submitExtendDataToSDK(int roleId, String roleName,
			int roleLevel, int zoneId, String zoneName) {
		HashMap<String, String> info = new HashMap<String, String>();
		info.put(PluginUser._userkey_roleID, String.valueOf(roleId));
		info.put(PluginUser._userkey_roleName, roleName);
		info.put(PluginUser._userkey_roleLevel, String.valueOf(roleLevel));
		info.put(PluginUser._userkey_zoneID, String.valueOf(zoneId));
		info.put(PluginUser._userkey_zoneName, zoneName);
		// The level is read back from the map, so it is the same string the plugin receives; for
		// example, roleLevel 12 is stored as "12".
		m_roleLevel = info.get(PluginUser._userkey_roleLevel);
		m_user.submitExtendDataToSDK(info);
	}

	@Override
	public void submitExtendJsonDataToSDK(String jsonData) {
		// Bad JSON yields an empty map, which is still submitted. The saved level changes only
		// when the key is present, so an earlier level survives a report without one.
		HashMap<String, String> info = jsonToMap(jsonData);
		if (info.containsKey(PluginUser._userkey_roleLevel)) {
			m_roleLevel = info.get(PluginUser._userkey_roleLevel);
		}
		m_user.submitExtendDataToSDK(info);
	}

	@Override
	public void OnServerDealComplet(String jsonData) {
		// Malformed JSON reaches the pay plugin as an empty map.
		m_iap.OnServerDealComplet(jsonToMap(jsonData));
	}

	@Override
	public boolean IsRealName() {
		return m_user.IsRealName();
	}

	@Override
	public int GetRealNameAge() {
		return m_user.GetRealNameAge();
	}

	@Override
	public void OpenSdkRealName() {
		m_user.OpenSdkRealName();
	}

	@Override
	public int GetSdkUserType() {
		return m_user.GetSdkUserType();
	}

	@Override
	public String GetSdkUserName() {
		return m_user.getSdkUserName();
	}

	/**
	 * Copies each top-level key with its value as a string; for example, {"level":5} gives "5". A
	 * syntax error leaves the map empty, because the parse fails before any key is copied.
	 */
	private static HashMap<String, String> jsonToMap(String jsonData)
	{
		HashMap<String, String> info = new HashMap<String, String>();
		try {
			JSONObject obj = new JSONObject(jsonData);
			Iterator<String> keys = obj.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				info.put(key, obj.getString(key));
			}
		} catch (JSONException e) {
			Log.e(TAG, "Invalid json data: " + e.toString());
		}
		return info;
	}
}
