/*
 * Callback with one hook for a network interruption and one that receives a JSON array plus a list
 * of id strings.
 */
package com.dorrolin.androidClient.helper;

import java.util.List;

import org.json.JSONArray;

public interface INetBbsTypes {
	public void onNetInterrupt();

	public String getResult(JSONArray jsonObject, List<String> mhuifuId);
}
