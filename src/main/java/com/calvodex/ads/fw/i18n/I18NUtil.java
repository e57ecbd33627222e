package com.calvodex.ads.fw.i18n;

import java.util.Locale;

public class I18NUtil {

	/**
	 * "en", "en_US" or "en-US" to a Locale.
	 */
	public static Locale getLocale(String localeString) {
		String[] parts = localeString.trim().split("[_-]");
		return parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
	}
}
