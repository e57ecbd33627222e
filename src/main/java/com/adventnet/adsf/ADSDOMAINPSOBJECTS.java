package com.adventnet.adsf;

/**
 *This class is used to represent the table structure for ADSDomainPSObjects table.
 *</p>
 */
public final class ADSDOMAINPSOBJECTS
{

	/**
	 * The private constructor keeps this final holder of constants from being instantiated, so it
	 * is only read through its static fields. Column indexes start at 1, not 0, and run without
	 * gaps in the order the columns are declared. DOMAIN_NAME_IDX is 1 and LOCK_OUT_THRESHOLD_IDX
	 * is 10, so there are ten columns in all. Used as a zero-based array offset, index 10 would
	 * fall one past the end of a ten-slot array. All values are compile-time constants that Java
	 * copies into referencing classes, so changing one means recompiling those classes too. Each
	 * column name string equals its field name.
	 */
	private ADSDOMAINPSOBJECTS()
	{
	}

/**
 * Use this constant to specify the table name.
 */
	public static final String TABLE = "ADSDomainPSObjects";

/**
 * Use this constant to represent the column DOMAIN_NAME of the table ADSDomainPSObjects.
 */
	public static final String DOMAIN_NAME = "DOMAIN_NAME";

/**
 * Use this constant to represent the column index of the column DOMAIN_NAME in the table ADSDomainPSObjects.
 */
	public static final int DOMAIN_NAME_IDX = 1;
	
/**
 * Use this constant to represent the column PSO_NAME of the table ADSDomainPSObjects.
 */
	public static final String PSO_NAME = "PSO_NAME";

/**
 * Use this constant to represent the column index of the column PSO_NAME in the table ADSDomainPSObjects.
 */
	public static final int PSO_NAME_IDX = 2;
	
/**
 * Use this constant to represent the column PSO_DIS_NAME of the table ADSDomainPSObjects.
 */
	public static final String PSO_DIS_NAME = "PSO_DIS_NAME";

/**
 * Use this constant to represent the column index of the column PSO_DIS_NAME in the table ADSDomainPSObjects.
 */
	public static final int PSO_DIS_NAME_IDX = 3;
	
/**
 * Use this constant to represent the column MIN_PWD_AGE of the table ADSDomainPSObjects.
 */
	public static final String MIN_PWD_AGE = "MIN_PWD_AGE";

/**
 * Use this constant to represent the column index of the column MIN_PWD_AGE in the table ADSDomainPSObjects.
 */
	public static final int MIN_PWD_AGE_IDX = 4;
	
/**
 * Use this constant to represent the column MAX_PWD_AGE of the table ADSDomainPSObjects.
 */
	public static final String MAX_PWD_AGE = "MAX_PWD_AGE";

/**
 * Use this constant to represent the column index of the column MAX_PWD_AGE in the table ADSDomainPSObjects.
 */
	public static final int MAX_PWD_AGE_IDX = 5;
	
/**
 * Use this constant to represent the column MIN_PWD_LENGTH of the table ADSDomainPSObjects.
 */
	public static final String MIN_PWD_LENGTH = "MIN_PWD_LENGTH";

/**
 * Use this constant to represent the column index of the column MIN_PWD_LENGTH in the table ADSDomainPSObjects.
 */
	public static final int MIN_PWD_LENGTH_IDX = 6;
	
/**
 * Use this constant to represent the column PWD_HISTORY_LENGTH of the table ADSDomainPSObjects.
 */
	public static final String PWD_HISTORY_LENGTH = "PWD_HISTORY_LENGTH";

/**
 * Use this constant to represent the column index of the column PWD_HISTORY_LENGTH in the table ADSDomainPSObjects.
 */
	public static final int PWD_HISTORY_LENGTH_IDX = 7;
	
/**
 * Use this constant to represent the column PWD_COMPLEXITY of the table ADSDomainPSObjects.
 */
	public static final String PWD_COMPLEXITY = "PWD_COMPLEXITY";

/**
 * Use this constant to represent the column index of the column PWD_COMPLEXITY in the table ADSDomainPSObjects.
 */
	public static final int PWD_COMPLEXITY_IDX = 8;
	
/**
 * Use this constant to represent the column LOCK_OUT_DURATION of the table ADSDomainPSObjects.
 */
	public static final String LOCK_OUT_DURATION = "LOCK_OUT_DURATION";

/**
 * Use this constant to represent the column index of the column LOCK_OUT_DURATION in the table ADSDomainPSObjects.
 */
	public static final int LOCK_OUT_DURATION_IDX = 9;
	
/**
 * Use this constant to represent the column LOCK_OUT_THRESHOLD of the table ADSDomainPSObjects.
 */
	public static final String LOCK_OUT_THRESHOLD = "LOCK_OUT_THRESHOLD";

/**
 * Use this constant to represent the column index of the column LOCK_OUT_THRESHOLD in the table ADSDomainPSObjects.
 */
	public static final int LOCK_OUT_THRESHOLD_IDX = 10;
	
}
