package com.tortatix.mini.dod.ldad;

import java.util.HashMap;

import fendebex.framework.enumtype.SDKActionResultCode;
import fendebex.framework.listener.SDKActionListener;

class MySDKActionListener extends SDKActionListener {
	/**
	　　* SDK功能跳转后的回调
	　　* @param code				码值
	　　* @param msg				提示信息
	　　* @param info				附加信息(可能为null)
	　　*/
	@Override
		public void onSDKActionResult(SDKActionResultCode code, String msg, HashMap<String, String> info) {
	}

}
