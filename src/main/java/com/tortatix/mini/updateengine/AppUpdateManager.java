/*
 * Decides whether a newer APK exists by comparing the installed versionCode with one fetched from
 * a channel-specific JSON file on the update server. getServerVersion builds that file name from
 * resource strings and the native platform ID, then downloads and parses it. It stores the server
 * version and APK URL in static fields that AppUpdateService later reads. hasNewVersion chains the
 * local lookup, the server lookup and the comparison with short-circuit &&, so any server failure
 * yields false.
 */
package com.tortatix.mini.updateengine;

import android.content.Context;
import android.util.Log;

import com.melmemex.icefire.FlurryManager;
import com.melmemex.icefire.GameApp;
import com.melmemex.icefire.JniProxy;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppUpdateManager {
	private static int m_LocalVersion = 0;
	/**
	 * Shared static state; the server value keeps its previous content (initially 0) when the JSON
	 * array is empty.
	 */
	private static int m_ServerVersion = 0;
	
	public static String UPDATE_URL = "";
	public static String m_APKURL = "";
	public static String VER_NAME = "/ver.json";
	public static String m_DownloadDir = "app/download";
	
	private static boolean getServerVersion() {
		UPDATE_URL = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("update_soft_url", "string"));
		VER_NAME = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("verfile_name", "string"));
		// Default APK URL, replaced by the entry's apkurl when the JSON parses.
		m_APKURL = UPDATE_URL +
			GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("apkName", "string"));
		
		HttpURLConnection conn = null;
		try {
			String platform = JniProxy.getPlatformID();
			String update_need_select = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("update_need_select", "string"));
			String channelidtiger = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("channel_id_tiger", "string"));
			String channelid = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("channel_id", "string"));
			
			String channel = "";
			if (!channelidtiger.equals("")) {
				channel = "_" + channelidtiger;
			}
			if (update_need_select.equals("1")){
				update_need_select = "s";
			} else {
				update_need_select = "b";
			}
			channel = channelid + channel;

			
			// Example: platform 2, update_need_select "1", channel_id 100 and channel_id_tiger 7
			// give plat_2_s_cid_100_7.json; with an empty tiger ID the name is
			// plat_2_s_cid_100.json, and any select value but "1" puts b in place of s.
			String jsonname="plat_"+platform+"_"+update_need_select+"_cid_"+channel+".json";
			
			Log.d("UPDATE_JSON",jsonname);
			URL url = new URL(UPDATE_URL+jsonname);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			InputStream is = conn.getInputStream();
			// The body is decoded as GBK, one char at a time, and appended to a string before JSON
			// parsing.
			InputStreamReader reader = new InputStreamReader(is, "gbk");
			String out = ""; 
			int data; 
			while ((data = reader.read()) != -1)
				out+=(char) data + "";			
			JSONArray array = new JSONArray(out);
			// Only the first array entry is read; an empty array still returns true and leaves the
			// server version unchanged.
			if(array.length() > 0){
				JSONObject obj = array.getJSONObject(0);
				try {
					m_ServerVersion = Integer.parseInt(obj.getString("verCode"));
					m_APKURL = obj.getString("apkurl");
				}
				catch (Exception e) {
					e.printStackTrace();
					// A missing or non-numeric verCode sets the version to -1, restores the
					// default APK URL and returns false.
					m_ServerVersion = -1;
					m_APKURL = UPDATE_URL+  GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("apkName", "string"));
					return false;
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} 
		catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		FlurryManager.LogEvent("EVENT_APPUPDATEMANAAGER_GETSERVERVERSION_RETURNTRUE");
		return true;
	}
	
	/**
	 * On failure this resets the stored version to 0 and returns 0.
	 */
	public static int LocalVersion(Context context) {
		try {
			m_LocalVersion = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			m_LocalVersion = 0;
			e.printStackTrace();
		}
		return m_LocalVersion;
	}
	
	/**
	 * Unlike LocalVersion, a failed lookup here keeps the previous value and still returns true.
	 */
	public static boolean getLocalVersion(Context context) {
		try {
			m_LocalVersion = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		FlurryManager.LogEvent("EVENT_APPUPDATEMANAGER_GETLOCALVERSION_SUCCESS");
		return true;
	}

	public static boolean hasNewVersion(Context context) {
		// Example: installed versionCode 5 and server verCode 6 give true; if getServerVersion
		// fails, the comparison is never reached.
		return getLocalVersion(context) && getServerVersion() && m_ServerVersion > m_LocalVersion;
	}
}
