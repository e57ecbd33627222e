/*
 * Deletes data older than a 30-day window, measured back from the clock at each call: schedule run
 * history, old report generations with their result rows, and access log files. The database
 * deletes go through QueryUtil.executeSingleQuery, which logs failures instead of throwing, so one
 * failed delete does not stop the others.
 */
package com.calvodex.fap.common.server.util;

import com.calvodex.fap.common.server.sql.QueryUtil;

import java.io.File;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Purges of the periodic CleanUpTask: anything older than KEEP_DAYS goes.
 */
public class CleanUpUtil {

	private static Logger logger = Logger.getLogger(CleanUpUtil.class.getName());
	private static final long KEEP_DAYS = 30;
	// Generations other than the newest of each report and login.
	private static final String OLD_GENERATIONS = "SELECT g.REPORT_GENERATION_ID FROM ADSMObjectGenerationDetails g WHERE g.CREATION_TIME < ?"
			+ " AND g.CREATION_TIME < (SELECT MAX(h.CREATION_TIME) FROM ADSMObjectGenerationDetails h WHERE h.REPORT_ID = g.REPORT_ID"
			+ " AND h.LOGIN_ID IS NOT DISTINCT FROM g.LOGIN_ID)";

	private static long cutOff() {
		// Epoch milliseconds 30 days ago: now minus 30 × 86,400,000 = 2,592,000,000. KEEP_DAYS is
		// a long, so the product is computed in long arithmetic.
		return System.currentTimeMillis() - KEEP_DAYS * 24 * 60 * 60 * 1000;
	}

	public static void cleanUpScheduleHistory() {
		QueryUtil.executeSingleQuery("Clean up schedule history", "DELETE FROM Schedule_Audit WHERE SCHEDULE_END_TIME < ?", new Timestamp(cutOff()));
	}

	/**
	 * Old AD object report generations and their result rows; the newest per report is kept.
	 */
	public static void cleanUpObjectDetails() {
		// One cut-off serves every delete below, so all result tables and the generation table use
		// the same instant.
		Long cutOff = cutOff();
		for (HashMap<String, Object> row : QueryUtil.getRows("SELECT DISTINCT RESULT_TABLE_NAME FROM ADSMReports WHERE RESULT_TABLE_NAME IS NOT NULL", Arrays.asList("RESULT_TABLE_NAME"))) {
			// Result rows are deleted before the generation rows because OLD_GENERATIONS reads
			// ADSMObjectGenerationDetails to pick the ids. Deleting the generations first would
			// leave these rows unmatched.
			QueryUtil.executeSingleQuery("Clean up object details", "DELETE FROM " + row.get("RESULT_TABLE_NAME") + " WHERE REPORT_GENERATION_ID IN (" + OLD_GENERATIONS + ")", cutOff);
		}
		QueryUtil.executeSingleQuery("Clean up object details", "DELETE FROM ADSMObjectGenerationDetails WHERE REPORT_GENERATION_ID IN (" + OLD_GENERATIONS + ")", cutOff);
	}

	/**
	 * Web server access log files under server.home/logs.
	 */
	public static void cleanupAccessLog() {
		// listFiles returns null when the logs directory is missing or unreadable, hence the check
		// below. The name match ignores case.
		File[] files = new File(System.getProperty("server.home", "."), "logs").listFiles((dir, name) -> name.toLowerCase().contains("access"));
		if (files != null) {
			for (File file : files) {
				// Only regular files last modified before the cut-off are removed. A failed delete
				// is logged and the loop goes on.
				if (file.isFile() && file.lastModified() < cutOff() && !file.delete()) {
					logger.log(Level.INFO, "Cannot delete {0}", file);
				}
			}
		}
	}
}
