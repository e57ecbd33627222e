/*
 * Each sync method builds the JSON payload for one kind of configuration and sends it through
 * notify. notify reads the computer's stored credentials and calls FsRpcHandler.notifyAgent with a
 * message type, and the RPC's boolean becomes the result. The agent map must hold SERVER_ID as a
 * Long, SERVER_NAME, DOMAIN_NAME and COMPUTER_OBJECT as a ComputerObject; some payloads also need
 * DOMAIN_ID. save upserts rows keyed by SERVER_ID plus a configuration or connection id, and it is
 * shared by the sync-time, modified-time and communication-status writers. updateAgentDriverStatus
 * queries the two remote services and translates their replies into status codes through
 * setStatus.
 */
package com.calvodex.fap.common.server.agent;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.fap.auditing.server.fileaudit.FileServerHandler;
import com.calvodex.fap.auditing.server.shares.FAPSharesHandler;
import com.calvodex.fap.common.server.ADHandler;
import com.calvodex.fap.common.server.AgentReportProfileActionEnum;
import com.calvodex.fap.common.server.ServerUtil;
import com.calvodex.fap.common.server.rpc.FsRpcHandler;
import com.calvodex.fap.common.server.rpc.FsRpcMsgType;
import com.calvodex.fap.common.server.util.CommonUtil;
import com.calvodex.fap.common.server.util.FAPPersUtil;
import com.calvodex.fap.config.serverreport.scheduler.ServerReportConfigurationManager;
import com.calvodex.fap.start.util.SDInstallUtil;
import com.calvodex.fileauditplus.modules.exclude.ExcludeConfigurationManager;
import com.calvodex.fileauditplus.objects.server.ComputerObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

/**
 * Pushes each configuration to a server's agent over RPC and records configuration times
 * (FapSyncConfigurationDetails), communication results (FapTestConnectionStatus) and service
 * states (AgentMSIDetails).
 */
public class SyncAgent {

	private static Logger logger = Logger.getLogger(SyncAgent.class.getName());
	private static final SyncAgent INSTANCE = new SyncAgent();
	/**
	 * The service name queried on the remote host to get the driver's state.
	 */
	private static final String DRIVER_SERVICE = "FAPMonitor";

	public static SyncAgent getInstance() {
		return INSTANCE;
	}

	public boolean syncReportProfile(HashMap<String, Object> agent) throws Exception {
		// Report and alert profiles travel under the same message type; they differ only in the
		// is_alert flag and the JSON key.
		return notify(agent, FsRpcMsgType.FS_REPORT_CONF, profiles(agent, false, "auditProfiles"));
	}

	public boolean syncAlertProfile(HashMap<String, Object> agent) throws Exception {
		return notify(agent, FsRpcMsgType.FS_REPORT_CONF, profiles(agent, true, "alertProfiles"));
	}

	public boolean syncServerInfo(HashMap<String, Object> agent) throws Exception {
		// The agent id sent is the server info's FILE_SERVER_ID, and the block is wrapped under
		// "serverInfo".
		HashMap<String, Object> info = FileServerHandler.getServerInfo((Long) agent.get("SERVER_ID"));
		JSONObject server = new JSONObject();
		server.put("AGENT_ID", info.get("FILE_SERVER_ID"));
		server.put("DOMAIN_ID", info.get("DOMAIN_ID"));
		server.put("IS_ENABLED", info.get("IS_ENABLED"));
		server.put("ReportInfo", FileServerHandler.getReportConf());
		return notify(agent, FsRpcMsgType.FS_SERVER_CONF, new JSONObject().put("serverInfo", server));
	}

	public boolean syncExcludeProfile(HashMap<String, Object> agent) throws Exception {
		// SERVER_ID must be non-null here, since toString is called on it.
		return notify(agent, FsRpcMsgType.FS_EXCLUDE_CONF, new JSONObject().put(ComputerAgentConstants.AGENT_EXCLUDECONFIGURATION,
				ExcludeConfigurationManager.getExcludeConfigurationForAgent(agent.get("SERVER_ID").toString(), agent.get("DOMAIN_ID"))));
	}

	/**
	 * Protocol and port the agent posts to.
	 */
	public boolean syncProtocolInfo(HashMap<String, Object> agent) throws Exception {
		boolean ssl = FAPPersUtil.checkSSL();
		// The SSL port is used when SSL is on, otherwise the web-server port.
		int port = ssl ? SDInstallUtil.getSSLPort() : SDInstallUtil.getWebServerPort();
		if (port == -1) {
			// When the chosen lookup gives -1, the port is derived from the web-server port,
			// whether or not SSL is on.
			port = SDInstallUtil.getSSLPortForWebServerPort(SDInstallUtil.getWebServerPort());
		}
		return notify(agent, FsRpcMsgType.PROTOCOL_INFO, new JSONObject().put("PROTOCOL", ssl ? "HTTPS" : "HTTP").put("PORT_NUMBER", port));
	}

	public boolean syncServerReportConf(HashMap<String, Object> agent) throws Exception {
		// The configuration map is converted with nested values included.
		return notify(agent, FsRpcMsgType.SERVER_REPORTS_CONF, new JSONObject().put("Server_Reports_Configuration",
				ServerUtil.getInstance().mapToJSONObject(ServerReportConfigurationManager.getInstance().getServerConfiguration())));
	}

	/**
	 * The shares and folders the agent monitors.
	 */
	public boolean syncGeneralConf(HashMap<String, Object> agent) throws Exception {
		return notify(agent, FsRpcMsgType.FS_SERVER_CONF, new JSONObject().put(ComputerAgentConstants.AGENT_ALLCONFIGUREDSHARES,
				ServerUtil.getInstance().listToJSONArray(FAPSharesHandler.getMonitorObjects(agent.get("SERVER_ID"), 1, null, null, false))));
	}

	/**
	 * Asks the agent to call the server over HTTP; that call records the HTTP communication.
	 */
	public Boolean testAgentHttpCommunication(HashMap<String, Object> agent) {
		try {
			// Any exception from building the payload or from the RPC turns into FALSE, so callers
			// never see it.
			return notify(agent, FsRpcMsgType.TEST_COMMUNICATION, new JSONObject().put("SERVER_ID", agent.get("SERVER_ID")));
		} catch (Exception e) {
			logger.log(Level.SEVERE, "HTTP communication test failed", e);
			return Boolean.FALSE;
		}
	}

	private JSONObject profiles(HashMap<String, Object> agent, boolean alert, String key) throws Exception {
		ComputerObject cObj = (ComputerObject) agent.get("COMPUTER_OBJECT");
		HashMap<String, Object> properties = new HashMap<String, Object>();
		properties.put("IS_AGENT", Boolean.TRUE);
		properties.put("is_alert", alert);
		// Starts from the computer's own access profiles; for a server that is not in a workgroup,
		// the domain's profiles are appended, so a workgroup server gets only its own.
		ArrayList<HashMap<String, Object>> list = cObj.getAccessProfilesList(properties);
		if (!cObj.isWorkGroupServer()) {
			list.addAll(cObj.getAccessProfilesListForDomain(properties));
		}
		// UPDATE_ALL is sent by its ordinal number, not its name.
		return new JSONObject().put(key, ServerUtil.getInstance().listToJSONArray(list)).put("REPORT_PROFILE_ACTION", AgentReportProfileActionEnum.UPDATE_ALL.ordinal());
	}

	private boolean notify(HashMap<String, Object> agent, FsRpcMsgType type, JSONObject message) {
		// With no stored credentials, the user and password are sent as null.
		Properties credentials = ((ComputerObject) agent.get("COMPUTER_OBJECT")).getCredentialsMapFromDB();
		String user = credentials == null ? null : credentials.getProperty("USER_NAME");
		String password = credentials == null ? null : credentials.getProperty("PASSWORD");
		return FsRpcHandler.notifyAgent((Long) agent.get("SERVER_ID"), (String) agent.get("SERVER_NAME"), user, password, (String) agent.get("DOMAIN_NAME"), type, message.toString());
	}

	public void updateModifiedTime(Long serverId, Long configId, Long time) {
		try {
			// Failures are only logged here, unlike updateSyncTime, which propagates
			// DataAccessException.
			save("FapSyncConfigurationDetails", "CONFIG_ID", serverId, configId, "LAST_MODIFIED_TIME", time);
		} catch (DataAccessException e) {
			logger.log(Level.SEVERE, "Cannot store the modified time", e);
		}
	}

	public Boolean updateSyncTime(Long serverId, Long configId, long time) throws DataAccessException {
		save("FapSyncConfigurationDetails", "CONFIG_ID", serverId, configId, "LAST_SYNC_TIME", time);
		// TRUE whenever the save completes; a failure throws instead.
		return Boolean.TRUE;
	}

	public Long getLastSyncTime(Long serverId, Long configId) throws DataAccessException {
		DataObject dObj = CommonUtil.getPersistence().get("FapSyncConfigurationDetails", key("FapSyncConfigurationDetails", "CONFIG_ID", serverId, configId));
		// Null when no row exists for this server and configuration pair.
		return dObj.isEmpty() ? null : (Long) dObj.getFirstRow("FapSyncConfigurationDetails").get("LAST_SYNC_TIME");
	}

	/**
	 * Every attempt is recorded; LAST_SYNC_TIME only moves on success.
	 */
	public boolean updateLastCommunicationStatus(Long serverId, Long connectionId, Long time, Boolean status) {
		try {
			// A successful attempt also moves LAST_SYNC_TIME; a failed one records only the
			// attempt time and the status.
			if (status) {
				save("FapTestConnectionStatus", "CONNECTION_ID", serverId, connectionId, "LAST_ATTEMPT_TIME", time, "CONNECTION_STATUS", status, "LAST_SYNC_TIME", time);
			} else {
				save("FapTestConnectionStatus", "CONNECTION_ID", serverId, connectionId, "LAST_ATTEMPT_TIME", time, "CONNECTION_STATUS", status);
			}
			return true;
		} catch (DataAccessException e) {
			logger.log(Level.SEVERE, "Cannot store the communication status", e);
			return false;
		}
	}

	private static Criteria key(String table, String idColumn, Long serverId, Long id) {
		// The row key is SERVER_ID = serverId AND idColumn = id.
		return new Criteria(Column.getColumn(table, "SERVER_ID"), serverId, QueryConstants.EQUAL)
				.and(new Criteria(Column.getColumn(table, idColumn), id, QueryConstants.EQUAL));
	}

	/**
	 * Upsert: updates the first row matching the key or adds a new one. values must come in name,
	 * value pairs, e.g. ("LAST_SYNC_TIME", t); the key columns are also set on an existing row,
	 * with the same values.
	 */
	private static void save(String table, String idColumn, Long serverId, Long id, Object... values) throws DataAccessException {
		DataObject dObj = CommonUtil.getPersistence().get(table, key(table, idColumn, serverId, id));
		boolean isNew = dObj.isEmpty();
		Row row = isNew ? new Row(table) : dObj.getFirstRow(table);
		row.set("SERVER_ID", serverId);
		row.set(idColumn, id);
		for (int i = 0; i < values.length; i += 2) {
			row.set((String) values[i], values[i + 1]);
		}
		if (isNew) {
			dObj.addRow(row);
			CommonUtil.getPersistence().add(dObj);
		} else {
			dObj.updateRow(row);
			CommonUtil.getPersistence().update(dObj);
		}
	}

	/**
	 * Queries the agent and driver services and stores their states (AgentAndDriverStatus codes)
	 * in the server's AgentMSIDetails row; null when there is no row or the query fails. The
	 * service query answers "Error" (0 or a Windows error code) and, on success, "Status" (the
	 * Windows service state 1-7 or its name).
	 */
	public Row updateAgentDriverStatus(Long serverId, HashMap<String, Object> agent) {
		try {
			DataObject dObj = CommonUtil.getPersistence().get("AgentMSIDetails", new Criteria(Column.getColumn("AgentMSIDetails", "FILE_SERVER_ID"), serverId, QueryConstants.EQUAL));
			// A server without an AgentMSIDetails row is not queried at all.
			if (dObj.isEmpty()) {
				return null;
			}
			Row row = dObj.getFirstRow("AgentMSIDetails");
			Properties credentials = ((ComputerObject) agent.get("COMPUTER_OBJECT")).getCredentialsMapFromDB();
			// The agent's state comes from AgentUtil's "query" action under MESSAGE; the driver's
			// comes from ADHandler.queryService with the stored credentials.
			Hashtable agentState = (Hashtable) AgentUtil.agentServiceAction("query", agent).get("MESSAGE");
			Hashtable driverState = ADHandler.queryService((String) agent.get("SERVER_NAME"), credentials.getProperty("USER_NAME"),
					credentials.getProperty("PASSWORD"), DRIVER_SERVICE, (String) agent.get("DOMAIN_NAME"));
			// Each array lists the statuses in STATES order, with the not-installed status at
			// index 7.
			setStatus(row, "AGENT_STATUS", "INSTALL_STATUS", agentState, new AgentAndDriverStatus[]{AgentAndDriverStatus.AGENT_STOPPED,
					AgentAndDriverStatus.AGENT_STARTING, AgentAndDriverStatus.AGENT_STOPPING, AgentAndDriverStatus.AGENT_RUNNING, AgentAndDriverStatus.AGENT_CONTINUE_PENDING,
					AgentAndDriverStatus.AGENT_PAUSED_PENDING, AgentAndDriverStatus.AGENT_PAUSED, AgentAndDriverStatus.AGENT_NOT_INSTALLED});
			setStatus(row, "DRIVER_STATUS", "DRIVER_INSTALL_STATUS", driverState, new AgentAndDriverStatus[]{AgentAndDriverStatus.DRIVER_STOPPED,
					AgentAndDriverStatus.DRIVER_STARTING, AgentAndDriverStatus.DRIVER_STOPPING, AgentAndDriverStatus.DRIVER_RUNNING, AgentAndDriverStatus.DRIVER_CONTINUE_PENDING,
					AgentAndDriverStatus.DRIVER_PAUSED_PENDING, AgentAndDriverStatus.DRIVER_PAUSED, AgentAndDriverStatus.DRIVER_NOT_INSTALLED});
			// Both statuses are written with a single update.
			dObj.updateRow(row);
			CommonUtil.getPersistence().update(dObj);
			return row;
		} catch (Exception e) {
			// Any failure, including in either query, returns null and leaves the stored row
			// unchanged.
			logger.log(Level.SEVERE, "Cannot update the agent and driver status", e);
			return null;
		}
	}

	/**
	 * states: the status for Windows service states 1-7, then the one for "not installed".
	 */
	private static final List<String> STATES = Arrays.asList("Stopped", "StartPending", "StopPending", "Running", "ContinuePending", "PausePending", "Paused");

	private static void setStatus(Row row, String statusColumn, String installColumn, Hashtable result, AgentAndDriverStatus[] states) {
		// A missing reply or a missing Error value gives -1, which falls through to NO_HOST_FOUND.
		int error = result == null || result.get("Error") == null ? -1 : Integer.parseInt(result.get("Error").toString());
		AgentAndDriverStatus status;
		if (error == 0 && result.get("Status") != null) {
			String state = result.get("Status").toString().replace(" ", "");
			// A single digit counts from 1 and a name is matched against STATES once spaces are
			// removed: "4" gives 3 and "Running" gives index 3, both the running status; "Stop
			// Pending" gives "StopPending", index 2.
			status = states[state.matches("\\d") ? Integer.parseInt(state) - 1 : STATES.indexOf(state)];
		} else if (error == 1060) {
			// Error 1060 gives the not-installed entry at states[7].
			status = states[7];
		} else {
			// Error 5 and error 1722 have their own statuses; every other code, -1 included,
			// becomes NO_HOST_FOUND.
			status = error == 5 ? AgentAndDriverStatus.ACCESS_DENIED : error == 1722 ? AgentAndDriverStatus.RPC_UNAVAILABLE : AgentAndDriverStatus.NO_HOST_FOUND;
		}
		row.set(statusColumn, status.toValue().toString());
		// The install column is written only for 0, as true, or 1060, as false; any other error
		// leaves its stored value as it was.
		if (error == 0 || error == 1060) {
			row.set(installColumn, error == 0);
		}
	}
}
