/*
 * Keeps a free-disk-space threshold for the database's data directory in the FAPDISKSPACE table
 * and checks the measured free space against it. calculateDiskSpace asks the database server for
 * its data directory and measures free bytes there with getFreeSpace. It converts them to
 * megabytes and passes them to updateIndb, which stores the value and mails administrators once
 * each time free space drops below the threshold. saveSettings and calculateDiskSpace both refresh
 * the static cache through setConfiguredDiskSpace, and getConfigureDiskSpace fills that cache on
 * its first call. isLowDiskSpace reads the row fresh and returns the two sizes only when free
 * space is at or below the threshold.
 */
package com.calvodex.fap.common.server.admin;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ads.fw.mail.MailHandler;
import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;
import com.calvodex.fap.common.server.mail.SendMailAPI;
import com.calvodex.fap.common.server.sql.QueryUtil;
import com.calvodex.fap.common.server.util.CommonUtil;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;

import org.json.JSONObject;

public class ConfigureDiskSpace {
	private static AdventNetResourceBundle rb = ResourceBundleMgr.getInstance ().getBundle ();
	/**
	 * Cache shared by all callers, keyed CONFIGURE_SPACE, FREE_DISK_SPACE, IS_CONFIGURED and
	 * IS_NOTIFICATION_ENABLED; entries are overwritten but never removed, so once it is filled
	 * getConfigureDiskSpace stops rereading the table.
	 */
	private static HashMap configureDiskSpace = new HashMap ();
	/**
	 * Held only in memory: it is set after an alert mail and cleared once free space rises above
	 * the threshold, so one mail goes out per drop.
	 */
	private static boolean diskSpaceAlertMail = false;
	
	//to get hashMap.If the hashMap have no values for CONFIGURE_SPACE and FREE_DISK_SPACE, it is filled first
	public static HashMap getConfigureDiskSpace () {
		// If the row is missing or the read fails, the map stays empty and every later call tries
		// the read again.
		if (configureDiskSpace.isEmpty ()) {
			setConfiguredDiskSpace ();
		}
		return configureDiskSpace;
	}
	
	//fills the cached CONFIGURE_SPACE and FREE_DISK_SPACE values for the get method
	public static void setConfiguredDiskSpace () {
		try {
			DataObject dataObj = getDataObject ();
			if (dataObj != null) {
				Row row = dataObj.getRow ("FAPDISKSPACE");
				if (row != null) {
					// The casts expect Long and Boolean columns; a mismatch throws, is caught
					// below and leaves only the keys already put.
					configureDiskSpace.put ("CONFIGURE_SPACE", (Long) row.get ("CONFIGURE_SPACE"));
					configureDiskSpace.put ("FREE_DISK_SPACE", (Long) row.get ("FREE_DISK_SPACE"));
					configureDiskSpace.put ("IS_CONFIGURED", (Boolean) row.get ("IS_CONFIGURED"));
					configureDiskSpace.put ("IS_NOTIFICATION_ENABLED", (Boolean) row.get ("IS_NOTIFICATION_ENABLED"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace ();
		}
	}
	
	// to save the configuration setting related with Disk Space issues to DB.When we click save setting.
	public static String saveSettings (final Long diskSpaceVal, final boolean enableVal, final boolean notifyEnabled) {
		String message = "Success";
		try {
			// Only the row whose SNO is 1 holds the settings and is changed.
			final Criteria crit = new Criteria (Column.getColumn ("FAPDISKSPACE", "SNO"), 1, QueryConstants.EQUAL);
			final DataObject diskSpaceDO = CommonUtil.getPersistence ().get ("FAPDISKSPACE", crit);
			Row row = diskSpaceDO.getRow ("FAPDISKSPACE");
			row.set ("CONFIGURE_SPACE", diskSpaceVal);
			row.set ("IS_CONFIGURED", enableVal);
			row.set ("IS_NOTIFICATION_ENABLED", notifyEnabled);
			diskSpaceDO.updateRow (row);
			CommonUtil.getPersistence ().update (diskSpaceDO);
			// Reloads the cache so that getConfigureDiskSpace returns the values just saved.
			setConfiguredDiskSpace ();
		} catch (Exception e) {
			e.printStackTrace ();
			// On failure the exception message is returned in place of "Success", and it may be
			// null.
			message = e.getMessage ();	
		}
		return message;
	}
	
	
	//to get all the values for FAPDISKSPACE table
	public static DataObject getDataObject () {
		DataObject dataObj = null;
		try {
			String tableName = "FAPDISKSPACE";
			SelectQuery sq = new SelectQueryImpl (Table.getTable (tableName));
			// All columns, no criteria; callers take the first FAPDISKSPACE row of the result.
			sq.addSelectColumn (Column.getColumn (tableName, "*"));
			dataObj = CommonUtil.getPersistence ().get (sq);
		} catch (Exception e) {
			e.printStackTrace ();
		}
		return dataObj;
	}
	
	//to calculate current disk space and store to DB.
	public static boolean calculateDiskSpace () {
		boolean b = true;
		Connection connection = null;
		Statement stmt = null;
		ResultSet resultSet = null;
		String path = null;
		try {
			// For any server name other than the three below, the query stays empty.
			String query = "";
			String dbServerName = CommonUtil.getDBServerName ();
			if (dbServerName.equalsIgnoreCase ("mssql")) {
				// Keeps the path of the master database's first file up to where master.mdf
				// begins, i.e. its directory: C:\Data\master.mdf gives C:\Data\.
				query = "SELECT SUBSTRING(physical_name, 1, CHARINDEX(N'master.mdf', LOWER(physical_name)) - 1) as Value FROM master.sys.master_files WHERE database_id = 1 AND file_id = 1";
			} else if (dbServerName.equalsIgnoreCase ("mysql")) {
				query = "show variables like '%datadir%'";
			} else if (dbServerName.equalsIgnoreCase ("postgres")) {
				query = "SHOW DATA_DIRECTORY";
			}
			RelationalAPI.getInstance ();
			connection = RelationalAPI.getInstance ().getConnection ();
			stmt = connection.createStatement ();
			resultSet = QueryUtil.executeQuery ("DB Data Path : ", stmt, query);
			// If several rows come back, the last one wins.
			while (resultSet.next ()) {
				if (dbServerName.equalsIgnoreCase ("postgres")) {
					path = (String) resultSet.getObject ("data_directory");
				} else {
					path = (String) resultSet.getObject ("Value");
				}
			}
			// -1 marks an unknown size, when no path was found or getFreeSpace failed; updateIndb
			// and isLowDiskSpace skip the threshold check for it.
			Long freeMegaBytes = -1l;
			if (path != null) {
				Long freeSize = ConfigureDiskSpace.getFreeSpace (path);
				if (freeSize != null && !freeSize.equals (-1l)) {
					// Integer division truncates: 5,368,709,120 bytes / 1,048,576 gives 5120 MB.
					Long megaBytes = 1l * 1024L * 1024L;
					freeMegaBytes = freeSize / megaBytes;
				}
			}
			// Also called with -1, so the stored value shows that measuring failed.
			updateIndb (freeMegaBytes, dbServerName);
			setConfiguredDiskSpace ();
		} catch (Exception e) {
			e.printStackTrace ();
			b = false;
		} finally {
			// A failure while closing makes the result false even if the update succeeded.
			try {
				if (resultSet != null) {
					resultSet.close ();
				}
				if (stmt!= null) {
					stmt.close ();
				}
				if (connection != null) {
					connection.close ();
				}
			} catch (SQLException se) {
				se.printStackTrace ();
				b = false;
			}
		}
		return b;
	}
	
	//to get current free space available for DB
	public static Long getFreeSpace (String path) {
		Long freeBytes = 0l;
		try {
			File file = new File (path);
			// File.getFreeSpace returns 0 for a path that names no partition, so that case is
			// stored as 0 MB, not -1.
			freeBytes = file.getFreeSpace ();
			return freeBytes;
		} catch (Exception e) {
			e.printStackTrace ();
			// -1 is returned only when an exception was thrown.
			freeBytes = -1l;
		}
		return freeBytes;
	}
	
	//to update the free disk space entry in DB
	public static boolean updateIndb (Long freeMegaBytes, String dbServerName) {
		boolean b = true;
		try {
			final Criteria crit = new Criteria (Column.getColumn ("FAPDISKSPACE", "SNO"), 1, QueryConstants.EQUAL);
			final DataObject diskSpaceDO = CommonUtil.getPersistence ().get ("FAPDISKSPACE", crit);
			Row row = diskSpaceDO.getRow ("FAPDISKSPACE");
			row.set ("FREE_DISK_SPACE", freeMegaBytes);
			diskSpaceDO.updateRow (row);
			CommonUtil.getPersistence ().update (diskSpaceDO);
			//sending mail alert when free disk space is less then configure space
			boolean isNotificationEnabled = (Boolean) row.get ("IS_NOTIFICATION_ENABLED");
			Long confDiskSpace = (Long) row.get ("CONFIGURE_SPACE");
			// Threshold 1024 and free 900 with notification on sends a mail and sets the flag; a
			// later 800 sends nothing; 1100 clears the flag; exactly 1024 neither sends nor
			// clears.
			if (!freeMegaBytes.equals (-1l) && confDiskSpace > freeMegaBytes && isNotificationEnabled == true && (!diskSpaceAlertMail)) {
				sendAlertMail (confDiskSpace, freeMegaBytes);
				diskSpaceAlertMail = true;
			} else if (confDiskSpace < freeMegaBytes) {
				diskSpaceAlertMail = false;
			}
		} catch (Exception e) {
			e.printStackTrace ();
			b = false;
		}
		return b;
	}
	
	//to set Configure and free disk space as a hashMap
	public static HashMap isLowDiskSpace () {
		HashMap lowDiskSpace = new HashMap ();
		try {
			DataObject dataObj = getDataObject ();
			if (dataObj != null) {
				Row row = dataObj.getRow ("FAPDISKSPACE");
				Long configureDiskSpace = (Long) row.get ("CONFIGURE_SPACE");
				Long freeDiskSpace = (Long) row.get ("FREE_DISK_SPACE");
				boolean b = (Boolean) row.get ("IS_CONFIGURED");
				// Uses <=, so free space equal to the threshold counts as low here, although
				// updateIndb sends no mail at equality; with IS_CONFIGURED false only the flag
				// below is returned.
				if (b && !freeDiskSpace.equals (-1l) && freeDiskSpace <= configureDiskSpace) {
					lowDiskSpace.put ("CONFIGURE_SPACE", configureDiskSpace);
					lowDiskSpace.put ("FREE_DISK_SPACE", freeDiskSpace);
				}
			}
			// True whenever the table query returned a DataObject, whatever IS_CONFIGURED holds.
			lowDiskSpace.put ("diskSPaceConfigured", dataObj != null);
		} catch (Exception e) {
			e.printStackTrace ();
		}
		return lowDiskSpace;
	}
	
	private static void sendAlertMail (final Long configureDiskSpace, final Long freeMegaBytes) throws Exception {
		final HashMap sendMailMap = new HashMap ();
		final JSONObject mailServerConfig = MailHandler.getMailSettings ();
		// ADMIN_MAIL_ID is a comma-separated list split into the recipient array; the message gets
		// free MB first, then the threshold.
		sendMailMap.put ("toAddress", mailServerConfig.getString ("ADMIN_MAIL_ID").split (","));
		sendMailMap.put ("subject", rb.getString ("fap.ConfigureDiskSpace.subject.Disk_Space"));
		sendMailMap.put ("message", rb.handleGetObject ("fap.ConfigureDiskSpace.message.Disk_Space", new String[] {Long.toString (freeMegaBytes),Long.toString (configureDiskSpace)}));
		SendMailAPI.getInstance ().sendMail (sendMailMap);
	}
}
