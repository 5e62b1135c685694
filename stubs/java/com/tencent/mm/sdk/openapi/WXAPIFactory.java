// Stand-in for the WeChat open SDK factory (com.tencent.mm.sdk.openapi.WXAPIFactory): the API it makes
// has no WeChat protocol behind it. It registers and hands a request on only when a WeChat client
// (package com.tencent.mm) is installed, keeping each request handed on in `sent`; it reports API
// level 0, as no client tells it its level.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WXAPIFactory {

	private static final String WECHAT_PACKAGE = "com.tencent.mm";

	/**
	 * The requests handed to the WeChat client, in order.
	 */
	public static final List<SendMessageToWX.Req> sent = new CopyOnWriteArrayList<SendMessageToWX.Req>();

	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return installed(context);
			}

			@Override
			public int getWXAppSupportAPI() {
				return 0;
			}

			@Override
			public boolean sendReq(SendMessageToWX.Req req) {
				if (!installed(context)) {
					return false;
				}
				sent.add(req);
				return true;
			}
		};
	}

	private static boolean installed(Context context) {
		try {
			context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
