/*
 * Names the loggers used by different parts of the product. Two values are dotted package-style
 * names and the rest are single words. A logger is found by its exact name string, so the value,
 * not the constant name, must match any logging configuration.
 */
package com.calvodex.fileauditplus.constants;

public class LoggerConstants
{
	public static final String SERVEROUT_LOGGER = "com.adventnet";

	public static final String REPORT_LOGGER = "ReportLogger";

	public static final String NOTIFICATION_LOGGER = "NotificationLogger";

	public static final String SCHEDULE_REPORT_LOGGER = "ScheduleReportLogger";

	public static final String CLIENT_LOGGER = "ClientLogger";

	public static final String AGENT_LOGGER = "AgentLogger";

	public static final String ADSM_LOGGER = "ADSMLogger";

	public static final String DELEG_LOGGER = "DelegLogger";

	public static final String EVENT_LOGGER = "EventLogger";

	public static final String SYSENVOUT_LOGGER = "com.adventnet.mfw.Starter";

}
