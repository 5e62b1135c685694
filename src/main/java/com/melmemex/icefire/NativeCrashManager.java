package com.melmemex.icefire;

/**
 * Native crash dumps come from Breakpad, which only GameApp.setUpBreakpad would start. Nothing
 * calls it and no upload address is set, so no dump is written and there is nothing to upload.
 */
public class NativeCrashManager {
	public static void UpLoadSDCrash() {
	}
}
