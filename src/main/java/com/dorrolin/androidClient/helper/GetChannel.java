package com.dorrolin.androidClient.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Reads the download channel (or any other value) from the manifest's application meta-data.
 */
public class GetChannel {

	/**
	 * Value of the meta-data key as text, "" when the key is absent.
	 */
	public static String getMetaData(Context context, String key) {
		try {
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (appInfo.metaData != null) {
				Object value = appInfo.metaData.get(key);
				if (value != null) {
					return value.toString();
				}
			}
		} catch (Exception e) {
			LedoSdkLog.w("GetChannel", "getMetaData::" + key + " " + e.toString(), true, false);
		}
		return "";
	}
}
