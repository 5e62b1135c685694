/*
 * Share-result listener whose callback ignores the code, message and info map, so a share outcome
 * triggers nothing here.
 */
package com.tortatix.mini.dod.ldad;

import java.util.HashMap;

import fendebex.framework.enumtype.ShareResultCode;
import fendebex.framework.listener.ShareResultListener;

/**
　　* 分享结果回调接口
　　*/
class MyShareResultListenter extends ShareResultListener {
		
		@Override
		public void onShareResult(ShareResultCode ret, String msg, HashMap<String, String> info) {
		}
	}
