package com.dorrolin.androidClient;

/**
 * Contains version information about the Ledo SDK.
 */
public final class LedoSdkVersion {
	/**
	 * The build string
	 */
	public static final String BUILD = "3.3.5";
}
