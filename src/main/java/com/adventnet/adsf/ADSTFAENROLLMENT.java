package com.adventnet.adsf;

/**
 * Column names and 1-based positions for ADSTFAEnrollment, starting with USER_ID. IS_ENROLLED is
 * at 3 here but at 4 in ADSTFAUSERENROLLMENT, though ATTRIBUTE_VALUE is at 5 in both.
 */
public final class ADSTFAENROLLMENT
{
	private ADSTFAENROLLMENT() {
	}

	public static final String TABLE = "ADSTFAEnrollment";

	public static final String USER_ID = "USER_ID";
	/**
	 * The table index position for the column {@link #USER_ID}
	 */
	public static final int USER_ID_IDX = 1;
	public static final String MODE_ID = "MODE_ID";
	/**
	 * The table index position for the column {@link #MODE_ID}
	 */
	public static final int MODE_ID_IDX = 2;
	public static final String IS_ENROLLED = "IS_ENROLLED";
	/**
	 * The table index position for the column {@link #IS_ENROLLED}
	 */
	public static final int IS_ENROLLED_IDX = 3;
	public static final String IS_VERIFIED = "IS_VERIFIED";
	/**
	 * The table index position for the column {@link #IS_VERIFIED}
	 */
	public static final int IS_VERIFIED_IDX = 4;
	public static final String ATTRIBUTE_VALUE = "ATTRIBUTE_VALUE";
	/**
	 * The table index position for the column {@link #ATTRIBUTE_VALUE}
	 */
	public static final int ATTRIBUTE_VALUE_IDX = 5;

}
