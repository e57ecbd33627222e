/*
 * Names the FAPServerPortSyncDetails table and its eight columns, each column string paired with a
 * position from 1 to 8 in declaration order.
 */
package com.adventnet.fap;

public final class FAPSERVERPORTSYNCDETAILS 
{
 private FAPSERVERPORTSYNCDETAILS(){}
public static final String TABLE ="FAPServerPortSyncDetails";

/**
 * The first column is AGENT_ID. FAPServerConfig has a differently named AGENT_UID column at 12, so
 * the two names are not interchangeable.
 */
public static final String AGENT_ID ="AGENT_ID";

public static final int AGENT_ID_IDX=1;

	public static final String FAP_SERVER_SYNC ="FAP_SERVER_SYNC";

public static final int FAP_SERVER_SYNC_IDX=2;

	public static final String LAST_SYNC_ATTEMPT ="LAST_SYNC_ATTEMPT";

public static final int LAST_SYNC_ATTEMPT_IDX=3;

	public static final String IP_ADDRESS ="IP_ADDRESS";

public static final int IP_ADDRESS_IDX=4;

	public static final String SERVER_HOST_NAME ="SERVER_HOST_NAME";

public static final int SERVER_HOST_NAME_IDX=5;

	public static final String SERVER_FQDN ="SERVER_FQDN";

public static final int SERVER_FQDN_IDX=6;

	public static final String PROTOCOL ="PROTOCOL";

public static final int PROTOCOL_IDX=7;

	public static final String PORT ="PORT";

public static final int PORT_IDX=8;

	}
