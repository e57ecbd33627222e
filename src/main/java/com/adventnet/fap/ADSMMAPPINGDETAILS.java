/*
 * Constants for the ADSMMappingDetails table, with REPORT_ID at index 1 and TABLE_NAME at 2;
 * ADSMReports also has REPORT_ID, there too at 1.
 */
package com.adventnet.fap;

public final class ADSMMAPPINGDETAILS
{
                    private ADSMMAPPINGDETAILS()
                    {
                    
					}				
						
					public static final String TABLE = "ADSMMappingDetails";
                    public static final String REPORT_ID = "REPORT_ID";
                    public static final int REPORT_ID_IDX = 1;
                    public static final String TABLE_NAME = "TABLE_NAME";
                    public static final int TABLE_NAME_IDX = 2;
														}
