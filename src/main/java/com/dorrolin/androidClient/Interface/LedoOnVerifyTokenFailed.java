/*
 * No-argument callback onFinishSDKWork fires for a VerifyTokenFialed key.
 */
package com.dorrolin.androidClient.Interface;

public interface LedoOnVerifyTokenFailed {
	
	public void onVerifyTokenFailedResult( );

}
