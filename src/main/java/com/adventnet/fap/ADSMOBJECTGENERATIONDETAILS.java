/*
 * Constants for the ADSMObjectGenerationDetails table: seven column names indexed 1 to 7, and the
 * TABLE name.
 */
package com.adventnet.fap;

public final class ADSMOBJECTGENERATIONDETAILS
{
                    private ADSMOBJECTGENERATIONDETAILS()
                    {
                    
					}				
						
					public static final String TABLE = "ADSMObjectGenerationDetails";
                    /**
                     * REPORT_GENERATION_ID at 1 is the same name that leads each of the four
                     * report-result holders, where it is also index 1.
                     */
                    public static final String REPORT_GENERATION_ID = "REPORT_GENERATION_ID";
                    public static final int REPORT_GENERATION_ID_IDX = 1;
                    public static final String LOGIN_ID = "LOGIN_ID";
                    public static final int LOGIN_ID_IDX = 2;
                    /**
                     * LOGIN_ID at 2 and REPORT_ID at 3 reuse names from ADSMScheduler and
                     * ADSMReports, where they sit at 2 and 1.
                     */
                    public static final String REPORT_ID = "REPORT_ID";
                    public static final int REPORT_ID_IDX = 3;
                    public static final String CREATION_TIME = "CREATION_TIME";
                    public static final int CREATION_TIME_IDX = 4;
                    /**
                     * STATUS at 5 shares its name with a column of ADSMSchedulerStatus at index 2.
                     */
                    public static final String STATUS = "STATUS";
                    public static final int STATUS_IDX = 5;
                    public static final String REPORT_GENERATION_NAME = "REPORT_GENERATION_NAME";
                    public static final int REPORT_GENERATION_NAME_IDX = 6;
                    public static final String DESCRIPTION = "DESCRIPTION";
                    public static final int DESCRIPTION_IDX = 7;
														}
