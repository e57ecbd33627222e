package com.calvodex.fap.start.util;

import com.calvodex.ads.fw.util.XMLHandler;
import com.calvodex.start.StartupUtil;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.Properties;

/**
 * Web server and SSL ports: webserver.port of conf/product.conf (read by the launcher) and the port of
 * the SSL connector of conf/server.xml. A change takes effect at the next start.
 */
public class SDInstallUtil {

	private static final String WEB_PORT = "webserver.port";

	private static String confFile() {
		return System.getProperty("server.home") + File.separator + "conf" + File.separator + "product.conf";
	}

	private static int getPort(String key, String defaultValue) throws IOException {
		return Integer.parseInt(StartupUtil.getProperties(confFile()).getProperty(key, defaultValue).trim());
	}

	public static int getWebServerPort() throws IOException {
		return getPort(WEB_PORT, "8080");
	}

	/**
	 * -1 when no SSL port is configured.
	 */
	public static int getSSLPort() throws IOException {
		String port = new XMLHandler("server.xml").getConnectionSettings("name", "ssl", "port");
		return port == null || port.isEmpty() ? -1 : Integer.parseInt(port);
	}

	/**
	 * Keeps the SSL port as far from the web port as 8443 is from 8080.
	 */
	public static int getSSLPortForWebServerPort(int webServerPort) {
		return webServerPort + 8443 - 8080;
	}

	/**
	 * 0 when changed, 1 when the port is in use, 3 when out of range.
	 */
	public static int changeWebServerPort(int port) throws IOException {
		return changePort(WEB_PORT, port);
	}

	public static int changeSSLPort(int port) throws IOException {
		int result = checkPort(port);
		if (result == 0) {
			XMLHandler serverXML = new XMLHandler("server.xml");
			serverXML.updateConnectionSettings("name", "ssl", "port", String.valueOf(port));
			serverXML.writeToFile();
		}
		return result;
	}

	private static int changePort(String key, int port) throws IOException {
		int result = checkPort(port);
		if (result != 0) {
			return result;
		}
		Properties props = new Properties();
		props.setProperty(key, String.valueOf(port));
		StartupUtil.storeProperties(props, confFile());
		return 0;
	}

	private static int checkPort(int port) {
		if (port < 1 || port > 65535) {
			return 3;
		}
		try (ServerSocket socket = new ServerSocket(port)) {
			socket.setReuseAddress(true);
		} catch (IOException e) {
			return 1;
		}
		return 0;
	}
}
