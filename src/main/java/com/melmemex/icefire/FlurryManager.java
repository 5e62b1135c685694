/*
 * Static event-reporting helpers used across the game. LogError and LogEventException turn a Lua
 * error message or a Java exception's top stack frame into a string map and pass it to LogEvent,
 * the latter only while FLURRY_ENABLE is true. checkFirstInstall sets that flag from the
 * umengEnable string resource and marks a first install when the artres folder is absent.
 * flurryLogFile keeps its own per-process timing log: the first recorded event deletes the old log
 * file, and each distinct event name is appended once with its gap and total time in milliseconds.
 */
package com.melmemex.icefire;

import android.content.Context;

import com.tortatix.mini.updateengine.UpdateEngineActivity;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;
import java.util.Vector;

public class FlurryManager {

	/**
	 * Starts true and keeps that value until checkFirstInstall reads the resource.
	 */
	private static boolean FLURRY_ENABLE = true;
	private static boolean isFirstInstall = false;
	private static String TAG = "FlurryAgent";
	private static String flurryid = null;
	private static ArrayList<String> onceArray = new ArrayList<String>();
	public static Context m_context = null;
	/**
	 * Lua error texts already reported, keyed by the message after its prefix; it only grows, so
	 * each distinct error is sent at most once per process.
	 */
	static Vector<String> vRepeat = new Vector<String>();

	/* 日志进行时间统计 */
	private static HashSet<String> flurryLogedEvent = new HashSet<String>();
	private static long s_firstWriteTime = 0;// 第一条日志时间戳
	private static long s_lastWriteTime = 0;// 上一条日志写时间戳
	/**
	 * Milliseconds from the first recorded event to the latest one.
	 */
	private static long s_totalTime = 0;

	public static void StartSession(Context context) {
	}

	public static void EndSession(Context context) {
	}

	public static void LogEvent(String key) {
	}

	public static void LogEvent(String key, boolean time) {
	}

	public static void LogEvent(String key, Map<String, String> params) {
	}

	public static void LogEvent(String key, Map<String, String> params,
			Boolean time) {
	}

	/* lua error统计 */
	public static void LogError(String key, String message,
			boolean notRepeatSameError) {
		// message must be at least as long as "[LUA ERROR]" (11 chars), or substring throws.
		// Deduplication keys on the text after the prefix, so "[LUA ERROR] x nil" is keyed by " x
		// nil". Nothing is logged when notRepeatSameError is false.
		if (!key.isEmpty() && !message.isEmpty()) {
			String prestr = "[LUA ERROR]";
			String substr = message.substring(prestr.length());

			if (notRepeatSameError) {
				if (!vRepeat.contains(substr)) {
					vRepeat.add(substr);
					Map<String, String> luaerror = new HashMap<String, String>();
					luaerror.put("[LUA_ERROR]", message);
					LogEvent(key, luaerror);
				}
			}

		}
	}

	/* java异常错误统计 */
	public static void LogEventException(String description, Throwable e) {
		if (FLURRY_ENABLE == true) {

			try {
				// Only the top frame is used; an empty stack trace or a null e throws here and is
				// caught below, so nothing is logged.
				StackTraceElement se = e.getStackTrace()[0];

				String file = se.getFileName();
				int line = se.getLineNumber();
				String method = se.getMethodName();
				String classname = se.getClassName();

				HashMap<String, String> map = new HashMap<String, String>();
				map.put("description", description);
				map.put("file", file);
				map.put("line", String.valueOf(line));
				map.put("classname", classname);
				map.put("method", method);

				LogEvent("JAVA_EXCEPTION", map);

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	public static void FlurryError(String errorid, String msg,
			Throwable exception) {
	}

	public static void EndLogEvent(String key) {
	}

	public static void checkFirstInstall() {
		String assetsOutDir = UpdateEngineActivity.getAssetsOutDir();
		String artresPath =	assetsOutDir + "/artres";
		File outFile = new File(artresPath);
		// A missing <assets out dir>/artres folder counts as a first install; the flag is only
		// ever set here, never cleared.
		if (!outFile.exists()) {
			isFirstInstall = true;
		}

		try {
			String fluEnable = GameApp
					.getApp()
					.getString(
							GameApp.getApp().getUpdateResourceId("umengEnable",
									"string"));
			// Exactly "1" enables logging and any other value or null disables it, while a failed
			// resource lookup leaves the previous value.
			if (fluEnable != null && fluEnable.equals("1"))
				FLURRY_ENABLE = true;
			else
				FLURRY_ENABLE = false;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private static void openLogedFile() {
		String path = UpdateEngineActivity.getAssetsOutDir()
				+ "/flurryEventFile.log";

		File logedFile = new File(path);
		Scanner scan = null;
		try {
			if (logedFile.exists()) {
				// The previous log is deleted, not read, so the writes that follow append to a new
				// file.
				logedFile.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			if (scan != null) {
				scan.close();
			}
		}
	}

	private static void writeFlurryEventFile(String line) {
		String path = UpdateEngineActivity.getAssetsOutDir() + "/";

		File f = new File(path);
		// 如果文件夹不存在
		if (!f.exists()) {
			// 创建文件夹
			f.mkdirs();
		}
		File logFile = new File(path + "flurryEventFile.log");

		FileWriter fw = null;
		BufferedWriter bw = null;

		try {
			// Append mode, one line per call, flushed before closing.
			fw = new FileWriter(logFile, true);
			bw = new BufferedWriter(fw);
			bw.write(line);
			bw.newLine();
			// 缓存区有内容时，将其全部写入磁盘，
			// 并清空缓存
			bw.flush();
		} catch (Exception e) {
		} finally {
			try {
				if (fw != null)
					fw.close();
				if (bw != null)
					bw.close();
			} catch (Exception ee) {

			}
		}
	}

	private static boolean flurryLogFile(String eventName) {

		if (eventName == null || eventName.equals("")) {
			return false;
		}

		long eslaped = 0;
		final String fmtStr = "%d\t%d\t%s";

		// An empty set marks the first event of the process: the timers start at now and both
		// times are 0.
		if (flurryLogedEvent.size() == 0) {
			openLogedFile();

			s_firstWriteTime = System.currentTimeMillis();
			s_lastWriteTime = s_firstWriteTime;
			s_totalTime = 0;
		} else {
			long now = System.currentTimeMillis();
			// Example: first event at 1000 ms, previous at 1500, now 1800 gives a gap of 300 and a
			// total of 800.
			eslaped = now - s_lastWriteTime;
			s_totalTime = now - s_firstWriteTime;
			s_lastWriteTime = now;
		}

		// Tab-separated gap, total and name, e.g. "300\t800\tname"; Locale.ENGLISH keeps the
		// digits ASCII whatever the device locale.
		String line = String.format(Locale.ENGLISH, fmtStr, eslaped,
				s_totalTime, eventName);

		// A repeated name returns false without writing, but the timers above have already
		// advanced.
		if (!flurryLogedEvent.contains(eventName)) {
			flurryLogedEvent.add(eventName);
			writeFlurryEventFile(line);
		} else {
			return false;
		}

		return true;
	}

	public static void init(Context mcontext){
	}


	public static void onResume(Context mcontext){
	};
	public static void onPause(Context mcontext){
	};

	public static void onKillProcess(Context mcontext){
		}


	public static String getDeviceInfo(Context context) {
        return null;
    }
	
}
