/*
 * Holds the table name FAPConfigurations and, for each of its three columns, the column name
 * string and its position, numbered from 1 in declaration order.
 */
package com.adventnet.fap;

public final class FAPCONFIGURATIONS 					
{								
	private FAPCONFIGURATIONS(){}				
	public static final  String TABLE = "FAPConfigurations";
	public static final java.lang.String CONFIG_ID = "CONFIG_ID";
	public static final int CONFIG_ID_IDX = 1;
	public static final java.lang.String CONFIGURATION_NAME = "CONFIGURATION_NAME";
	public static final int CONFIGURATION_NAME_IDX = 2;
	public static final java.lang.String CONFIGURATION_DISPLAY_NAME = "CONFIGURATION_DISPLAY_NAME";
	public static final int CONFIGURATION_DISPLAY_NAME_IDX = 3;
}
