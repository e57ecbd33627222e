/*
 * Lists the event lookup tables named in FAPMetaTable, in name order, and zips a table's existing
 * dump file in the same directory without a password.
 */
package com.calvodex.fap.auditing.server.backupdata;

import com.calvodex.fap.common.server.sql.QueryUtil;
import com.calvodex.fap.common.server.util.ZipUtility;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class BackupEventTables {

	/**
	 * The event lookup tables (FAPMetaTable.LOOKUP_TABLENAME).
	 */
	public static ArrayList getTableList() {
		ArrayList<Object> tables = new ArrayList<Object>();
		for (HashMap<String, Object> row : QueryUtil.getRows("SELECT LOOKUP_TABLENAME FROM FAPMetaTable ORDER BY LOOKUP_TABLENAME", Arrays.asList("LOOKUP_TABLENAME"))) {
			tables.add(row.get("LOOKUP_TABLENAME"));
		}
		return tables;
	}

	/**
	 * Zips the table's dump (<dir>/<table>.sql or .csv) into <dir>/<table>.zip and removes the
	 * dump once zipped.
	 */
	public static void createZipFile(String dir, String tableName) throws Exception {
		// .sql is tried before .csv, so when both exist only the .sql is zipped and the .csv
		// stays.
		for (String extension : new String[]{".sql", ".csv"}) {
			File dump = new File(dir, tableName + extension);
			if (dump.exists()) {
				if (ZipUtility.createZipFile(dir, tableName, dump.getAbsolutePath(), null) != 0) {
					throw new Exception("Cannot zip " + dump);
				}
				// The dump is deleted only after a zero status; a nonzero status throws and leaves
				// it in place.
				dump.delete();
				return;
			}
		}
		// Reached only when neither dump file exists.
		throw new Exception("No dump of " + tableName + " in " + dir);
	}
}
