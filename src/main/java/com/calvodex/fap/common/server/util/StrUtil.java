package com.calvodex.fap.common.server.util;

import java.util.Properties;

public class StrUtil {

	/**
	 * The property's value, or null when the key or the properties are missing.
	 */
	public static String getString(Properties p, String key) {
		return p == null ? null : p.getProperty(key);
	}
}
