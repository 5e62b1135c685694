package com.melmemex.icefire;

import android.app.Activity;

/**
 * Holds the game activity. setActivity runs in the activity's constructor, before it is attached,
 * so it only keeps the reference.
 */
public class SystemUIUtil {
	private static Activity sActivity;

	public static void setActivity(Activity activity) {
		sActivity = activity;
	}
}
