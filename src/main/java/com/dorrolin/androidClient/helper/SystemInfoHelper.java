package com.dorrolin.androidClient.helper;

import android.os.Build;

import com.dorrolin.androidClient.manager.OnlyDeviceIdfaManager;
import com.dorrolin.androidClient.manager.TempAccountManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * Device facts sent with requests. Returns "" for what cannot be had (e.g. the id managers are not
 * created yet).
 */
public class SystemInfoHelper {

	private static final String TAG = "SystemInfoHelper";

	public static String getSystemVersion() {
		return Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
	}

	public static String getDeviceTypeAndName() {
		// MODEL "Maker X1" with MANUFACTURER "Maker" stays as is, MODEL "X1" becomes "Maker X1".
		return Build.MODEL.startsWith(Build.MANUFACTURER)
				? Build.MODEL : Build.MANUFACTURER + " " + Build.MODEL;
	}

	/**
	 * The device id kept by OnlyDeviceIdfaManager.
	 */
	public static String onlyDeviceIdfa() {
		OnlyDeviceIdfaManager manager = OnlyDeviceIdfaManager.GetOnlyDeviceIdfaManager();
		if (manager == null) {
			LedoSdkLog.w(TAG, "onlyDeviceIdfa::OnlyDeviceIdfaManager not created", true, false);
			return "";
		}
		String idfa = manager.getIdfa();
		return idfa == null ? "" : idfa;
	}

	/**
	 * The temp-account id kept by TempAccountManager (user name of the quick login).
	 */
	public static String makeDeviceIdfa() {
		TempAccountManager manager = TempAccountManager.GetTempAccountManager();
		if (manager == null) {
			LedoSdkLog.w(TAG, "makeDeviceIdfa::TempAccountManager not created", true, false);
			return "";
		}
		String account = manager.getTempAccount();
		return account == null ? "" : account;
	}

	/**
	 * First address that is neither loopback nor link-local, "" if there is none.
	 */
	public static String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en != null && en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress()) {
						return inetAddress.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			LedoSdkLog.w(TAG, "getLocalIpAddress::" + e.toString(), true, false);
		}
		return "";
	}

	public static String getUserAgent() {
		String agent = System.getProperty("http.agent");
		return agent == null ? "" : agent;
	}
}
