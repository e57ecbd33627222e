/*
 * Names the FacetSumTableAssociations table and its three columns, mirroring
 * FacetSumReportAssociations except that position 2 holds TABLE_PREFIX_NAME instead of REPORT_ID.
 */
package com.adventnet.fap;

public final class FACETSUMTABLEASSOCIATIONS
{
    private FACETSUMTABLEASSOCIATIONS(){}

	public static final String TABLE="FacetSumTableAssociations";

	public static final String SUM_ASSOCATION_ID="SUM_ASSOCATION_ID";

	public static final int SUM_ASSOCATION_ID_IDX=1;

	public static final String TABLE_PREFIX_NAME="TABLE_PREFIX_NAME";

	public static final int TABLE_PREFIX_NAME_IDX=2;

	public static final String FIELD_ID="FIELD_ID";

	public static final int FIELD_ID_IDX=3;

}
