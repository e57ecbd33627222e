/*
 * Names the FapMailIDParameterMapping table and its four columns, each string paired with a
 * 1-based position.
 */
package com.adventnet.fap;

public final   class FAPMAILIDPARAMETERMAPPING
{
    private FAPMAILIDPARAMETERMAPPING(){}

	public static final String TABLE = "FapMailIDParameterMapping";
	/**
	 * OBJECT_ID and OBJECT_NAME hold positions 1 and 2, as in the flag, priority and monitor type
	 * parameter classes, and two more columns follow them.
	 */
	public static final String OBJECT_ID = "OBJECT_ID";
	public static final int OBJECT_ID_IDX = 1;
	public static final String OBJECT_NAME = "OBJECT_NAME";
	public static final int OBJECT_NAME_IDX = 2;
	public static final String TRANSLATED_PARAMETER_NAME = "TRANSLATED_PARAMETER_NAME";
	public static final int TRANSLATED_PARAMETER_NAME_IDX = 3;
	public static final String DESCRIPTION = "DESCRIPTION";
	public static final int DESCRIPTION_IDX = 4;
}
