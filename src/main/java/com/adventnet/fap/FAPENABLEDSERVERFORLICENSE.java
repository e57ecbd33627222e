/*
 * Names the FAPEnabledServerForLicense table and its one column, FILE_SERVER_ID, at 1-based index
 * 1.
 */
package com.adventnet.fap;

public final class FAPENABLEDSERVERFORLICENSE 					
{								
	private FAPENABLEDSERVERFORLICENSE(){}				
	public static final  String TABLE = "FAPEnabledServerForLicense";
	public static final java.lang.String FILE_SERVER_ID = "FILE_SERVER_ID";
	public static final int FILE_SERVER_ID_IDX = 1;
}
