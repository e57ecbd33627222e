package com.adventnet.fap;

/**
 * <p>
 * Created for audit type reports. This table holds the mapping information
 * between Audit View Id and ActionId. In the report, under Event category user
 * can select various Actions . User can create specific views and display
 * report.
 * </p>
 * 
 * 
 */
public final class FAPAUDITVIEWACTIONMAPPING
{   
   
    /**
	 * <p>
	 * Table name
	 * </p>
	 */
	public static final String TABLE = "FAPAuditViewActionMapping";

	/**
	 * Private; the class holds constants only.
	 */
	private FAPAUDITVIEWACTIONMAPPING()
	{
	}

	/**
	 * <p>
	 * It is the auto-generated key for this table.
	 * </p>
	 * 
	 */
    public static final String AUDIT_REPORT_VIEW_ID = "AUDIT_REPORT_VIEW_ID";   
    
    /** <p>
 Action ID mapping. If All is chosen then value =1. Else other Action Id's have to comma seperated and set the field. </p>
 <br>
     */
    
    public static final String ACTION_ID = "ACTION_ID"; 
    /**
     * Table field index
     */
    
    public static final int AUDIT_REPORT_VIEW_ID_IDX = 1;
    
    /**
     * ACTION_ID holds a comma separated list of ids, or 1 for all actions. A value of exactly 1
     * therefore means all actions, not a single action with id 1.
     */
    public static final int ACTION_ID_IDX = 2;
}
