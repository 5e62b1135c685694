// Stand-in for the WeChat open SDK message (com.tencent.mm.sdk.openapi.WXMediaMessage).
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {

	/**
	 * Content of a message: text, image or web page.
	 */
	public interface IMediaObject {
	}

	public IMediaObject mediaObject;
	public String title;
	public String description;
	public byte[] thumbData;

	public WXMediaMessage() {
	}

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
