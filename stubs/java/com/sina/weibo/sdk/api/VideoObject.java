// Stand-in for the Weibo SDK video content (com.sina.weibo.sdk.api.VideoObject).
package com.sina.weibo.sdk.api;

public class VideoObject extends BaseMediaObject {

	public int duration;
}
