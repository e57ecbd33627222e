package com.calvodex.fap.api;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.mfw.Launcher;
import com.calvodex.fap.auditing.server.FileServerManager;
import com.calvodex.fap.common.server.TemplateTableHandler;
import com.calvodex.fileauditplus.objects.server.ComputerObjectUtil;

import java.io.File;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.CookieManager;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;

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

	/**
	 * Adding a server is refused by the licence check; the state a licensed add makes is put in place below that check: its rows,
	 * report tables, agent (installed through RemCom.exe, stubs/bin, where the Windows stand-in knows the host) and shares.
	 * The guid is the directory object's GUID of the computer. Answers the server id; its agent's UID is
	 * FileServerManager.getInstance().getAuditComputerObject(id).getAgentUID().
	 */
	public static long placeServer(String name, String guid, long domainID) throws Exception
	{
		long id = (Long) ComputerObjectUtil.addFAPServersRow(guid).get("SERVER_ID");
		FileServerManager.getInstance().createAuditServer(new HashMap<>(Map.of("SERVER_ID", id, "OBJECT_GUID", guid, "SERVER_NAME", name, "DOMAIN_ID", domainID)));
		sql("UPDATE FAPServerConfig SET MACHINE_TYPE = 2 WHERE FILE_SERVER_ID = ?", id);
		TemplateTableHandler.createReportsTable(id);
		FileServerManager.getInstance().initialize();
		FileServerManager.getInstance().getAuditComputerObject(id).initializeServer(new JSONObject().put("SERVER_ID", id).put("SERVER_NAME", name)
				.put("DOMAIN_ID", domainID).put("SHARE_ACTION", "ALL").put("OBJECT_ARRAY", new JSONArray()));
		return id;
	}

	/** Runs the statement with the values as parameters; answers the rows of a query (empty for an update). */
	public static List<List<Object>> sql(String sql, Object... args) throws Exception
	{
		List<List<Object>> out = new ArrayList<>();
		try (Connection c = RelationalAPI.getInstance().getConnection(); PreparedStatement p = c.prepareStatement(sql)) {
			for (int i = 0; i < args.length; i++) {
				p.setObject(i + 1, args[i]);
			}
			if (p.execute()) {
				ResultSet rs = p.getResultSet();
				while (rs.next()) {
					List<Object> row = new ArrayList<>();
					for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
						// CITEXT and other non-standard types are read as their text.
						row.add(rs.getMetaData().getColumnType(i) == Types.OTHER ? rs.getString(i) : rs.getObject(i));
					}
					out.add(row);
				}
			}
		}
		return out;
	}

	/** Waits up to 30 seconds until the query answers at least n rows; answers them. */
	public static List<List<Object>> waitRows(int n, String sql, Object... args) throws Exception
	{
		List<List<Object>> rows = sql(sql, args);
		for (int i = 0; i < 60 && rows.size() < n; i++) {
			Thread.sleep(500);
			rows = sql(sql, args);
		}
		return rows;
	}

	/** Starts an SMTP listener on this machine that appends every line it receives to mail; returns its port. */
	public static int smtpListener(StringBuffer mail) throws Exception
	{
		ServerSocket smtp = new ServerSocket(0);
		Thread t = new Thread(() -> {
			while (true) {
				try (Socket s = smtp.accept()) {
					BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
					PrintWriter out = new PrintWriter(s.getOutputStream(), true);
					out.print("220 test\r\n");
					out.flush();
					boolean data = false;
					for (String l; (l = in.readLine()) != null;) {
						mail.append(l).append('\n');
						String reply = data ? (l.equals(".") ? "250 ok" : null) : l.startsWith("DATA") ? "354 go" : l.startsWith("QUIT") ? "221 bye" : "250 ok";
						data = data ? !l.equals(".") : l.startsWith("DATA");
						if (reply != null) {
							out.print(reply + "\r\n");
							out.flush();
						}
						if (l.startsWith("QUIT")) {
							break;
						}
					}
				} catch (Exception e) {
					return;
				}
			}
		});
		t.setDaemon(true);
		t.start();
		return smtp.getLocalPort();
	}
}
