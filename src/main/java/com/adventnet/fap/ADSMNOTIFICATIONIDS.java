/*
 * Constants for the three columns of the ADSMNotificationIds table, UNIQUE_VALUE, MAIL_ID and
 * SCHEDULE_ID, indexed 1 to 3.
 */
package com.adventnet.fap;

public final class ADSMNOTIFICATIONIDS
{
                    private ADSMNOTIFICATIONIDS()
                    {
                    
					}				
						
					public static final String TABLE = "ADSMNotificationIds";
                    public static final String UNIQUE_VALUE = "UNIQUE_VALUE";
                    public static final int UNIQUE_VALUE_IDX = 1;
                    public static final String MAIL_ID = "MAIL_ID";
                    public static final int MAIL_ID_IDX = 2;
                    /**
                     * SCHEDULE_ID is also a column name of ADSMScheduler, at 1, and of
                     * ADSMScheduleReportsMapping, at 3.
                     */
                    public static final String SCHEDULE_ID = "SCHEDULE_ID";
                    public static final int SCHEDULE_ID_IDX = 3;
														}
