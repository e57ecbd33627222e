/*
 * String keys used to build and read the agent status map that
 * ComputerAgentUtil.getAllAgentStatusMessage returns, along with further agent-related key names.
 * Each constant holds a fixed literal, so values can be compared with equals or used directly as
 * map keys.
 */
package com.calvodex.fap.common.server.agent;

public class ComputerAgentConstants {
	
	/**
	 * The keys from here through LASTONEDAYHTTPSTATUS, plus DRIVERINSTALLSTATUS and
	 * ENABLEDISBALESTAUS, make up the status map. Each of those values is a Boolean except
	 * AGENTDETAIL and DRIVERDETAIL, which hold status text.
	 */
	public static final String INSTALLSTATUS ="installStatus";
	public static final String AGENTRUNNING = "AgentRunning";
	public static final String AGENTDETAIL = "AgentDetail";
	public static final String DRIVERRUNNING = "DriverRunning";
	public static final String DRIVERDETAIL = "DriverDetail";
	public static final String LASTONEDAYRPCSTATUS = "LastOneDayRPCstatus";
	public static final String LASTONEDAYHTTPSTATUS = "LastOneDayHTTPstatus";
	
	public static final String PROPERTIES = "PROPERTIES";
	public static final String BOOLEAN = "BOOLEAN";
	
	public static final String AGENTDATA = "agentData";
	public static final String DRIVERDATA = "driverData";
	public static final String OVERALLSTATUS = "overallStatus";
	public static final String INSTALLACTION = "installAction";
	public static final String AGENT_ALLCONFIGUREDSHARES = "ALL_CONFIGURED_SHARES";
	public static final String AGENT_REPORTINFO = "ReportInfo";
	public static final String AGENT_EXCLUDECONFIGURATION = "EXCLUDE_CONFIGURATION";
	public static final String DRIVERINSTALLSTATUS = "driverInstallStatus";
	public static final String ENABLEDISBALESTAUS = "enableDisableStatus";
}
