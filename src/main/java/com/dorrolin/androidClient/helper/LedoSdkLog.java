package com.dorrolin.androidClient.helper;

import android.util.Log;

import com.dorrolin.androidClient.loggather.LogRecord;

/**
 * SDK log: isPrint writes the line to logcat, isRecord appends it to the log file of LogRecord.
 * Never throws.
 */
public class LedoSdkLog {

	public static void i(String tag, String msg, boolean isPrint, boolean isRecord) {
		try {
			if (isPrint) {
				Log.i(tag, String.valueOf(msg));
			}
			if (isRecord) {
				record("I/" + tag + ": " + msg);
			}
		} catch (Throwable e) {
		}
	}

	public static void w(String tag, String msg, boolean isPrint, boolean isRecord) {
		try {
			if (isPrint) {
				Log.w(tag, String.valueOf(msg));
			}
			if (isRecord) {
				record("W/" + tag + ": " + msg);
			}
		} catch (Throwable e) {
		}
	}

	private static void record(String line) {
		// Lines logged before LedoCore has created the LogRecord are only printed.
		LogRecord logRecord = LogRecord.GetLogRecord();
		if (logRecord != null) {
			logRecord.WriterLog(line);
		}
	}
}
