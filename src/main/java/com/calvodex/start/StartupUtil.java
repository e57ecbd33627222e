package com.calvodex.start;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

/**
 * Reads and updates the start-up .conf/.properties files.
 */
public class StartupUtil {

	/**
	 * Throws when the file cannot be read.
	 */
	public static Properties getProperties(String path) throws IOException {
		Properties props = new Properties();
		try (InputStream in = new FileInputStream(path)) {
			props.load(in);
		}
		return props;
	}

	/**
	 * Merges the given keys into the file, keeping its other keys; creates the file if missing.
	 */
	public static synchronized void storeProperties(Properties props, String path) throws IOException {
		Properties merged = Files.exists(Paths.get(path)) ? getProperties(path) : new Properties();
		merged.putAll(props);
		try (OutputStream out = new FileOutputStream(path)) {
			merged.store(out, null);
		}
	}
}
