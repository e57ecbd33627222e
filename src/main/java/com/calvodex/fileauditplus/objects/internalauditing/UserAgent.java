/*
 * Parses a User-Agent header once, in the constructor, into five strings read through getters.
 * Browser and OS each come from the first pattern in an ordered table whose regex matches, with
 * its first group as the version. Device type comes from substring checks. A null header leaves
 * all five as Unknown.
 */
package com.calvodex.fileauditplus.objects.internalauditing;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Browser, OS and device type read from a User-Agent header; "Unknown" where it says nothing.
 */
public class UserAgent {

	private static final String UNKNOWN = "Unknown";
	// Checked in order: Edge and Opera also name Chrome, Chrome also names Safari.
	private static final String[][] BROWSERS = {
		{"Edge", "Edg(?:e|A|iOS)?/([\\d.]+)"},
		{"Opera", "(?:OPR|Opera)/([\\d.]+)"},
		{"Chrome", "(?:Chrome|CriOS)/([\\d.]+)"},
		{"Firefox", "(?:Firefox|FxiOS)/([\\d.]+)"},
		{"Internet Explorer", "(?:MSIE |Trident/.*rv:)([\\d.]+)"},
		{"Safari", "Version/([\\d.]+).*Safari/"}};
	// iOS also names Mac OS X, Android also names Linux.
	private static final String[][] SYSTEMS = {
		{"Windows", "Windows NT ([\\d.]+)"},
		{"iOS", "OS ([\\d_]+) like Mac OS X"},
		{"Android", "Android ([\\d.]+)"},
		{"Mac OS X", "Mac OS X ([\\d_.]+)"},
		{"Linux", "Linux()"}};

	private String browserName = UNKNOWN;
	private String browserVersion = UNKNOWN;
	private String osName = UNKNOWN;
	private String osVersion = UNKNOWN;
	private String deviceType = UNKNOWN;

	public UserAgent(String header) {
		if (header == null) {
			return;
		}
		// A header with "Chrome/120.0 … Edg/120.0" matches the Edge row first, giving Edge 120.0
		// rather than Chrome.
		String[] browser = find(header, BROWSERS);
		if (browser != null) {
			browserName = browser[0];
			browserVersion = browser[1];
		}
		String[] os = find(header, SYSTEMS);
		if (os != null) {
			osName = os[0];
			// The Linux row captures an empty group, so its version stays Unknown. iOS and Mac
			// versions use underscores, so "OS 16_4 like Mac OS X" gives iOS 16.4.
			osVersion = os[1].isEmpty() ? UNKNOWN : os[1].replace('_', '.');
		}
		// && binds tighter than ||, so Android counts as Tablet only without "Mobile". An Android
		// phone header falls through to the Mobile branch.
		if (header.contains("iPad") || header.contains("Tablet") || header.contains("Android") && !header.contains("Mobile")) {
			deviceType = "Tablet";
		} else if (header.contains("Mobi") || header.contains("iPhone")) {
			deviceType = "Mobile";
		} else {
			deviceType = "Computer";
		}
	}

	private static String[] find(String header, String[][] patterns) {
		for (String[] p : patterns) {
			// Patterns are compiled on each call. find() searches anywhere in the header, so table
			// order, not position in the header, picks the match.
			Matcher m = Pattern.compile(p[1]).matcher(header);
			if (m.find()) {
				return new String[]{p[0], m.group(1)};
			}
		}
		return null;
	}

	public String getBrowserName() {
		return browserName;
	}

	public String getBrowserVersion() {
		return browserVersion;
	}

	public String getOsName() {
		return osName;
	}

	public String getOsVersion() {
		return osVersion;
	}

	public String getDeviceType() {
		return deviceType;
	}
}
