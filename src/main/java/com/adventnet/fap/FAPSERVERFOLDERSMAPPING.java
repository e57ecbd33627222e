/*
 * Constants for the FAPServerFoldersMapping table, with SHARE_ID at position 1 and SERVER_ID at
 * position 2.
 */
package com.adventnet.fap;

public final class FAPSERVERFOLDERSMAPPING 
{
 private FAPSERVERFOLDERSMAPPING(){}
public static final String TABLE ="FAPServerFoldersMapping";

public static final String SHARE_ID ="SHARE_ID";

public static final int SHARE_ID_IDX=1;

	public static final String SERVER_ID ="SERVER_ID";

public static final int SERVER_ID_IDX=2;

	}
