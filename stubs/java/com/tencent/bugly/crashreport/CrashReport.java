// Stand-in for the Bugly crash-report service (com.tencent.bugly.crashreport.CrashReport), which
// cannot be had here. It keeps the app id and channel it is given and reports nothing anywhere.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {
	public static void initCrashReport(Context context, String appId, boolean isDebug, UserStrategy strategy) {
		Log.i("CrashReport", "initCrashReport appId=" + appId + " channel="
				+ (strategy == null ? null : strategy.mAppChannel));
	}

	public static class UserStrategy {
		private String mAppChannel;

		public UserStrategy(Context context) {
		}

		public void setAppChannel(String appChannel) {
			mAppChannel = appChannel;
		}
	}
}
