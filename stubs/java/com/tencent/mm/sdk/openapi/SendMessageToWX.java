// Stand-in for the WeChat open SDK share request (com.tencent.mm.sdk.openapi.SendMessageToWX).
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {

	public static class Req {
		public String transaction;
		public WXMediaMessage message;
		// 0 chat session, 1 timeline.
		public int scene;
	}
}
