/*
 * Finds the database server's data directory by running a query written for that server, then
 * reports the free or total space of that directory's partition in whole megabytes, with -1
 * marking a failure. Each getter runs the query again on its own connection.
 */
package com.calvodex.fileauditplus.modules.diskspace;

import com.adventnet.db.api.RelationalAPI;
import com.calvodex.fap.common.server.sql.QueryUtil;
import com.calvodex.fap.common.server.util.CommonUtil;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DiskSpaceUtil {
	private static Logger logger = Logger.getLogger("NotificationLogger");

	private DiskSpaceUtil() {

	}

	/**
	 * Only mssql, mysql and postgres, matched ignoring case, get a query; for any other server
	 * name the query stays empty.
	 */
	private static String getDBQuery() {
		String query = "";
		String dbServerName = CommonUtil.getDBServerName();

		// Retrive the db query / command to get the path of db.
		if (dbServerName.equalsIgnoreCase("mssql")) {
			query = "SELECT SUBSTRING(physical_name, 1, CHARINDEX(N'master.mdf', LOWER(physical_name)) - 1) as Value FROM master.sys.master_files WHERE database_id = 1 AND file_id = 1";
		} else if (dbServerName.equalsIgnoreCase("mysql")) {
			query = "show variables like '%datadir%'";
		} else if (dbServerName.equalsIgnoreCase("postgres")) {
			query = "SHOW DATA_DIRECTORY";
		}
		return query;
	}

	/**
	 * Reads the path from the postgres column data_directory, or otherwise from the column Value.
	 * With several rows the last one wins, and an exception, no rows or an empty path all give
	 * null.
	 */
	private static String getDiskPath(String query) {
		String path = "";

		String dbServerName = CommonUtil.getDBServerName();

		try (Connection connection = RelationalAPI.getInstance().getConnection();
				Statement stmt = connection.createStatement();
				ResultSet resultSet = QueryUtil.executeQuery("DB Data Path : ", stmt, query)) {

			while (resultSet.next()) {
				if (dbServerName.equalsIgnoreCase("postgres")) {
					path = (String) resultSet.getObject("data_directory");
					continue;
				}
				path = (String) resultSet.getObject("Value");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			path = null;
		}
		return (path == null || path.isEmpty()) ? null : path;
	}

	/**
	 * Integer division by 1,048,576, so 5,368,709,120 bytes give 5120 and anything under one
	 * megabyte gives 0; null and -1 both come back as -1.
	 */
	private static Long convertBytesToMegaBytes(Long bytes) {
		logger.log(Level.FINE, "value to convert from bytes to MB - ", bytes);
		if (bytes != null && !bytes.equals(-1L)) {
			Long megaBytes = 1024L * 1024L;
			return (bytes / megaBytes);
		}
		return -1L;
	}

	protected static Long getTotalDiskSpace() {

		String query = getDBQuery();
		// A null path makes new File throw NullPointerException, which is caught here and turned
		// into -1.
		String path = getDiskPath(query);
		Long totalBytes = 0L;
		try {
			File file = new File(path);
			// For a path that names no partition, File.getTotalSpace returns
			// 0. That yields 0 MB rather than -1, so calculateDiskSpace still returns true.
			totalBytes = convertBytesToMegaBytes(file.getTotalSpace());
		} catch (Exception ex) {
			ex.printStackTrace();
			totalBytes = -1L;
		}
		logger.log(Level.INFO, "Total disk space is {0}", totalBytes);
		return totalBytes;
	}

	protected static Long getFreeDiskSpace() {
		String query = getDBQuery();
		String path = getDiskPath(query);
		Long freeBytes = 0L;
		try {
			File file = new File(path);
			freeBytes = convertBytesToMegaBytes(file.getFreeSpace());
		} catch (Exception ex) {
			ex.printStackTrace();
			freeBytes = -1L;
		}
		logger.log(Level.INFO, "Total free disk space is {0}", freeBytes);
		return freeBytes;
	}
}
