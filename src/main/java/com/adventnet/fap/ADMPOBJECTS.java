/*
 * Constants naming the ADMPObjects table and its eight columns, each column given as a name string
 * plus a 1-based int index that follows declaration order.
 */
package com.adventnet.fap;

public final class ADMPOBJECTS
{
                    /**
                     * The private constructor, together with the final class, means no instance or
                     * subclass can exist, so every member is read statically.
                     */
                    private ADMPOBJECTS()
                    {
                    
					}				
						
					public static final String TABLE = "ADMPObjects";
                    public static final String OBJECT_CLASS = "OBJECT_CLASS";
                    public static final int OBJECT_CLASS_IDX = 1;
                    public static final String DISPLAY_TEXT = "DISPLAY_TEXT";
                    public static final int DISPLAY_TEXT_IDX = 2;
                    /**
                     * START_ATTRIB_ID and END_ATTRIB_ID are separate column names at indexes 3 and
                     * 4, while ATTRIB_ID on its own is a column of ADSMAttributeDetails.
                     */
                    public static final String START_ATTRIB_ID = "START_ATTRIB_ID";
                    public static final int START_ATTRIB_ID_IDX = 3;
                    public static final String END_ATTRIB_ID = "END_ATTRIB_ID";
                    public static final int END_ATTRIB_ID_IDX = 4;
                    public static final String BASE_TABLE_NAME = "BASE_TABLE_NAME";
                    public static final int BASE_TABLE_NAME_IDX = 5;
                    public static final String RESULT_TABLE_NAME = "RESULT_TABLE_NAME";
                    public static final int RESULT_TABLE_NAME_IDX = 6;
                    public static final String OBJECT_SELECT_URL = "OBJECT_SELECT_URL";
                    public static final int OBJECT_SELECT_URL_IDX = 7;
                    public static final String REPORT_ID = "REPORT_ID";
                    public static final int REPORT_ID_IDX = 8;
														}
