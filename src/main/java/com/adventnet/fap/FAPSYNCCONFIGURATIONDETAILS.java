/*
 * Names the FapSyncConfigurationDetails table and its five columns, each with a position from 1 to
 * 5.
 */
package com.adventnet.fap;

public final class FAPSYNCCONFIGURATIONDETAILS 
{
 private FAPSYNCCONFIGURATIONDETAILS(){}
/**
 * The table name starts with mixed-case Fap, unlike the upper-case FAP in names such as
 * FAPServerConfig, so exact matches must use this constant.
 */
public static final String TABLE ="FapSyncConfigurationDetails";

public static final String UNIQUE_ID ="UNIQUE_ID";

public static final int UNIQUE_ID_IDX=1;

	public static final String SERVER_ID ="SERVER_ID";

public static final int SERVER_ID_IDX=2;

	public static final String CONFIG_ID ="CONFIG_ID";

public static final int CONFIG_ID_IDX=3;

	public static final String LAST_MODIFIED_TIME ="LAST_MODIFIED_TIME";

public static final int LAST_MODIFIED_TIME_IDX=4;

	public static final String LAST_SYNC_TIME ="LAST_SYNC_TIME";

public static final int LAST_SYNC_TIME_IDX=5;

	}
