/*
 * Names the FAPServerReportsDetail table and its twelve columns, each paired with a position
 * numbered 1 to 12 in declaration order. SCHEDULE_ID comes first and SERVER_ID second.
 */
package com.adventnet.fap;

public final class FAPSERVERREPORTSDETAIL 
{
 private FAPSERVERREPORTSDETAIL(){}
public static final String TABLE ="FAPServerReportsDetail";

public static final String SCHEDULE_ID ="SCHEDULE_ID";

public static final int SCHEDULE_ID_IDX=1;

	public static final String SERVER_ID ="SERVER_ID";

public static final int SERVER_ID_IDX=2;

	public static final String SCHEDULE_NAME ="SCHEDULE_NAME";

public static final int SCHEDULE_NAME_IDX=3;

	public static final String SCHEDULE_FREQUENCY ="SCHEDULE_FREQUENCY";

public static final int SCHEDULE_FREQUENCY_IDX=4;

	public static final String IS_ENABLED ="IS_ENABLED";

public static final int IS_ENABLED_IDX=5;

	/**
	 * The hour, minute, day-of-week and date components occupy consecutive positions 6 to 9.
	 */
	public static final String HOUR_COMPONENT ="HOUR_COMPONENT";

public static final int HOUR_COMPONENT_IDX=6;

	public static final String MINUTE_COMPONENT ="MINUTE_COMPONENT";

public static final int MINUTE_COMPONENT_IDX=7;

	public static final String DAY_OF_THE_WEEK_COMPONENT ="DAY_OF_THE_WEEK_COMPONENT";

public static final int DAY_OF_THE_WEEK_COMPONENT_IDX=8;

	public static final String DATE_COMPONENT ="DATE_COMPONENT";

public static final int DATE_COMPONENT_IDX=9;

	/**
	 * JAVA_CLASS_NAME and AGENT_CLASS_NAME are separate columns, at positions 10 and 11.
	 */
	public static final String JAVA_CLASS_NAME ="JAVA_CLASS_NAME";

public static final int JAVA_CLASS_NAME_IDX=10;

	public static final String AGENT_CLASS_NAME ="AGENT_CLASS_NAME";

public static final int AGENT_CLASS_NAME_IDX=11;

	/**
	 * FAP_SERVER_SYNC is the last column here, at 12, compared with 6 in FAPServerConfig and 2 in
	 * FAPServerPortSyncDetails.
	 */
	public static final String FAP_SERVER_SYNC ="FAP_SERVER_SYNC";

public static final int FAP_SERVER_SYNC_IDX=12;

	}
