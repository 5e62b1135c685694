package com.dorrolin.androidClient.Interface;

import android.os.Bundle;

/**
 * Called from onFinishSDKWork when the result Bundle contains "login".
 */
public interface LedoOnLoginListener {
	
	public void onLoginResult( Bundle data );

}
