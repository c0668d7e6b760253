package com.nhncorp.nstatlog.util;

/**
 * Finds one cookie's value in a cookie string such as "a=1; NID_SES=xyz".
 */
public final class CookieParser {
	private CookieParser() {
	}

	/**
	 * Null when the string is null or has no cookie of that name.
	 */
	public static String getValue(String cookieString, String name) {
		if (cookieString == null || name == null) {
			return null;
		}
		for (String each : cookieString.split(";")) {
			int index = each.indexOf('=');
			if (index < 0) {
				continue;
			}
			if (each.substring(0, index).trim().equals(name)) {
				return each.substring(index + 1).trim();
			}
		}
		return null;
	}
}
