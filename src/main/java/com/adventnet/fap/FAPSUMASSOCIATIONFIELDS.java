/*
 * Constants for the two-column FAPSumAssociationFields table, with FIELD_ID at position 1 and
 * FIELD_NAME at position 2.
 */
package com.adventnet.fap;

public final class FAPSUMASSOCIATIONFIELDS 
{
 private FAPSUMASSOCIATIONFIELDS(){}
public static final String TABLE ="FAPSumAssociationFields";

public static final String FIELD_ID ="FIELD_ID";

public static final int FIELD_ID_IDX=1;

	public static final String FIELD_NAME ="FIELD_NAME";

public static final int FIELD_NAME_IDX=2;

	}
