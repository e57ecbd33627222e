package com.adventnet.adsf;

/**
 *This class is used to represent the table structure for ADSForestConfiguration table.
 *</p>
 */
public final class ADSFORESTCONFIGURATION
{

	/**
	 * The private constructor keeps this final class from being instantiated. Its eight indexes
	 * run from FOREST_ID_IDX = 1 to CREDENTIAL_ID_IDX = 8 in declaration order. FOREST_ID also
	 * appears in ADSGCCONFIGURATION with the same index, 1. Indexes are one-based, so the last of
	 * the eight columns is 8, and a zero-based array for one row would hold CREDENTIAL_ID at 7.
	 * These are compile-time constants, inlined into every class that references them, so a change
	 * here takes effect only after those classes are compiled again.
	 */
	private ADSFORESTCONFIGURATION()
	{
	}

/**
 * Use this constant to specify the table name.
 */
	public static final String TABLE = "ADSForestConfiguration";

/**
 * Use this constant to represent the column FOREST_ID of the table ADSForestConfiguration.
 */
	public static final String FOREST_ID = "FOREST_ID";

/**
 * Use this constant to represent the column index of the column FOREST_ID in the table ADSForestConfiguration.
 */
	public static final int FOREST_ID_IDX = 1;

/**
 * Use this constant to represent the column FOREST_NAME of the table ADSForestConfiguration.
 */
	public static final String FOREST_NAME = "FOREST_NAME";

/**
 * Use this constant to represent the column index of the column FOREST_NAME in the table ADSForestConfiguration.
 */
	public static final int FOREST_NAME_IDX = 2;

/**
 * Use this constant to represent the column FOREST_DN of the table ADSForestConfiguration.
 */
	public static final String FOREST_DN = "FOREST_DN";

/**
 * Use this constant to represent the column index of the column FOREST_DN in the table ADSForestConfiguration.
 */
	public static final int FOREST_DN_IDX = 3;

/**
 * Use this constant to represent the column ROOT_DOMAIN_NAMING_CONTEXT of the table ADSForestConfiguration.
 */
	public static final String ROOT_DOMAIN_NAMING_CONTEXT = "ROOT_DOMAIN_NAMING_CONTEXT";

/**
 * Use this constant to represent the column index of the column ROOT_DOMAIN_NAMING_CONTEXT in the table ADSForestConfiguration.
 */
	public static final int ROOT_DOMAIN_NAMING_CONTEXT_IDX = 4;

/**
 * Use this constant to represent the column SCHEMA_NAMING_CONTEXT of the table ADSForestConfiguration.
 */
	public static final String SCHEMA_NAMING_CONTEXT = "SCHEMA_NAMING_CONTEXT";

/**
 * Use this constant to represent the column index of the column SCHEMA_NAMING_CONTEXT in the table ADSForestConfiguration.
 */
	public static final int SCHEMA_NAMING_CONTEXT_IDX = 5;

/**
 * Use this constant to represent the column CONFIGURATION_NAMING_CONTEXT of the table ADSForestConfiguration.
 */
	public static final String CONFIGURATION_NAMING_CONTEXT = "CONFIGURATION_NAMING_CONTEXT";

/**
 * Use this constant to represent the column index of the column CONFIGURATION_NAMING_CONTEXT in the table ADSForestConfiguration.
 */
	public static final int CONFIGURATION_NAMING_CONTEXT_IDX = 6;

/**
 * Use this constant to represent the column FOREST_DNS_ZONES of the table ADSForestConfiguration.
 */
	public static final String FOREST_DNS_ZONES = "FOREST_DNS_ZONES";

/**
 * Use this constant to represent the column index of the column FOREST_DNS_ZONES in the table ADSForestConfiguration.
 */
	public static final int FOREST_DNS_ZONES_IDX = 7;

/**
 * Use this constant to represent the column CREDENTIAL_ID of the table ADSForestConfiguration.
 */
	public static final String CREDENTIAL_ID = "CREDENTIAL_ID";

/**
 * Use this constant to represent the column index of the column CREDENTIAL_ID in the table ADSForestConfiguration.
 */
	public static final int CREDENTIAL_ID_IDX = 8;
	
}
