package com.calvodex.fap.auditing.server.backupdata;

import com.calvodex.fap.common.server.sql.QueryUtil;
import com.calvodex.fap.common.server.util.ZipUtility;

import java.io.File;

/**
 * Backs up event lookup tables as password-protected archives of their CSV data, in the form
 * RestoreUtil loads back.
 */
public class Backup {

	private static final Backup INSTANCE = new Backup();

	public static Backup getInstance() {
		return INSTANCE;
	}

	public String getBackupDir() {
		return System.getProperty("server.home", ".") + File.separator + "EventBackup";
	}

	/**
	 * Writes <backupDir>/<table>.zip holding <table>.csv; true when the archive was made.
	 */
	public boolean dumpTable(String tableName, String password) throws Exception {
		String dir = getBackupDir();
		new File(dir).mkdirs();
		String csv = dir + File.separator + tableName + ".csv";
		QueryUtil.copyDataToFile("SELECT * FROM " + tableName, csv, true, false);
		int status = ZipUtility.createZipFile(dir, tableName, csv, password);
		new File(csv).delete();
		return status == 0;
	}
}
