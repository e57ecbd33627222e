/*
 * Names the FAPMailPriorityParameters table with two columns, OBJECT_ID at position 1 and
 * OBJECT_NAME at 2.
 */
package com.adventnet.fap;

public final   class FAPMAILPRIORITYPARAMETERS
{
    private FAPMAILPRIORITYPARAMETERS(){}

	public static final String TABLE = "FAPMailPriorityParameters";
	public static final String OBJECT_ID = "OBJECT_ID";
	public static final int OBJECT_ID_IDX = 1;
	public static final String OBJECT_NAME = "OBJECT_NAME";
	public static final int OBJECT_NAME_IDX = 2;
}
