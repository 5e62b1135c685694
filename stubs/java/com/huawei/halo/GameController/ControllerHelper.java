// Stand-in for the Huawei game-controller library (com.huawei.halo.GameController.ControllerHelper),
// which cannot be had here. No controller is attached, so no controller events ever arrive.
package com.huawei.halo.GameController;

import android.app.Activity;
import android.util.Log;

public class ControllerHelper {
	public static void init_controller(Activity activity) {
		Log.i("ControllerHelper", "init_controller " + activity.getClass().getName() + ": no controller");
	}
}
