package com.dorrolin.androidClient.helper;

/**
 * Reads parameters from the query ("?") or fragment ("#") part of a redirect URL.
 */
public class UrlParser {

	private String mUrl;

	public UrlParser(String url) {
		mUrl = url;
	}

	/**
	 * Value of key in the part after "?" and in the part after "#", pairs split by separator;
	 * null if the key is absent.
	 */
	public String get(String key, String separator) {
		if (mUrl == null || key == null) {
			return null;
		}
		if (separator == null || separator.length() == 0) {
			separator = "&";
		}
		String query = null;
		String fragment = null;
		int hash = mUrl.indexOf('#');
		String beforeHash = hash >= 0 ? mUrl.substring(0, hash) : mUrl;
		if (hash >= 0) {
			fragment = mUrl.substring(hash + 1);
		}
		int question = beforeHash.indexOf('?');
		if (question >= 0) {
			query = beforeHash.substring(question + 1);
		}
		String value = find(query, key, separator);
		if (value == null) {
			value = find(fragment, key, separator);
		}
		return value;
	}

	private static String find(String part, String key, String separator) {
		if (part == null || part.length() == 0) {
			return null;
		}
		int from = 0;
		while (from <= part.length()) {
			int end = part.indexOf(separator, from);
			if (end < 0) {
				end = part.length();
			}
			String pair = part.substring(from, end);
			int eq = pair.indexOf('=');
			if (eq >= 0 && pair.substring(0, eq).equals(key)) {
				return pair.substring(eq + 1);
			}
			from = end + separator.length();
		}
		return null;
	}
}
