/*
 * Single-method callback that receives one string result and returns nothing.
 */
package com.dorrolin.androidClient.helper;

public interface INetSendWardListener{
	public void getResult(String object);
}
