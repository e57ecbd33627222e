// Stand-in for the RemCom service on the Windows hosts: stubs/bin/RemCom.exe forwards its command line here over a loopback socket
// whose port is written to /tmp/winhost-<pid>.port; msiexec there installs or removes the agent (its services "agentServices" and its registry
// key: "agentRegistry" plus the MSI properties) on servers the directory file names.
package com.adventnet.winhost;

import static com.adventnet.winhost.WinDirectory.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public final class RemCom
{
	private static final Logger logger = Logger.getLogger(RemCom.class.getName());
	private static final String REG = "SOFTWARE\\CalvoDex\\FAP";
	/** MSI properties the agent keeps in its registry key, with their value names there. */
	private static final String[] PROPS = {"AGENT_ID", "AgentId", "UID", "UID", "DOMAIN_ID", "DomainId", "SERVERNAME", "ServerName", "SERVERFQDN", "ServerDNSName",
			"SERVERIP", "ServerIP", "PORT", "PortNumber", "PROTOCOL", "Protocol"};
	private static ServerSocket socket;

	public static synchronized void listen()
	{
		if (socket != null) {
			return;
		}
		try {
			socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
			File f = new File("/tmp", "winhost-" + ProcessHandle.current().pid() + ".port");
			Files.writeString(f.toPath(), String.valueOf(socket.getLocalPort()));
			f.deleteOnExit();
		} catch (Exception e) {
			logger.log(Level.SEVERE, "RemCom service not started", e);
			return;
		}
		Thread t = new Thread(() -> {
			while (true) {
				try (Socket s = socket.accept()) {
					BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
					List<String> args = new ArrayList<>();
					for (int n = Integer.parseInt(in.readLine()); n > 0; n--) {
						args.add(in.readLine());
					}
					String password = in.readLine();
					List<String> lines;
					synchronized (FAPSecurity.class) {
						lines = run(args, password);
					}
					PrintWriter out = new PrintWriter(s.getOutputStream(), true, StandardCharsets.UTF_8);
					for (String l : lines) {
						out.println(l);
					}
				} catch (Exception e) {
					logger.log(Level.WARNING, "RemCom request failed", e);
				}
			}
		}, "RemCom service");
		t.setDaemon(true);
		t.start();
	}

	/** RemCom's output for the arguments: lines starting "1" go to stdout, "2" to stderr. */
	static List<String> run(List<String> args, String password) throws Exception
	{
		String host = "", user = null;
		List<String> cmd = new ArrayList<>();
		for (String a : args) {
			if (a.startsWith("\\\\") && host.isEmpty()) {
				host = a;
			} else if (a.startsWith("/user:")) {
				user = a.substring(6);
			} else if (!a.startsWith("/log:") && !a.startsWith("/pwd:") && !a.equals("/c")) {
				cmd.add(a.replace("\\\"", "").replace("\"", ""));
			}
		}
		JSONObject s = server(host);
		List<String> out = new ArrayList<>();
		if (s == null || !auth(user, password, s)) {
			out.add("2Couldn't connect to " + host + ":");
			out.add("2" + (s == null ? "The network path was not found." : LOGON));
			return out;
		}
		out.add("1Initiating Connection to Remote Service . . .  Ok");
		String line = String.join(" ", cmd).toLowerCase();
		JSONObject reg = s.optJSONObject("registry");
		List<String> agent = vals(get(), "agentServices");
		int rc = 0;
		// Only three command shapes are answered here: this WMI query always reports a 64-bit CPU,
		// "msiexec /x" drops the agent's registry key and services from the directory entry, and a
		// .msi install writes them. RemCom itself runs any command line on the remote host, but
		// this stub executes nothing, and any other command gets return code 1.
		if (line.equals("wmic cpu get datawidth")) {
			out.add("1DataWidth");
			out.add("164");
		} else if (line.startsWith("msiexec /x ")) {
			boolean had = reg != null && reg.remove(REG) != null;
			for (String svc : agent) {
				had |= services(s).remove(svc) != null;
			}
			rc = had ? 0 : 1605;
		} else if (!cmd.isEmpty() && cmd.get(0).toLowerCase().endsWith(".msi")) {
			JSONObject fixed = get().optJSONObject("agentRegistry");
			JSONObject values = fixed == null ? new JSONObject() : new JSONObject(fixed, keys(fixed).toArray(new String[0]));
			for (String a : cmd) {
				for (int i = 0; i < PROPS.length; i += 2) {
					if (a.startsWith(PROPS[i] + "=")) {
						values.put(PROPS[i + 1], a.substring(PROPS[i].length() + 1));
					}
				}
			}
			s.put("registry", (reg == null ? new JSONObject() : reg).put(REG, values));
			for (String svc : agent) {
				services(s).put(svc, new JSONObject().put("state", "Stopped").put("startType", "Automatic"));
			}
		} else {
			rc = 1;
		}
		logger.log(Level.INFO, "{0}: {1} returned {2}", new Object[] {host, line, rc});
		out.add("1Remote command returned " + rc + "(0x" + Integer.toHexString(rc).toUpperCase() + ")");
		return out;
	}
}
