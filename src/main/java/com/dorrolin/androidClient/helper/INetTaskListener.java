package com.dorrolin.androidClient.helper;

/**
 * Callback of the Async*Task requests; both methods run on the main thread.
 */
public interface INetTaskListener {

	/**
	 * Receives the response body of a request that succeeded. The return value is not used.
	 */
	public String getResult(String result);

	/**
	 * Called when the request could not be completed (no connection, timeout, error status).
	 */
	public void onNetInterrupt();
}
