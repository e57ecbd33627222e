/*
 * Names the FAPSharesReport table and its nine columns, each paired with a position numbered 1 to
 * 9.
 */
package com.adventnet.fap;

public final class FAPSHARESREPORT 
{
 private FAPSHARESREPORT(){}
public static final String TABLE ="FAPSharesReport";

public static final String UNIQUE_ID ="UNIQUE_ID";

public static final int UNIQUE_ID_IDX=1;

	public static final String SERVER_ID ="SERVER_ID";

public static final int SERVER_ID_IDX=2;

	public static final String DOMAIN_ID ="DOMAIN_ID";

public static final int DOMAIN_ID_IDX=3;

	/**
	 * SERVERNAME has no underscore, matching FAPServerFolderSyncStatus rather than
	 * FAPServerConfig.
	 */
	public static final String SERVERNAME ="SERVERNAME";

public static final int SERVERNAME_IDX=4;

	public static final String REPORT_GENERATION_ID ="REPORT_GENERATION_ID";

public static final int REPORT_GENERATION_ID_IDX=5;

	public static final String SHARE_NAME ="SHARE_NAME";

public static final int SHARE_NAME_IDX=6;

	public static final String SHARE_TYPE ="SHARE_TYPE";

public static final int SHARE_TYPE_IDX=7;

	public static final String SHARE_PATH ="SHARE_PATH";

public static final int SHARE_PATH_IDX=8;

	/**
	 * LOCAL_PATH is the last column at 9, with SHARE_PATH just before it at 8;
	 * FAPShareGeneralDetails also has LOCAL_PATH, at 8.
	 */
	public static final String LOCAL_PATH ="LOCAL_PATH";

public static final int LOCAL_PATH_IDX=9;

	}
