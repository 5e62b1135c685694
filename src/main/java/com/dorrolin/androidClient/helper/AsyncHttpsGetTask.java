package com.dorrolin.androidClient.helper;

import android.os.AsyncTask;

/**
 * GETs an http or https address on a worker thread and hands the response body to the listener
 * on the main thread; any failure goes to onNetInterrupt. Non-empty data is appended as the
 * query.
 */
public class AsyncHttpsGetTask extends AsyncTask<Void, Void, String> {

	private String mUrl;
	private INetTaskListener mListener;

	public AsyncHttpsGetTask(String url, String data, INetTaskListener listener) {
		if (data != null && data.length() > 0 && url != null) {
			url = url + (url.contains("?") ? "&" : "?") + data;
		}
		mUrl = url;
		mListener = listener;
	}

	@Override
	protected String doInBackground(Void... params) {
		return AsyncHttpsPostTask.get(mUrl, AsyncHttpsPostTask.DEFAULT_TIMEOUT);
	}

	@Override
	protected void onPostExecute(String result) {
		if (mListener == null) {
			return;
		}
		if (result == null) {
			mListener.onNetInterrupt();
		} else {
			mListener.getResult(result);
		}
	}
}
