package com.adventnet.adsf;

/**
 * Column names and positions for ADSTFAUserEnrollment. IS_ENROLLED is at 4 here and at 3 in
 * ADSTFAENROLLMENT, and there is no IS_VERIFIED column.
 */
public final class ADSTFAUSERENROLLMENT
{
	/**
	 * Private so the constants are reached only through the class name.
	 */
	private ADSTFAUSERENROLLMENT() {
	}

	public static final String TABLE = "ADSTFAUserEnrollment";

	/**
	 * <p>User log in name</p>
	 */
	public static final String LOGIN_NAME = "LOGIN_NAME";
	/**
	 * The table index position for the column {@link #LOGIN_NAME}
	 */
	public static final int LOGIN_NAME_IDX = 1;
	/**
	 * <p>name of the domain to which the user belongs to.</p>
	 */
	public static final String DOMAIN_NAME = "DOMAIN_NAME";
	/**
	 * The table index position for the column {@link #DOMAIN_NAME}
	 */
	public static final int DOMAIN_NAME_IDX = 2;
	/**
	 * <p>Identifier of the mode for which enrolled</p>
	 */
	public static final String MODE_ID = "MODE_ID";
	/**
	 * The table index position for the column {@link #MODE_ID}
	 */
	public static final int MODE_ID_IDX = 3;
	/**
	 * Whether the user is enrolled for the above mode.
	 */
	public static final String IS_ENROLLED = "IS_ENROLLED";
	/**
	 * The table index position for the column {@link #IS_ENROLLED}
	 */
	public static final int IS_ENROLLED_IDX = 4;
	/**
	 * <p>Attribute value of the user</p>
	 */
	public static final String ATTRIBUTE_VALUE = "ATTRIBUTE_VALUE";
	/**
	 * The table index position for the column {@link #ATTRIBUTE_VALUE}
	 */
	public static final int ATTRIBUTE_VALUE_IDX = 5;

}
