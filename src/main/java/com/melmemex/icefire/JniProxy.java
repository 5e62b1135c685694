/*
 * Static bridge between the native game and a channel platform SDK wrapper. initialize stores the
 * activity and the ChannelPlatformInterface and must come first: apart from release, every method
 * that uses the interface dereferences it without a check. Calls that open platform screens or
 * flows are posted to the activity's UI thread and return before they run; queries and data
 * submissions run on the caller's thread, with string results mapped from null to empty. Results
 * coming back from the platform reach native code through the private natives, some queued to the
 * GL thread of GameApp.mView.
 */
package com.melmemex.icefire;

import android.app.Activity;
import android.util.Log;

public class JniProxy {
	/**
	 * Used only to post work to its UI thread; set by initialize.
	 */
	private static Activity application;
	private static ChannelPlatformInterface channelPlatformInterface;
	public static Activity currentActivity = null;
	/**
	 * Stored by setAutoLogin and read by isAutoLogin.
	 */
	private static boolean autoLogin = false;
	public static boolean usePlatformExit = false;

	public static void initialize(Activity app,
			ChannelPlatformInterface platformInterface) {
		application = app;
		channelPlatformInterface = platformInterface;
	}

	/**
	 * Only this method checks for a null interface, so before initialize it just logs the event.
	 */
	public static void release() {
		FlurryManager.LogEvent("EVENT_EXIT_BY_JNIPROXYRELEASE");

		if (channelPlatformInterface != null)
			channelPlatformInterface.release();
	}

	public static boolean isLogined() {
		return channelPlatformInterface.isLogined();
	}

	public static boolean isGuest() {
		return channelPlatformInterface.isGuest();
	}

	/**
	 * Posted to the UI thread, so it returns at once; the event is logged inside the posted task.
	 */
	public static void login() {
		application.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				FlurryManager.LogEvent("EVENT_JNIPROXY_SHOWLOGIN", true);

				channelPlatformInterface.login();
			}
		});
	}

	/**
	 * Null from the platform becomes "", so callers never get null; the other string getters here
	 * do the same.
	 */
	public static String getSessionId() {
		String ret = channelPlatformInterface.getSessionId();
		if (ret == null)
			ret = "";
		return ret;
	}

	public static void guestRegister() {
		application.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				channelPlatformInterface.guestRegister();
			}
		});
	}

	public static String getUserName() {
		String ret = channelPlatformInterface.getUserName();
		if (ret == null)
			ret = "";
		return ret;
	}

	public static String getUserID() {
		String ret = channelPlatformInterface.getUserID();
		if (ret == null)
			ret = "";
		return ret;
	}

	public static String getPlatformID() {
		String ret = channelPlatformInterface.getPlatformID();
		if (ret == null)
			ret = "";
		return ret;
	}

	public static void changeAccount() {
		application.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				channelPlatformInterface.changeAccount();
			}
		});
	}

	/**
	 * Logs the order details on the calling thread, then posts the purchase to the UI thread; the
	 * arguments are final so the posted task can capture them.
	 */
	public static void purchase(final String orderNo, final int itemId, final String itemName,
			final int itemNum, final float price, final int serviceID,
			final String payType, final String roleName, final String roleID,
			final String rate) {
		Log.d("91SDK", "Purchase: orderNo: " + orderNo + " itemId: " + itemId + " itemName: "
				+ itemName + " itemNum: " + itemNum + " price: " + price
				+ " serviceID: "+ serviceID);
		application.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				channelPlatformInterface.purchase(orderNo, itemId, itemName, itemNum,
						price, serviceID, payType, roleName, roleID, rate);
			}
		});
	}

	public static void enterPlatformCenter() {
		application.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				channelPlatformInterface.enterPlatformCenter();
			}
		});
	}

	public static void enterPlatformForum() {
		application.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				channelPlatformInterface.enterPlatformForum();
			}
		});
	}

	public static void enterPlatformFeedback() {
		application.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				channelPlatformInterface.enterPlatformFeedback();
			}
		});
	}

	/**
	 * These checks run synchronously and return the interface's answer unchanged; only the name
	 * getters below map null.
	 */
	public static boolean hasPlatformCenter() {
		return channelPlatformInterface.hasPlatformCenter();
	}

	public static boolean hasPlatformForum() {
		return channelPlatformInterface.hasPlatformForum();
	}

	public static boolean hasFeedback() {
		return channelPlatformInterface.hasFeedback();
	}

	public static String getPlatformCenterName() {
		String ret = channelPlatformInterface.getPlatformCenterName();
		if (ret == null)
			ret = "";
		return ret;
	}

	public static String getPlatformForumName() {
		String ret = channelPlatformInterface.getPlatformForumName();
		if (ret == null)
			ret = "";
		return ret;
	}

	public static String getPlatformFeedbackName() {
		String ret = channelPlatformInterface.getPlatformFeedbackName();
		if (ret == null)
			ret = "";
		return ret;
	}

	public static void logoutPlatform() {
		application.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				channelPlatformInterface.logoutPlatform();
			}
		});
	}

	/**
	 * Runs on the caller's thread, unlike login, which is posted.
	 */
	public static void loginGameCallback() {
		channelPlatformInterface.loginGameCallback();
	}

	/**
	 * The JSON text is passed on as is; nothing here parses it.
	 */
	public static void setValues(String jsonContent) {
		channelPlatformInterface.setValues(jsonContent);
	}

	private static native void nativeOnLogined(int value);

	private static native void nativeOnGuestRegistered(int value);

	private static native void nativeOnRealName();

	private static native void nativeOnLogout();

	public static native void nativeSetMAC(String mac);

	/**
	 * Stops and ends the launch background music first, then queues nativeOnLogined on
	 * GameApp.mView's GL thread so native code receives the status there rather than on the
	 * caller's thread. status is captured without being declared final, which Java 8 allows
	 * because it is never reassigned.
	 */
	public static void onLogined(int status) {
		GameApp.getLaunchBGMp3().stopBackgroundMusic();
		GameApp.getLaunchBGMp3().end();
		
		FlurryManager.LogEvent("EVENT_JNIPROXY_ONLOGINED", true);

		GameApp.mView.queueEvent(new Runnable() {
			@Override
			public void run() {
				nativeOnLogined(status);
			}
		});
	}

	public static void autoLogin() {
		
	}

	/**
	 * Unlike onLogined and onLogout, this calls native code directly on whatever thread invokes
	 * it; onRealName does the same.
	 */
	public static void onGuestRegistered(int status) {
		nativeOnGuestRegistered(status);
	}

	public static void onRealName() {
		nativeOnRealName();
	}

	/**
	 * Queued to the GL thread like onLogined, but without stopping the launch music.
	 */
	public static void onLogout() {
		GameApp.mView.queueEvent(new Runnable() {
			@Override
			public void run() {
				nativeOnLogout();
			}
		});
	}

	public static void onBuyFinished(int state) {
	}

	public static void setAutoLogin(boolean isauto) {
		autoLogin = isauto;
	}

	public static boolean isAutoLogin() {
		return autoLogin;
	}

	public static String getPlatformHockeyAppID() {
		String ret = channelPlatformInterface.getPlatformHockeyAppID();
		if (ret == null)
			ret = "";
		return ret;
	}

	public static void showPauseScreen() {
		channelPlatformInterface.showPauseScreen();
	}

	public static boolean showExitScreen() {
		return channelPlatformInterface.showExitScreen();
	}

	public static boolean supportFeature(int type) {

		return channelPlatformInterface.supportFeature(type);
	}

	public static void postinitializeGame() {
		channelPlatformInterface.postinitializeGame();
	}

	public static int getPlatformName() {
		return channelPlatformInterface.getPlatformName();
	}

	public static String getSDKVersion() {
		String ret = channelPlatformInterface.getSDKVersion();
		if (ret == null)
			ret = "";
		return ret;
	}

	/**
	 * Passes the role data straight through; submitExtendJsonDataToSDK does the same with one JSON
	 * string.
	 */
	public static void submitExtendDataToSDK(int roleID, String roleName,
			int roleLevel, int serverID, String serverName) {
		channelPlatformInterface.submitExtendDataToSDK(roleID, roleName,
				roleLevel, serverID, serverName);
	}

	public static void submitExtendJsonDataToSDK(String jsonData) {
		channelPlatformInterface.submitExtendJsonDataToSDK(jsonData);
	}

	public static void OnServerDealComplet(String jsonData) {
		channelPlatformInterface.OnServerDealComplet(jsonData);
	}

	public static boolean IsRealName() {
		return channelPlatformInterface.IsRealName();
	}

	public static int GetRealNameAge() {
		return channelPlatformInterface.GetRealNameAge();
	}

	public static void OpenSdkRealName() {
		channelPlatformInterface.OpenSdkRealName();
	}

	public static int GetSdkUserType() {
		return channelPlatformInterface.GetSdkUserType();
	}

	public static String GetSdkUserName() {
		String ret = channelPlatformInterface.GetSdkUserName();
		if (ret == null)
			ret = "";
		return ret;
	}
}
