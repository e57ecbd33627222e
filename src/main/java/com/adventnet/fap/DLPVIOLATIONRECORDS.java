/*
 * Names the DLPViolationRecords table and its four columns, each paired with a position counted
 * from 1.
 */
package com.adventnet.fap;

public final class DLPVIOLATIONRECORDS
{
    /**
     * The private constructor and the final class together block instances and subclasses, leaving
     * only the static constants in use.
     */
    private DLPVIOLATIONRECORDS(){}

	public static final String TABLE="DLPViolationRecords";

	public static final String VIOLATION_RECORD_ID="VIOLATION_RECORD_ID";

	public static final int VIOLATION_RECORD_ID_IDX=1;

	public static final String RULE_RECORD_ID="RULE_RECORD_ID";

	public static final int RULE_RECORD_ID_IDX=2;

	public static final String VIOLATION_TEXT="VIOLATION_TEXT";

	public static final int VIOLATION_TEXT_IDX=3;

	public static final String DISPLAY_TEXT="DISPLAY_TEXT";

	public static final int DISPLAY_TEXT_IDX=4;

}
