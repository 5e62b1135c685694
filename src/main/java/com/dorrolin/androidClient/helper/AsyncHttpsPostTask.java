/*
 * Holds the shared HTTP plumbing for the Async* tasks. currentAddress lets LedoCore rewrite the
 * host. post and get open an HttpURLConnection with one timeout for connecting and reading, and
 * readBody turns a 2xx reply into UTF-8 text. An exception or a non-2xx status comes back as null;
 * onPostExecute turns null into onNetInterrupt and any other result into getResult on the main
 * thread. AsyncHttpsShortPostTask only changes mTimeout before execution.
 */
package com.dorrolin.androidClient.helper;

import android.os.AsyncTask;

import com.dorrolin.androidClient.Interface.LedoCore;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * POSTs a body (JSON text, UTF-8) to an http or https address on a worker thread and hands the
 * response body to the listener on the main thread; any failure goes to onNetInterrupt.
 */
public class AsyncHttpsPostTask extends AsyncTask<Integer, Void, String> {

	private static final String TAG = "AsyncHttpsPostTask";

	/**
	 * In milliseconds; the 15 s apply to connecting and again to each read, not to the whole
	 * request.
	 */
	protected static final int DEFAULT_TIMEOUT = 15000;

	private String mUrl;
	private String mPostData;
	private INetTaskListener mListener;
	/**
	 * Read in doInBackground, so it must be set before execute.
	 */
	protected int mTimeout = DEFAULT_TIMEOUT;

	public AsyncHttpsPostTask(String url, String postData, INetTaskListener listener) {
		mUrl = url;
		mPostData = postData;
		mListener = listener;
	}

	@Override
	protected String doInBackground(Integer... params) {
		// The Integer params passed to execute are not read.
		return post(mUrl, mPostData, mTimeout);
	}

	@Override
	protected void onPostExecute(String result) {
		if (mListener == null) {
			return;
		}
		// An empty body counts as success: "" reaches getResult, not onNetInterrupt.
		if (result == null) {
			mListener.onNetInterrupt();
		} else {
			mListener.getResult(result);
		}
	}

	/**
	 * Address as requested: the host part follows LedoCore's choice of server.
	 */
	static String currentAddress(String url) {
		try {
			// Rewriting happens only when LedoCore's server fields are all set, so earlier calls
			// use the address unchanged; an exception from the rewrite also falls back to the
			// original address.
			if (url != null && LedoCore.httpclient != null && LedoCore.httpclient_ledo != null
					&& LedoCore.httpclient_ledo.length() > 0 && LedoCore.httpclient_ledosoft != null) {
				return LedoCore.GetNewHttpAddress(url);
			}
		} catch (Exception e) {
		}
		return url;
	}

	/**
	 * Response body, or null when the request failed or the status is not 2xx.
	 */
	static String post(String url, String data, int timeout) {
		HttpURLConnection connection = null;
		try {
			String address = currentAddress(url);
			connection = (HttpURLConnection) new URL(address).openConnection();
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(timeout);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setUseCaches(false);
			// Null data is sent as an empty body; the byte length must be known before streaming,
			// e.g. "{}" is 2 bytes.
			byte[] body = (data == null ? "" : data).getBytes(StandardCharsets.UTF_8);
			// A fixed length lets the body stream without buffering and sets Content-Length.
			connection.setFixedLengthStreamingMode(body.length);
			OutputStream out = connection.getOutputStream();
			out.write(body);
			// Closing the output stream finishes the request body before the status is read.
			out.close();
			return readBody(connection);
		} catch (Exception e) {
			LedoSdkLog.w(TAG, "post::url=" + url + " e=" + e.toString(), true, false);
			// Failures are logged and reduced to null, so callers cannot tell a timeout from a bad
			// address.
			return null;
		} finally {
			if (connection != null) {
				// Disconnect runs on every path; on success readBody has already closed the input
				// stream.
				connection.disconnect();
			}
		}
	}

	static String get(String url, int timeout) {
		HttpURLConnection connection = null;
		try {
			String address = currentAddress(url);
			connection = (HttpURLConnection) new URL(address).openConnection();
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(timeout);
			connection.setRequestMethod("GET");
			connection.setUseCaches(false);
			return readBody(connection);
		} catch (Exception e) {
			LedoSdkLog.w(TAG, "get::url=" + url + " e=" + e.toString(), true, false);
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private static String readBody(HttpURLConnection connection) throws IOException {
		int code = connection.getResponseCode();
		// e.g. 204 counts as success and yields "", while 404 or 500 yield null.
		if (code < 200 || code >= 300) {
			LedoSdkLog.w(TAG, "readBody::status=" + code + " url=" + connection.getURL(), true, false);
			return null;
		}
		InputStream in = connection.getInputStream();
		try {
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] chunk = new byte[4096];
			int n;
			while ((n = in.read(chunk)) != -1) {
				buffer.write(chunk, 0, n);
			}
			// The whole body is buffered and then decoded once as UTF-8, so multi-byte characters
			// split across 4096-byte chunks stay intact.
			return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
		} finally {
			in.close();
		}
	}
}
