/*
 * Names the FAPServerFolderSyncStatus table and its five columns, each with a position numbered 1
 * to 5.
 */
package com.adventnet.fap;

public final class FAPSERVERFOLDERSYNCSTATUS 
{
 private FAPSERVERFOLDERSYNCSTATUS(){}
public static final String TABLE ="FAPServerFolderSyncStatus";

/**
 * This table spells the column SERVERNAME without an underscore, unlike SERVER_NAME in
 * FAPServerConfig.
 */
public static final String SERVERNAME ="SERVERNAME";

public static final int SERVERNAME_IDX=1;

	public static final String DOMAIN_ID ="DOMAIN_ID";

public static final int DOMAIN_ID_IDX=2;

	public static final String UPDATE_COUNT ="UPDATE_COUNT";

public static final int UPDATE_COUNT_IDX=3;

	public static final String LATEST_CREATED_FILE_TIME ="LATEST_CREATED_FILE_TIME";

public static final int LATEST_CREATED_FILE_TIME_IDX=4;

	public static final String SHARE_NAME ="SHARE_NAME";

public static final int SHARE_NAME_IDX=5;

	}
