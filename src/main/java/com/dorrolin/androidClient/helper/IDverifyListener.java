/*
 * Single-method callback that receives a status string and returns a string.
 */
package com.dorrolin.androidClient.helper;

public interface IDverifyListener{
	public String getResult(String status);
}
