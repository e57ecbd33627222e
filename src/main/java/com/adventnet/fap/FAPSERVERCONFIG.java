/*
 * Names the FAPServerConfig table and its twelve columns, pairing each column string with a
 * position numbered 1 to 12 in declaration order; the private constructor keeps the final class a
 * holder of static constants only.
 */
package com.adventnet.fap;

public final class FAPSERVERCONFIG 
{
 private FAPSERVERCONFIG(){}
public static final String TABLE ="FAPServerConfig";

public static final String FILE_SERVER_ID ="FILE_SERVER_ID";

public static final int FILE_SERVER_ID_IDX=1;

	public static final String OBJECT_GUID ="OBJECT_GUID";

public static final int OBJECT_GUID_IDX=2;

	/**
	 * SERVER_NAME is spelled with an underscore here, while FAPServerFolderSyncStatus uses
	 * SERVERNAME, so the two names are not interchangeable.
	 */
	public static final String SERVER_NAME ="SERVER_NAME";

public static final int SERVER_NAME_IDX=3;

	public static final String MESSAGE ="MESSAGE";

public static final int MESSAGE_IDX=4;

	public static final String DOMAIN_ID ="DOMAIN_ID";

public static final int DOMAIN_ID_IDX=5;

	/**
	 * FAP_SERVER_SYNC is position 6 here but 2 in FAPServerPortSyncDetails, so take the index from
	 * this class.
	 */
	public static final String FAP_SERVER_SYNC ="FAP_SERVER_SYNC";

public static final int FAP_SERVER_SYNC_IDX=6;

	public static final String STATUS ="STATUS";

public static final int STATUS_IDX=7;

	public static final String EVENT_FETCH_TIME ="EVENT_FETCH_TIME";

public static final int EVENT_FETCH_TIME_IDX=8;

	public static final String IS_ENABLED ="IS_ENABLED";

public static final int IS_ENABLED_IDX=9;

	public static final String AGENT_INSTALLED ="AGENT_INSTALLED";

public static final int AGENT_INSTALLED_IDX=10;

	public static final String MACHINE_TYPE ="MACHINE_TYPE";

public static final int MACHINE_TYPE_IDX=11;

	public static final String AGENT_UID ="AGENT_UID";

public static final int AGENT_UID_IDX=12;

	}
