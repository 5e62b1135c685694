/*
 * Contract that a distribution channel's platform layer fulfils for the game: login and account
 * state, user identity, center, forum and feedback entry points, purchases, role and server data
 * reporting, and real-name checks. DefaultPlatform implements it, mostly with fixed return values.
 */
package com.melmemex.icefire;

public interface ChannelPlatformInterface{
    public boolean isLogined(); 
	public boolean isGuest();	
	public void login();
	public void changeAccount();
	public String getSessionId();
	
	public void guestRegister();
	
	public String getUserName();
	public String getUserID();
	
	public void enterPlatformCenter();
	public void enterPlatformForum();
	public boolean hasPlatformCenter();
	public boolean hasPlatformForum();	
	public String getPlatformCenterName();
	public String getPlatformForumName();

	public void enterPlatformFeedback();
	public boolean hasFeedback();
	public String getPlatformFeedbackName(); //default 问题反馈

	public String getPlatformID();
	public String getChannelID();
	public String getPlatformHockeyAppID();
	/**
	 * Takes the order number, pricing, server and role details in a single call and returns an int
	 * result.
	 */
	public int purchase(String orderno, int amount, String proName, int count, float unitPrice, int serverId,String extraValue, String uin,String roleId,String roleName);
	public void enterService(String uin,String roleId,String roleName);
	public void release();
	public void setValues(String data);
	public void logoutPlatform();
	public void loginGameCallback();
	
	
	public int getPlatformName();
	public String getSDKVersion();
	public void showPauseScreen();
	public boolean showExitScreen();
	/**
	 * Features are queried by integer flag, and each implementation decides which flags it
	 * accepts.
	 */
	public boolean supportFeature(int flag);
	public void postinitializeGame();
	public void submitExtendDataToSDK(int roleId,String roleName,int roleLevel,int zoneId,String zoneName);
	public void submitExtendJsonDataToSDK(String jsonData);

	public void OnServerDealComplet(String key);
	public boolean IsRealName();
	public int    GetRealNameAge();
	public void OpenSdkRealName();
	public int	GetSdkUserType();
	public String	GetSdkUserName();
}
