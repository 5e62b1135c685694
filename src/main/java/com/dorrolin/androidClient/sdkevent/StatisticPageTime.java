package com.dorrolin.androidClient.sdkevent;

import android.os.SystemClock;

/**
 * Times the SDK pages: statisticTime(key) ends the page being timed, hands its duration in
 * seconds to UserDefinedMessage, and starts timing key (null only ends).
 */
public class StatisticPageTime {

	private static StatisticPageTime statisticPageTime;

	private String currentKey;
	private long startTime;

	private StatisticPageTime() {
	}

	public static synchronized StatisticPageTime getStatisticPageTime() {
		if (statisticPageTime == null) {
			statisticPageTime = new StatisticPageTime();
		}
		return statisticPageTime;
	}

	public synchronized void statisticTime(String key) {
		if (currentKey != null) {
			int seconds = (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
			try {
				UserDefinedMessage.getUserDefinedMessage().sendUserDefinedMessage(currentKey, seconds);
			} catch (Exception e) {
			}
		}
		currentKey = key;
		startTime = SystemClock.elapsedRealtime();
	}
}
