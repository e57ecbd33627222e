/*
 * Names the FAPExcludeConfigRuleMapping table and its four columns, each with a 1-based index,
 * from UNIQUE_ID at 1 to SERVER_ID at 4.
 */
package com.adventnet.fap;

public final class FAPEXCLUDECONFIGRULEMAPPING 					
{								
	private FAPEXCLUDECONFIGRULEMAPPING(){}				
	public static final  String TABLE = "FAPExcludeConfigRuleMapping";
	public static final java.lang.String UNIQUE_ID = "UNIQUE_ID";
	public static final int UNIQUE_ID_IDX = 1;
	public static final java.lang.String RULE_ID = "RULE_ID";
	public static final int RULE_ID_IDX = 2;
	public static final java.lang.String DOMAIN_ID = "DOMAIN_ID";
	public static final int DOMAIN_ID_IDX = 3;
	/**
	 * SERVER_ID is index 4 here but index 2 in FAPEFFECTIVEPERMISSIONSREPORT.
	 */
	public static final java.lang.String SERVER_ID = "SERVER_ID";
	public static final int SERVER_ID_IDX = 4;
}
