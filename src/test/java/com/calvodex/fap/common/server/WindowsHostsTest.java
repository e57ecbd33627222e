package com.calvodex.fap.common.server;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.adventnet.winhost.FapServerRpc;
import com.calvodex.fap.common.server.model.NativeListener;
import com.calvodex.fap.common.server.rpc.FsRpcHandler;
import com.calvodex.fap.common.server.rpc.FsRpcMsgType;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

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
		assertEquals(1722L, notify.invoke(null, "FS2", "Administrator", "Admin@123", "CORP", test, "{}"));

		assertEquals(0, ADHandler.stopService("FS1", "Administrator", "Admin@123", AGENT, "CORP"));
		assertEquals(1722L, notify.invoke(null, "FS1", "Administrator", "Admin@123", "CORP", test, "{}"));
		assertEquals(0, ADHandler.startService("FS1", "Administrator", "Admin@123", AGENT, "CORP"));
		assertEquals(0L, notify.invoke(null, "FS1", "Administrator", "Admin@123", "CORP", test, "{}"));
		for (int i = 0; i < 200 && FapServerRpc.LOC_StopFapServerRpcListener() != 0; i++) {
			Thread.sleep(10);
		}
	}
}
