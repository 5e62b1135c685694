// Stand-in for the Baidu statistics SDK (com.baidu.mtjstatsdk.StatSDKService), which cannot be had
// here. Events are written to the log and sent nowhere.
package com.baidu.mtjstatsdk;

import android.content.Context;
import android.util.Log;

public class StatSDKService {
	public static void onEvent(Context context, String eventId, String label, String extra) {
		Log.i("StatSDKService", "onEvent " + eventId + " label=" + label + " extra=" + extra);
	}
}
