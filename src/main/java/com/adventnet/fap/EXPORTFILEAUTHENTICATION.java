/*
 * Names the ExportFileAuthentication table and its LOGIN_ID and PASSWORD columns, at positions 1
 * and 2.
 */
package com.adventnet.fap;

public final class EXPORTFILEAUTHENTICATION
{
    private EXPORTFILEAUTHENTICATION(){}

	public static final String TABLE="ExportFileAuthentication";

	public static final String LOGIN_ID="LOGIN_ID";

	public static final int LOGIN_ID_IDX=1;

	public static final String PASSWORD="PASSWORD";

	public static final int PASSWORD_IDX=2;

}
