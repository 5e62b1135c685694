/*
 * Keeps a marker file on external storage under Android/data/<GameId>. CreateFirstLoginRecord only
 * computes the directory and file paths into static fields. CreateFile then creates the directory
 * and appends the marker text, and testOtherText looks for the marker name in the directory
 * listing. Both later methods read those static fields, so CreateFirstLoginRecord must run first
 * or they throw NullPointerException.
 */
package com.dorrolin.androidClient.helper;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

/**
 * 首次登录标记在SD卡中的存储
 */
public class FirstLoginRecord {
	
	// SD卡路径
	private static String mOtherPath;
	
	// 标记文件所在目录
	private static File mFile;
	// 标记文件
	private static File otherFile;
	
	// 标记文件写入流
	private static FileOutputStream mOtherAccountText;
	
	/**
	 * 初始化标记文件路径
	 */
	public static void CreateFirstLoginRecord(String GameId) {
		
		// 路径: Android/data/游戏id
		mOtherPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ File.separator
				+ "Android"
				+ File.separator
				+ "data"
				+ File.separator
				+ GameId;
		// No file-system access happens here; the File objects only hold paths.
		mFile = new File(mOtherPath);
		otherFile = new File(mOtherPath + File.separator + "LedoGameFirstLogin.log");
	}
	
	/**
	 * 创建文件
	 */
	public static void CreateFile() {
		// Any exception from mkdirs or the write is caught and printed, and the method returns
		// normally either way. Callers can learn whether the marker exists only through
		// testOtherText.
		try {
			if (!mFile.exists()) {
				mFile.mkdirs();// 创建文件夹
			}
			// Opened in append mode, so each call adds another copy of the marker text; any
			// failure is only logged.
			mOtherAccountText = new FileOutputStream(otherFile, true);
			mOtherAccountText.write("请勿删除".getBytes());
			mOtherAccountText.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closes the stream if the write threw before the close inside try ran. The field is
			// static, so it holds the stream opened by the latest call.
			if (mOtherAccountText != null) {
				try {
					mOtherAccountText.close();
				} catch (Exception ignored) {
				}
			}
		}
	}
	
	/**
	 * 检测标记文件是否存在
	 * @return
	 */
	public static boolean testOtherText() {
		boolean flag = false;
		// Returns false when the directory is missing, or when list() gives null because the path
		// is not a directory or cannot be read.
		if (mFile.exists()) {
			// 列出目录下的所有文件和文件夹
			String[] otherFileName = mFile.list();
			if (otherFileName != null) {
				List<String> tempOtherList = Arrays.asList(otherFileName);

				// Substring test on the "[a, b]" text of the listing, so any entry containing the
				// name matches. For example, a file called LedoGameFirstLogin.bak also yields
				// true.
				if (tempOtherList.toString()
						.contains("LedoGameFirstLogin")) {
					flag = true;
				}
			}
		}
		return flag;
	}
}
