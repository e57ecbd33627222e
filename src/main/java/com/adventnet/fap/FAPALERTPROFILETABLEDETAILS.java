package com.adventnet.fap;

/**
 * Two-column link table: REPORTPROFILE_ID at position 1 and TABLE_ID at 2. No UNIQUE_ID column is
 * declared here.
 */
public final class FAPALERTPROFILETABLEDETAILS
{
    /** <p> Table name </p>
     */
    public static final String TABLE = "FAPAlertProfileTableDetails";

    /**
     * Private to stop instantiation of this constant holder.
     */
    private FAPALERTPROFILETABLEDETAILS()
    {
    }

    /** <p>
 It holds the values of the associated report profile id along with the particular alert profile created on it. After an alert is associated with a table, a row will be automatically inserted in this table, to represent the same. This table will act as the link between all the tables maintaining alert profile details and the report profiles.</p>
<br>
     */
    public static final String REPORTPROFILE_ID = "REPORTPROFILE_ID"; 
   
    /** <p>
 It holds the id of the table associated with the alert profile. </p>
<br>
     */
    
    public static final String TABLE_ID = "TABLE_ID";
    /**
     * Table field index
     */
    
    public static final int REPORTPROFILE_ID_IDX = 1;
    
    /**
     * TABLE_ID is 2 here but 6 in FAPAUDITREPORTVIEWS.
     */
    public static final int TABLE_ID_IDX = 2;
}
