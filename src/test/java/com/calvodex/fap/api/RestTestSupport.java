package com.calvodex.fap.api;

import com.adventnet.mfw.Launcher;

import java.io.File;
import java.io.FileInputStream;
import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Collectors;

/**
 * Starts the program once per test run as the README's start command does (Launcher), logs in the
 * seeded admin and sends form posts to it over HTTP.
 */
public final class RestTestSupport
{
	private static HttpClient client;
	private static String base;

	private RestTestSupport()
	{
	}

	public static synchronized void start() throws Exception
	{
		if (client != null) {
			return;
		}
		String home = System.getProperty("server.home");
		Launcher.main(new String[0]);
		Properties conf = new Properties();
		try (FileInputStream in = new FileInputStream(new File(home, "conf/product.conf"))) {
			conf.load(in);
		}
		base = "http://127.0.0.1:" + conf.getProperty("webserver.port", "8080");
		client = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
		HttpResponse<String> login = post("/j_security_check", Map.of("j_username", "admin", "j_password", "admin",
				"domainName", "DataSecurityPlus Authentication"));
		if (login.statusCode() != 302) {
			throw new IllegalStateException("login refused: " + login.statusCode());
		}
	}

	public static String url(String path)
	{
		return base + path;
	}

	/** Posts the form to the path (for instance "/api/json/tabsHandler/listTabs") with the logged-in session. */
	public static HttpResponse<String> post(String path, Map<String, String> form) throws Exception
	{
		String body = form.entrySet().stream()
				.map(e -> URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8) + "=" + URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8))
				.collect(Collectors.joining("&"));
		HttpRequest request = HttpRequest.newBuilder(URI.create(url(path)))
				.header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(body)).build();
		return client.send(request, HttpResponse.BodyHandlers.ofString());
	}
}
