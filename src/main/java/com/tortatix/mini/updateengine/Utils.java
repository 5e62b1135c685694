package com.tortatix.mini.updateengine;

import android.app.Activity;
import android.util.Log;

import com.melmemex.icefire.GameApp;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class Utils {
	/**
	 * The activity in front of the game activity, set by UpdateEngineActivity.
	 */
	public static Activity currentActivity = null;

	/**
	 * The whole text of an asset in UTF-8, or "" when it cannot be read.
	 */
	public static String getAssetString(String assetName) {
		try {
			InputStream in = GameApp.getApp().getAssets().open(assetName);
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int len;
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
				return out.toString("UTF-8");
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Log.e("Utils", "getAssetString " + assetName, e);
			return "";
		}
	}

	public static void saveConfig(String path, Properties properties) {
		try {
			OutputStream out = new FileOutputStream(path);
			try {
				properties.store(out, null);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			Log.e("Utils", "saveConfig " + path, e);
		}
	}
}
