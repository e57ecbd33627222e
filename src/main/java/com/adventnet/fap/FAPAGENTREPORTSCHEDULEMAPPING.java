/*
 * Names the FAPAgentReportScheduleMapping table and its two columns, REPORT_ID at position 1 and
 * SCHEDULE_ID at position 2.
 */
package com.adventnet.fap;

public final class FAPAGENTREPORTSCHEDULEMAPPING
{
    private FAPAGENTREPORTSCHEDULEMAPPING(){}

	public static final String TABLE="FAPAgentReportScheduleMapping";

	public static final String REPORT_ID="REPORT_ID";

	public static final int REPORT_ID_IDX=1;

	public static final String SCHEDULE_ID="SCHEDULE_ID";

	public static final int SCHEDULE_ID_IDX=2;

}
