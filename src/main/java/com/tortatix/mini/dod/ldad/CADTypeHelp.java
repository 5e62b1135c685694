/*
 * Reads the ad network type and the Baidu and InMobi app keys from string resources through the
 * running GameApp; the two constants hold the type names as strings.
 */
package com.tortatix.mini.dod.ldad;

import com.melmemex.icefire.GameApp;

class CADTypeHelp {
	public static String BaiDu = "baidu";
	public static String InMobi = "inmobi";
	
	public static String GetADType(){
		return GameApp.getApp().getString(R.string.strinfo_ad_type);
	}
	
	public static String GetBaiDuADAppKey(){
		return GameApp.getApp().getString(R.string.strinfo_baidu_ad_app_key);
	}
	
	public static String GetInMobiADAppKey(){
		return GameApp.getApp().getString(R.string.strinfo_inmobi_ad_app_key);
	}
}
