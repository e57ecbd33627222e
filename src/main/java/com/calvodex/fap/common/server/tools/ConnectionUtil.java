package com.calvodex.fap.common.server.tools;

import com.adventnet.db.adapter.DBAdapter;
import com.calvodex.fap.common.server.postgres.FAPPostgresDBAdapter;

public class ConnectionUtil {

	/**
	 * A new adapter of its own for the caller. Only the PostgreSQL adapter exists; callers set the
	 * SQL generator for other servers themselves.
	 */
	public static DBAdapter getDBAdapter(String dbServerName) {
		return new FAPPostgresDBAdapter();
	}
}
