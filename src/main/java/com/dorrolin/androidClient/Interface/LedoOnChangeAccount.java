/*
 * Callback onFinishSDKWork invokes with the Bundle carrying a ChangeAccount key.
 */
package com.dorrolin.androidClient.Interface;

import android.os.Bundle;

public interface LedoOnChangeAccount {
	
	public void onChangeAccountResult( Bundle data );

}
