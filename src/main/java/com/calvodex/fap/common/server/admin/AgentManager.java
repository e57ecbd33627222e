/*
 * Reads and maintains the AgentMSIDetails rows that record, per file server, the agent's name,
 * domain, status, install flag, installed build and last sync time. getAgentDetails turns those
 * rows into display maps, and updateAgentInstallation compares the recorded build with the current
 * agent build and with the agent's own registry values to decide whether to reinstall. The smaller
 * methods add a row or change a single column. getDataTableList separately works out which data
 * tables hold a server's audit data from a given start time. Every method is static and works
 * through CommonUtil's persistence layer.
 */
package com.calvodex.fap.common.server.admin;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.fap.auditing.server.FileServerManager;
import com.calvodex.fap.common.server.DomainDetailsAPI;
import com.calvodex.fap.common.server.agent.AgentAndDriverStatus;
import com.calvodex.fap.common.server.agent.ComputerAgent;
import com.calvodex.fap.common.server.agent.ComputerAgentUtil;
import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;
import com.calvodex.fap.common.server.util.CommonUtil;
import com.calvodex.fap.common.server.util.FAPPersUtil;
import com.calvodex.fap.common.server.util.TimeUtil;
import com.calvodex.fileauditplus.objects.server.ComputerObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AgentManager {

    private static AdventNetResourceBundle rb = ResourceBundleMgr.getInstance().getBundle();
    private static Logger logger = Logger.getLogger(AgentManager.class.getName());

    public static ArrayList getAgentDetails(Long domainID) throws DataAccessException {
        // The base criteria keeps only rows tied to a file server. A null domainID adds no domain
        // filter, 0 selects rows whose DOMAIN_ID is null, and any other value selects that domain.
        ArrayList<HashMap> agentsListMap = new ArrayList();
        Criteria criteria = new Criteria(Column.getColumn("AgentMSIDetails", "FILE_SERVER_ID"), (Object) null, QueryConstants.NOT_EQUAL);
        if (domainID != null) {
            if (domainID != 0) {
                criteria = criteria.and(new Criteria(Column.getColumn("AgentMSIDetails", "DOMAIN_ID"), domainID, QueryConstants.EQUAL));
            } else {
                criteria = criteria.and(new Criteria(Column.getColumn("AgentMSIDetails", "DOMAIN_ID"), null, QueryConstants.EQUAL));
            }
        }
        DataObject dataObject = CommonUtil.getPersistence().get("AgentMSIDetails", criteria);
        Iterator iter = dataObject.getRows("AgentMSIDetails");
        while (iter.hasNext()) {
            Row row = (Row) iter.next();
            HashMap agentMap = new HashMap();
            agentMap.put("SERVERNAME", row.get("AGENT_NAME"));
            agentMap.put("SERVER_ID", row.get("FILE_SERVER_ID"));

            // The domain name is looked up only when a real domain was requested; with a null or 0
            // filter the map carries just the raw DOMAIN_ID.
            if (domainID != null && domainID != 0) {
                agentMap.put("DOMAIN_NAME", DomainDetailsAPI.getDomainName(row.get("DOMAIN_ID")));
            }
            agentMap.put("DOMAIN_ID", row.get("DOMAIN_ID"));
            agentMap.put("SYNCH_TIME", TimeUtil.formatDate((Long) row.get("LAST_SYNCH_TIME")));
            agentMap.put("RUNNING_STATUS", "-");
            // AGENT_STATUS is stored as a string, so it is parsed to an Integer before being
            // turned into localised text.
            agentMap.put("AGENT_STATUS", AgentAndDriverStatus.getI18nString(Integer.valueOf((String) row.get("AGENT_STATUS"))));
            agentMap.put("INSTALL_STATUS", row.get("INSTALL_STATUS"));
            agentMap.put("AGENT_UID", row.get("AGENT_UID"));
            agentsListMap.add(agentMap);
        }
        return agentsListMap;
    }

    /**
     * Returns 0 for a cluster CAP server, when the server has no agent row, or when a
     * DataAccessException occurs, and 1 whenever an agent row exists, whether or not an install
     * was started.
     */
    public static int updateAgentInstallation(Long serverID) {
        ComputerObject cObj = FileServerManager.getInstance().getAuditComputerObject(serverID);
        if (cObj.isClusterCAPServer()) {
            return 0;
        }

        Long newVersion = Long.valueOf(CommonUtil.getAgentBuildNumber());
        Criteria criteria = new Criteria(Column.getColumn("AgentMSIDetails", "FILE_SERVER_ID"), serverID, QueryConstants.EQUAL);
        try {
            ComputerAgent serverAgent = ComputerAgentUtil.getServerAgent(serverID);
            serverAgent.updateAgentDriverStatus();
            DataObject dataObject = CommonUtil.getPersistence().get("AgentMSIDetails", criteria);

            if (!dataObject.isEmpty()) {
                Row agentRow = dataObject.getFirstRow("AgentMSIDetails");
                logger.log(Level.INFO, "DataObject not empty");
                // Registry properties are refreshed on the agent before they are read, so the
                // version and UID compared below are current.
                serverAgent.updateAgentRegEditProperities();
                String versionFromReg = ComputerAgentUtil.getAgentProperty(serverID, "FAPAGENTPROPERTYNAME:PROPERTY_ID:5");
                String uidFromReg = ComputerAgentUtil.getAgentProperty(serverID, "FapAgentPropertyName:PROPERTY_ID:4");
                Long uidinServer = (Long) agentRow.get("AGENT_UID");
                // An agent not marked as installed is installed again before any version
                // comparison is made.
                if (!(Boolean) agentRow.get("INSTALL_STATUS")) {
                    logger.log(Level.INFO, "Service not available @" + agentRow.get("AGENT_NAME"));
                    serverAgent.install();
                    return 1;
                }
                // Example: with current build 5200 and INSTALLED_VERSION 5100, a registry version
                // of "5200" together with a registry UID equal to AGENT_UID means the agent
                // already has the build, so only the row is corrected to 5200. A registry value of
                // "-", an older registry build or a different UID starts a reinstall instead.
                if (newVersion > (Long) agentRow.get("INSTALLED_VERSION")) {
                    if (versionFromReg != null && !versionFromReg.equals("-") && newVersion <= Long.parseLong(versionFromReg) && uidinServer.equals(Long.parseLong(uidFromReg))) {
                        logger.info("Not installed after check from registry");
                        agentRow.set("INSTALLED_VERSION", versionFromReg);
                        dataObject.updateRow(agentRow);
                        CommonUtil.getPersistence().update(dataObject);
                        return 1;
                    } else {
                        logger.log(Level.INFO, "Not latest version @" + agentRow.get("AGENT_NAME"));
                        serverAgent.install();
                    }
                }
                return 1;
            } else {
                serverAgent.updateAgentDriverStatus();
            }
        } catch (DataAccessException ex) {
            logger.log(Level.SEVERE, "update agent installation serverINFO: " + serverID + "Criteria:" + criteria, ex);
        }
        return 0;
    }

    /**
     * Returns the server's current data table name first, taken from DATA_TABLE or, for alert
     * profiles, from ALERT_DATA_TABLE, followed by each lookup table whose END_TIME is later than
     * startTime.
     */
    public static ArrayList<String> getDataTableList(final Long serverId, final boolean alertProfile, final Long startTime) {
        final String datatableType = alertProfile ? "ALERT_DATA_TABLE" : "DATA_TABLE";
        final ArrayList<String> tableNames = new ArrayList<String>();
        final Table baseTable = Table.getTable("FAPServers");
        final Table joinTable = Table.getTable("FAPMetaTable");
        final SelectQuery sq = (SelectQuery) new SelectQueryImpl(baseTable);
        final Criteria criteria = new Criteria(Column.getColumn("FAPServers", "SERVER_ID"), (Object) serverId, QueryConstants.EQUAL);
        // The left joins link the server row to its meta-table rows through the chosen column and
        // bring in matching backup meta rows, so the server row is still returned when it has no
        // meta rows.
        final Join dataTableJoin = new Join(baseTable, joinTable, new String[]{datatableType}, new String[]{"TABLE_NAME"}, Join.LEFT_JOIN);
        final Join dataTableJoin2 = new Join(joinTable, Table.getTable("FAPBackUpMetaTable"), new String[]{"TABLE_NAME"}, new String[]{"TABLE_NAME"}, Join.LEFT_JOIN);
        sq.addJoin(dataTableJoin);
        sq.addJoin(dataTableJoin2);
        sq.setCriteria(criteria);
        sq.addSelectColumn(Column.getColumn((String) null, "*"));
        try {
            final DataObject dataObject = CommonUtil.getPersistence().get(sq);
            final Row fapserverRow = dataObject.getFirstRow("FAPServers");
            tableNames.add((String) fapserverRow.get(datatableType));
            final Iterator iter = dataObject.getRows("FAPMetaTable");
            while (iter.hasNext()) {
                final Row row = (Row) iter.next();
                // Example: with startTime 1000, meta rows ending at 900 and 1500 add only the
                // lookup table of the 1500 row; startTime must not be null because it is unboxed
                // here.
                if ((Long) row.get("END_TIME") > startTime) {
                    tableNames.add((String) row.get("LOOKUP_TABLENAME"));
                }
            }
        } catch (DataAccessException e) {
            // On a query failure the method returns whatever names were gathered so far, possibly
            // none.
            e.printStackTrace();
        }
        return tableNames;
    }

    /**
     * Finds the row by the FILE_SERVER_ID entry of serverInfo and sets the flag on the first
     * match; the result is 0 both on success and on failure.
     */
    public static int updateInstallStatus(HashMap serverInfo, boolean install_status) {
        Criteria criteria = new Criteria(Column.getColumn("AgentMSIDetails", "FILE_SERVER_ID"), serverInfo.get("FILE_SERVER_ID"), QueryConstants.EQUAL);
        try {
            DataObject dataObject = CommonUtil.getPersistence().get("AgentMSIDetails", criteria);
            Row row = dataObject.getFirstRow("AgentMSIDetails");
            row.set("INSTALL_STATUS", install_status);
            dataObject.updateRow(row);
            CommonUtil.getPersistence().update(dataObject);
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Exceptiom inm updating install status");
        }
        return 0;
    }

    /**
     * Only adds the new row to the caller's DataObject, so nothing is stored until the caller
     * persists that object. It reads SERVER_ID, SERVER_NAME and DOMAIN_ID from agentDetails, marks
     * the agent as starting with the current build as its installed version, and returns 1, or 0
     * if building the row throws.
     */
    public static int addAgentDetails(HashMap agentDetails, DataObject dataObj) {
        try {
            Row row = new Row("AgentMSIDetails");
            row.set("FILE_SERVER_ID", agentDetails.get("SERVER_ID"));
            row.set("LAST_SYNCH_TIME", System.currentTimeMillis());
            row.set("AGENT_STATUS", AgentAndDriverStatus.AGENT_STARTING.toValue());
            row.set("AGENT_NAME", agentDetails.get("SERVER_NAME"));
            row.set("DOMAIN_ID", agentDetails.get("DOMAIN_ID"));
            row.set("INSTALLED_VERSION", CommonUtil.getAgentBuildNumber());
            dataObj.addRow(row);
            return 1;
        } catch (Exception ex) {
            ex.printStackTrace();
            return 0;
        }
    }

    /**
     * Matches the agent by name and changes LAST_SYNCH_TIME on the first matching row only;
     * failures are printed, not thrown.
     */
    public static void updateSynchTime(String agentName, Object synchTime) {
        try {
            Criteria criteria = new Criteria(Column.getColumn("AgentMSIDetails", "AGENT_NAME"), (Object) agentName, QueryConstants.EQUAL);
            DataObject dataObject = CommonUtil.getPersistence().get("AgentMSIDetails", criteria);
            Row row = dataObject.getFirstRow("AgentMSIDetails");
            row.set("LAST_SYNCH_TIME", synchTime);
            dataObject.updateRow(row);
            CommonUtil.getPersistence().update(dataObject);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sets the IS_PORT_CHANGED system parameter to "true"; errors are printed and are not passed
     * back to the caller.
     */
    public static void changeAgentPorts(String protocol, int portNumber) {
        try {
            FAPPersUtil.updateSyMParameter("IS_PORT_CHANGED", "true");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
