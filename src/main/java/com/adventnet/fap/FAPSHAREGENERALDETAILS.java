/*
 * Names the FAPShareGeneralDetails table and its fourteen columns, each paired with a position
 * from 1 to 14 in declaration order.
 */
package com.adventnet.fap;

public final class FAPSHAREGENERALDETAILS 
{
 private FAPSHAREGENERALDETAILS(){}
public static final String TABLE ="FAPShareGeneralDetails";

/**
 * FAPSystemFolderDetails declares the same fourteen column names at the same positions, so editing
 * one layout without the other leaves the two out of step.
 */
public static final String SHARE_ID ="SHARE_ID";

public static final int SHARE_ID_IDX=1;

	/**
	 * SHARE_NAME is position 2 here, but 5 in FAPServerFolderSyncStatus and 6 in FAPSharesReport.
	 */
	public static final String SHARE_NAME ="SHARE_NAME";

public static final int SHARE_NAME_IDX=2;

	public static final String OBJECT_NAME ="OBJECT_NAME";

public static final int OBJECT_NAME_IDX=3;

	public static final String OBJECT_TYPE ="OBJECT_TYPE";

public static final int OBJECT_TYPE_IDX=4;

	public static final String HOST_COMPUTER ="HOST_COMPUTER";

public static final int HOST_COMPUTER_IDX=5;

	public static final String DOMAIN_ID ="DOMAIN_ID";

public static final int DOMAIN_ID_IDX=6;

	public static final String LOCATION ="LOCATION";

public static final int LOCATION_IDX=7;

	public static final String LOCAL_PATH ="LOCAL_PATH";

public static final int LOCAL_PATH_IDX=8;

	public static final String DESCRIPTION ="DESCRIPTION";

public static final int DESCRIPTION_IDX=9;

	/**
	 * MAX_USER_COUNT and CURRENT_USER_COUNT are adjacent, at 10 and 11.
	 */
	public static final String MAX_USER_COUNT ="MAX_USER_COUNT";

public static final int MAX_USER_COUNT_IDX=10;

	public static final String CURRENT_USER_COUNT ="CURRENT_USER_COUNT";

public static final int CURRENT_USER_COUNT_IDX=11;

	public static final String IS_SHARE ="IS_SHARE";

public static final int IS_SHARE_IDX=12;

	public static final String IS_DELETED ="IS_DELETED";

public static final int IS_DELETED_IDX=13;

	public static final String CLUSTER_CAP_NAME ="CLUSTER_CAP_NAME";

public static final int CLUSTER_CAP_NAME_IDX=14;

	}
