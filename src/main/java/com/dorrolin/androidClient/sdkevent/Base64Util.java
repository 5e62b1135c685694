package com.dorrolin.androidClient.sdkevent;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Base64 of the UTF-8 bytes of a text, on one line.
 */
public class Base64Util {

	public static String encodeBase64(String raw) {
		return Base64.encodeToString(raw.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}
}
