package com.melmemex.icefire;

/**
 * The last battery level seen, in percent.
 */
public class AndroidSystemInfo {
	private static int sBatteryAvaliable;

	public static void setBatteryAvaliable(int battery) {
		sBatteryAvaliable = battery;
	}

	public static int getBatteryAvaliable() {
		return sBatteryAvaliable;
	}
}
