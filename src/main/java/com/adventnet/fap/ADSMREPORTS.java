/*
 * Constants for the ADSMReports table: twelve column names with indexes 1 to 12 in declaration
 * order, and the TABLE name.
 */
package com.adventnet.fap;

public final class ADSMREPORTS
{
                    /**
                     * Private constructor of a final class, so nothing can create or extend it.
                     */
                    private ADSMREPORTS()
                    {
                    
					}				
						
					public static final String TABLE = "ADSMReports";
                    public static final String REPORT_ID = "REPORT_ID";
                    public static final int REPORT_ID_IDX = 1;
                    public static final String REPORT_NAME = "REPORT_NAME";
                    public static final int REPORT_NAME_IDX = 2;
                    /**
                     * DESCRIPTION at 3 is also a column name in ADSMScheduler and
                     * ADSMObjectGenerationDetails, at indexes 4 and 7.
                     */
                    public static final String DESCRIPTION = "DESCRIPTION";
                    public static final int DESCRIPTION_IDX = 3;
                    public static final String PRIORITY = "PRIORITY";
                    public static final int PRIORITY_IDX = 4;
                    public static final String URL = "URL";
                    public static final int URL_IDX = 5;
                    public static final String CLASS_NAME = "CLASS_NAME";
                    public static final int CLASS_NAME_IDX = 6;
                    public static final String TILE_NAME = "TILE_NAME";
                    public static final int TILE_NAME_IDX = 7;
                    public static final String REPORT_FILE_NAME = "REPORT_FILE_NAME";
                    public static final int REPORT_FILE_NAME_IDX = 8;
                    /**
                     * BASE_TABLE_NAME and RESULT_TABLE_NAME sit at 9 and 10 here but at 5 and 6 in
                     * ADMPObjects, so the same names carry different indexes.
                     */
                    public static final String BASE_TABLE_NAME = "BASE_TABLE_NAME";
                    public static final int BASE_TABLE_NAME_IDX = 9;
                    public static final String RESULT_TABLE_NAME = "RESULT_TABLE_NAME";
                    public static final int RESULT_TABLE_NAME_IDX = 10;
                    /**
                     * ACTION_ID at 11 matches a name in ADSMAttributeDetails at 17; ONCLICK_TEXT
                     * closes the list at 12, so a new column would take 13.
                     */
                    public static final String ACTION_ID = "ACTION_ID";
                    public static final int ACTION_ID_IDX = 11;
                    public static final String ONCLICK_TEXT = "ONCLICK_TEXT";
                    public static final int ONCLICK_TEXT_IDX = 12;
														}
