package com.dorrolin.androidClient.helper;

import java.util.regex.Pattern;

/**
 * Format checks of what the user types: mail, mobile number, password, user name, real name and
 * ID card number. Null or empty text fails every check.
 */
public class Verification {

	// Mainland mobile number: 11 digits starting with 1.
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern MAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
	// 6 to 16 letters, digits or underscores.
	private static final Pattern PASSWORD = Pattern.compile("^\\w{6,16}$");
	// 6 to 16 letters, digits or underscores, starting with a letter.
	private static final Pattern USERNAME = Pattern.compile("^[A-Za-z]\\w{5,15}$");
	// 2 to 15 Chinese characters, a middle dot allowed between parts.
	private static final Pattern IDNAME = Pattern.compile("^[\\u4e00-\\u9fa5]+(\\u00b7[\\u4e00-\\u9fa5]+)*$");
	private static final Pattern IDCARD15 = Pattern.compile("^\\d{15}$");
	private static final Pattern IDCARD18 = Pattern.compile("^\\d{17}[\\dXx]$");

	private static final int[] IDCARD_WEIGHT = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
	private static final char[] IDCARD_CHECK = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

	public Verification() {
	}

	public boolean verificationMail(String mail) {
		return matches(MAIL, mail);
	}

	public boolean verificationPhone(String phone) {
		return matches(PHONE, phone);
	}

	public boolean verificationPassword(String password) {
		return matches(PASSWORD, password);
	}

	public boolean verificationUsername(String username) {
		return matches(USERNAME, username);
	}

	public boolean verifyidName(String name) {
		return name != null && name.length() >= 2 && name.length() <= 15 && matches(IDNAME, name);
	}

	/**
	 * 15-digit number, or 17 digits plus the check character (digit or X) computed from them.
	 */
	public boolean verifyidcard(String idcard) {
		if (matches(IDCARD15, idcard)) {
			return true;
		}
		if (!matches(IDCARD18, idcard)) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (idcard.charAt(i) - '0') * IDCARD_WEIGHT[i];
		}
		return Character.toUpperCase(idcard.charAt(17)) == IDCARD_CHECK[sum % 11];
	}

	private static boolean matches(Pattern pattern, String text) {
		return text != null && pattern.matcher(text).matches();
	}
}
