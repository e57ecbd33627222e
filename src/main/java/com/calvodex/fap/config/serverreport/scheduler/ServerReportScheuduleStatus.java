package com.calvodex.fap.config.serverreport.scheduler;

/**
 * Listed in the # recency order From the FAP Server's point of View
 *
 */
public enum ServerReportScheuduleStatus {
	/**
	 * Order matters: ordinals are compared, so a status only replaces a lower one.
	 */
	NOTRUNNING, RUNNING, ERROR, SUCCESS
}
