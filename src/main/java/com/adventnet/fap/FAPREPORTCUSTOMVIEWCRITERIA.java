/*
 * Names the FAPReportCustomViewCriteria table with REPORT_ID at position 1 and REPORTCRITERIA,
 * written without an underscore, at 2.
 */
package com.adventnet.fap;

public final   class FAPREPORTCUSTOMVIEWCRITERIA
{
    private FAPREPORTCUSTOMVIEWCRITERIA(){}

	public static final String TABLE = "FAPReportCustomViewCriteria";
	public static final String REPORT_ID = "REPORT_ID";
	public static final int REPORT_ID_IDX = 1;
	public static final String REPORTCRITERIA = "REPORTCRITERIA";
	public static final int REPORTCRITERIA_IDX = 2;
}
