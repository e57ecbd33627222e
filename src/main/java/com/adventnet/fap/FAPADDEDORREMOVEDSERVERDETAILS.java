/*
 * Names the FapAddedOrRemovedServerDetails table and its five columns, with positions counted from
 * 1.
 */
package com.adventnet.fap;

public final class FAPADDEDORREMOVEDSERVERDETAILS
{
    private FAPADDEDORREMOVEDSERVERDETAILS(){}

	/**
	 * The table string begins with Fap, not FAP as the class name does, so code that builds table
	 * names from class names would not match it.
	 */
	public static final String TABLE="FapAddedOrRemovedServerDetails";

	public static final String UNIQUE_ID="UNIQUE_ID";

	public static final int UNIQUE_ID_IDX=1;

	public static final String SERVER_ID="SERVER_ID";

	public static final int SERVER_ID_IDX=2;

	public static final String SERVER_NAME="SERVER_NAME";

	public static final int SERVER_NAME_IDX=3;

	public static final String IS_ADDED="IS_ADDED";

	public static final int IS_ADDED_IDX=4;

	public static final String ADDED_OR_REMOVED_TIME="ADDED_OR_REMOVED_TIME";

	public static final int ADDED_OR_REMOVED_TIME_IDX=5;

}
