/*
 * Constants for the ADSMSchedulerStatus table: SCHEDULER_NAME, STATUS and COMPLETED_STATUS at
 * indexes 1 to 3.
 */
package com.adventnet.fap;

public final class ADSMSCHEDULERSTATUS
{
                    private ADSMSCHEDULERSTATUS()
                    {
                    
					}				
						
					public static final String TABLE = "ADSMSchedulerStatus";
                    public static final String SCHEDULER_NAME = "SCHEDULER_NAME";
                    public static final int SCHEDULER_NAME_IDX = 1;
                    /**
                     * STATUS and COMPLETED_STATUS are separate columns, and the STATUS name also
                     * appears in ADSMObjectGenerationDetails at index 5.
                     */
                    public static final String STATUS = "STATUS";
                    public static final int STATUS_IDX = 2;
                    public static final String COMPLETED_STATUS = "COMPLETED_STATUS";
                    public static final int COMPLETED_STATUS_IDX = 3;
														}
