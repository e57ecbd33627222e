package com.adventnet.adsf;

/**
 * Column names and positions for ADSTFATrustedBrowser, five columns starting with UNIQUE_ID at 1.
 */
public final class ADSTFATRUSTEDBROWSER
{
	private ADSTFATRUSTEDBROWSER() {
	}

	public static final String TABLE = "ADSTFATrustedBrowser";

	public static final String UNIQUE_ID = "UNIQUE_ID";
	/**
	 * The table index position for the column {@link #UNIQUE_ID}
	 */
	public static final int UNIQUE_ID_IDX = 1;
	public static final String USER_ID = "USER_ID";
	/**
	 * The table index position for the column {@link #USER_ID}
	 */
	public static final int USER_ID_IDX = 2;
	public static final String STARTED_TIME = "STARTED_TIME";
	/**
	 * The table index position for the column {@link #STARTED_TIME}
	 */
	public static final int STARTED_TIME_IDX = 3;
	public static final String IP_ADDRESS = "IP_ADDRESS";
	/**
	 * The table index position for the column {@link #IP_ADDRESS}
	 */
	public static final int IP_ADDRESS_IDX = 4;
	/**
	 * USER_AGENT is at 5 here but at 6 in ADSTFATRUST, although the name string is the same.
	 */
	public static final String USER_AGENT = "USER_AGENT";
	/**
	 * The table index position for the column {@link #USER_AGENT}
	 */
	public static final int USER_AGENT_IDX = 5;

}
