/*
 * Names the FAPEventGeneratorParameters table and its two columns, OBJECT_ID at index 1 and
 * OBJECT_NAME at index 2.
 */
package com.adventnet.fap;

public final class FAPEVENTGENERATORPARAMETERS 					
{								
	private FAPEVENTGENERATORPARAMETERS(){}				
	public static final  String TABLE = "FAPEventGeneratorParameters";
	public static final java.lang.String OBJECT_ID = "OBJECT_ID";
	public static final int OBJECT_ID_IDX = 1;
	public static final java.lang.String OBJECT_NAME = "OBJECT_NAME";
	public static final int OBJECT_NAME_IDX = 2;
}
