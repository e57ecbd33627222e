/*
 * Names the FapDomainDashboardGraphPosition table and its two columns, DOMAIN_DASHBOARD_ID at
 * index 1 and POSITION at index 2.
 */
package com.adventnet.fap;

public final class FAPDOMAINDASHBOARDGRAPHPOSITION 					
{								
	private FAPDOMAINDASHBOARDGRAPHPOSITION(){}				
	public static final  String TABLE = "FapDomainDashboardGraphPosition";
	public static final java.lang.String DOMAIN_DASHBOARD_ID = "DOMAIN_DASHBOARD_ID";
	public static final int DOMAIN_DASHBOARD_ID_IDX = 1;
	public static final java.lang.String POSITION = "POSITION";
	public static final int POSITION_IDX = 2;
}
