package com.adventnet.adsf;

/**
 * Column names and positions for ADSTFATrust. Rows hold LOGIN_NAME and DOMAIN_NAME rather than the
 * USER_ID used by ADSTFATRUSTEDBROWSER.
 */
public final class ADSTFATRUST
{
	private ADSTFATRUST() {
	}

	public static final String TABLE = "ADSTFATrust";

	public static final String ID = "ID";
	/**
	 * The table index position for the column {@link #ID}
	 */
	public static final int ID_IDX = 1;
	public static final String LOGIN_NAME = "LOGIN_NAME";
	/**
	 * The table index position for the column {@link #LOGIN_NAME}
	 */
	public static final int LOGIN_NAME_IDX = 2;
	public static final String DOMAIN_NAME = "DOMAIN_NAME";
	/**
	 * The table index position for the column {@link #DOMAIN_NAME}
	 */
	public static final int DOMAIN_NAME_IDX = 3;
	public static final String MODE_ID = "MODE_ID";
	/**
	 * The table index position for the column {@link #MODE_ID}
	 */
	public static final int MODE_ID_IDX = 4;
	/**
	 * This column is named IP at 5, while ADSTFATRUSTEDBROWSER names it IP_ADDRESS at 4. The two
	 * tables cannot share the name string.
	 */
	public static final String IP = "IP";
	/**
	 * The table index position for the column {@link #IP}
	 */
	public static final int IP_IDX = 5;
	public static final String USER_AGENT = "USER_AGENT";
	/**
	 * The table index position for the column {@link #USER_AGENT}
	 */
	public static final int USER_AGENT_IDX = 6;
	public static final String TIME = "TIME";
	/**
	 * The table index position for the column {@link #TIME}
	 */
	public static final int TIME_IDX = 7;

}
