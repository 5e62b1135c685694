// Stand-in for the WeChat open SDK image content (com.tencent.mm.sdk.openapi.WXImageObject).
package com.tencent.mm.sdk.openapi;

import android.graphics.Bitmap;

public class WXImageObject implements WXMediaMessage.IMediaObject {

	private Bitmap image;

	public WXImageObject(Bitmap image) {
		this.image = image;
	}
}
