// Stand-in for the native library FAPSecurity: the JNI shims in stubs/native/FAPSecurity.c forward every native method of ADHandler here;
// answers come from the directory file (WinDirectory) and the call's arguments.
package com.adventnet.winhost;

import static com.adventnet.winhost.WinDirectory.*;

import com.calvodex.fap.common.server.DomainHandler;
import com.calvodex.fap.common.server.NativeError;
import com.calvodex.fap.common.server.datasearch.DataSearchHandler;
import com.calvodex.fap.common.server.datasearch.FileSearchTask;
import com.calvodex.fap.common.server.model.NativeListener;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public final class FAPSecurity
{
	private static final Logger logger = Logger.getLogger(FAPSecurity.class.getName());
	private static final String USERS = "(&(objectCategory=person)(objectClass=user))";
	private static final String NO_PATH = "The network path was not found.";
	private static final String NO_OBJECT = "There is no such object on the server.";

	public static void InitializeClassIDs()
	{
		get();
	}

	public static void CleanupClassIDs()
	{
	}

	public static long GetSystemRAMSizeInBytes()
	{
		// The RAM size is read from the host entry's ramBytes in the directory data, not measured
		// on the running machine, and optLong gives 0 when that value is absent.
		return get().optJSONObject("host").optLong("ramBytes");
	}

	public static long GetLocaleID(int primaryLangId, int subLangId, NativeError e)
	{
		// Only the pair 0 and 0 returns the host's lcid from the directory data in place of the
		// running system's locale; any other pair is packed with the sub-language shifted left 10
		// bits over the primary id, so primary 9 with sub 1 gives 1024 + 9 = 1033.
		return primaryLangId == 0 && subLangId == 0 ? get().optJSONObject("host").optLong("lcid") : ((long) subLangId << 10) | primaryLangId;
	}

	public static String GetServiceStartupType(String name, NativeError e)
	{
		JSONObject s = services(get().optJSONObject("host")).optJSONObject(name);
		if (s == null) {
			fail(e, name, "80070424", "The specified service does not exist as an installed service.");
			return null;
		}
		return s.optString("startType", null);
	}

	/**
	 * Only the service entry in the directory data changes; no service configuration on any
	 * Windows machine is touched.
	 */
	public static synchronized void SetServiceStartupType(String name, boolean automatic, NativeError e)
	{
		JSONObject s = services(get().optJSONObject("host")).optJSONObject(name);
		if (s == null) {
			fail(e, name, "80070424", "The specified service does not exist as an installed service.");
		} else {
			set(s, "startType", automatic ? "Automatic" : "Manual");
		}
	}

	public static void GetValidDomains()
	{
		for (JSONObject d : objs(get(), "domains")) {
			String name = d.optString("DOMAIN_DNS_NAME");
			try {
				if (DomainHandler.getDomainIdFromName(name) == null) {
					DomainHandler.addDomain(name, new ArrayList<>(vals(d, "dcs")));
				}
			} catch (Exception ex) {
				logger.log(Level.WARNING, "Adding discovered domain " + name + " failed", ex);
			}
		}
	}

	public static ArrayList GetDCName(String domainName)
	{
		JSONObject d = domain(domainName);
		return d == null ? new ArrayList() : new ArrayList<>(vals(d, "dcs"));
	}

	public static Properties GetDomainDetails(Properties p, NativeError e)
	{
		Properties r = new Properties();
		JSONObject d = domain(p);
		if (d == null || vals(d, "dcs").isEmpty()) {
			fail(e, p.getProperty("DOMAIN_NAME"), "8007203a", "The server is not operational.");
		} else if (!auth(p, null)) {
			fail(e, p.getProperty("DOMAIN_NAME"), "8007052e", LOGON);
		} else {
			for (String k : keys(d)) {
				if (d.opt(k) instanceof String) {
					r.put(k, d.opt(k));
				}
			}
		}
		return r;
	}

	public static String GetValidDcName(Properties p, NativeError e)
	{
		JSONObject d = domain(p);
		if (d == null || !auth(p, null)) {
			fail(e, errorKey(p), d == null ? "8007203a" : "8007052e", d == null ? "The server is not operational." : LOGON);
			return null;
		}
		List<String> dcs = vals(d, "dcs");
		Object given = p.get("DOMAIN_CONTROLLER_LIST");
		for (Object dc : given instanceof List && !((List) given).isEmpty() ? (List) given : dcs) {
			String name = dc instanceof Properties ? ((Properties) dc).getProperty("DOMAIN_CONTROLLER_NAME") : String.valueOf(dc);
			if (has(dcs, name)) {
				return name;
			}
		}
		fail(e, errorKey(p), "8007203a", "The server is not operational.");
		return null;
	}

	public static boolean CheckServerStatus(Properties p, NativeError e)
	{
		JSONObject d = domain(p);
		JSONObject s = d == null ? server(p.getProperty("SERVER_NAME")) : null;
		return (d != null && !vals(d, "dcs").isEmpty() || s != null) && auth(p, s);
	}

	public static boolean VerifyServer(Properties p, NativeError e, String serverName)
	{
		return reach(p, serverName, e, serverName) != null;
	}

	private static JSONObject reach(Properties p, String serverName, NativeError e, Object key)
	{
		JSONObject s = server(serverName);
		if (s == null || !auth(p, s)) {
			fail(e, key, s == null ? "80070035" : "8007052e", s == null ? NO_PATH : LOGON);
			return null;
		}
		return s;
	}

	private static boolean bind(Properties p, NativeError e)
	{
		if (auth(p, null)) {
			return true;
		}
		fail(e, errorKey(p), "8007052e", LOGON);
		return false;
	}

	private static ArrayList list(List<JSONObject> found, List attrs)
	{
		ArrayList l = new ArrayList();
		for (JSONObject o : found) {
			l.add(attrs(o, attrs));
		}
		return l;
	}

	private static void feed(List<JSONObject> found, List attrs, NativeListener listener)
	{
		for (JSONObject o : found) {
			if (listener.isCompleted()) {
				break;
			}
			listener.addRow(attrs(o, attrs));
		}
	}

	public static void GetObjects(Properties p, String dn, ArrayList attrs, String search, NativeListener l, NativeError e)
	{
		if (bind(p, e)) {
			feed(search(null, dn, search), attrs, l);
		}
	}

	public static ArrayList GetObjectsWithOutListener(Properties p, String dn, ArrayList attrs, String search, NativeError e)
	{
		return bind(p, e) ? list(search(null, dn, search), attrs) : new ArrayList();
	}

	public static void GetUsers(Properties p, String dn, ArrayList attrs, NativeListener l, NativeError e)
	{
		GetObjects(p, dn, attrs, USERS, l, e);
	}

	public static void GetAllGroups(Properties p, String dn, ArrayList attrs, NativeListener l, NativeError e)
	{
		GetObjects(p, dn, attrs, "(objectClass=group)", l, e);
	}

	public static void GetAllComputers(Properties p, String dn, ArrayList attrs, NativeListener l, NativeError e)
	{
		GetObjects(p, dn, attrs, "(objectClass=computer)", l, e);
	}

	public static void GetAllOUs(Properties p, String dn, ArrayList attrs, NativeListener l, NativeError e)
	{
		GetObjects(p, dn, attrs, "(objectClass=organizationalUnit)", l, e);
	}

	public static ArrayList GetGroups(Properties p, ArrayList attrs, NativeError e)
	{
		JSONObject d = domain(p);
		return d != null && bind(p, e) ? list(search(d, null, "(objectClass=group)"), attrs) : new ArrayList();
	}

	public static void GetGroupBasedUsers(Properties p, String dn, String groupDn, ArrayList attrs, NativeListener l, NativeError e)
	{
		if (bind(p, e)) {
			List<JSONObject> users = new ArrayList<>();
			for (JSONObject o : search(null, dn, USERS)) {
				if (has(vals(o, "memberOf"), groupDn)) {
					users.add(o);
				}
			}
			feed(users, attrs, l);
		}
	}

	public static void GetObjectsWithSid(Properties p, String sid, ArrayList attrs, String filter, NativeListener l, NativeError e)
	{
		if (bind(p, e)) {
			feed(search(domain(p), null, "(&(objectSid=" + sid + ")" + filter + ")"), attrs, l);
		}
	}

	public static Properties GetObjectProperties(Properties p, String dn, ArrayList attrs, NativeError e)
	{
		JSONObject o = byDn(dn);
		if (o == null) {
			fail(e, errorKey(p), "80072030", NO_OBJECT);
		}
		return o != null && bind(p, e) ? attrs(o, attrs) : new Properties();
	}

	public static Properties GetObjectFromGUID(Properties p, String guid, ArrayList attrs, NativeError e)
	{
		String g = guid.replaceAll("[{}]", "");
		for (JSONObject o : search(domain(p), null, "(objectGUID=*)")) {
			if (vals(o, "objectGUID").get(0).replaceAll("[{}]", "").equalsIgnoreCase(g)) {
				return bind(p, e) ? attrs(o, attrs) : null;
			}
		}
		fail(e, errorKey(p), "80072030", NO_OBJECT);
		return null;
	}

	public static Properties GetPermissions(Properties p, String adsPath, String guid, NativeError e)
	{
		Properties r = new Properties();
		JSONObject cls = byDn(adsPath.replaceAll("^LDAP://[^/]*/", ""));
		if (cls == null) {
			fail(e, errorKey(p), "80072030", NO_OBJECT);
			return r;
		}
		Properties schema = new Properties();
		for (String k : new String[] {"mayContain", "mustContain", "systemMayContain", "systemMustContain"}) {
			schema.put(k, new ArrayList<>(vals(cls, k)));
		}
		r.put("schemaPermission", schema);
		ArrayList rights = new ArrayList();
		for (JSONObject o : search(null, null, "(objectClass=controlAccessRight)")) {
			if (has(vals(o, "appliesTo"), guid.replaceAll("[{}]", ""))) {
				rights.add(attrs(o, null));
			}
		}
		r.put("extendedPermission", rights);
		return r;
	}

	public static Properties GetSharesForServer(Properties p, NativeError e, String serverName, boolean hiddenShares)
	{
		Properties r = new Properties();
		JSONObject s = reach(p, serverName, e, serverName);
		ArrayList shares = new ArrayList();
		for (JSONObject sh : objs(s, "shares")) {
			String name = sh.optString("Name");
			if (hiddenShares || !name.endsWith("$")) {
				Properties share = attrs(sh, null);
				share.put("Location", new ArrayList<>(List.of("\\\\" + serverName + "\\" + name)));
				share.put("Host Computer", new ArrayList<>(List.of(serverName)));
				shares.add(share);
			}
		}
		if (!shares.isEmpty()) {
			r.put("shares", shares);
		}
		return r;
	}

	private static Properties local(Properties p, NativeError e, String serverName, String serverId, String kind)
	{
		Properties r = new Properties();
		r.put(kind, list(objs(reach(p, serverName, e, serverId), kind), null));
		return r;
	}

	public static Properties GetUsersForServer(Properties p, NativeError e, String serverName, String serverId)
	{
		return local(p, e, serverName, serverId, "users");
	}

	public static Properties GetGroupsForServer(Properties p, NativeError e, String serverName, String serverId)
	{
		return local(p, e, serverName, serverId, "groups");
	}

	public static ArrayList GetserverDrives(Properties p, NativeError e, String serverName)
	{
		JSONObject s = reach(p, serverName, e, serverName);
		return (ArrayList) plain(s == null || !s.has("drives") ? new JSONArray() : s.optJSONArray("drives"));
	}

	/** Folder entry for a UNC path (\\server\share\rest) or a local path on any server, as {server, local path, entry or null}. */
	private static Object[] folder(String path)
	{
		Matcher m = Pattern.compile("^\\\\\\\\([^\\\\]+)\\\\([^\\\\]+)(.*)$").matcher(path);
		boolean unc = m.matches();
		for (JSONObject s : objs(get(), "servers")) {
			String local = unc ? null : path;
			for (JSONObject sh : unc && s == server(m.group(1)) ? objs(s, "shares") : new ArrayList<JSONObject>()) {
				if (sh.optString("Name").equalsIgnoreCase(m.group(2))) {
					local = sh.optString("Local Path") + m.group(3);
				}
			}
			JSONObject folders = s.optJSONObject("folders");
			String k = local == null || folders == null ? null : key(folders, local.replaceAll("\\\\$", ""));
			if (k != null || local != null && folders != null && unc) {
				return new Object[] {s, k != null ? k : local, k != null ? folders.optJSONObject(k) : null};
			}
		}
		return null;
	}

	public static ArrayList GetFolderPermissions(String folderPath, NativeError e)
	{
		Object[] f = folder(folderPath);
		if (f == null || f[2] == null) {
			fail(e, folderPath, "80070003", "The system cannot find the path specified.");
			return new ArrayList();
		}
		return (ArrayList) plain(((JSONObject) f[2]).optJSONArray("permissions") == null ? new JSONArray() : ((JSONObject) f[2]).optJSONArray("permissions"));
	}

	public static void GetFilesAndFolders(Properties p, String directoryPath, String directoryLocalPath, String lastFileCreatedTime, long updateCount, ArrayList attrs, NativeListener l, NativeError e)
	{
		Object[] f = folder(directoryPath);
		if (f == null) {
			fail(e, errorKey(p), "80070035", NO_PATH);
			return;
		}
		if (!bind(p, e)) {
			return;
		}
		long max = 0;
		JSONObject folders = ((JSONObject) f[0]).optJSONObject("folders");
		String base = ((String) f[1]).toLowerCase();
		for (String k : keys(folders)) {
			JSONObject o = folders.optJSONObject(k);
			long created = o.optLong("Creation Time");
			if ((k.toLowerCase().equals(base) || k.toLowerCase().startsWith(base + "\\")) && (updateCount == 0 || created > Long.parseLong(lastFileCreatedTime)) && !l.isCompleted()) {
				Properties row = attrs(o, attrs);
				row.put("Full Path", new ArrayList<>(List.of(k)));
				row.put("Creation Time", new ArrayList<>(List.of(String.valueOf(created))));
				row.put("isCompleted", new ArrayList<>(List.of("false")));
				l.addRow(row);
				max = Math.max(max, created);
			}
		}
		Properties end = new Properties();
		end.put("isCompleted", new ArrayList<>(List.of("true")));
		end.put("MaxFileTime", new ArrayList<>(List.of(String.valueOf(max))));
		l.addRow(end);
	}

	public static Properties ImpersonateAndCallback(Properties p, DataSearchHandler handler, NativeError e, String folderPath, String configUser)
	{
		if (domain(p) == null) {
			fail(e, errorKey(p), "8007054b", "The specified domain either does not exist or could not be contacted.");
		} else if (bind(p, e)) {
			for (JSONObject s : objs(get(), "servers")) {
				for (JSONObject sh : objs(s, "shares")) {
					// The share is not mounted and no user is impersonated. Each share whose local
					// folder exists gets two link names, one built from the server's name and one
					// from its dnsName (or its name again when dnsName is missing). The search
					// then runs under the current process's own identity.
					File local = new File(file().getAbsoluteFile().getParentFile(), "shares/" + s.optString("name") + "/" + sh.optString("Name"));
					link("\\\\" + s.optString("name") + "\\" + sh.optString("Name"), local);
					link("\\\\" + s.optString("dnsName", s.optString("name")) + "\\" + sh.optString("Name"), local);
				}
			}
			handler.doSearch();
		}
		return new Properties();
	}

	/** The crawl opens \\host\share\... names, which on Linux name entries of the working directory: each links to the share's local folder shares/<server>/<share> beside the directory file, or to an entry in it. */
	private static void link(String name, File target)
	{
		if (!target.exists()) {
			return;
		}
		try {
			Path l = Paths.get(name).toAbsolutePath();
			Files.deleteIfExists(l);
			Files.createSymbolicLink(l, target.getAbsoluteFile().toPath());
		} catch (IOException ex) {
			logger.log(Level.WARNING, name, ex);
			return;
		}
		// Every file and folder under the share gets its own link, so a nested path such as
		// \\srv\share\a\b exists as a single flat name in the working directory rather than as a
		// real folder tree.
		for (String c : target.isDirectory() ? target.list() : new String[0]) {
			link(name + "\\" + c, new File(target, c));
		}
	}

	public static Properties ImpersonateAndCallFileSearchHandler(Properties p, FileSearchTask task, NativeError e)
	{
		if (domain(p) == null) {
			fail(e, errorKey(p), "8007054b", "The specified domain either does not exist or could not be contacted.");
		} else if (bind(p, e)) {
			task.doDataSearch();
		}
		return new Properties();
	}

	public static ArrayList GetWindowsDirectory(String computerName, String domainName, String userName, String password, String[] prop, String wmiClass, Hashtable retHash, int machineType, int isGPO, String[][] propertyValues, int[][] propertyFlags, NativeError e)
	{
		ArrayList r = new ArrayList();
		JSONObject s = server(computerName);
		if (s == null || !auth(userName, password, s)) {
			fail(e, computerName, s == null ? "800706ba" : "80070005", s == null ? "The RPC server is unavailable." : "Access is denied.");
			return r;
		}
		// Only the form SELECT ... FROM class with an optional WHERE of equality conditions joined
		// by AND is parsed. A value may be wrapped in single quotes. Other WQL operators such as
		// OR or LIKE are not evaluated; any such clause is split on '=' and compared as text, and
		// a text that does not match the SELECT form is taken as the class name itself.
		Matcher m = Pattern.compile("(?i)^\\s*select\\s+.*?\\s+from\\s+(\\w+)(?:\\s+where\\s+(.*))?$").matcher(wmiClass);
		boolean query = m.matches();
		String cls = query ? m.group(1) : wmiClass;
		JSONObject wmi = s.optJSONObject("wmi");
		for (JSONObject o : objs(wmi, wmi == null || key(wmi, cls) == null ? cls : key(wmi, cls))) {
			boolean ok = true;
			for (String cond : query && m.group(2) != null ? m.group(2).split("(?i)\\s+and\\s+") : new String[0]) {
				String[] kv = cond.split("=", 2);
				ok &= has(vals(o, kv[0].trim()), kv[1].trim().replaceAll("^'|'$", ""));
			}
			if (ok) {
				Properties row = new Properties();
				for (String k : prop == null ? keys(o).toArray(new String[0]) : prop) {
					String key = key(o, k);
					Object v = key == null ? null : o.opt(key);
					if (v instanceof JSONObject) {
						row.putAll((Properties) plain(v));
					} else if (v != null) {
						row.put(k, plain(v));
					}
				}
				r.add(row);
			}
		}
		return r;
	}

	public static ArrayList GetAgentRegistry(String computerName, String userName, String password, String registryPath, String domainName)
	{
		Hashtable h = new Hashtable();
		JSONObject s = server(computerName);
		JSONObject reg = s == null ? null : s.optJSONObject("registry");
		String k = reg == null ? null : key(reg, registryPath);
		if (s == null || !auth(userName, password, s)) {
			h.put("Error", s == null ? NO_PATH : LOGON);
		} else if (k == null) {
			h.put("Error", "The system cannot find the file specified.");
		} else {
			h.putAll((Properties) plain(reg.optJSONObject(k)));
		}
		ArrayList r = new ArrayList();
		r.add(h);
		return r;
	}

	public static synchronized boolean InstallAgent(String computerName, String userName, String password, String srcAgentDir, String destAgentDir, String destFolder)
	{
		JSONObject s = server(computerName);
		if (s == null || !auth(userName, password, s)) {
			return false;
		}
		// No agent files are copied and the directory arguments are never read. The call only
		// records each name in agentServices as a Running, Automatic service on that server.
		for (String svc : vals(get(), "agentServices")) {
			set(services(s), svc, set(set(new JSONObject(), "state", "Running"), "startType", "Automatic"));
		}
		return true;
	}

	public static synchronized boolean UninstallAgent(String computerName, String userName, String password, String destDir)
	{
		JSONObject s = server(computerName);
		boolean removed = false;
		for (String svc : s != null && auth(userName, password, s) ? vals(get(), "agentServices") : new ArrayList<String>()) {
			removed |= services(s).remove(svc) != null;
		}
		return removed;
	}

	/** Service control on a named server; "Error" carries the Win32 result code (0 success), a query adds Status and StartType. */
	public static synchronized Hashtable<String, Object> ManageAgentService(String computerName, String userName, String password, String serviceName, String domainName, int action)
	{
		Hashtable<String, Object> h = new Hashtable<>();
		JSONObject s = server(computerName);
		String k = s == null ? null : key(services(s), serviceName);
		JSONObject svc = k == null ? null : services(s).optJSONObject(k);
		int code = s == null ? 53 : !auth(userName, password, s) ? 1326 : svc == null ? 1060 : 0;
		boolean running = svc != null && "Running".equals(svc.optString("state"));
		// A start or stop changes the recorded state at once, without the pending states a Windows
		// service passes through. Starting a service that is already running still sets it to
		// Running, but returns a nonzero code.
		if (code == 0 && action == 1) {
			code = running ? 1056 : 0;
			set(svc, "state", "Running");
		} else if (code == 0 && action == 2) {
			code = running ? 0 : 1062;
			set(svc, "state", "Stopped");
		} else if (code == 0 && action == 3) {
			services(s).remove(k);
		} else if (code == 0 && action == 4) {
			h.put("Status", svc.optString("state"));
			h.put("StartType", svc.optString("startType"));
		} else if (code == 0) {
			code = 87;
		}
		h.put("Error", String.valueOf(code));
		return h;
	}

	public static boolean StartService(String computerName, String serviceName)
	{
		return "0".equals(ManageAgentService(computerName, null, null, serviceName, null, 1).get("Error"));
	}

	public static boolean StartServiceWithAuthentication(String computerName, String serviceName, String userName, String password)
	{
		return "0".equals(ManageAgentService(computerName, userName, password, serviceName, null, 1).get("Error"));
	}
}
