// Stand-in for the Windows domain controllers, file servers and agents behind the native libraries FAPSecurity and FapServerRpc:
// a directory file (system property winhost.directory, default stubs/windows-directory.json) held in memory, with LDAP filter search and logon checks.
package com.adventnet.winhost;

import com.calvodex.fap.common.server.NativeError;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class WinDirectory
{
	static final String LOGON = "Logon failure: unknown user name or bad password.";
	private static final Logger logger = Logger.getLogger(WinDirectory.class.getName());
	private static JSONObject dir;

	static synchronized JSONObject get()
	{
		if (dir == null) {
			File f = file();
			try {
				dir = new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
			} catch (Exception e) {
				throw new IllegalStateException("Cannot read directory file " + f, e);
			}
			logger.log(Level.INFO, "Windows directory loaded from {0}", f);
			for (JSONObject d : objs(dir, "domains")) {
				for (JSONObject g : objs(d, "objects")) {
					for (String m : vals(g, "member")) {
						JSONObject o = byDn(m);
						if (o != null && !has(vals(o, "memberOf"), dn(g))) {
							List<String> l = vals(o, "memberOf");
							l.add(dn(g));
							set(o, key(o, "memberOf") != null ? key(o, "memberOf") : "memberOf", new JSONArray(l));
						}
					}
				}
			}
		}
		return dir;
	}

	static File file()
	{
		String path = System.getProperty("winhost.directory");
		return path != null ? new File(path) : new File(System.getProperty("server.home", "."), "stubs/windows-directory.json");
	}

	static List<JSONObject> objs(JSONObject o, String name)
	{
		List<JSONObject> l = new ArrayList<>();
		JSONArray a = o == null ? null : o.optJSONArray(name);
		for (int i = 0; a != null && i < a.length(); i++) {
			l.add(a.optJSONObject(i));
		}
		return l;
	}

	static String key(JSONObject o, String name)
	{
		for (String k : keys(o)) {
			if (k.equalsIgnoreCase(name)) {
				return k;
			}
		}
		return null;
	}

	static List<String> keys(JSONObject o)
	{
		List<String> l = new ArrayList<>();
		for (Iterator it = o.keys(); it.hasNext();) {
			l.add((String) it.next());
		}
		return l;
	}

	/** put without the checked JSONException of org.json's put */
	static JSONObject set(JSONObject o, String k, Object v)
	{
		try {
			return o.put(k, v);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	static List<Object> items(JSONArray a)
	{
		List<Object> l = new ArrayList<>();
		for (int i = 0; i < a.length(); i++) {
			l.add(a.opt(i));
		}
		return l;
	}

	static List<String> vals(JSONObject o, String name)
	{
		List<String> l = new ArrayList<>();
		String k = key(o, name);
		Object v = k == null ? null : o.opt(k);
		if (v instanceof JSONArray) {
			for (Object x : items((JSONArray) v)) {
				l.add(String.valueOf(x));
			}
		} else if (v != null && !(v instanceof JSONObject)) {
			l.add(String.valueOf(v));
		}
		return l;
	}

	static boolean has(List<String> l, String v)
	{
		for (String s : l) {
			if (norm(s).equals(norm(v))) {
				return true;
			}
		}
		return false;
	}

	static String norm(String dn)
	{
		return dn == null ? "" : dn.replace("\\/", "/").replaceAll("\\s*,\\s*", ",").toLowerCase();
	}

	static String dn(JSONObject o)
	{
		List<String> l = vals(o, "distinguishedName");
		return l.isEmpty() ? "" : l.get(0);
	}

	/** Attribute values of an entry as the native side hands them over: each requested attribute (all when none are named) as an ArrayList of strings. */
	static Properties attrs(JSONObject o, List names)
	{
		Properties p = new Properties();
		for (Object n : names == null || names.isEmpty() ? keys(o) : names) {
			String k = key(o, (String) n);
			if (k != null && !k.equals("password") && !(o.opt(k) instanceof JSONObject)) {
				p.put(n, new ArrayList<>(vals(o, k)));
			}
		}
		return p;
	}

	static Object plain(Object v)
	{
		if (v instanceof JSONObject) {
			Properties p = new Properties();
			for (String k : keys((JSONObject) v)) {
				p.put(k, plain(((JSONObject) v).opt(k)));
			}
			return p;
		}
		if (v instanceof JSONArray) {
			ArrayList<Object> l = new ArrayList<>();
			for (Object x : items((JSONArray) v)) {
				l.add(plain(x));
			}
			return l;
		}
		return String.valueOf(v);
	}

	public static JSONObject domain(String... names)
	{
		for (JSONObject d : objs(get(), "domains")) {
			for (String n : names) {
				if (n != null && (n.equalsIgnoreCase(d.optString("DOMAIN_DNS_NAME")) || n.equalsIgnoreCase(d.optString("DOMAIN_FLAT_NAME")) || norm(n).equals(norm(d.optString("DEFAULT_NAMING_CONTEXT"))))) {
					return d;
				}
			}
		}
		return null;
	}

	static JSONObject domain(Properties p)
	{
		return domain(p.getProperty("DOMAIN_NAME"), p.getProperty("DOMAIN_DNS_NAME"), p.getProperty("DOMAIN_FLAT_NAME"), p.getProperty("DEFAULT_NAMING_CONTEXT"));
	}

	static JSONObject server(String name)
	{
		String n = name == null ? "" : name.replaceAll("^\\\\+", "");
		for (JSONObject s : objs(get(), "servers")) {
			if (n.equalsIgnoreCase(s.optString("name")) || n.equalsIgnoreCase(s.optString("dnsName"))) {
				return s;
			}
		}
		return null;
	}

	static JSONObject services(JSONObject s)
	{
		if (!s.has("services")) {
			set(s, "services", new JSONObject());
		}
		return s.optJSONObject("services");
	}

	static JSONObject byDn(String dn)
	{
		for (JSONObject d : objs(get(), "domains")) {
			for (JSONObject o : objs(d, "objects")) {
				if (norm(dn(o)).equals(norm(dn))) {
					return o;
				}
			}
		}
		return null;
	}

	/** Entries of the given domain (all domains when null) under the base DN that match the LDAP filter. */
	static List<JSONObject> search(JSONObject domain, String base, String filter)
	{
		List<JSONObject> l = new ArrayList<>();
		String b = norm(base);
		for (JSONObject d : objs(get(), "domains")) {
			for (JSONObject o : objs(d, "objects")) {
				String n = norm(dn(o));
				if ((domain == null || domain == d) && (base == null || n.equals(b) || n.endsWith("," + b)) && match(filter, o)) {
					l.add(o);
				}
			}
		}
		return l;
	}

	/** A logon is good when no user is given, or the user is a domain account or a local account of the server whose "password" matches. */
	public static boolean auth(String user, String password, JSONObject server)
	{
		if (user == null || user.isEmpty()) {
			return true;
		}
		String n = user.substring(user.lastIndexOf('\\') + 1).replaceAll("@.*", "");
		List<JSONObject> accounts = new ArrayList<>(objs(server, "users"));
		for (JSONObject d : objs(get(), "domains")) {
			accounts.addAll(search(d, null, "(objectClass=user)"));
		}
		for (JSONObject a : accounts) {
			boolean named = has(vals(a, "sAMAccountName"), n) || has(vals(a, "name"), n) || has(vals(a, "userPrincipalName"), user) || has(vals(a, "distinguishedName"), user);
			if (named && a.optString("password").equals(password)) {
				return true;
			}
		}
		return false;
	}

	static boolean auth(Properties p, JSONObject server)
	{
		if ("false".equalsIgnoreCase(String.valueOf(p.get("IS_AUTHENTICATION_REQUIRED")))) {
			return true;
		}
		String user = p.getProperty("USER_NAME") != null ? p.getProperty("USER_NAME") : p.getProperty("USER_DISTINGUISHED_NAME");
		return auth(user, p.getProperty("PASSWORD"), server);
	}

	static Object errorKey(Properties p)
	{
		return p.get("DOMAIN_ID") != null ? p.get("DOMAIN_ID") : p.getProperty("DOMAIN_NAME");
	}

	static void fail(NativeError e, Object key, String code, String message)
	{
		logger.log(Level.INFO, "{0}: {1} ({2})", new Object[] {key, message, code});
		if (e != null && key != null) {
			e.setErrorList(key, "SEVERE", code, message);
		}
	}

	static boolean match(String filter, JSONObject o)
	{
		if (filter == null || filter.trim().isEmpty()) {
			return true;
		}
		String f = filter.trim();
		return f.startsWith("(") ? match(f, new int[] {0}, o) : item(f, o);
	}

	private static boolean match(String f, int[] i, JSONObject o)
	{
		char c = f.charAt(++i[0]);
		boolean r;
		if (c == '&' || c == '|' || c == '!') {
			i[0]++;
			r = c == '&';
			while (f.charAt(i[0]) != ')') {
				boolean s;
				if (f.charAt(i[0]) == '(') {
					s = match(f, i, o);
				} else {
					int end = f.indexOf(')', i[0]);
					s = item(f.substring(i[0], end), o);
					i[0] = end;
				}
				r = c == '&' ? r && s : c == '|' ? r || s : !s;
			}
		} else {
			int end = f.indexOf(')', i[0]);
			r = item(f.substring(i[0], end), o);
			i[0] = end;
		}
		i[0]++;
		return r;
	}

	private static boolean item(String s, JSONObject o)
	{
		int eq = s.indexOf('=');
		char op = "<>~".indexOf(s.charAt(eq - 1)) >= 0 ? s.charAt(eq - 1) : '=';
		String attr = s.substring(0, op == '=' ? eq : eq - 1).replaceAll(":.*", "");
		StringBuilder v = new StringBuilder();
		String raw = s.substring(eq + 1);
		for (int j = 0; j < raw.length(); j++) {
			if (raw.charAt(j) == '\\' && j + 2 < raw.length()) {
				v.append((char) Integer.parseInt(raw.substring(j + 1, j + 3), 16));
				j += 2;
			} else {
				v.append(raw.charAt(j) == '*' ? '\u0000' : raw.charAt(j));
			}
		}
		List<String> values = vals(o, attr);
		if (attr.equalsIgnoreCase("objectCategory")) {
			List<String> classes = vals(o, "objectClass");
			if (!classes.isEmpty()) {
				values.add(classes.get(classes.size() - 1));
			}
		}
		String want = v.toString();
		if (want.equals("\u0000")) {
			return !values.isEmpty();
		}
		Pattern p = Pattern.compile(Pattern.quote(want).replace("\u0000", "\\E.*\\Q"), Pattern.CASE_INSENSITIVE);
		for (String x : values) {
			int cmp = compare(x, want);
			if (op == '=' ? p.matcher(x).matches() || norm(x).equals(norm(want)) : op == '~' ? x.equalsIgnoreCase(want) : op == '>' ? cmp >= 0 : cmp <= 0) {
				return true;
			}
		}
		return false;
	}

	private static int compare(String a, String b)
	{
		try {
			return Long.compare(Long.parseLong(a), Long.parseLong(b));
		} catch (NumberFormatException e) {
			return a.compareToIgnoreCase(b);
		}
	}
}
