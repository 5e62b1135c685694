/*
 * Appends timestamped UTF-8 lines to one log file under the app's folder on external storage.
 * CreateLogRecord must run before GetLogRecord returns an instance, and later calls keep the first
 * context. CreateFile makes the folder and the file up front, while WriterLog also recreates the
 * folder if it is missing. Every I/O failure is swallowed, so a failed write is simply lost.
 */
package com.dorrolin.androidClient.loggather;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;

import com.dorrolin.androidClient.helper.SystemInfoHelper;
import com.dorrolin.androidClient.sdkevent.DateUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * SDK log file on the SD card (Android/data/<package>/LedoLog/LedoSdkLog.log): timestamped lines
 * written by LedoSdkLog, order details and the device details. Never throws.
 */
public class LogRecord {

	private static LogRecord mLogRecord;// 实例化对象

	private Context mContext;
	// 日志文件所在目录
	private File mFile;
	// 日志文件
	private File logFile;

	/**
	 * Only the paths are built here; nothing touches the disk until CreateFile or WriterLog runs.
	 */
	private LogRecord(Context context) {
		mContext = context;
		String path = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ File.separator + "Android"
				+ File.separator + "data"
				+ File.separator + context.getPackageName()
				+ File.separator + "LedoLog";
		mFile = new File(path);
		logFile = new File(path + File.separator + "LedoSdkLog.log");
	}

	public static void CreateLogRecord(Context context) {
		if (mLogRecord == null) {
			mLogRecord = new LogRecord(context);
		}
	}

	public static LogRecord GetLogRecord() {
		// Null until CreateLogRecord runs.
		return mLogRecord;
	}

	/**
	 * 创建日志文件夹和文件
	 */
	public void CreateFile() {
		try {
			if (!mFile.exists()) {
				mFile.mkdirs();
			}
			if (!logFile.exists()) {
				logFile.createNewFile();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 写入设备信息
	 */
	public void WriterDeviceImformation() {
		String version = "";
		try {
			PackageInfo pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			// If the lookup fails, version stays "" and the line is still written without it.
			version = pi.versionName;
		} catch (Exception e) {
		}
		WriterLog("device: " + SystemInfoHelper.getDeviceTypeAndName()
				+ " os: Android " + SystemInfoHelper.getSystemVersion()
				+ " app: " + mContext.getPackageName() + " " + version
				+ " idfa: " + SystemInfoHelper.onlyDeviceIdfa());
	}

	/**
	 * 追加一行日志
	 */
	public synchronized void WriterLog(String line) {
		try {
			if (!mFile.exists()) {
				mFile.mkdirs();
			}
			// true opens the file in append mode, keeping earlier lines, and the finally block
			// closes the stream even when the write fails.
			FileOutputStream out = new FileOutputStream(logFile, true);
			try {
				out.write((DateUtil.getDateEN() + " " + line + "\n").getBytes(StandardCharsets.UTF_8));
			} finally {
				out.close();
			}
		} catch (Exception e) {
		}
	}
}
