package com.tortatix.mini.dod.ldad;

import com.melmemex.icefire.GameApp;

class CADTypeHelp {
	public static String BaiDu = "baidu";
	public static String InMobi = "inmobi";
	
	public static String GetADType(){
		String type;
		type = GameApp.getApp().getString(R.string.strinfo_ad_type);
		return type;
	}
	
	public static String GetBaiDuADAppKey(){
		String key;
		key = GameApp.getApp().getString(R.string.strinfo_baidu_ad_app_key);
		return key;
	}
	
	public static String GetInMobiADAppKey(){
		String key;
		key = GameApp.getApp().getString(R.string.strinfo_inmobi_ad_app_key);
		return key;
	}
}
