/*
 * Keeps a string in a text file on external storage under Android/data/LedoDeviceIdfa/DeviceIdfa.
 * CreateAccountRecord makes the single instance, fixes the directory and file paths in static
 * fields and creates the directory. The instance methods then append to, read, delete or look for
 * that file. Because the paths are static, every instance method works on whatever
 * CreateAccountRecord last set and must not run before it.
 */
package com.dorrolin.androidClient.helper;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * 设备标识在SD卡中的存储
 */
public class IdfaRecord {
	/**
	 * The only instance; GetAccountRecord returns it.
	 */
	private static IdfaRecord mAccount;// 实例化对象
	// SD卡路径
	private static String mOtherPath;
	
	// 记录文件所在目录
	private static File mFile;
	// 记录文件
	private static File otherFile;
	
	// 记录文件写入流
	private static FileOutputStream mOtherAccountText;
	
	/**
	 * 创建sd卡管理
	 * 
	 * @return void
	 */
	public static void CreateAccountRecord(Context context) {
		if (mAccount == null) {
			mAccount = new IdfaRecord();
		}
		
		// The folder name is fixed here, unlike FirstLoginRecord where it comes from the caller,
		// so every caller shares one file.
		String GameId = "LedoDeviceIdfa";
		
		// 路径: Android/data/LedoDeviceIdfa/DeviceIdfa
		mOtherPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ File.separator
				+ "Android"
				+ File.separator
				+ "data"
				+ File.separator
				+ GameId
				+ File.separator
				+ "DeviceIdfa";
		mFile = new File(mOtherPath);
		otherFile = new File(mOtherPath + File.separator + "LedoGameDeviceIdfa.txt");
		// The directory is created immediately. A failure is swallowed, and writerText will then
		// fail to open the file.
		CreateFile();
	}
	
	/**
	 * 获得实例
	 * 
	 * @return IdfaRecord
	 */
	public static IdfaRecord GetAccountRecord() {
		// Returns null before CreateAccountRecord or after RemoveAccountRecord.
		return mAccount;
	}
	
	/**
	 * 移除实例
	 * 
	 * @return void
	 */
	public static void RemoveAccountRecord() {
		// Clears only the instance; the static paths stay set until the next CreateAccountRecord
		// recomputes them.
		if (mAccount != null) {
			mAccount = null;
		}
	}
	
	/**
	 * 创建文件夹
	 * 
	 * @return void
	 */
	private static void CreateFile() {
		try {
			if (!mFile.exists()) {
				mFile.mkdirs();// 创建文件夹
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * 删除文件
	 * 
	 * @return void
	 */
	public void deleteText() {
		try {
			// The boolean result of delete is discarded, so a missing file is not reported.
			otherFile.delete();
		} catch (Exception e) {
		}
		
	}
	
	/**
	 * 向记录文件追加写入内容
	 * 
	 * @param account
	 * @return void
	 */
	public void writerText(String account) {
		try {
			// Append mode with no separator added, so writing "abc" twice leaves "abcabc" in the
			// file.
			mOtherAccountText = new FileOutputStream(otherFile, true);
			try {
				mOtherAccountText.write(account.getBytes());
			} finally {
				mOtherAccountText.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 检测记录文件是否存在
	 * @return
	 */
	public boolean testOtherText() {
		boolean flag = false;
		if (mFile.exists()) {
			// 列出目录下的所有文件和文件夹
			String[] otherFileName = mFile.list();
			if (otherFileName != null) {
				List<String> tempOtherList = Arrays.asList(otherFileName);

				// Substring match on the listing text, so any entry whose name contains
				// LedoGameDeviceIdfa counts, not just the exact file.
				if (tempOtherList.toString()
						.contains("LedoGameDeviceIdfa")) {
					flag = true;
				}
			}
		}
		return flag;
	}
	
	/**
	 * 读取记录文件内容
	 * 
	 * @return
	 */
	public String getOhterGameFileAcount() {
		try {
			StringBuffer sb = new StringBuffer();
			
			BufferedReader buffreader = new BufferedReader(new FileReader(
					otherFile));
			String line = "";
			try {
				// readLine strips line terminators, so the lines are joined: file text "ab\ncd" is
				// returned as "abcd".
				while ((line = buffreader.readLine()) != null) {
					sb.append(line);
				}
			} finally {
				buffreader.close();
			}
			return sb.toString();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Null means the file is missing or could not be read. An existing empty file returns ""
		// instead.
		return null;
		
	}
}
