/*
 * Constants for the four columns of the ADSMScheduleReportsMapping table, indexed 1 to 4, under
 * the TABLE name.
 */
package com.adventnet.fap;

public final class ADSMSCHEDULEREPORTSMAPPING
{
                    private ADSMSCHEDULEREPORTSMAPPING()
                    {
                    
					}				
						
					public static final String TABLE = "ADSMScheduleReportsMapping";
                    public static final String SCHEDULER_VALUES_MAPPING = "SCHEDULER_VALUES_MAPPING";
                    public static final int SCHEDULER_VALUES_MAPPING_IDX = 1;
                    /**
                     * REPORT_ID at 2 and SCHEDULE_ID at 3 reuse the column names that ADSMReports
                     * and ADSMScheduler each hold at index 1.
                     */
                    public static final String REPORT_ID = "REPORT_ID";
                    public static final int REPORT_ID_IDX = 2;
                    public static final String SCHEDULE_ID = "SCHEDULE_ID";
                    public static final int SCHEDULE_ID_IDX = 3;
                    public static final String SCHEDULE_PRIORITY = "SCHEDULE_PRIORITY";
                    public static final int SCHEDULE_PRIORITY_IDX = 4;
														}
