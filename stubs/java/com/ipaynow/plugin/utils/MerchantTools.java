// Stand-in for the ipaynow pay plugin's helper (com.ipaynow.plugin.utils.MerchantTools): URL-encodes
// the order text (UTF-8).
package com.ipaynow.plugin.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class MerchantTools {

	public static String urlEncode(String text) {
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}
}
