/*
 * Constants for the ADSMScheduler table: six column names indexed 1 to 6, and the TABLE name.
 */
package com.adventnet.fap;

public final class ADSMSCHEDULER
{
                    private ADSMSCHEDULER()
                    {
                    
					}				
						
					public static final String TABLE = "ADSMScheduler";
                    /**
                     * SCHEDULE_ID at 1 and SCHEDULER_NAME at 5 are different names:
                     * ADSMSchedulerStatus uses SCHEDULER_NAME, while the notification and mapping
                     * holders use SCHEDULE_ID.
                     */
                    public static final String SCHEDULE_ID = "SCHEDULE_ID";
                    public static final int SCHEDULE_ID_IDX = 1;
                    public static final String LOGIN_ID = "LOGIN_ID";
                    public static final int LOGIN_ID_IDX = 2;
                    public static final String DOMAIN_NAME = "DOMAIN_NAME";
                    public static final int DOMAIN_NAME_IDX = 3;
                    public static final String DESCRIPTION = "DESCRIPTION";
                    public static final int DESCRIPTION_IDX = 4;
                    public static final String SCHEDULER_NAME = "SCHEDULER_NAME";
                    public static final int SCHEDULER_NAME_IDX = 5;
                    public static final String TIME = "TIME";
                    public static final int TIME_IDX = 6;
														}
