// Stand-in for the Weibo SDK image content (com.sina.weibo.sdk.api.ImageObject).
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject extends BaseMediaObject {

	private Bitmap image;

	public void setImageObject(Bitmap bitmap) {
		image = bitmap;
	}
}
