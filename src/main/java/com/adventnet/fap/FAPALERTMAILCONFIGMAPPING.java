package com.adventnet.fap;

/**
 * Name and 1-based position constants for FAPAlertMailConfigMapping, whose rows are tied to an
 * alert profile through ALERTPROFILE_ID.
 */
public final class FAPALERTMAILCONFIGMAPPING
{
    /** <p> Table name </p>
     */
    public static final String TABLE = "FAPAlertMailConfigMapping";

    /**
     * Private; the class only carries static constants.
     */
    private FAPALERTMAILCONFIGMAPPING()
    {
    }

    /** <p>
 ALERTPROFILE_ID is a field of AlertProfile table(fap). 
This Field Used to Associate Alert Information with its Actual Details. Information saved in AlertProfile table is populated when the user choose properties of alerts(threshold).</p>
<br>
     */
    public static final String ALERTPROFILE_ID = "ALERTPROFILE_ID"; 
    
    /** <p>
 comma seperated "To Address" </p>
<br>
     */
    
    public static final String TO_ADDRESS = "TO_ADDRESS"; 
    
    /** <p>
 Priority of the Email:
1: Immidiate
2: 4H
3: 1Day
4: 1Week </p>
<br>
     */
    
    public static final String PRIORITY = "PRIORITY"; 
    
    /** <p>
 Email subject</p>
<br>
     */
    
    public static final String SUBJECT = "SUBJECT"; 
    
    /** <p>
 Email message</p>
<br>
     */
    
    public static final String MESSAGE = "MESSAGE"; 
    
    /** <p>
 NUMBER_OF_MAILS</p>
<br>
     */
    
    public static final String NUMBER_OF_MAILS = "NUMBER_OF_MAILS";
    
    /**
     * <p>
     * TIME_PERIOD
     * </p>
     */

    public static final String TIME_PERIOD = "TIME_PERIOD";
    /**
     * Table field index
     */
    
    public static final int ALERTPROFILE_ID_IDX = 1;
    
    /**
     * Positions run 1 to 7 in declaration order, so this table has seven indexed columns.
     */
    public static final int TO_ADDRESS_IDX = 2;
    
    public static final int PRIORITY_IDX = 3;
    
    public static final int SUBJECT_IDX = 4;
    
    public static final int MESSAGE_IDX = 5;
    
    public static final int NUMBER_OF_MAILS_IDX = 6;
    
    /**
     * TIME_PERIOD is 7 here, 3 in FAPALERTSCHEDULER and 2 in FAPBACKUPDATACONFIG, so a shared
     * column name never implies a shared index.
     */
    public static final int TIME_PERIOD_IDX = 7;
}
