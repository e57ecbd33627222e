/*
 * Takes one newly placed server, FS2, through the agent states that manageAgentHandler reports:
 * running, stopped, uninstalled and installed again, then a refused install on a second server,
 * NAS9. Each change is confirmed by the updateAgentStatus call after it. Once the agent is
 * uninstalled, ADHandler.startService is called directly for the service on the host side.
 */
package com.calvodex.fap.common.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calvodex.fap.api.RestTestSupport;

import java.util.Map;

import org.junit.jupiter.api.Test;

/** Agent status, start/stop, uninstall and install through manageAgentHandler, which reach the Windows-host stand-ins (stubs/windows-directory.json). */
class WindowsHostsTest
{
	/**
	 * Service name passed to ADHandler.startService.
	 */
	private static final String AGENT = "CalvoDexDataSecurityPlus -AgentService";

	private static String agent(String method, long id, String flags) throws Exception
	{
		// The flags text is spliced after AGENT_ID before the closing brace, so it must be empty
		// or begin with a comma.
		return RestTestSupport.post("/api/json/manageAgentHandler/" + method, Map.of("AGENT_OBJECT", "{AGENT_ID:" + id + flags + "}")).body();
	}

	@Test
	void agentIsInstalledThroughRemCom() throws Exception
	{
		RestTestSupport.start();
		// The nanoTime suffix keeps this placement's GUID apart from the FS2 placed by other test
		// classes.
		long fs2 = RestTestSupport.placeServer("FS2", "hosts-FS2-" + System.nanoTime(), 1L);
		assertTrue(agent("updateAgentStatus", fs2, "").contains("fap.agent.status.running"));
		assertTrue(agent("startStopAgentService", fs2, ",startAgent:false,stopAgent:true").contains("fap.agent.status.stopped"));
		assertTrue(agent("updateAgentStatus", fs2, "").contains("fap.agent.status.stopped"));
		assertEquals("{\"uninstallStatus\":true}", agent("installuninstallAgent", fs2, ",installAgent:false,uninstallAgent:true").trim());
		// With the agent uninstalled, starting its service directly returns 1060 instead of 0.
		assertEquals(1060, ADHandler.startService("FS2", "Administrator", "Admin@123", AGENT, "CORP"));
		assertTrue(agent("updateAgentStatus", fs2, "").contains("fap.agent.status.not_installed"));
		// A second uninstall reports false, since nothing is installed any more.
		assertEquals("{\"uninstallStatus\":false}", agent("installuninstallAgent", fs2, ",installAgent:false,uninstallAgent:true").trim());
		assertEquals("{\"installStatus\":true}", agent("installuninstallAgent", fs2, ",installAgent:true").trim());
		assertTrue(agent("updateAgentStatus", fs2, "").contains("fap.agent.status.running"));
		assertEquals("{\"installStatus\":false}", agent("installuninstallAgent", RestTestSupport.placeServer("NAS9", "hosts-NAS9-" + System.nanoTime(), 1L), ",installAgent:true").trim());
	}
}
