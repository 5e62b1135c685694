// Stand-in for the WeChat open SDK factory (com.tencent.mm.sdk.openapi.WXAPIFactory): the API it makes
// has no WeChat client behind it, so it registers nothing, reports API level 0 and sends nothing.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return false;
			}

			@Override
			public int getWXAppSupportAPI() {
				return 0;
			}

			@Override
			public boolean sendReq(SendMessageToWX.Req req) {
				return false;
			}
		};
	}
}
