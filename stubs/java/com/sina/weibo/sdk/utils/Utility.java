// Stand-in for the Weibo SDK helper (com.sina.weibo.sdk.utils.Utility): a new random id.
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public class Utility {

	public static String generateGUID() {
		return UUID.randomUUID().toString();
	}
}
