/*
 * Implementation of ChannelPlatformInterface with no platform SDK behind it: login and navigation
 * calls do nothing, identity getters return empty strings, and queries return fixed answers. Its
 * only state is isLogin, which starts false and is only ever assigned false, so isLogined always
 * returns false here. The channel id is the one value read from the running app, through GameApp.
 */
package com.melmemex.icefire;

import android.app.Activity;

public class DefaultPlatform implements ChannelPlatformInterface {

    private Activity gameActivity = null;
    
    private boolean isLogin = false;
    
	public DefaultPlatform( Activity act )
	{
	}

	@Override
	public boolean isLogined() {
		return isLogin;
	}
	
    @Override
    public boolean isGuest() {
		return false;
	}
        
	@Override
	public void login() {		
	}
	
	@Override
	public void changeAccount() {		
	}
	
	@Override
	public String getSessionId() {		
		return "";
	}

	@Override
	public void guestRegister() {		
	}

	@Override
	public String getUserName() {
		return "";
	}
	
	@Override
	public String getUserID() {
		return "";
	}
	
	@Override
	public void enterPlatformCenter(){
		
	}
	
	@Override
	public void enterPlatformForum(){
		
	}
	
	@Override
	public boolean hasPlatformCenter(){
		// Reported as available, like the forum and feedback entries.
		return true;
	}
	
	@Override
	public boolean hasPlatformForum(){
		return true;
	}

	@Override
	public String getPlatformCenterName(){
		return "default text";
	}
	
	@Override
	public String getPlatformForumName(){
		return "default text";
	}

	@Override
	public void enterPlatformFeedback() {
		
	}
	
	@Override
	public boolean hasFeedback() {
		return true;
	}

	@Override
	public String getPlatformFeedbackName() {
		return "问题反馈";
	}
	
	@Override
	public String getPlatformID() {
		return "addefault";
	}
	
	@Override
	public String getChannelID() {
		// The only value here taken from the running app rather than a constant.
		return GameApp.getApp().getChannelId();
	}

	@Override
	public String getPlatformHockeyAppID() {
		return "YOUR_HOCKEYAPP_ID";
	}

	@Override
	public int purchase(String orderno, int amount, String proName, int count,
			float unitPrice, int serverId, String extraValue, String uin,
			String roleId, String roleName) {
		// Returns 0 without starting any payment.
		return 0;
	}

	@Override
	public void enterService(String uin, String roleId, String roleName) {
		
	}

	@Override
	public void release() {
		
	}

	@Override
	public void setValues(String data) {
	}

	@Override
	public void logoutPlatform() {
		isLogin = false;
	}

	@Override
	public void loginGameCallback() {		
		isLogin = false;
	}

	@Override
	public int getPlatformName() {
		return 0;
	}

	@Override
	public String getSDKVersion() {
		return "";
	}

	@Override
	public void showPauseScreen() {
	}

	@Override
	public boolean showExitScreen() {
		return false;
	}

	@Override
	public boolean supportFeature(int flag) {
		
		// Only flag 1 is supported; any other flag returns false.
		boolean ret = false;
		switch (flag) {
			case 1:
				ret = true;
				break;		
		}
		return ret;
	}

	@Override
	public void postinitializeGame() {
	}

	@Override
	public void submitExtendDataToSDK(int roleId, String roleName,
			int roleLevel, int zoneId, String zoneName) {
	}

	@Override
	public void submitExtendJsonDataToSDK(String jsonData) {
	}

	@Override
	public void OnServerDealComplet(String jsonData) {
	}

	@Override
	public boolean IsRealName() {
		return false;
	}

	@Override
	public int GetRealNameAge() {
		return 0;
	}

	@Override
	public void OpenSdkRealName() {
	}

	@Override
	public int GetSdkUserType() {
		// Fixed value 2 regardless of login state.
		return 2;
	}

	@Override
	public String GetSdkUserName() {
		return "";
	}
	
	
}
