/*
 * Callback the game passes to LedoCore.advertisement for the advertisement dialog.
 */
package com.dorrolin.androidClient.Interface;

import android.os.Bundle;

public interface LedoOnAdverListener {
	
	public void onAdverResult( Bundle data );

}
