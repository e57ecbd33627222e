/*
 * Names the FAPDHCPDetails table and its five columns, each with a 1-based index;
 * SERVER_IP_ADDRESS comes first at index 1.
 */
package com.adventnet.fap;

public final class FAPDHCPDETAILS 					
{								
	private FAPDHCPDETAILS(){}				
	public static final  String TABLE = "FAPDHCPDetails";
	public static final java.lang.String SERVER_IP_ADDRESS = "SERVER_IP_ADDRESS";
	public static final int SERVER_IP_ADDRESS_IDX = 1;
	public static final java.lang.String REL_ADS_PATH = "REL_ADS_PATH";
	public static final int REL_ADS_PATH_IDX = 2;
	public static final java.lang.String SERVER_NAME = "SERVER_NAME";
	public static final int SERVER_NAME_IDX = 3;
	public static final java.lang.String SERVER_FLAT_NAME = "SERVER_FLAT_NAME";
	public static final int SERVER_FLAT_NAME_IDX = 4;
	/**
	 * DOMAIN_ID is the last column here, at index 5; other holders place a DOMAIN_ID column at
	 * different indexes.
	 */
	public static final java.lang.String DOMAIN_ID = "DOMAIN_ID";
	public static final int DOMAIN_ID_IDX = 5;
}
