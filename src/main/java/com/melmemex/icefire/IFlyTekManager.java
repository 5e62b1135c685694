/*
 * Holds static paths and names for voice audio files; the audio directory is fixed at class
 * initialization from the assets output directory plus "/talkray", and pcmFilePath adds a trailing
 * slash so file names can be appended.
 */
package com.melmemex.icefire;

import com.tortatix.mini.updateengine.UpdateEngineActivity;

import java.util.ArrayList;

public class IFlyTekManager 
{
	public static String TAG = "icefirevoice";
	public static String myUserId = "";
	public static String audioFileDirectory = UpdateEngineActivity.getAssetsOutDir() + "/talkray";
	/**
	 * Built from audioFileDirectory, which is declared above it, so static initialization has
	 * already set that value.
	 */
	public static String pcmFilePath = IFlyTekManager.audioFileDirectory + '/';
	public static String pcmFileName = "";
	public static String strResult = "";

	public static void setParam()
	{
		
	}
	
	
	public static byte[] readFileFromPath(String strFilePath)
	{
		return null;
	}
	
	
	public static ArrayList<byte[]> splitBuffer(byte[] buffer, int length, int spsize)
	{
		ArrayList<byte[]> array = new ArrayList<byte[]>();
		
		return array;
	}
	
	
	public static void writeAudio(ArrayList<byte[]> buffers)
	{
	
	}

	
	public static void initIFlyTek()
	{
		return;
	}

	
	public static void startVoiceRecognize(String strFileName)	
	{
		return;
	}
}
