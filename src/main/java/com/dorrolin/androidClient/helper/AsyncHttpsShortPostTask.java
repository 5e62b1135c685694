package com.dorrolin.androidClient.helper;

/**
 * AsyncHttpsPostTask with its own connect and read timeout in milliseconds; running out of time
 * counts as a failed request (onNetInterrupt).
 */
public class AsyncHttpsShortPostTask extends AsyncHttpsPostTask {

	public AsyncHttpsShortPostTask(String url, String postData, int timeout, INetTaskListener listener) {
		super(url, postData, listener);
		mTimeout = timeout;
	}
}
