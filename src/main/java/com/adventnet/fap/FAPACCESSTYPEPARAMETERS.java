/*
 * Names the FAPAccessTypeParameters table and its two columns, OBJECT_ID at position 1 and
 * OBJECT_NAME at position 2.
 */
package com.adventnet.fap;

public final class FAPACCESSTYPEPARAMETERS
{
    private FAPACCESSTYPEPARAMETERS(){}

	public static final String TABLE="FAPAccessTypeParameters";

	public static final String OBJECT_ID="OBJECT_ID";

	public static final int OBJECT_ID_IDX=1;

	public static final String OBJECT_NAME="OBJECT_NAME";

	public static final int OBJECT_NAME_IDX=2;

}
