package com.adventnet.fap;

/**
 * <p>
 * Table for view creater wizard (audit).
 * </p>
 * 
 * 
 */
public final class FAPAUDITREPORTVIEWS
{
	/**
	 * <p>
	 * Table name
	 * </p>
	 */
	public static final String TABLE = "FAPAuditReportViews";

	/**
	 * Private; this class is never instantiated.
	 */
	private FAPAUDITREPORTVIEWS()
	{
	}

	/**
	 * <p>
	 * Primary key of the table.
	 * </p>
	 * 
	 */
	public static final String AUDIT_REPORT_VIEW_ID = "AUDIT_REPORT_VIEW_ID";

	/**
	 * <p>
	 * This is that will be seen in the left panel of the page. Custom views and
	 * default views are separated.
	 * </p>
	 * 
	 */
	public static final String AUDIT_VIEW_NAME = "AUDIT_VIEW_NAME";

	/**
	 * <p>
	 * Description about this view.
	 * </p>
	 * 
	 */
	public static final String DESCRIPTION = "DESCRIPTION";

	/**
	 * <p>
	 * Selected server id to generate report.
	 * </p>
	 * 
	 */
	public static final String SERVER_ID = "SERVER_ID";

	/**
	 * <p>
	 * Id of the user who has created this view.
	 * </p>
	 * 
	 */
	public static final String USER_ID = "USER_ID";

	/**
	 * <p>
	 * Related table id. Values will be from 1 to 8.
	 * </p>
	 * 
	 */
	public static final String TABLE_ID = "TABLE_ID";

	/**
	 * <p>
	 * Default graph id that user would have choosen at last the customized view.
	 * </p>
	 * 
	 */
	public static final String DEFAULT_GRAPH_ID = "DEFAULT_GRAPH_ID";

	/**
	 * <p>
	 * 1 = Custom view, 0 = Default view.
	 * </p>
	 * 
	 */

	public static final String IS_CUSTOM_VIEW = "IS_CUSTOM_VIEW";
	/**
	 * <p>
	 * Saving the type of the machine ( Virtual machine/ Physical machine) 0 =
	 * physical
	 * </p>
	 * 
	 */

	public static final String MACHINE_TYPE = "MACHINE_TYPE";

	/**
	 * Table field index
	 */

	public static final int AUDIT_REPORT_VIEW_ID_IDX = 1;

	/**
	 * Positions 1 to 9 follow declaration order. AUDIT_REPORT_VIEW_ID at 1 is also position 1 in
	 * every FAPAUDITVIEW*MAPPING class and in FAPAUDITREPORTFILTERS.
	 */
	public static final int AUDIT_VIEW_NAME_IDX = 2;

	public static final int DESCRIPTION_IDX = 3;

	public static final int SERVER_ID_IDX = 4;

	public static final int USER_ID_IDX = 5;

	/**
	 * TABLE_ID values are described as running from 1 to 8.
	 */
	public static final int TABLE_ID_IDX = 6;

	public static final int DEFAULT_GRAPH_ID_IDX = 7;

	/**
	 * IS_CUSTOM_VIEW is 1 for custom views and 0 for default views, which is the split shown in
	 * the left panel per AUDIT_VIEW_NAME.
	 */
	public static final int IS_CUSTOM_VIEW_IDX = 8;

	/**
	 * MACHINE_TYPE uses 0 for physical machines; the field comment lists no other code.
	 */
	public static final int MACHINE_TYPE_IDX = 9;
}
