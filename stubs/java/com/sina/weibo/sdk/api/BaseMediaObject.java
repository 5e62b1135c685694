// Stand-in for the Weibo SDK media content base (com.sina.weibo.sdk.api.BaseMediaObject).
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class BaseMediaObject {

	public String identify;
	public String title;
	public String description;
	public String actionUrl;

	private Bitmap thumbImage;

	public void setThumbImage(Bitmap bitmap) {
		thumbImage = bitmap;
	}
}
