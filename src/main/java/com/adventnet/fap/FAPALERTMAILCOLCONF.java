package com.adventnet.fap;

/**
 * Holds only the table name, the column name constants and each column's 1-based position for
 * FAPAlertMailColConf; it has no state.
 */
public final class FAPALERTMAILCOLCONF
{
    /** <p> Table name </p>
     */
    public static final String TABLE = "FAPAlertMailColConf";

    /**
     * Private so this constant holder is never instantiated.
     */
    private FAPALERTMAILCOLCONF()
    {
    }

    /** <p>
 It holds the values of auto-gernerated ID. This value is used to associate the configuration with alert profile. It is used to automatically associate the configuration with the newly created alert profiles, as this will act as a primary key. As currently, we maintain a fixed set of configuration for column to be included in the alert mail.</p>
<br>
     */
    public static final String UNIQUE_ID = "UNIQUE_ID"; 
   
    /**
	 * <p>
	 * It holds a unique number (this is a non auto gen field) that is used to
	 * identify the column in the related table. This is used to set the
	 * data-to-be-inserted in the prepared statement.
	 * </p>
	 * 
	 */
    
    public static final String COLUMN_NAME = "COLUMN_NAME"; 
    
    /** <p>
 The  display name of the column. This name will be shown in the email. </p>
<br>
     */
    
    public static final String DISPLAY_NAME = "DISPLAY_NAME"; 
    
    /** <p>
 Holds the column data type. Column data type(used it for further classification) </p>
<br>
     */
    
    public static final String DATA_TYPE = "DATA_TYPE"; 
    
    /** <p>
 0 = No; 1 = Yes; </p>
<br>
     */
    
    public static final String IS_VISIBLE = "IS_VISIBLE"; 
    
    /** <p>
 1= column will be in first level; 2 = second level; .. and so on. </p>
<br>
     */
    
    public static final String PRIORITY = "PRIORITY";
    /**
     * Table field index
     */
    
    public static final int UNIQUE_ID_IDX = 1;
    
    /**
     * Positions follow the order the names are declared above, running 1 to 6 with no gap.
     */
    public static final int COLUMN_NAME_IDX = 2;
    
    public static final int DISPLAY_NAME_IDX = 3;
    
    public static final int DATA_TYPE_IDX = 4;
    
    public static final int IS_VISIBLE_IDX = 5;
    
    /**
     * PRIORITY sits at 6 here but at 3 in FAPALERTMAILCONFIGMAPPING, so an index must come from
     * the class of the table being read.
     */
    public static final int PRIORITY_IDX = 6;
}
