// Stand-in for the Weibo SDK share API (com.sina.weibo.sdk.api.share.IWeiboShareAPI).
package com.sina.weibo.sdk.api.share;

import android.app.Activity;

public interface IWeiboShareAPI {

	boolean registerApp();

	boolean isWeiboAppInstalled();

	/**
	 * Hands the request to the Weibo client; false when it could not be handed on.
	 */
	boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request);
}
