/*
 * Static helpers that create, update and remove server records and build the JSON sent to cluster
 * agents; the class keeps no state apart from its logger. A server is registered in order:
 * addFAPServersRow finds or inserts the FAPServers row for an object GUID, and
 * addFAPServerConfigRow then keys the FAPServerConfig row on that row's SERVER_ID.
 * installAgentAndCreateObject records agent details before it asks the computer object to install
 * the agent. deleteFileServerConfiguration clears per-server rows from six configuration tables.
 */
package com.calvodex.fileauditplus.objects.server;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.UpdateQuery;
import com.adventnet.ds.query.UpdateQueryImpl;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.persistence.WritableDataObject;
import com.calvodex.fap.auditing.server.FileServerManager;
import com.calvodex.fap.auditing.server.shares.FAPSharesHandler;
import com.calvodex.fap.common.server.AgentReportProfileActionEnum;
import com.calvodex.fap.common.server.ServerUtil;
import com.calvodex.fap.common.server.agent.AgentAndDriverStatus;
import com.calvodex.fap.common.server.util.CommonUtil;
import com.calvodex.fap.common.server.util.TableUtil;
import com.calvodex.fileauditplus.modules.profile.ReportProfileConfigurationManager;
import com.calvodex.fileauditplus.objects.notification.AdminNotification;

import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class ComputerObjectUtil
{
	private static Logger logger = Logger.getLogger((ComputerObject.class.getName()));

	/**
	 * Method is used to update ComputerObj Row in database
	 * @param computerObjRow
	 * @param columnName
	 * @param value
	 */
	protected static int updateServerObject(Row computerObjRow,String columnName,Object value)
	{
		UpdateQuery up = new UpdateQueryImpl("FAPServerConfig");
		int result= -1;
		try
		{
			// The row is matched by its FILE_SERVER_ID, so the passed Row must already hold that
			// column.
			Criteria c = new Criteria(Column.getColumn("FAPServerConfig", "FILE_SERVER_ID"),computerObjRow.get("FILE_SERVER_ID"),QueryConstants.EQUAL);
			up.setCriteria(c);
			up.setUpdateColumn(columnName, value);
			CommonUtil.getPersistence().update(up);
			// The in-memory row is changed only after the database update succeeds, so on failure
			// it still matches the stored row and the caller gets -1 instead of 1.
			computerObjRow.set(columnName, value);
			result = 1;
		}
		catch (DataAccessException e)
		{
			logger.log(Level.SEVERE, "cannot update row " + computerObjRow.toString(), e);
			result = -1;
		}
		return result;
	}
	
	/**
	 * Method is used to add FAPServerConfig rows to the tables(FAPServerConfig).
	 * @param fapServersRow
	 * @param computerName
	 * @param machineType
	 * @param domainID
	 */
	public static Row addFAPServerConfigRow(final Row fapServersRow,String computerName,int machineType, Long domainID) throws DataAccessException
	{
		// fapServersRow is a FAPServers row, such as the one addFAPServersRow returns; its
		// SERVER_ID becomes this config row's FILE_SERVER_ID.
		Criteria serverConfigCriteria = new Criteria(Column.getColumn("FAPServerConfig", "FILE_SERVER_ID"), fapServersRow.get("SERVER_ID"), QueryConstants.EQUAL);
		DataObject serverConfigObj = CommonUtil.getPersistence().get("FAPServerConfig", serverConfigCriteria);
		Row fsConfigRow = null;
		if(!serverConfigObj.isEmpty()) 
		{		
			fsConfigRow = serverConfigObj.getFirstRow("FAPServerConfig");
			int existingmachineType = (int)fsConfigRow.get("MACHINE_TYPE");
			// MACHINE_TYPE is kept as a product of type factors, and a factor is multiplied in
			// only if it is not already present. For example, a stored 2 and a passed 3 give 2 % 3
			// = 2, so the value becomes 6; a later call with 3 finds 6 % 3 = 0 and changes
			// nothing.
			if(!(existingmachineType%machineType==0))
			{
				fsConfigRow.set("MACHINE_TYPE", (existingmachineType * machineType));
				// A disabled server is switched on when a new type is added, but only if the
				// server manager allows another enabled server; it is never switched off here.
				if(!(Boolean)fsConfigRow.get("IS_ENABLED") && FileServerManager.getInstance().checkIfServerCanBeEnabled())
				{
					fsConfigRow.set("IS_ENABLED", Boolean.TRUE);
				}
				serverConfigObj.updateRow(fsConfigRow);
				CommonUtil.getPersistence().update(serverConfigObj);
			}
		}
		else
		{
			// No config row exists yet, so a new one is built with the status message "configuring
			// server" and saved in the same data object.
			fsConfigRow = new Row("FAPServerConfig");
			fsConfigRow.set("FILE_SERVER_ID", fapServersRow.get("SERVER_ID"));
			fsConfigRow.set("DOMAIN_ID",fapServersRow.get("SERVER_ID"));
			fsConfigRow.set("DOMAIN_ID",domainID);
			fsConfigRow.set("MESSAGE","configuring server");
			fsConfigRow.set("OBJECT_GUID",fapServersRow.get("OBJECT_GUID"));
			fsConfigRow.set("SERVER_NAME", computerName);
			fsConfigRow.set("MACHINE_TYPE",machineType);
			if(FileServerManager.getInstance().checkIfServerCanBeEnabled())
			{
				fsConfigRow.set("IS_ENABLED", Boolean.TRUE);
			}
			else
			{
				fsConfigRow.set("IS_ENABLED", Boolean.FALSE);
			}
			serverConfigObj.addRow(fsConfigRow);
			CommonUtil.getPersistence().update(serverConfigObj);
		}
		return fsConfigRow;
	}

	/**
	 * Method is used to add FAPServers rows to the table .
	 * @param objectGuid
	 */
	public static Row addFAPServersRow(String objectGuid) throws DataAccessException
	{
		Row fapServersRow = null;
		Criteria criteria = new Criteria(Column.getColumn("FAPServers", "OBJECT_GUID"), objectGuid, QueryConstants.EQUAL);
		DataObject serversObj = CommonUtil.getPersistence().get("FAPServers", criteria);
		// The row is inserted only when no FAPServers row has this GUID, so repeated calls with
		// the same GUID return the existing row and create no duplicate.
		if(serversObj.isEmpty())
		{			
			fapServersRow = new Row("FAPServers");
			fapServersRow.set("OBJECT_GUID", objectGuid);
			serversObj.addRow(fapServersRow);
			CommonUtil.getPersistence().update(serversObj);
		}
		else
		{		
			fapServersRow = serversObj.getRow("FAPServers");
		}
		return fapServersRow;
	}
	
	/**
	 * Method is used to create cluster conf.
	 * @param domainID
	 * @param serverID
	 * @param isServerEnabled
	 * @return
	 */
	protected static JSONObject getClusterConf(Long domainID,Long serverID, Boolean isServerEnabled) 
	{
		HashMap<String, Object> reportProfileProperties = new HashMap<String,Object>();
		// Only enabled report profiles are matched, and the agent and cluster-profile flags limit
		// the lookup to profiles meant for a cluster agent.
		Criteria 			 searchCriteria = new Criteria(Column.getColumn("FAPReportProfileDetails", "IS_ENABLED"),true,QueryConstants.EQUAL);
		reportProfileProperties.put("SEARCH_CRITERIA", searchCriteria);
		reportProfileProperties.put("IS_AGENT",Boolean.TRUE);
		reportProfileProperties.put("IS_CLUSTER_PROFILE",Boolean.TRUE);
		JSONObject jobj= new JSONObject();
		reportProfileProperties.put("is_alert",Boolean.FALSE);
		// This lookup sits outside the try, so its exceptions reach the caller. Failures inside
		// the try are logged and then passed on to the caller as well.
		JSONArray jArrray = ServerUtil.getInstance().listToJSONArray(ReportProfileConfigurationManager.getInstance().getAssociatedReportProfiles(serverID.toString(), null, reportProfileProperties));
		try
		{
			jobj.put("capServerID", serverID);
			jobj.put("auditProfiles", jArrray);
			// The same property map is reused, so the alert lookup differs from the audit lookup
			// above only by is_alert being true.
			reportProfileProperties.put("is_alert",Boolean.TRUE);
			JSONArray jAlertArrray = ServerUtil.getInstance().listToJSONArray(ReportProfileConfigurationManager.getInstance().getAssociatedReportProfiles(serverID.toString(), null, reportProfileProperties));
			jobj.put("alertProfiles", jAlertArrray);
			jobj.put("ALL_CONFIGURED_SHARES", ServerUtil.getInstance().listToJSONArray(FAPSharesHandler.getMonitorObjects(serverID, 1, null, null,false)));
			// UPDATE_ALL is sent by its ordinal, so the agent gets a number and the enum's order
			// must stay stable.
			jobj.put("REPORT_PROFILE_ACTION", AgentReportProfileActionEnum.UPDATE_ALL.ordinal());
			jobj.put("IS_ENABLED", isServerEnabled);
		}
		catch (Exception e)
		{
			logger.log(Level.SEVERE, "error while getting cluster conf", e);
			throw new RuntimeException(e);
		}
		return jobj;
	}
	
	/**
	 * Method is used to add the agent details row and install the agent
	 * @param fsDetailsJSONObject
	 * @throws Exception
	 */
	public static Boolean installAgentAndCreateObject(JSONObject fsDetailsJSONObject) throws Exception 
	{
		DataObject fileServerDetailsDobj		= new WritableDataObject();
		ComputerObject cObj						= null; 
		Long domainID							= null;
		
		if(fsDetailsJSONObject.has("DOMAIN_ID"))
			domainID = fsDetailsJSONObject.getLong("DOMAIN_ID");
		Long installationTimeMillis = System.currentTimeMillis();

		Criteria criteria = new Criteria(Column.getColumn("AgentMSIDetails", "FILE_SERVER_ID"),fsDetailsJSONObject.getLong("SERVER_ID"), QueryConstants.EQUAL);
		DataObject agentDobj = CommonUtil.getPersistence().get("AgentMSIDetails",criteria);
		// A server that already has an AgentMSIDetails row is not installed again; the stored
		// INSTALL_STATUS is returned as it stands.
		if(!agentDobj.isEmpty()) 
		{
			Row agentRow = agentDobj.getFirstRow("AgentMSIDetails");
			return (Boolean)agentRow.get("INSTALL_STATUS");
		}

		Row agentRow = new Row("AgentMSIDetails");
		agentRow.set("FILE_SERVER_ID", fsDetailsJSONObject.getLong("SERVER_ID"));
		agentRow.set("LAST_SYNCH_TIME", System.currentTimeMillis());
		agentRow.set("AGENT_STATUS", AgentAndDriverStatus.AGENT_NOT_INSTALLED.toValue().toString());
		agentRow.set("DRIVER_STATUS", AgentAndDriverStatus.DRIVER_NOT_INSTALLED.toValue().toString());
		agentRow.set("AGENT_NAME", fsDetailsJSONObject.getString("SERVER_NAME"));
		agentRow.set("DOMAIN_ID", domainID);
		agentRow.set("INSTALLED_VERSION",CommonUtil.getAgentBuildNumber());
		agentRow.set("INSTALL_STATUS", Boolean.FALSE);
		agentRow.set("DRIVER_INSTALL_STATUS", Boolean.FALSE);
		// INSTALLATION_TIME and AGENT_UID both take the same millisecond value captured once at
		// the start of the method.
		agentRow.set("INSTALLATION_TIME", installationTimeMillis);
		agentRow.set("INSTALLED_VERSION", CommonUtil.getAgentBuildNumber());
		agentRow.set("AGENT_UID", installationTimeMillis);
		fileServerDetailsDobj.addRow(agentRow);
		// The agent row is stored before the install is attempted, so it exists even if
		// installAgent reports failure or throws.
		CommonUtil.getPersistence().add(fileServerDetailsDobj);
		
		cObj = FileServerManager.getInstance().getAuditComputerObject(fsDetailsJSONObject.getLong("SERVER_ID"));
		Boolean agentInstallStatus = cObj.installAgent();
		AdminNotification.getInstance().addAddedOrRemovedServer(fsDetailsJSONObject.getLong("SERVER_ID"),cObj.getComputerName(),Boolean.TRUE);
		return agentInstallStatus;
	}
	
	public static String getServerFQDN(String objectGUID)
	{
		try
		{
			// The GUID is matched with LIKE, and only the DNS_NAME of the first matching row is
			// returned.
			Criteria criteria = new Criteria(Column.getColumn("ADSMComputerGeneralDetails", "OBJECT_GUID"), objectGUID, QueryConstants.LIKE);
			DataObject dataObject = CommonUtil.getPersistence().get("ADSMComputerGeneralDetails", criteria);
			Row row = dataObject.getFirstRow("ADSMComputerGeneralDetails");
			return (String) row.get("DNS_NAME");
		}
		catch(Exception ex)
		{
			// Any failure, including a lookup that finds no row, is logged without its exception
			// and turns into a null return.
			logger.log(Level.SEVERE,"error while gettingg server fqdn");
		}
		return null;
	}
	
	public static void deleteFileServerConfiguration(Long serverID)
	{
		TableUtil.deleteRowFromTable("FAPAuditReportViews", "SERVER_ID", serverID);
		// The server ID column is named FILE_SERVER_ID in this table and SERVER_ID in the other
		// five.
		TableUtil.deleteRowFromTable("FAPExcludeConfiguration", "FILE_SERVER_ID", serverID);
		TableUtil.deleteRowFromTable("FAPExcludeSyncTimeDetails", "SERVER_ID", serverID);
		TableUtil.deleteRowFromTable("FAPReportProfileDetails", "SERVER_ID", serverID);
		TableUtil.deleteRowFromTable("FapscheduleInputMapping", "SERVER_ID", serverID);
		TableUtil.deleteRowFromTable("FAPServerFoldersMapping", "SERVER_ID", serverID);
	}
	
}
