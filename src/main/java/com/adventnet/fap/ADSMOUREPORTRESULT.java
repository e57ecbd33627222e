/*
 * Constants for the ADSMOUReportResult table, with REPORT_GENERATION_ID at index 1 and OBJECT_GUID
 * at 2, the same as the other result holders.
 */
package com.adventnet.fap;

public final class ADSMOUREPORTRESULT
{
                    private ADSMOUREPORTRESULT()
                    {
                    
					}				
						
					public static final String TABLE = "ADSMOUReportResult";
                    public static final String REPORT_GENERATION_ID = "REPORT_GENERATION_ID";
                    public static final int REPORT_GENERATION_ID_IDX = 1;
                    public static final String OBJECT_GUID = "OBJECT_GUID";
                    public static final int OBJECT_GUID_IDX = 2;
														}
