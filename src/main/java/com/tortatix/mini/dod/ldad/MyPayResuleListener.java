package com.tortatix.mini.dod.ldad;

import java.util.HashMap;

import fendebex.framework.enumtype.PayResultCode;
import fendebex.framework.listener.PayResultListener;

class MyPayResuleListener extends PayResultListener {
	
	/**
     * 支付结果回调接口
     * @param ret				结果码
     * @param msg				描述信息
     * @param info				交易信息(可能为null)
     */
		@Override
		public void onPayResult(PayResultCode ret, String msg, HashMap<String, String> info) {
		}
}
