/*
 * Fetches one image with the same host rewriting and timeout as AsyncHttpsPostTask, decodes the
 * stream with BitmapFactory and passes the result to an INetBitmapTaskListener. There is no
 * separate failure callback, so the listener has to check for null.
 */
package com.dorrolin.androidClient.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an image on a worker thread and hands the decoded Bitmap (null on failure) to the
 * listener on the main thread.
 */
public class AsyncHttpBitmap extends AsyncTask<Void, Void, Bitmap> {

	private static final String TAG = "AsyncHttpBitmap";

	private String mUrl;
	private INetBitmapTaskListener mListener;

	public AsyncHttpBitmap(String url, INetBitmapTaskListener listener) {
		mUrl = url;
		mListener = listener;
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		HttpURLConnection connection = null;
		try {
			// currentAddress lets LedoCore swap the host; the 15000 ms timeout applies to
			// connecting and again to each read.
			connection = (HttpURLConnection) new URL(AsyncHttpsPostTask.currentAddress(mUrl)).openConnection();
			connection.setConnectTimeout(AsyncHttpsPostTask.DEFAULT_TIMEOUT);
			connection.setReadTimeout(AsyncHttpsPostTask.DEFAULT_TIMEOUT);
			int code = connection.getResponseCode();
			// A non-2xx status, e.g. 404, is logged and gives null without reading the body.
			if (code < 200 || code >= 300) {
				LedoSdkLog.w(TAG, "doInBackground::status=" + code + " url=" + mUrl, true, false);
				return null;
			}
			InputStream in = connection.getInputStream();
			try {
				// decodeStream also returns null when the data is not a decodable image.
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			LedoSdkLog.w(TAG, "doInBackground::url=" + mUrl + " e=" + e.toString(), true, false);
			return null;
		} finally {
			if (connection != null) {
				// Disconnect runs on every path, including the early returns.
				connection.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		if (mListener != null) {
			mListener.getResult(result);
		}
	}
}
