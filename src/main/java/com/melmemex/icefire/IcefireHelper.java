package com.melmemex.icefire;

import android.app.Activity;

/**
 * Entry points the native engine calls for dialogs. They forward to the listener that init
 * stores, which is the game activity; the activity itself is not needed here.
 */
public class IcefireHelper {
	private static IcefireHelperListener sIcefireHelperListener;

	public static void init(final Activity activity, final IcefireHelperListener listener) {
		sIcefireHelperListener = listener;
	}

	public static void showDialog(final String title, final String message) {
		sIcefireHelperListener.showDialog(title, message);
	}

	public static void showEditTextDialog(final String title, final String content, final int inputMode,
			final int inputFlag, final int returnType, final int maxLength) {
		sIcefireHelperListener.showEditTextDialog(title, content, inputMode, inputFlag, returnType, maxLength);
	}

	public interface IcefireHelperListener {
		void showDialog(final String title, final String message);

		void showEditTextDialog(final String title, final String content, final int inputMode,
				final int inputFlag, final int returnType, final int maxLength);

		void runOnGLThread(final Runnable runnable);
	}
}
