/*
 * Accepts event batches posted by file-server agents and routes them to collection queues or dump
 * files, and records each agent's last HTTP contact time. receiveData first refuses all input
 * while event collection is stopped. It then reads the agent headers and the body, and checks the
 * agent against its stored computer object. Finally it wraps the parsed events with location
 * details and hands them to the audit, on-demand or server-event collector, or to a file. Both
 * public methods run on one lazily created shared instance and keep no per-request state in
 * fields.
 */
package com.calvodex.fap.agentapi.handler;

import com.calvodex.fap.auditing.server.FileServerManager;
import com.calvodex.fap.common.server.agent.ComputerAgent;
import com.calvodex.fap.config.serverreport.scheduler.ServerReportScheduler;
import com.calvodex.fileauditplus.modules.eventcollection.DumpRequestToFile;
import com.calvodex.fileauditplus.modules.eventcollection.EventCollectionStatus;
import com.calvodex.fileauditplus.modules.eventcollection.auditeventcollection.AuditEventCollector;
import com.calvodex.fileauditplus.modules.eventcollection.odeventcollection.OdEventCollector;
import com.calvodex.fileauditplus.modules.eventcollection.servereventcollection.ServerEventCollector;
import com.calvodex.fileauditplus.modules.reports.ServerReportManager;
import com.calvodex.fileauditplus.objects.server.ComputerObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AgentDataHandler {

    private static Logger logger = Logger.getLogger(AgentDataHandler.class.getName());

    /**
     * Declared volatile so that the double-checked locking in getInstance never lets another
     * thread see a partly built instance.
     */
    private static volatile AgentDataHandler instance = null;

    public static AgentDataHandler getInstance() {
        if (instance == null) {
            synchronized (AgentDataHandler.class) {
                if (instance == null) {
                    instance = new AgentDataHandler();
                }
            }
        }
        return instance;
    }

    private AgentDataHandler() {

    }

    //Receive Agent data in Server Side
    public void receiveData(HttpServletRequest request, HttpServletResponse response) {
        // While collection is stopped, the agent gets HTTP 419 with this text and its body is
        // never read, so the batch is not stored here.
        if(EventCollectionStatus.getInstance().isEventCollectionStopped()){
            try {
                response.sendError(419,"Disk Space Reached threshold limit, So we Stopped event collection until disk space is above threshold value");
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            return;
        } 

        InputStream in = null;
        try {
            in = request.getInputStream();
            String uidString = request.getHeader("UID");
            String versionString = request.getHeader("FapAgentVer");
            // A missing or non-numeric AgentId header throws NumberFormatException at this point,
            // before the body is read.
            Long serverID = Long.parseLong(request.getHeader("AgentId"));
            String serverName = request.getHeader("AgentName");
            String domainName = request.getHeader("DomainName");

            ComputerObject cObj = null;
            String body = null;

            // If reading fails, body stays null and processing still goes on into the block below.
            try {
                body = IOUtils.toString(in);
            } catch (IOException e) {
                logger.log(Level.SEVERE, "cannot read input stream",e);
            }

            try {
                String encoding = request.getContentType();
                Long uid = null;
                // A missing or empty UID header leaves uid null, and the check below then rejects
                // the request.
                if(uidString != null && !uidString.isEmpty()) {
                    uid = Long.parseLong(uidString);
                }

                cObj = FileServerManager.getInstance().getAuditComputerObject(serverID);
                // Data is accepted only when the AgentId maps to a known, enabled computer and the
                // UID header equals that computer's stored agent UID. Any other case is only
                // logged, and the response carries no error.
                if (cObj != null && cObj.isEnabled() && (uid != null && uid.equals(cObj.getAgentUID()))) {
                    HashMap locationdetailsMap = new HashMap();          // server details sent along with the events
                    encoding = encoding == null ? "UTF-8" : encoding; 
                    locationdetailsMap.put("servername", serverName);
                    locationdetailsMap.put("DomainName", domainName);
                    locationdetailsMap.put("DomainId", cObj.getDomainID());
                    locationdetailsMap.put("serverid", serverID);
                    HashMap<String, Object> dataMap = new HashMap<String, Object>();
                    dataMap.put("locationData", locationdetailsMap);

                    JSONArray reportData = new JSONArray();
                    // A body that starts with "[" is a bare event array with no metadata. It goes
                    // to the old temporary file instead of a collector queue.
                    if(body.startsWith("[")) {
                        reportData = new JSONArray(body);
                        dataMap.put("Report_Data", reportData);
                        DumpRequestToFile.WriteToOldTmpFile(dataMap);
                    } else {
                        JSONObject packet = new JSONObject(body);
                        JSONObject metaData = new JSONObject();
                        // The object form must carry Report_Data. If it is missing, getJSONArray
                        // throws JSONException, and the handler below only logs the body without
                        // dumping it.
                        reportData = packet.getJSONArray("Report_Data");
                        if(packet.has("Meta_Data")) {
                            // Meta_Data is optional. Without it, metaData stays empty, so the
                            // batch falls into the audit queue branch.
                            metaData = packet.getJSONObject("Meta_Data");
                        }
                        dataMap.put("Report_Data", reportData);
                        dataMap.put("Meta_Data", metaData);
                        if(!metaData.has("schedule_id")) {
                            AuditEventCollector.getInstance().addEventsInQueue(dataMap);
                        } else {
                            // A schedule_id marks a scheduled report run. For example, if the
                            // schedule maps to reports [7, 9] and report 7 for this server is on
                            // demand, the batch goes to the on-demand queue, and otherwise to the
                            // server-event queue. An empty report list queues nothing.
                            Long scheduleId = metaData.getLong("schedule_id");
                            JSONArray reportList = ServerReportScheduler.getMappedReportList(scheduleId);
                            // only the first mapped report decides the queue
                            for (int i = 0; i < reportList.length(); i++) {
                                if (ServerReportManager.getInstance().getReportObject(reportList.getLong(i), serverID).isOndemand()) {
                                    OdEventCollector.getInstance().addEventsInQueue(dataMap);
                                    logger.log(Level.INFO, "adding to od events queue");
                                    break;
                                } else {
                                    ServerEventCollector.getInstance().addEventsInQueue(dataMap);
                                }
                                break;
                            }
                        }
                    }
                } else {
                    logger.log(Level.SEVERE, "Server " + serverName + " not configured");
                }
            } catch (JSONException e) {
                logger.log(Level.SEVERE, "json exception " + e.getMessage());
                logger.info(body);
            } catch (Exception ex) {
                // Any other failure writes the raw body, the headers and the resolved location to
                // a request file for later inspection. cObj is null here if the failure came
                // before or during the computer lookup.
                logger.log(Level.SEVERE, "Error while receiving data", ex);
                HashMap<String,Object> locationdetailsMap = new HashMap<String,Object>();
                locationdetailsMap.put("servername", serverName);
                locationdetailsMap.put("DomainName", domainName);
                locationdetailsMap.put("DomainId", cObj != null ? cObj.getDomainID() : null);
                locationdetailsMap.put("serverid", serverID);
                locationdetailsMap.put("UID", uidString);
                locationdetailsMap.put("FapAgentVer", versionString);
                locationdetailsMap.put("Report_Data", body);
                DumpRequestToFile.writeToRequestFile(locationdetailsMap);
            }
        } catch (IOException e) {
            logger.log(Level.SEVERE, "error while reading input stream", e);        
        } finally {
            // The finally block closes the request stream on every path after it has been
            // obtained, including the failure paths.
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                logger.log(Level.SEVERE, "error while closing input stream",e);
            }
        } 
    }

    //Update the last HTTP communication time of the agent
    public void updateHttpCommunication(HttpServletRequest request, HttpServletResponse response) {
        try {
            // A missing or non-numeric AgentId header throws here. The catch below only logs it
            // and leaves the response untouched.
            Long serverID = Long.parseLong(request.getHeader("AgentId"));
            ComputerObject cObj = FileServerManager.getInstance().getAuditComputerObject(serverID);
            if (cObj != null) {
                // The timestamp is written only for agents whose id maps to a known computer
                // object. Unlike receiveData, this does not check the UID or the enabled flag.
                ComputerAgent computerAgent = new ComputerAgent(serverID);
                Boolean status = computerAgent.updateLastHTTPComunication(System.currentTimeMillis());
                if (status) {
                    logger.log(Level.INFO, "Http communication time is updated successfuly");
                } else {
                    logger.log(Level.INFO, "Http communication time is not updated successfuly");
                }
            } else {
                logger.log(Level.SEVERE, "Server id " + serverID + " not configured");
            }
        } catch (Exception ex) {
            logger.log(Level.SEVERE, "Error while receiving data", ex);
        }
    }
}
