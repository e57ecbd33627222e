/*
 * Names the table ADSSMSAPISettings and its nine columns, each paired with an int position from 1
 * to 9 in declaration order. PROVIDER_ID at position 1 shares its name with the first column of
 * ADSSMSProvider and ADSSMSServerConfig.
 */
package com.adventnet.adsf;

//AdsSMSAPISettings ADS Table

public final class ADSSMSAPISETTINGS
{
	private ADSSMSAPISETTINGS()
	{
	}

	public static final String TABLE         = "ADSSMSAPISettings";
	public static final String PROVIDER_ID   = "PROVIDER_ID";
	public static final int    PROVIDER_ID_IDX = 1;
	public static final String API_TYPE      = "API_TYPE";
	public static final int    API_TYPE_IDX  = 2;
        public static final String API_ID        = "API_ID";
        public static final int    API_ID_IDX        = 3;
	/**
	 * USER_NAME and PASSWORD sit at 4 and 5, the same names and positions as in ADSProxySettings,
	 * though the other columns of the two tables differ.
	 */
	public static final String USER_NAME     = "USER_NAME";
	public static final int    USER_NAME_IDX = 4;
	public static final String PASSWORD      = "PASSWORD";
	public static final int    PASSWORD_IDX  = 5;
	public static final String ACCESS_PARAM  = "ACCESS_PARAM";
	public static final int    ACCESS_PARAM_IDX = 6;
        public static final String PORT_SPEED    = "PORT_SPEED";
        public static final int    PORT_SPEED_IDX    = 7;
        public static final String MSG_CENTER    = "MSG_CENTER";
        public static final int    MSG_CENTER_IDX    = 8;
	public static final String PIN_NUMBER    = "PIN_NUMBER";
	public static final int    PIN_NUMBER_IDX= 9;
}
