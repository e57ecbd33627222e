/*
 * Constants for the ADSMAttributeDetails table: the TABLE name plus eighteen column-name strings,
 * each paired with an int index running from 1 to 18 in declaration order.
 */
package com.adventnet.fap;

public final class ADSMATTRIBUTEDETAILS
{
                    /**
                     * Private constructor in a final class, so no instance or subclass can be
                     * made.
                     */
                    private ADSMATTRIBUTEDETAILS()
                    {
                    
					}				
						
					/**
					 * Every String here is a compile-time constant, so Java copies its value into
					 * each class that uses it; after changing a value, recompile those classes or
					 * they keep the old text.
					 */
					public static final String TABLE = "ADSMAttributeDetails";
                    public static final String ATTRIB_ID = "ATTRIB_ID";
                    public static final int ATTRIB_ID_IDX = 1;
                    public static final String ATTRIB_LDAP_NAME = "ATTRIB_LDAP_NAME";
                    public static final int ATTRIB_LDAP_NAME_IDX = 2;
                    /**
                     * TABLE_NAME, UT_TABLE_NAME and AU_TABLE_NAME are distinct columns at 3, 4 and
                     * 5, and TABLE_NAME also appears in ADSMMappingDetails at index 2.
                     */
                    public static final String TABLE_NAME = "TABLE_NAME";
                    public static final int TABLE_NAME_IDX = 3;
                    public static final String UT_TABLE_NAME = "UT_TABLE_NAME";
                    public static final int UT_TABLE_NAME_IDX = 4;
                    public static final String AU_TABLE_NAME = "AU_TABLE_NAME";
                    public static final int AU_TABLE_NAME_IDX = 5;
                    public static final String ATTRIB_COLUMN_NAME = "ATTRIB_COLUMN_NAME";
                    public static final int ATTRIB_COLUMN_NAME_IDX = 6;
                    public static final String ATTRIB_DISP_NAME = "ATTRIB_DISP_NAME";
                    public static final int ATTRIB_DISP_NAME_IDX = 7;
                    public static final String ATTRIB_DATA_TYPE = "ATTRIB_DATA_TYPE";
                    public static final int ATTRIB_DATA_TYPE_IDX = 8;
                    public static final String DATA_HANDLER_TYPE = "DATA_HANDLER_TYPE";
                    public static final int DATA_HANDLER_TYPE_IDX = 9;
                    public static final String ATTRIB_VALUE_COUNT = "ATTRIB_VALUE_COUNT";
                    public static final int ATTRIB_VALUE_COUNT_IDX = 10;
                    public static final String RELATIONAL_TYPE = "RELATIONAL_TYPE";
                    public static final int RELATIONAL_TYPE_IDX = 11;
                    public static final String BULK_EDIT = "BULK_EDIT";
                    public static final int BULK_EDIT_IDX = 12;
                    public static final String AJAX_SUPPORT = "AJAX_SUPPORT";
                    public static final int AJAX_SUPPORT_IDX = 13;
                    public static final String ON_MOUSE_HELP = "ON_MOUSE_HELP";
                    public static final int ON_MOUSE_HELP_IDX = 14;
                    public static final String HELP_TEXT = "HELP_TEXT";
                    public static final int HELP_TEXT_IDX = 15;
                    public static final String SHOW_SEARCH = "SHOW_SEARCH";
                    public static final int SHOW_SEARCH_IDX = 16;
                    /**
                     * ACTION_ID is also a column name in ADSMReports, where its index is 11 rather
                     * than 17.
                     */
                    public static final String ACTION_ID = "ACTION_ID";
                    public static final int ACTION_ID_IDX = 17;
                    public static final String MODIFY_ID = "MODIFY_ID";
                    /**
                     * The list ends at MODIFY_ID with index 18 and no gaps, so a column added
                     * after it would take 19 to keep the numbering consecutive.
                     */
                    public static final int MODIFY_ID_IDX = 18;
														}
