package com.calvodex.fap.common.server.util;

import com.adventnet.persistence.PersistenceInitializer;

/**
 * bcp command lines that bulk-load a temp file into an MSSQL table.
 */
public class MssqlUtil {

	private static final MssqlUtil INSTANCE = new MssqlUtil();

	public static MssqlUtil getInstance() {
		return INSTANCE;
	}

	/**
	 * RecordWriter files: fields and rows end with "|**|".
	 */
	public static String getRecordWriterQuery(String tableName, String fileName) {
		return bcp(tableName, fileName, "|**|", "|**|\\n");
	}

	/**
	 * DumpFileToDB files: '^'-delimited lines.
	 */
	public static String getInsertQuery(String tableName, String fileName) {
		return bcp(tableName, fileName, "^", "\\n");
	}

	private static String bcp(String tableName, String fileName, String fieldEnd, String rowEnd) {
		return "bcp " + PersistenceInitializer.getConfigurationValue("database") + ".dbo." + tableName + " in " + fileName
				+ " -c -t " + fieldEnd + " -r " + rowEnd + " -S " + PersistenceInitializer.getConfigurationValue("host")
				+ " -U " + PersistenceInitializer.getConfigurationValue("username") + " -P " + PersistenceInitializer.getConfigurationValue("password");
	}
}
