/*
 * Names the FAPUnionQuery table and its five columns as string constants, each paired with a
 * 1-based index.
 */
package com.adventnet.fap;

public final class FAPUNIONQUERY
{
  private FAPUNIONQUERY(){}
  public static final String TABLE="FAPUnionQuery";
//Columns
  public static final String UNION_QUERY_ID="UNION_QUERY_ID";
  public static final int UNION_QUERY_ID_IDX=1;
  public static final String QUERY_ID="QUERY_ID";
  public static final int QUERY_ID_IDX=2;
  /**
   * The three UNION_ columns follow in order at indexes 3, 4 and 5.
   */
  public static final String UNION_QUERY="UNION_QUERY";
  public static final int UNION_QUERY_IDX=3;
  public static final String UNION_COUNT_QUERY="UNION_COUNT_QUERY";
  public static final int UNION_COUNT_QUERY_IDX=4;
  public static final String UNION_GRAPH_QUERY="UNION_GRAPH_QUERY";
  public static final int UNION_GRAPH_QUERY_IDX=5;
}
