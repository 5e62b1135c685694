package com.melmemex.icefire;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * A ringing or answered call suspends the game's sound mixer, and the end of the call resumes it.
 * Native code is told only once JNI is initialised.
 */
public class IcefirePhoneStateListener extends PhoneStateListener {
	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		super.onCallStateChanged(state, incomingNumber);
		if (GameApp.mView == null || !GameApp.s_GameJniInited) {
			return;
		}
		if (state == TelephonyManager.CALL_STATE_IDLE) {
			GameApp.mView.queueEvent(new Runnable() {
				@Override
				public void run() {
					GameJNILib.onMixerResume();
				}
			});
		} else {
			GameApp.mView.queueEvent(new Runnable() {
				@Override
				public void run() {
					GameJNILib.onMixerSuspend();
				}
			});
		}
	}
}
