package com.calvodex.fap.common.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.winhost.FapServerRpc;
import com.calvodex.fap.api.RestTestSupport;
import com.calvodex.fap.auditing.server.FileServerManager;
import com.calvodex.fap.common.server.model.NativeListener;
import com.calvodex.fap.common.server.rpc.FsRpcHandler;
import com.calvodex.fap.common.server.rpc.FsRpcMsgType;
import com.calvodex.fileauditplus.objects.server.ComputerObjectUtil;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/** ADHandler and FsRpcHandler reach the FAPSecurity and FapServerRpc libraries in target/native, which answer from stubs/windows-directory.json. */
class WindowsHostsTest
{
	private static final String AGENT = "CalvoDexDataSecurityPlus -AgentService";

	@Test
	void directoryQueries() throws Exception
	{
		ArrayList<String> attrs = new ArrayList<>(List.of("sAMAccountName", "memberOf"));
		ArrayList found = ADHandler.getObjectsWithOutListener(new Properties(), "OU=Finance,DC=corp,DC=example,DC=com", attrs, "(&(objectCategory=user)(sAMAccountName=a*))");
		assertEquals(1, found.size());
		assertEquals(List.of("alice"), ((Properties) found.get(0)).get("sAMAccountName"));
		assertEquals(List.of("CN=Finance Team,OU=Finance,DC=corp,DC=example,DC=com"), ((Properties) found.get(0)).get("memberOf"));
		assertEquals(List.of("dc1.corp.example.com", "dc2.corp.example.com"), ADHandler.GetDCName("CORP"));

		Properties domain = new Properties();
		domain.put("DOMAIN_ID", 1L);
		domain.put("USER_NAME", "CORP\\Administrator");
		domain.put("PASSWORD", "Admin@123");
		List<Object> groups = new ArrayList<>();
		ADHandler.getObjects(domain, "DC=corp,DC=example,DC=com", new ArrayList<>(List.of("name")), "(objectClass=group)", new NativeListener() {
			public void addRow(Properties row)
			{
				groups.add(((List) row.get("name")).get(0));
			}

			public boolean isCompleted()
			{
				return false;
			}
		});
		assertEquals(List.of("Domain Admins", "Domain Users", "Finance Team"), groups);
	}

	@Test
	void agentNotifications() throws Exception
	{
		FsRpcHandler.initialize();
		Method notify = FsRpcHandler.class.getDeclaredMethod("REM_NotifyAgentStr", String.class, String.class, String.class, String.class, int.class, String.class);
		notify.setAccessible(true);
		int test = FsRpcMsgType.TEST_COMMUNICATION.ordinal();
		assertEquals(0L, notify.invoke(null, "fs1.corp.example.com", "Administrator", "Admin@123", "CORP", test, "{\"AGENT_UID\":\"u1\"}"));
		assertEquals(1326L, notify.invoke(null, "fs1.corp.example.com", "Administrator", "wrong", "CORP", test, "{}"));
		assertEquals(53L, notify.invoke(null, "nas9.corp.example.com", "Administrator", "Admin@123", "CORP", test, "{}"));
		assertEquals(1722L, notify.invoke(null, "WG1", "Administrator", "Admin@123", "CORP", test, "{}"));

		assertEquals(0, ADHandler.stopService("FS1", "Administrator", "Admin@123", AGENT, "CORP"));
		assertEquals(1722L, notify.invoke(null, "FS1", "Administrator", "Admin@123", "CORP", test, "{}"));
		assertEquals(0, ADHandler.startService("FS1", "Administrator", "Admin@123", AGENT, "CORP"));
		assertEquals(0L, notify.invoke(null, "FS1", "Administrator", "Admin@123", "CORP", test, "{}"));
		for (int i = 0; i < 200 && FapServerRpc.LOC_StopFapServerRpcListener() != 0; i++) {
			Thread.sleep(10);
		}
	}

	/** Places a server below the licence check; adding it installs its agent through RemCom.exe (stubs/bin) and the RemCom stand-in. */
	private static long place(String name) throws Exception
	{
		String guid = "hosts-" + name + System.nanoTime();
		long id = (Long) ComputerObjectUtil.addFAPServersRow(guid).get("SERVER_ID");
		FileServerManager.getInstance().createAuditServer(new HashMap<>(Map.of("SERVER_ID", id, "OBJECT_GUID", guid, "SERVER_NAME", name, "DOMAIN_ID", 1L)));
		try (Connection c = RelationalAPI.getInstance().getConnection(); PreparedStatement p = c.prepareStatement("UPDATE FAPServerConfig SET MACHINE_TYPE = 2 WHERE FILE_SERVER_ID = ?")) {
			p.setLong(1, id);
			p.execute();
		}
		TemplateTableHandler.createReportsTable(id);
		ComputerObjectUtil.installAgentAndCreateObject(new JSONObject().put("SERVER_ID", id).put("SERVER_NAME", name).put("DOMAIN_ID", 1));
		return id;
	}

	private static String agent(String method, long id, String flags) throws Exception
	{
		return RestTestSupport.post("/api/json/manageAgentHandler/" + method, Map.of("AGENT_OBJECT", "{AGENT_ID:" + id + flags + "}")).body();
	}

	@Test
	void agentIsInstalledThroughRemCom() throws Exception
	{
		RestTestSupport.start();
		long fs2 = place("FS2");
		assertTrue(agent("updateAgentStatus", fs2, "").contains("fap.agent.status.running"));
		assertTrue(agent("startStopAgentService", fs2, ",startAgent:false,stopAgent:true").contains("fap.agent.status.stopped"));
		assertTrue(agent("updateAgentStatus", fs2, "").contains("fap.agent.status.stopped"));
		assertEquals("{\"uninstallStatus\":true}", agent("installuninstallAgent", fs2, ",installAgent:false,uninstallAgent:true").trim());
		assertEquals(1060, ADHandler.startService("FS2", "Administrator", "Admin@123", AGENT, "CORP"));
		assertTrue(agent("updateAgentStatus", fs2, "").contains("fap.agent.status.not_installed"));
		assertEquals("{\"uninstallStatus\":false}", agent("installuninstallAgent", fs2, ",installAgent:false,uninstallAgent:true").trim());
		assertEquals("{\"installStatus\":true}", agent("installuninstallAgent", fs2, ",installAgent:true").trim());
		assertTrue(agent("updateAgentStatus", fs2, "").contains("fap.agent.status.running"));
		assertEquals("{\"installStatus\":false}", agent("installuninstallAgent", place("NAS9"), ",installAgent:true").trim());
	}
}
