/*
 * Wraps the startup property read and write so an IOException is logged as a WARNING instead of
 * thrown; a failed read returns an empty Properties and a failed write is dropped after logging.
 */
package com.calvodex.ads.startup.util;

import java.io.IOException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Same as com.calvodex.start.StartupUtil, but failures are logged: an unreadable file reads as
 * empty.
 */
public class StartupUtil {

	private static Logger logger = Logger.getLogger(StartupUtil.class.getName());

	public static Properties getProperties(String path) {
		try {
			return com.calvodex.start.StartupUtil.getProperties(path);
		} catch (IOException e) {
			logger.log(Level.WARNING, "Cannot read " + path, e);
			// Callers cannot tell an unreadable file from an empty one.
			return new Properties();
		}
	}

	public static void storeProperties(Properties props, String path) {
		try {
			com.calvodex.start.StartupUtil.storeProperties(props, path);
		} catch (IOException e) {
			logger.log(Level.WARNING, "Cannot write " + path, e);
		}
	}
}
