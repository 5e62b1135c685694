package com.dorrolin.androidClient.helper;

/**
 * Builds a URL by appending separator + key=value pairs; the first separator is "?" unless set.
 * Values are appended as given (callers encode them where needed).
 */
public class UrlGenerator {

	private String mUrl;
	private String mSeperator;

	public UrlGenerator(String base) {
		mUrl = base;
		mSeperator = "?";
	}

	public UrlGenerator setSeperator(String seperator) {
		mSeperator = seperator;
		return this;
	}

	public UrlGenerator appendPair(String key, String value) {
		// new UrlGenerator("u").appendPair("a","1").setSeperator("&").appendPair("b","2") gives
		// "u?a=1&b=2".
		mUrl = mUrl + mSeperator + key + "=" + value;
		return this;
	}

	public String finish() {
		return mUrl;
	}
}
