/*
 * Names the FacetSumReportAssociations table and its three columns, with positions counted from 1.
 */
package com.adventnet.fap;

public final class FACETSUMREPORTASSOCIATIONS
{
    private FACETSUMREPORTASSOCIATIONS(){}

	public static final String TABLE="FacetSumReportAssociations";

	/**
	 * SUM_ASSOCATION_ID and FIELD_ID are also at positions 1 and 3 in FacetSumTableAssociations;
	 * only position 2 differs between the two tables.
	 */
	public static final String SUM_ASSOCATION_ID="SUM_ASSOCATION_ID";

	public static final int SUM_ASSOCATION_ID_IDX=1;

	public static final String REPORT_ID="REPORT_ID";

	public static final int REPORT_ID_IDX=2;

	public static final String FIELD_ID="FIELD_ID";

	public static final int FIELD_ID_IDX=3;

}
