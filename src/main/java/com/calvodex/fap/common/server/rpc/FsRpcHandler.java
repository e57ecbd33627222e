package com.calvodex.fap.common.server.rpc;

import com.calvodex.fap.auditing.server.FileServerManager;
import com.calvodex.fap.common.server.agent.ComputerAgent;
import com.calvodex.fap.common.server.agent.ComputerAgentUtil;
import com.calvodex.fileauditplus.objects.server.ComputerObject;
import com.calvodex.fileauditplus.objects.server.WinClusterCAPServer;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

/**
 * Bridges Java and the native FapServerRpc library. It pushes configuration to agents, and the
 * library's messages and log lines come back through the static callback methods below.
 */
public class FsRpcHandler {

	private static volatile FsRpcListener fsRpcListener;
	private static volatile Thread fsRpcListenerThread;

	private static final String LIBRARY_NAME = "FapServerRpc";

	private static volatile boolean isInitialized = false;
	private static Logger logger = Logger.getLogger("ADSMLogger");

	public static void initialize() {

		try {
			logger.log(Level.INFO, "Loading FapServerRpc.dll...");
			// The library must be loaded before any native method here or in FsRpcListener is
			// called. On Windows the name maps to FapServerRpc.dll.
			System.loadLibrary(LIBRARY_NAME);

			// Initialize the CallBack Methods
			initCallbackMethods();

			// Create Message Listener
			fsRpcListener = FsRpcListener.getInstance();

			// Start Message Listener
			fsRpcListenerThread = new Thread(fsRpcListener);
			// The listener runs on its own thread because the start call does not return until the
			// native listener stops.
			fsRpcListenerThread.start();

			// Set only when every step above completed. It stays false if any of them throws an
			// Exception.
			isInitialized = true;

		} catch (Exception e) {
			logger.log(Level.INFO, "EXCEPTION while loading FapServerRpc.dll...");
			e.printStackTrace();
		}
	}

	private static native long LOC_InitCallbackMethods();

	private static native long REM_NotifyAgentStr(String hostName, String userName, String password, String domain,
			int notificationId, String msgJObject);

	private static void initCallbackMethods() {

		try {
			LOC_InitCallbackMethods();

		} catch (Exception ex) {
			logger.log(Level.INFO, "EXCEPTION :: while calling LOC_InitCallbackMethods");
			ex.printStackTrace();
		}

	}

	/**
	 * Send configuration to agent.
	 * 
	 * @return true if the native call reported success
	 */
	public static synchronized boolean notifyAgent(Long serverID,String agentName, String userName, String password, String domainName, FsRpcMsgType notificationId,
			String msgJObject) {

		boolean isSuccess = true;
		try {
			logger.log(Level.INFO, "Going to sync configuration for {0} and MSG type {1}",
					new Object[] { agentName, notificationId.name() });
			JSONObject jObj = new JSONObject(msgJObject);
			ComputerObject cObj = FileServerManager.getInstance().getAuditComputerObject(serverID);
			jObj.put("AGENT_UID", cObj.getAgentUID());
			// [START]- for user name if it in domain\\user then we will split it in
			// accordance with windows api.
			if (userName != null && userName.contains("\\")) {
				String[] userAndDoaminName = userName.split("\\\\", 2);
				if (userAndDoaminName.length > 1) {
					userName = userAndDoaminName[1];
					domainName = userAndDoaminName[0];
				}
			}
			// [END]- for user name if it in domain\\user then we will split it in
			// accordance with windows api.

			// [START] - if email is mentioned in USER Name...then we will take domain name
			// as null.
			if (userName != null && userName.contains("@")) {
				// A name like "user@dom" carries its own domain, so the separate domain is
				// dropped. This also runs after the backslash split.
				domainName = null;
			}
			// [END] - if email is mentioned in USER Name...then we will take domain name as
			// null.
			//For CAP server we have to loop through all the node and send configuration to all node with their own agent UID
			if (cObj.isClusterCAPServer()) {
				// Every node gets the message on its own host with its own AGENT_UID. Each node's
				// result is logged and recorded on its agent; the call succeeds only when every
				// node took the message.
				WinClusterCAPServer capServer = (WinClusterCAPServer) cObj;
				Long[] nodeList = capServer.getNodeServerList();
				for (Long node : nodeList) {
					ComputerObject nodeObj = FileServerManager.getInstance().getAuditComputerObject(node);
					jObj.put("AGENT_UID", nodeObj.getAgentUID());
						boolean isNodeSuccess = REM_NotifyAgentStr(nodeObj.getComputerName(), userName, password, domainName,
								notificationId.ordinal(), jObj.toString()) == 0;
					logger.log(Level.INFO, "Node " + node + " sync status " + isNodeSuccess);
					//isNodeSuccess returns boolean value if it is " true " thn comunication with that node is exist and when 
					//it " false " than no comunication with that node.
					ComputerAgent computerAgent = ComputerAgentUtil.getServerAgent(node);
					computerAgent.updateLastRPCComunication(System.currentTimeMillis(), isNodeSuccess);
					isSuccess = isSuccess && isNodeSuccess;
				}
			} else {
				isSuccess = REM_NotifyAgentStr(agentName, userName, password, domainName, notificationId.ordinal(),
						jObj.toString()) == 0;
			}

		} catch (Exception ex) {
			logger.log(Level.INFO, "EXCEPTION :: while calling REM_NotifyAgentStr");
			ex.printStackTrace();
			// Any exception, such as unparsable JSON or a missing server record, makes the call
			// report failure.
			isSuccess = false;
		}

		return isSuccess;
	}


	/**
	 * Only logs the message. agentInfo is not logged, and msgId is not acted on.
	 */
	public static void sendMsgToFapServerCallback(String agentInfo, int msgId, String msgStr) {

		logger.log(Level.INFO, "Message from Agent ::::: msgId : " + msgId + " || Msg : " + msgStr);
	}


	/**
	 * Maps native levels 0 to FINE, 2 to WARNING and 3 to SEVERE. Level 1 and any other value map
	 * to INFO.
	 */
	public static void loggerCallback(int logLevel, String logMsg) {

		if (logLevel == 0) {
			logger.log(Level.FINE, logMsg);
		} else if (logLevel == 2) {
			logger.log(Level.WARNING, logMsg);
		} else if (logLevel == 3) {
			logger.log(Level.SEVERE, logMsg);
		} else {
			logger.log(Level.INFO, logMsg);
		}
	}

}
