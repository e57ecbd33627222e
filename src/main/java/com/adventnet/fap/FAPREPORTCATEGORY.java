/*
 * Names the FapReportCategory table with CATEGORY_ID at position 1 and CATEGORY_NAME at 2.
 */
package com.adventnet.fap;

public final   class FAPREPORTCATEGORY
{
    private FAPREPORTCATEGORY(){}

	public static final String TABLE = "FapReportCategory";
	public static final String CATEGORY_ID = "CATEGORY_ID";
	public static final int CATEGORY_ID_IDX = 1;
	public static final String CATEGORY_NAME = "CATEGORY_NAME";
	public static final int CATEGORY_NAME_IDX = 2;
}
