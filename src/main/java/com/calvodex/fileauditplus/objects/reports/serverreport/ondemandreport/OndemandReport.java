/*
 * Runs an on-demand server report by sending a generate request over RPC to the server's agent,
 * then tracks its progress on the server side. runReports must be called first: it sets serverID
 * and the generation key, and registers this object with DumpOdFileToDB so that callBack can be
 * invoked later. Status and row count are shared state. updateCount records non-success statuses
 * and the data count from agent metadata, callBack is the only method here that sets SUCCESS, and
 * getStatus and getCount read these values back. The generation key also filters the result tables
 * in constructCriteria and getCount, and stopReport sends it to stop the run.
 */
package com.calvodex.fileauditplus.objects.reports.serverreport.ondemandreport;

import com.calvodex.fap.auditing.server.fileaudit.FileServerHandler;
import com.calvodex.fap.common.server.agent.ComputerAgent;
import com.calvodex.fap.common.server.agent.ComputerAgentUtil;
import com.calvodex.fap.common.server.rpc.FsRpcHandler;
import com.calvodex.fap.common.server.rpc.FsRpcMsgType;
import com.calvodex.fap.common.server.util.DataTableUtil;
import com.calvodex.fap.config.serverreport.scheduler.ServerReportScheduler;
import com.calvodex.fap.config.serverreport.scheduler.ServerReportScheuduleStatus;
import com.calvodex.fileauditplus.modules.dumptodb.DumpOdFileToDB;
import com.calvodex.fileauditplus.modules.reports.FAPQueryManager;
import com.calvodex.fileauditplus.modules.scheduler.OndemandReportScheduleHandler;
import com.calvodex.fileauditplus.objects.reports.querybuilder.FAPQuery;
import com.calvodex.fileauditplus.objects.reports.serverreport.ServerReport;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class OndemandReport extends ServerReport implements OndemandSuccessNotifier
{

    /**
     * Null until runReports sets it. It holds the current millis times 1000 plus a random 0–999,
     * so key / 1000 gives back the send time in milliseconds.
     */
    protected Long reportGenUniqueKey = null;
    protected OndemandReportScheduleHandler odReportScheduler = null;

    private static Logger logger = Logger.getLogger(OndemandReport.class.getName());

    /**
     * Zero means updateCount has not supplied a count yet, which makes getCount query the tables
     * instead.
     */
    protected Long dataCount = 0L;
    /**
     * Starts as NOTRUNNING. updateCount stores only non-success statuses, and callBack is what
     * sets SUCCESS.
     */
    protected ServerReportScheuduleStatus reportStatus = ServerReportScheuduleStatus.NOTRUNNING;

    public OndemandReport(Map<String, Object> dataMap)
    {
        super(dataMap);
        this.ondemand = true;
    }

    public OndemandReport(Map<String, Object> dataMap, OndemandReportScheduleHandler od_ReportScheduler)
    {
        super(dataMap);
        this.ondemand = true;
        // Only this constructor keeps a schedule handler; the other leaves odReportScheduler null.
        this.odReportScheduler = od_ReportScheduler;
    }

    /**
     * Sends the generate request to the server's agent and returns the generation key. A
     * JSONException is printed and thrown to the caller.
     */
    @SuppressWarnings("cast")
    public Long runReports(JSONObject jsonData) throws Exception
    {
        try
        {
            // Logs the value held before the next line replaces it with serverIdList.
            logger.log(Level.INFO, "serverId " + this.serverID);
            // If serverIdList cannot be read as a number, getLong throws a JSONException, which is
            // printed and rethrown below.
            this.serverID = jsonData.getLong("serverIdList");
            jsonData.put("SERVER_ID", this.serverID);
            jsonData.put("SERVER_NAME", getComputerObject().getComputerName());
            Properties credentialsMap = getComputerObject().getCredentialsMapFromDB();
            String userName = null, password = null;
            // With no stored credentials, a null user name and password are passed to notifyAgent.
            if (credentialsMap != null)
            {
                userName = credentialsMap.getProperty("USER_NAME");
                password = credentialsMap.getProperty("PASSWORD");
            }
            // Example: at a send time of 1000 ms and a random value of 0.4, the key is 1,000,000 +
            // 400 = 1,000,400, and getStatus divides it by 1000 to get back 1000 ms.
            this.reportGenUniqueKey = ((long) (System.currentTimeMillis() * 1000 + Math.random() * 1000));
            jsonData.put("ReportGenerationID", this.reportGenUniqueKey);
            // Registration happens before the agent is notified, so the callback is in place
            // before the request goes out.
            registerCallBack();
            logger.log(Level.INFO, "FsRpcMsgType " + FsRpcMsgType.GENERATE_ONDEMAND_REPORT);
            // The payload goes through convertIdtoName first, which replaces folder and user ids
            // with local paths and SIDs.
            Boolean status = FsRpcHandler.notifyAgent(this.serverID, getComputerObject().getComputerName(), userName, password, getComputerObject().getDomainName(), FsRpcMsgType.GENERATE_ONDEMAND_REPORT, OndemandUtil.convertIdtoName(jsonData).toString());
            ComputerAgent computerAgent = ComputerAgentUtil.getServerAgent(serverID);
            // The last RPC time and its result are recorded on the agent only for non-cluster
            // servers.
            if (!getComputerObject().isClusterCAPServer())
            {
                computerAgent.updateLastRPCComunication(System.currentTimeMillis(), status);
            }
        } catch (JSONException e)
        {
            e.printStackTrace();
            throw e;
        }
        return this.reportGenUniqueKey;
    }

    /**
     * This returns false if building or sending the stop request fails. The failure is
     * printed.
     */
    public boolean stopReport()
    {
        JSONObject jsonData = new JSONObject();
        try
        {
            jsonData.put("stop", true);
            jsonData.put("ReportGenerationID", reportGenUniqueKey);
            // schedule_id is looked up from reportID. Any exception here or during the send is
            // printed and ends in false.
            jsonData.put("schedule_id", ServerReportScheduler.getMappedScheduleId(this.reportID));
            return stopReport(jsonData);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }

    public boolean stopReport(JSONObject jsonData) throws Exception
    {
        FileServerHandler.getFileserverRow(this.serverID);
        Properties credentialsMap = getComputerObject().getCredentialsMapFromDB();
        String userName = null, password = null;
        if (credentialsMap != null)
        {
            userName = credentialsMap.getProperty("USER_NAME");
            password = credentialsMap.getProperty("PASSWORD");
        }
        // stop is set again so that callers passing their own JSON still send a stop request.
        jsonData.put("stop", true);

        // Uses the same message type as the generate request; the stop flag in the payload marks
        // it as a stop.
        Boolean status = FsRpcHandler.notifyAgent(this.serverID, getComputerObject().getComputerName(), userName, password, getComputerObject().getDomainName(), FsRpcMsgType.GENERATE_ONDEMAND_REPORT, jsonData.toString());
        ComputerAgent computerAgent = ComputerAgentUtil.getServerAgent(serverID);

        if (!getComputerObject().isClusterCAPServer())
        {
            computerAgent.updateLastRPCComunication(System.currentTimeMillis(), status);
        }
        // A null result from notifyAgent counts as failure.
        return status != null && status;
    }

    public JSONObject getCount(JSONObject jsonData) throws Exception
    {
        JSONObject jsonObj = new JSONObject();
        try
        {
            jsonObj.put("status", getStatus().toString());
            // A nonzero count from updateCount is returned as is; zero falls through to a table
            // query.
            if (this.dataCount != 0L)
            {
                jsonObj.put("count", this.dataCount);
            } else
            {
                logger.log(Level.SEVERE, "count is 0");
                HashMap<String, Object> criteriaHM = new HashMap<String, Object>();
                // Counts only the rows carrying this run's generation key, across the data tables
                // for this server and report.
                criteriaHM.put("${GENERATION_ID_CRITERIA}", this.reportGenUniqueKey);
                criteriaHM.put("TABLE_LIST", DataTableUtil.getDataTableList(null, null, this.serverID, this.reportID));
                FAPQuery cv = FAPQueryManager.getInstance().getCustomQuery(this.cvID);
                jsonObj.put("count", cv.getCount(criteriaHM));
            }
        } catch (Exception e)
        {
            // Errors are printed, not thrown, so the returned object may lack count.
            e.printStackTrace();
        }
        return jsonObj;
    }

    @Override
    protected HashMap<String, Object> constructCriteria(HashMap<String, Object> inputParams)
    {
        try
        {
            // The superclass criteria are built first. The table list and generation key are then
            // added to the same map, which is also returned.
            super.constructCriteria(inputParams);
            logger.log(Level.INFO, "constructing ondemand criteria");
            inputParams.put("TABLE_LIST", DataTableUtil.getDataTableList(null, null, this.serverID, this.reportID));
            inputParams.put("${GENERATION_ID_CRITERIA}", this.reportGenUniqueKey);
        } catch (Exception e)
        {
            e.printStackTrace();
            // The signature declares no checked exceptions, so any failure is rethrown wrapped in
            // a RuntimeException.
            throw new RuntimeException(e);
        }
        return inputParams;
    }

    public void updateCount(JSONObject metaData)
    {
        Long data_Count = null;
        try
        {
            // status is an ordinal into ServerReportScheuduleStatus.values(), so metadata with
            // status 0 maps to the first constant. The value must be an Integer.
            ServerReportScheuduleStatus status = ServerReportScheuduleStatus.values()[(Integer) metaData.get("status")];
            // SUCCESS is not stored here; it is left to callBack, so a status update alone does
            // not mark the run done.
            if (status != ServerReportScheuduleStatus.SUCCESS)
            {
                this.reportStatus = status;
            }
            if (status == ServerReportScheuduleStatus.SUCCESS)
            {
                this.logger.info("last packet processed for reportgenId" + this.reportGenUniqueKey);
            }
            // The count is stored for every status, SUCCESS included. A missing data_count is
            // logged and leaves the previous count.
            data_Count = (Long) metaData.getLong("data_count");
            this.dataCount = data_Count;
        } catch (JSONException e)
        {
            this.logger.log(Level.SEVERE, "unable to get update count");
        }
    }

    public ServerReportScheuduleStatus getStatus()
    {
        ServerReportScheuduleStatus status = this.reportStatus;
        // For up to 60 s after runReports, a NOTRUNNING status is reported as RUNNING. Example:
        // key 1,000,400 gives 1000 ms; at now = 30,000 ms the difference is 29,000 < 60,000, so
        // the result is RUNNING.
        if ((this.reportStatus.equals(ServerReportScheuduleStatus.NOTRUNNING)) && (this.reportGenUniqueKey != null) && (System.currentTimeMillis() - this.reportGenUniqueKey / 1000L < 60000L))
        {
            status = ServerReportScheuduleStatus.RUNNING;
            this.logger.info("report timed out for generationid - " + this.reportGenUniqueKey + "  and report id - " + this.reportViewID);
        }

        return status;
    }

    public void registerCallBack()
    {
        // Hands this object to DumpOdFileToDB, which can later call callBack.
        DumpOdFileToDB.getInstance().registerCallBack(this);
    }

    public Long getReportGenerationId()
    {
        return reportGenUniqueKey;
    }

    public void callBack()
    {
        // getStatus returns this SUCCESS directly from now on.
        this.reportStatus = ServerReportScheuduleStatus.SUCCESS;
        this.logger.info("last packet inserted for reportgenId" + this.reportGenUniqueKey);
    }
}
