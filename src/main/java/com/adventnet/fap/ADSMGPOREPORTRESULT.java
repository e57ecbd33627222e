/*
 * Constants for the ADSMGPOReportResult table, holding REPORT_GENERATION_ID at index 1 and
 * OBJECT_GUID at 2, the same layout as the computer, group and OU result holders.
 */
package com.adventnet.fap;

public final class ADSMGPOREPORTRESULT
{
                    private ADSMGPOREPORTRESULT()
                    {
                    
					}				
						
					public static final String TABLE = "ADSMGPOReportResult";
                    public static final String REPORT_GENERATION_ID = "REPORT_GENERATION_ID";
                    public static final int REPORT_GENERATION_ID_IDX = 1;
                    public static final String OBJECT_GUID = "OBJECT_GUID";
                    public static final int OBJECT_GUID_IDX = 2;
														}
