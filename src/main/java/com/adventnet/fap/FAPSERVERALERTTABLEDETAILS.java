/*
 * Constants for the two-column FAPServerAlertTableDetails table: SERVER_ID at position 1 and
 * TABLE_ID at position 2.
 */
package com.adventnet.fap;

public final class FAPSERVERALERTTABLEDETAILS 
{
 private FAPSERVERALERTTABLEDETAILS(){}
public static final String TABLE ="FAPServerAlertTableDetails";

public static final String SERVER_ID ="SERVER_ID";

public static final int SERVER_ID_IDX=1;

	public static final String TABLE_ID ="TABLE_ID";

public static final int TABLE_ID_IDX=2;

	}
