/*
 * Shared string keys for event collection, naming agent, domain, report, schedule and server
 * fields and entries of the event variable mapping. The values mix casing styles and map lookups
 * are case-sensitive, so each key must be used exactly as written.
 */
package com.calvodex.fap.common.server.eventcollection;

public class EventCollectionConstants {
	
	public static final String DOMAINNAME = "DomainName";
	public static final String DOMAINID = "DomainId";
	public static final String AGENTNAME = "AgentName";
	public static final String AGENTID = "AgentId";
	public static final String VERSION = "Version";
	public static final String UID = "UID";
	public static final String FAPAGENTVER = "FapAgentVer";	
	public static final String REPORTDATA = "Report_Data";
	public static final String METADATA = "Meta_Data";
	public static final String SCHEDULEID = "schedule_id";
	public static final String STATUS = "status";
	public static final String REPORT_GENERATION_ID = "ReportGenerationID";
	public static final String PACKETCOUNT = "packet_count";
	public static final String ENDTIME = "end_time";
	public static final String STARTTIME = "start_time";
	public static final String DRIVE_LETTER="DriveLetter";
	public static final String SERVERNAME="servername";
	public static final String SERVERID="serverid";
	public static final String LOCATIONDATA="locationData";
    public static final String REPORTID = "ReportID";
    /**
     * Same spelling as the key under which EventVariablesProcessor stores each column's
     * transformer method.
     */
    public static final String METHODINSTANCE ="METHOD_INSTANCE";
    public static final String PROFILEID ="ProfileID";
    public static final String ALERTROW ="ALERT_ROW";
    /**
     * Differs from SERVERID in case and underscore, so the two never address the same entry.
     */
    public static final String META_SERVER_ID = "SERVER_ID";
	
}
