/*
 * Holds the name of the FAPSchedulerAuditMapping table and string constants for its five columns,
 * each paired with an int position that counts from 1 in declaration order, from UNIQUE_ID to
 * STATUS.
 */
package com.adventnet.fap;

public final class FAPSCHEDULERAUDITMAPPING 
{
 private FAPSCHEDULERAUDITMAPPING(){}
public static final String TABLE ="FAPSchedulerAuditMapping";

public static final String UNIQUE_ID ="UNIQUE_ID";

public static final int UNIQUE_ID_IDX=1;

	public static final String AUDIT_ID ="AUDIT_ID";

public static final int AUDIT_ID_IDX=2;

	public static final String DIRECTORY_NAME ="DIRECTORY_NAME";

public static final int DIRECTORY_NAME_IDX=3;

	public static final String MESSAGE ="MESSAGE";

public static final int MESSAGE_IDX=4;

	public static final String STATUS ="STATUS";

public static final int STATUS_IDX=5;

	}
