/*
 * Holds string keys for server, share, user and domain values, and each key's text matches its
 * constant's identifier.
 */
package com.calvodex.fap.auditing.server;

public class FileServerConstants
{
	/**
	 * SERVER_ID and DOMAIN_ID hold the same strings as the like-named column constants in
	 * FAP_FILEINFO_REPORT, so a key here and a column name there compare equal.
	 */
	public static final String SERVER_ID     = "SERVER_ID";

	public static final String MONITOR_TYPE  = "MONITOR_TYPE";

	public static final String SERVER_GUID   = "SERVER_GUID";


	public static final String SHARE_ACTION  = "SHARE_ACTION";

	public static final String OBJECT_ARRAY  = "OBJECT_ARRAY";


	public static final String USER_NAME     = "USER_NAME";

	public static final String DOMAIN_NAME   = "DOMAIN_NAME";

	public static final String SERVER_NAME   = "SERVER_NAME";

	public static final String PASSWORD      = "PASSWORD";

	public static final String DOMAIN_ID     = "DOMAIN_ID";

	public static final String REMOVE_CAP_SERVER = "REMOVE_CAP_SERVER";

	public static final String ACTION        = "ACTION";

}
