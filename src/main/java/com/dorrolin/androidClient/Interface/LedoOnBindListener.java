package com.dorrolin.androidClient.Interface;

import android.os.Bundle;

/**
 * Called from onFinishSDKWork when the result Bundle contains "BindResult".
 */
public interface LedoOnBindListener {
	
	public void onBindResult( Bundle data );

}
