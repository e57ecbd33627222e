/*
 * Names the FAPSQLQuery table and its eight columns, each with a position from 1 to 8.
 */
package com.adventnet.fap;

public final class FAPSQLQUERY 
{
 private FAPSQLQUERY(){}
public static final String TABLE ="FAPSQLQuery";

public static final String QUERY_ID ="QUERY_ID";

public static final int QUERY_ID_IDX=1;

	public static final String CV_ID ="CV_ID";

public static final int CV_ID_IDX=2;

	/**
	 * Three separate SQL text columns, SQL_STRING, COUNT_SQL_STRING and GRAPH_SQL_STRING, occupy
	 * positions 3 to 5.
	 */
	public static final String SQL_STRING ="SQL_STRING";

public static final int SQL_STRING_IDX=3;

	public static final String COUNT_SQL_STRING ="COUNT_SQL_STRING";

public static final int COUNT_SQL_STRING_IDX=4;

	public static final String GRAPH_SQL_STRING ="GRAPH_SQL_STRING";

public static final int GRAPH_SQL_STRING_IDX=5;

	/**
	 * GROUPBYUSED has no underscores, unlike the GROUP_BY column beside it and UNION_USED after
	 * it.
	 */
	public static final String GROUPBYUSED ="GROUPBYUSED";

public static final int GROUPBYUSED_IDX=6;

	public static final String GROUP_BY ="GROUP_BY";

public static final int GROUP_BY_IDX=7;

	public static final String UNION_USED ="UNION_USED";

public static final int UNION_USED_IDX=8;

	}
