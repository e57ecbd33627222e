/*
 * Names the FAPActions table and its five columns with 1-based positions; ACTION_ID uses the same
 * column name as a column in FAP and FAPAlert.
 */
package com.adventnet.fap;

public final class FAPACTIONS
{
    private FAPACTIONS(){}

	public static final String TABLE="FAPActions";

	/**
	 * These values are compile-time constants inlined into callers, so renaming a column here also
	 * requires recompiling those callers.
	 */
	public static final String ACTION_ID="ACTION_ID";

	public static final int ACTION_ID_IDX=1;

	public static final String ACTION_NAME="ACTION_NAME";

	public static final int ACTION_NAME_IDX=2;

	public static final String ACTION_DESCRIPTION="ACTION_DESCRIPTION";

	public static final int ACTION_DESCRIPTION_IDX=3;

	public static final String IS_ACTION_VISIBLE="IS_ACTION_VISIBLE";

	public static final int IS_ACTION_VISIBLE_IDX=4;

	public static final String LICENSE_TYPE="LICENSE_TYPE";

	public static final int LICENSE_TYPE_IDX=5;

}
