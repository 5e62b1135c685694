package com.dorrolin.androidClient.Interface;

import android.os.Bundle;

/**
 * Called from onFinishSDKWork when the result Bundle contains "PayResult".
 */
public interface LedoOnPayListener {
	
	public void onPayResult( Bundle data );

}
