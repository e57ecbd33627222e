package com.calvodex.fap.common.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adventnet.winhost.FapServerRpc;
import com.calvodex.fap.api.RestTestSupport;
import com.calvodex.fap.common.server.rpc.FsRpcHandler;
import com.calvodex.fap.common.server.rpc.FsRpcMsgType;

import java.lang.reflect.Method;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** ADHandler and FsRpcHandler reach the FAPSecurity and FapServerRpc libraries in target/native, which answer from stubs/windows-directory.json. */
class WindowsHostsTest
{
	private static final String AGENT = "CalvoDexDataSecurityPlus -AgentService";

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

	private static String agent(String method, long id, String flags) throws Exception
	{
		return RestTestSupport.post("/api/json/manageAgentHandler/" + method, Map.of("AGENT_OBJECT", "{AGENT_ID:" + id + flags + "}")).body();
	}

	@Test
	void agentIsInstalledThroughRemCom() throws Exception
	{
		RestTestSupport.start();
		long fs2 = RestTestSupport.placeServer("FS2", "hosts-FS2-" + System.nanoTime(), 1L);
		assertTrue(agent("updateAgentStatus", fs2, "").contains("fap.agent.status.running"));
		assertTrue(agent("startStopAgentService", fs2, ",startAgent:false,stopAgent:true").contains("fap.agent.status.stopped"));
		assertTrue(agent("updateAgentStatus", fs2, "").contains("fap.agent.status.stopped"));
		assertEquals("{\"uninstallStatus\":true}", agent("installuninstallAgent", fs2, ",installAgent:false,uninstallAgent:true").trim());
		assertEquals(1060, ADHandler.startService("FS2", "Administrator", "Admin@123", AGENT, "CORP"));
		assertTrue(agent("updateAgentStatus", fs2, "").contains("fap.agent.status.not_installed"));
		assertEquals("{\"uninstallStatus\":false}", agent("installuninstallAgent", fs2, ",installAgent:false,uninstallAgent:true").trim());
		assertEquals("{\"installStatus\":true}", agent("installuninstallAgent", fs2, ",installAgent:true").trim());
		assertTrue(agent("updateAgentStatus", fs2, "").contains("fap.agent.status.running"));
		assertEquals("{\"installStatus\":false}", agent("installuninstallAgent", RestTestSupport.placeServer("NAS9", "hosts-NAS9-" + System.nanoTime(), 1L), ",installAgent:true").trim());
	}
}
