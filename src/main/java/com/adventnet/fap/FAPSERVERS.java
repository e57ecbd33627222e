/*
 * Names the FAPServers table and its four columns, SERVER_ID, OBJECT_GUID, DATA_TABLE and
 * ALERT_DATA_TABLE, at positions 1 to 4.
 */
package com.adventnet.fap;

public final class FAPSERVERS 
{
 private FAPSERVERS(){}
public static final String TABLE ="FAPServers";

public static final String SERVER_ID ="SERVER_ID";

public static final int SERVER_ID_IDX=1;

	/**
	 * OBJECT_GUID is at position 2, the same as in FAPServerConfig.
	 */
	public static final String OBJECT_GUID ="OBJECT_GUID";

public static final int OBJECT_GUID_IDX=2;

	public static final String DATA_TABLE ="DATA_TABLE";

public static final int DATA_TABLE_IDX=3;

	public static final String ALERT_DATA_TABLE ="ALERT_DATA_TABLE";

public static final int ALERT_DATA_TABLE_IDX=4;

	}
