/*
 * Names the FAPServerDrives table and its three columns, SERVER_DRIVE_ID, SERVER_NAME and
 * DRIVE_NAME, at positions 1 to 3 in that order.
 */
package com.adventnet.fap;

public final class FAPSERVERDRIVES 
{
 private FAPSERVERDRIVES(){}
public static final String TABLE ="FAPServerDrives";

public static final String SERVER_DRIVE_ID ="SERVER_DRIVE_ID";

public static final int SERVER_DRIVE_ID_IDX=1;

	public static final String SERVER_NAME ="SERVER_NAME";

public static final int SERVER_NAME_IDX=2;

	public static final String DRIVE_NAME ="DRIVE_NAME";

public static final int DRIVE_NAME_IDX=3;

	}
