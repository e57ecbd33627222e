package com.calvodex.fap.common.server.tools;

import com.calvodex.fap.common.server.util.CommonUtil;

public class ChangeDBServer {

	/**
	 * Name of the database server in use ("postgres", "mssql", "mysql").
	 */
	public static String getActiveDB() {
		return CommonUtil.getDBServerName();
	}
}
