// Stand-in for the Weibo SDK factory (com.sina.weibo.sdk.api.share.WeiboShareSDK): the API it makes
// has no Weibo protocol behind it. It looks for the Weibo client package and hands a request on only
// when it is installed, keeping each request handed on in `sent`.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WeiboShareSDK {

	private static final String WEIBO_PACKAGE = "com.sina.weibo";

	/**
	 * The requests handed to the Weibo client, in order.
	 */
	public static final List<SendMultiMessageToWeiboRequest> sent = new CopyOnWriteArrayList<SendMultiMessageToWeiboRequest>();

	public static IWeiboShareAPI createWeiboAPI(final Context context, String appKey) {
		return new IWeiboShareAPI() {
			@Override
			public boolean registerApp() {
				return isWeiboAppInstalled();
			}

			@Override
			public boolean isWeiboAppInstalled() {
				try {
					context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
					return true;
				} catch (Exception e) {
					return false;
				}
			}

			@Override
			public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
				if (!isWeiboAppInstalled()) {
					return false;
				}
				sent.add(request);
				return true;
			}
		};
	}
}
