// Stand-in for the WeChat open SDK API (com.tencent.mm.sdk.openapi.IWXAPI).
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

	boolean registerApp(String appId);

	/**
	 * API level of the installed WeChat, 0 when there is none.
	 */
	int getWXAppSupportAPI();

	/**
	 * Hands the request to WeChat; false when it could not be handed on.
	 */
	boolean sendReq(SendMessageToWX.Req req);
}
