package com.calvodex.fap.start.util;

import java.io.IOException;

/**
 * The ports as SDInstallUtil keeps them; the SSL port falls back to the one derived from the web
 * port, so it can always be used in a URL.
 */
public class FAPInstallUtil {

	public static int getWebServerPort() throws IOException {
		return SDInstallUtil.getWebServerPort();
	}

	public static int getSSLPort() throws IOException {
		int port = SDInstallUtil.getSSLPort();
		return port == -1 ? SDInstallUtil.getSSLPortForWebServerPort(getWebServerPort()) : port;
	}
}
