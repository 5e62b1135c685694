package com.dorrolin.androidClient.loggather;

import android.content.Context;

import com.dorrolin.androidClient.sdkevent.UserDefinedMessage;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Catches uncaught exceptions: writes the trace to the log file, hands it to UserDefinedMessage
 * as a "crash" log, then lets the handler that was installed before finish the crash.
 */
public class CrashDispose implements Thread.UncaughtExceptionHandler {

	private static CrashDispose mCrashDispose;// 实例化对象

	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private CrashDispose() {
	}

	public static void CreateCrashDispose(Context context) {
		if (mCrashDispose == null) {
			mCrashDispose = new CrashDispose();
		}
	}

	public static CrashDispose GetCrashDispose() {
		// Null until CreateCrashDispose runs.
		return mCrashDispose;
	}

	public void init(Context context) {
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			StringWriter trace = new StringWriter();
			ex.printStackTrace(new PrintWriter(trace));
			LogRecord logRecord = LogRecord.GetLogRecord();
			if (logRecord != null) {
				logRecord.WriterLog("crash in " + thread.getName() + ": " + trace);
			}
			UserDefinedMessage.getUserDefinedMessage().sendUserLog("crash", trace.toString());
		} catch (Throwable e) {
		}
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
