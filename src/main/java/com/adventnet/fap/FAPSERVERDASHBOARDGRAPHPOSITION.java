/*
 * Constants for the two-column FapServerDashboardGraphPosition table, with SERVER_DASHBOARD_ID at
 * 1 and POSITION at 2; the private constructor means the class cannot be instantiated.
 */
package com.adventnet.fap;

public final class FAPSERVERDASHBOARDGRAPHPOSITION 
{
 private FAPSERVERDASHBOARDGRAPHPOSITION(){}
public static final String TABLE ="FapServerDashboardGraphPosition";

public static final String SERVER_DASHBOARD_ID ="SERVER_DASHBOARD_ID";

public static final int SERVER_DASHBOARD_ID_IDX=1;

	public static final String POSITION ="POSITION";

public static final int POSITION_IDX=2;

	}
