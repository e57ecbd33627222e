/*
 * Forwards one event to each enabled configuration from LogForwardHandler, read fresh on each call
 * from that handler's cache. Each forwarder is tried in turn, and a failure is logged without
 * stopping the rest or reaching the caller. Syslog messages get a header built from a priority, a
 * timestamp and the local host name and product tag, which are looked up on the first syslog send
 * and then reused. The key/value body is sent as one UDP datagram, or as one newline-ended line on
 * a TCP or TLS socket. Other types are sent as a JSON post.
 */
package com.calvodex.ads.fw.logforward;

import com.calvodex.ads.fw.util.CommonUtil;

import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sends one event to every enabled forwarder of LogForwardHandler: TYPE "syslog" as an RFC 3164
 * or 5424 message over UDP, TCP or TLS (PARAMS protocol/ssl) to its HOST and PORT; any other
 * TYPE as a JSON post to PARAMS postURL with the authenticationToken.
 */
public class LogForwarderAPI {

	private static final LogForwarderAPI INSTANCE = new LogForwarderAPI();
	/**
	 * The index is the syslog severity number, from 0 for emerg to 7 for debug. Names match by
	 * prefix, so "warning" gives 4 and "error" gives 3.
	 */
	private static final String[] SEVERITIES = {"emerg", "alert", "crit", "err", "warn", "notice", "info", "debug"};
	private static Logger out = Logger.getLogger("ADSLogger");
	private String hostName;
	/**
	 * Both fields are filled together on the first syslog send; only app is tested.
	 */
	private String app;

	public static LogForwarderAPI getInstance() {
		return INSTANCE;
	}

	public void sendMessage(JSONObject event) throws Exception {
		sendMessage(event, System.currentTimeMillis());
	}

	public void sendMessage(JSONObject event, Long timeMillis) throws Exception {
		JSONArray configs = LogForwardHandler.getInstance().getAllConfigs();
		for (int i = 0; i < configs.length(); i++) {
			JSONObject config = configs.getJSONObject(i);
			// A forwarder with no IS_ENABLED counts as disabled.
			if (!config.optBoolean("IS_ENABLED")) {
				continue;
			}
			try {
				JSONObject params = config.optJSONObject("PARAMS") == null ? new JSONObject() : config.getJSONObject("PARAMS");
				if ("syslog".equalsIgnoreCase(config.optString("TYPE"))) {
					// HOST and PORT are text in the cache. A missing HOST or a non-numeric PORT
					// throws and is logged below, like a send failure.
					sendSyslog(config.getString("HOST"), Integer.parseInt(config.getString("PORT")), params, event, timeMillis);
				} else {
					post(params, event, timeMillis);
				}
			} catch (Exception e) {
				out.log(Level.INFO, "Unable to forward the event to " + config.optString("FORWARDER_NAME"), e);
			}
		}
	}

	private void sendSyslog(String host, int port, JSONObject params, JSONObject event, long time) throws Exception {
		if (app == null) {
			hostName = InetAddress.getLocalHost().getHostName();
			app = CommonUtil.getProductTagName();
		}
		// PRI is facility times 8 plus severity, with facility 1 (user-level). For example,
		// severity "warning" gives 8 + 4 = 12, written as <12>.
		int pri = 8 + getSeverity(params.optString("severity"));
		// The version defaults to 5424; only the exact text "3164" picks the older format. That
		// format has a timestamp with English month names and no year, followed by "app:". The
		// 5424 header has version 1, an ISO timestamp with milliseconds and offset, and "-" for
		// PROCID, MSGID and structured data.
		String header = "3164".equals(params.optString("version", "5424"))
				? "<" + pri + ">" + new SimpleDateFormat("MMM dd HH:mm:ss", Locale.ENGLISH).format(new Date(time)) + " " + hostName + " " + app + ":"
				: "<" + pri + ">1 " + new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX").format(new Date(time)) + " " + hostName + " " + app + " - - -";
		StringBuilder body = new StringBuilder();
		for (Iterator keys = event.keys(); keys.hasNext();) {
			String key = (String) keys.next();
			// Each key becomes prefix + key + separator + value + suffix, and entries are joined
			// by spaces. With the defaults, {user: "a"} gives "user=a".
			body.append(body.length() > 0 ? " " : "").append(params.optString("keyPrefix")).append(key)
				.append(params.optString("keyValueSeparator", "=")).append(event.get(key)).append(params.optString("valueSuffix"));
		}
		// The body follows the header after hostNameSeparator, a space by default.
		byte[] message = (header + params.optString("hostNameSeparator", " ") + body).getBytes(StandardCharsets.UTF_8);
		String protocol = params.optString("protocol", "udp").toLowerCase();
		if (protocol.equals("udp")) {
			try (DatagramSocket socket = new DatagramSocket()) {
				socket.send(new DatagramPacket(message, message.length, InetAddress.getByName(host), port));
			}
		} else {
			// TLS is used when the protocol text contains "ssl" or "tls", or when the ssl param is
			// "1". For example, "tcp" with ssl "1" connects over TLS.
			boolean tls = protocol.contains("ssl") || protocol.contains("tls") || "1".equals(params.optString("ssl"));
			try (Socket socket = tls ? SSLSocketFactory.getDefault().createSocket(host, port) : new Socket(host, port)) {
				if (socket instanceof SSLSocket) {
					SSLParameters sslParams = ((SSLSocket) socket).getSSLParameters();
					// The "HTTPS" endpoint check makes the handshake compare the server
					// certificate's name with host.
					sslParams.setEndpointIdentificationAlgorithm("HTTPS");
					((SSLSocket) socket).setSSLParameters(sslParams);
				}
				OutputStream os = socket.getOutputStream();
				os.write(message);
				// The newline ends each message on a stream connection; the UDP path sends the
				// message without one.
				os.write('\n');
				os.flush();
			}
		}
	}

	/**
	 * A number 0-7, or a name such as "warning" or "info"; informational when unknown.
	 */
	private int getSeverity(String severity) {
		for (int i = 0; i < SEVERITIES.length; i++) {
			// The text "0" to "7" matches by index, and anything else matches by lowercase prefix.
			// An empty string matches nothing and falls through to 6.
			if (severity.equals(String.valueOf(i)) || (!severity.isEmpty() && severity.toLowerCase().startsWith(SEVERITIES[i]))) {
				return i;
			}
		}
		return 6;
	}

	private void post(JSONObject params, JSONObject event, long time) throws Exception {
		// A missing postURL throws, and sendMessage logs it.
		HttpURLConnection con = (HttpURLConnection) new URL(params.getString("postURL")).openConnection();
		con.setRequestMethod("POST");
		con.setDoOutput(true);
		con.setRequestProperty("Content-Type", "application/json");
		// The token is sent as the Authorization header exactly as stored, with no scheme added.
		if (!params.optString("authenticationToken").isEmpty()) {
			con.setRequestProperty("Authorization", params.getString("authenticationToken"));
		}
		JSONObject payload = new JSONObject();
		// Whole seconds, truncated: for example, 12345678 ms gives 12345.
		payload.put("time", time / 1000);
		// Looked up on every post, unlike the cached syslog hostName.
		payload.put("host", InetAddress.getLocalHost().getHostName());
		payload.put("event", event);
		try (OutputStream os = con.getOutputStream()) {
			os.write(payload.toString().getBytes(StandardCharsets.UTF_8));
		}
		int status = con.getResponseCode();
		con.disconnect();
		// Any status of 300 or above becomes an exception, so sendMessage logs it as a failure.
		if (status >= 300) {
			throw new Exception("HTTP " + status);
		}
	}
}
