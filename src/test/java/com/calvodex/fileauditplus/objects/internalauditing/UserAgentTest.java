package com.calvodex.fileauditplus.objects.internalauditing;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import org.junit.jupiter.api.Test;

class UserAgentTest {

	private static String[] parts(String header) {
		UserAgent a = new UserAgent(header);
		return new String[]{a.getBrowserName(), a.getBrowserVersion(), a.getOsName(), a.getOsVersion(), a.getDeviceType()};
	}

	@Test
	void browserAndSystemAreTakenApart() {
		assertArrayEquals(new String[]{"Edge", "120.0.2210.91", "Windows", "10.0", "Computer"}, parts(
				"Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36 Edg/120.0.2210.91"));
		assertArrayEquals(new String[]{"Safari", "17.1", "iOS", "17.1.2", "Mobile"}, parts(
				"Mozilla/5.0 (iPhone; CPU iPhone OS 17_1_2 like Mac OS X) AppleWebKit/605.1.15 (KHTML, like Gecko) Version/17.1 Mobile/15E148 Safari/604.1"));
		assertArrayEquals(new String[]{"Firefox", "121.0", "Linux", "Unknown", "Computer"}, parts(
				"Mozilla/5.0 (X11; Linux x86_64; rv:121.0) Gecko/20100101 Firefox/121.0"));
		assertArrayEquals(new String[]{"Unknown", "Unknown", "Unknown", "Unknown", "Unknown"}, parts(null));
	}
}
