/*
 * Names the FAPServerReportStatus table and its nine columns, pairing each with a position from 1
 * to 9.
 */
package com.adventnet.fap;

public final class FAPSERVERREPORTSTATUS 
{
 private FAPSERVERREPORTSTATUS(){}
public static final String TABLE ="FAPServerReportStatus";

/**
 * SERVER_ID comes before SCHEDULE_ID here. This is the reverse of FAPServerReportsDetail, where
 * SCHEDULE_ID is 1 and SERVER_ID is 2.
 */
public static final String SERVER_ID ="SERVER_ID";

public static final int SERVER_ID_IDX=1;

	public static final String SCHEDULE_ID ="SCHEDULE_ID";

public static final int SCHEDULE_ID_IDX=2;

	public static final String GENERATION_ID ="GENERATION_ID";

public static final int GENERATION_ID_IDX=3;

	public static final String STATUS ="STATUS";

public static final int STATUS_IDX=4;

	public static final String START_TIME ="START_TIME";

public static final int START_TIME_IDX=5;

	public static final String END_TIME ="END_TIME";

public static final int END_TIME_IDX=6;

	public static final String PACKET_COUNT ="PACKET_COUNT";

public static final int PACKET_COUNT_IDX=7;

	/**
	 * Besides GENERATION_ID at 3, the table keeps LAST_SUCCESS_GENERATION_ID at 8 and
	 * LAST_GENERATION_END_TIME at 9 as separate columns.
	 */
	public static final String LAST_SUCCESS_GENERATION_ID ="LAST_SUCCESS_GENERATION_ID";

public static final int LAST_SUCCESS_GENERATION_ID_IDX=8;

	public static final String LAST_GENERATION_END_TIME ="LAST_GENERATION_END_TIME";

public static final int LAST_GENERATION_END_TIME_IDX=9;

	}
