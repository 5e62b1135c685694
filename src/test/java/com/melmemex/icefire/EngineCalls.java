package com.melmemex.icefire;

/**
 * What reached the native engine: its stand-in (stubs/jni/game.c) notes each call as a line
 * "method(args)". The game must have loaded its library (GameJNILib.loadLib) first.
 */
public final class EngineCalls {
	private static final StringBuilder seen = new StringBuilder();

	private EngineCalls() {
	}

	/** The calls noted since the last take. */
	private static native String take();

	/** Forgets the calls made so far. */
	public static void clear() {
		take();
		seen.setLength(0);
	}

	/** The calls made since clear(), one a line. */
	public static String seen() {
		seen.append(take());
		return seen.toString();
	}

	/** Runs the host until the engine has had the call, e.g. "onPause()". */
	public static void await(String call) {
		Host.runUntil("the engine call " + call, () -> ("\n" + seen()).contains("\n" + call + "\n"), 15000);
	}
}
