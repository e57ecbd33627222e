/*
 * Runs as a background thread that works through a queue of CSV temp files. It bulk-loads each
 * file into the table its name points to or, when that table's prefix is index data, hands the
 * file to the index writer instead. Files join the queue through addTemplFiletoQueue with a known
 * row count, or through readTmpFileList with size -1. A per-table row-count cache, filled on first
 * use, decides when a table has grown past the row limit and must be moved and recreated. A file
 * that fails to load is renamed into the backup folder, and the temp file is deleted after every
 * attempt.
 */
package com.calvodex.fileauditplus.modules.dumptodb;

import com.adventnet.db.persistence.metadata.TableDefinition;
import com.adventnet.db.persistence.metadata.util.MetaDataUtil;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataObject;
import com.calvodex.fap.auditing.server.util.MoveRecreateTableHandler;
import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;
import com.calvodex.fap.common.server.sql.QueryUtil;
import com.calvodex.fap.common.server.util.CommonUtil;
import com.calvodex.fap.common.server.util.DataTableUtil;
import com.calvodex.fap.common.server.util.MssqlUtil;
import com.calvodex.fileauditplus.modules.eventcollection.luceneeventcollection.CSVWriter;
import com.calvodex.fileauditplus.modules.eventcollection.luceneeventcollection.Indexer;
import com.calvodex.fileauditplus.objects.reports.querybuilder.lucene.LuceneQuery;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;

public class DumpFileToDB extends Thread {
	protected AdventNetResourceBundle rb = ResourceBundleMgr.getInstance().getBundle();
	/**
	 * Shared by every instance and replaced whenever a constructor finds MAX_TABLE_ROW_COUNT in
	 * SystemParams; otherwise it stays 500000.
	 */
	private static Long maxTableRowCount = 500000L;
	protected Logger logger = Logger.getLogger("ReportLogger");
	protected String dbName = CommonUtil.getDBServerName();

	/**
	 * Stays null until run sees its first queued file, so getTableRowCount and setTableRowCount
	 * can only be called after that.
	 */
	protected HashMap<String, Integer> tableRowCountMap = null;
	private static volatile DumpFileToDB dumpFileToDB = null;
	private static volatile DumpFileToDB dumpServerInfoToDB = null;
	protected Properties tableColumnsList = null;
	/**
	 * Each entry is {file name, Integer row count}; addTemplFiletoQueue and process lock on the
	 * list itself.
	 */
	protected ArrayList<Object[]> tempFileList = new ArrayList<Object[]>();

	protected File backupfolder = new File(System.getProperty("server.home") + File.separator + "tempOld");
	protected HashMap<String, Integer> serverProcessedFiles = null;
	protected File tmpFolder = new File(System.getProperty("server.home") + File.separator + "temp" + File.separator);
	private static Indexer indexWriter = new CSVWriter();

	/**
	 * The folder arguments replace the field defaults. mkdir creates only the last folder level,
	 * and a failed SystemParams read keeps the current limit.
	 */
	protected DumpFileToDB(String name, String tmp_Folder, String backup_folder) {
		super(name);
		tmpFolder = new File(tmp_Folder);
		backupfolder = new File(backup_folder);
		if (!(tmpFolder).exists()) {
			tmpFolder.mkdir();
		}
		if (!(backupfolder).exists()) {
			backupfolder.mkdir();
		}
		try {
			DataObject dObj = CommonUtil.getPersistence().get("SystemParams",
					new Criteria(Column.getColumn("SystemParams", "PARAM_NAME"), "MAX_TABLE_ROW_COUNT", QueryConstants.EQUAL));
			if (!dObj.isEmpty()) {
				maxTableRowCount = Long.valueOf(dObj.getFirstRow("SystemParams").get("PARAM_VALUE").toString());
			}
		} catch (Exception e) {
			logger.log(Level.SEVERE, "error while initialising max table row count from systemparams", e);
		}
		serverProcessedFiles = new HashMap<>();
		tableColumnsList = new Properties();
	}

	/**
	 * Builds the temp-folder loader under the class lock and queues any leftover files; the thread
	 * is not started here.
	 */
	public static DumpFileToDB getInstance() {
		if (dumpFileToDB == null) {
			synchronized (DumpFileToDB.class) {
				if (dumpFileToDB == null) {
					dumpFileToDB = new DumpFileToDB("DumpTmpFileToDB", System.getProperty("server.home") + File.separator + "temp" + File.separator, System.getProperty("server.home") + File.separator + "tempOld");
					dumpFileToDB.readTmpFileList();
				}
			}
		}
		return dumpFileToDB;
	}

	public static DumpFileToDB getServerDumpInstance() {
		if (dumpServerInfoToDB == null) {
			synchronized (DumpFileToDB.class) {
				if (dumpServerInfoToDB == null) {
					dumpServerInfoToDB = new DumpFileToDB("DumpServerFilesToDB", System.getProperty("server.home") + File.separator + "serverTemp" + File.separator, System.getProperty("server.home") + File.separator + "serverTempOld");
					dumpServerInfoToDB.readTmpFileList();
				}
			}
		}
		return dumpServerInfoToDB;
	}

	@Override
	public void run() {
		try {
			logger.log(Level.INFO, "Starting DumpFileToDB Thread");
			// Polls every 3 seconds while the queue is empty. An exception that reaches this
			// level, such as one from loading the row counts, ends the loop and the thread.
			while (true) {
				if (tempFileList.isEmpty()) {
					Thread.sleep(3000);
				} else {
					if (tableRowCountMap == null) {
						tableRowCountMap = getTableRowCountMap();

					}
					process();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void addTemplFiletoQueue(String tempFileName, int size) {
		try {
			Object[] objectArray = new Object[2];
			objectArray[0] = tempFileName;
			objectArray[1] = Integer.valueOf(size);
			synchronized (tempFileList) {
				tempFileList.add(objectArray);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	protected void process() {
		try {
			if (!(tempFileList.isEmpty())) {
				Object[] tempFileArray = null;
				synchronized (tempFileList) {
					tempFileArray = tempFileList.remove(0);
					if (tempFileArray == null) {
						logger.log(Level.SEVERE, "Object is empty while processing file in folder " + tmpFolder);
						return;
					}
				}
				String tempFileName = (String) tempFileArray[0];
				Integer size = (Integer) tempFileArray[1];
				String tableName = "";
				String dirName = tmpFolder.getPath();
				// Derives the table name. 'Events_0_12.csv' contains '_0_', so it is cut just
				// after the first '0_', giving 'Events_0'. 'Audit_3_77.csv' has two underscores
				// and is cut before the second, giving 'Audit_3'. 'Events_12.csv' has one
				// underscore and gives 'Events'. A name with no underscore leaves the table name
				// empty.
				if (tempFileName.contains("_0_")) {
					tableName = tempFileName.substring(0, (tempFileName.indexOf("0_") + 1));
				} else {
					int count = StringUtils.countMatches(tempFileName, "_");
					if (count > 1) {
						tableName = tempFileName.substring(0, tempFileName.indexOf('_', 1 + tempFileName.indexOf('_')));
					} else if (count != 0) {
						tableName = tempFileName.substring(0, tempFileName.indexOf("_"));
					}
				}

				// The prefix is the part before the first underscore, or the whole name when it has
				// none.
				if (indexWriter.isNoSqlData(StringUtils.substringBefore(tableName, "_"))) { // this is index
					// Index files skip both the row-limit check and the row-count update below.
					IndexFile(tableName, tempFileName);
					return;
				}
				// A table is moved only when its cached count is above the limit and it needs a
				// meta table, and its count then restarts at 0. With the default limit, 500001
				// cached rows trigger a move.
				if (tableRowCountMap.get(tableName) != null && tableRowCountMap.get(tableName) > maxTableRowCount && DataTableUtil.isMetaTableRequired(tableName)) {
					logger.log(Level.INFO, "Moving table" + tableName + " Size:" + tableRowCountMap.get(tableName));
					MoveRecreateTableHandler.getInstance().moveRecreateTable(tableName);
					setTableRowCount(tableName, 0);
				}
				// The table name came from the bare file name; the load needs the full path inside
				// the temp folder.
				tempFileName = dirName + File.separator + tempFileName;
				dumpToDatabase(tableName, tempFileName);
				synchronized (tempFileList) {
					// Starts from the cached count or, for a table not yet cached, from the
					// database count, then adds the file's size.
					Integer count = 0;
					if (tableRowCountMap.get(tableName) != null) {
						count = tableRowCountMap.get(tableName);
					} else {
						count = MoveRecreateTableHandler.getInstance().getRowCount(tableName);
					}
					count += size;
					// files read back from the folder carry no size, so recount the table every few files
					if (size == -1) {
						// A per-table file counter. The first file read back from the folder
						// stores 0, the next ten raise it to 10, and the twelfth resets it and
						// replaces the running count with a fresh database count. That recount
						// then happens on every eleventh file.
						Integer count1 = serverProcessedFiles.get(tableName);
						if (count1 != null) {
							if (count1 < 10) {
								serverProcessedFiles.put(tableName, (count1 + 1));
							} else {
								serverProcessedFiles.put(tableName, 0);
								Integer tableCount = MoveRecreateTableHandler.getInstance().getRowCount(tableName);
								count = tableCount;
							}
						} else {
							serverProcessedFiles.put(tableName, 0);
						}

					}
					tableRowCountMap.put(tableName, count);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Takes the bare file name and adds the temp folder path. A failed index is logged and moved
	 * to backup, and the temp file is deleted either way, which removes nothing when the move
	 * succeeded.
	 */
	protected void IndexFile(String tableName, String tempFileName) throws Exception {
		try {
			String dirName = tmpFolder.getPath();
			tempFileName = dirName + File.separator + tempFileName;
			indexWriter.IndexFile(tempFileName, tableName);
		} catch (Exception ex) {
			LuceneQuery.getInstance().getLuceneLogger().info(CommonUtil.getStackTraceToString(ex));
			LuceneQuery.getInstance().getLuceneLogger().info("Exception while inserting data for tempfilename " + tempFileName + " ");
			movetoBackupFolder(tempFileName, tableName);
		}
		deleteFile(tempFileName);
	}

	public int getTableRowCount(String tableName) {
		return tableRowCountMap.get(tableName);
	}

	public void setTableRowCount(String tableName, int newCount) {
		tableRowCountMap.put(tableName, newCount);
	}

	/**
	 * Queues every .csv name in the temp folder with size -1, which marks an unknown row count. A
	 * failed listing is caught and queues nothing.
	 */
	public void readTmpFileList() {
		try {
			if (!(this.tmpFolder.exists())) {
				this.tmpFolder.mkdir();
			}
			String[] listOfTmpFiles = tmpFolder.list();
			for (int i = 0; i < listOfTmpFiles.length; i++) {
				if (listOfTmpFiles[i].endsWith(".csv")) {
					String tmpFile = listOfTmpFiles[i];

					Object[] objectArray = new Object[2];
					objectArray[0] = tmpFile;
					objectArray[1] = Integer.valueOf(-1);
					tempFileList.add(objectArray);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public HashMap<String, Integer> getTableRowCountMap() {
		HashMap<String, Integer> tempTableRowCountMap = new HashMap<String, Integer>();
		for (String string : DataTableUtil.getCurrentDataTables()) {
			Integer tableRowCount = MoveRecreateTableHandler.getInstance().getRowCount(string);
			tempTableRowCountMap.put(string, tableRowCount);
		}
		logger.log(Level.INFO, "tableRowCountMap:" + tempTableRowCountMap);
		return tempTableRowCountMap;
	}

	/**
	 * Joins the table's column names with commas in definition order, so columns A, B and C give
	 * 'A,B,C', and caches the result per table so the metadata is read once.
	 */
	public String getTableColumnList(String tableName) {
		String columnOrder = null;
		try {
			columnOrder = tableColumnsList.getProperty(tableName);
			if (columnOrder == null) {
				TableDefinition tableDefinition = MetaDataUtil.getTableDefinitionByName(tableName);
				ArrayList columns = (ArrayList) tableDefinition.getColumnNames();
				for (int i = 0; i < columns.size(); i++) {
					String columnName = (String) columns.get(i);
					if (columnOrder == null) {
						columnOrder = "";
					} else {
						columnOrder = columnOrder + ",";
					}
					columnOrder = columnOrder + columnName;
				}
				tableColumnsList.setProperty(tableName, columnOrder);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return columnOrder;
	}

	protected void dumpToDatabase(String tableName, String tmpFileName) {
		if (tmpFileName != null) {
			File tmpFile = new File(tmpFileName);
			String filePath = null;
			try {
				Integer size = 0;
				String columnOrder = getTableColumnList(tableName);
				filePath = tmpFile.getCanonicalPath();
				filePath = filePath.replace('\\', '/');
				String sql = null;
				// mssql loads through an external command built by MssqlUtil; every other server
				// loads through QueryUtil.copyDataToDB with the cached column order.
				if (dbName != null && dbName.equalsIgnoreCase("mssql")) {
					MssqlUtil.getInstance();
					sql = MssqlUtil.getInsertQuery(tableName, filePath);
					executeCommand(sql);
				} else {
					size = QueryUtil.copyDataToDB(tableName, columnOrder, filePath);
					logger.log(Level.INFO, "Inserted orginal file into DB" + tmpFileName);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				movetoBackupFolder(tmpFileName, tableName);
			}
			// Runs after success or failure; after a successful move to backup the original path
			// no longer exists, so nothing is deleted.
			deleteFile(tmpFileName);
		}
	}

	protected void deleteFile(String tmpFileName) {
		try {
			if (tmpFileName == null) {
				return;
			}
			File tmpFile = new File(tmpFileName);
			tmpFile.delete();
			tmpFile = null;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Reads the process's standard output and throws as soon as an upper-cased line contains the
	 * bcp error text from the resource bundle. The reader is closed and the process awaited either
	 * way.
	 */
	protected void executeCommand(String command) throws Exception {
		Process p = Runtime.getRuntime().exec(command);
		BufferedReader bufReader = new BufferedReader(new InputStreamReader(p.getInputStream()));
		String line = null;
		try {
			while ((line = bufReader.readLine()) != null) {
				if (line.toUpperCase().contains(rb.getString("adap.common.bcp_ERROR"))) {
					logger.log(Level.INFO, "BCP Return line in DumpFileToDB " + line);
					throw new Exception("BCP Error came in DumpFileToDB");
				}
			}
		} finally {
			bufReader.close();
			p.waitFor();
		}
	}

	/**
	 * The target is the backup folder path joined to the file name with a backslash. A failed
	 * rename is only logged, and the file stays where it was.
	 */
	private void movetoBackupFolder(String tmpFileName, String tableName) {
		File oldFile = new File(tmpFileName);

		if (oldFile.renameTo(new File(backupfolder + "\\" + oldFile.getName()))) {
			logger.log(Level.INFO, "Exception while inserting records hence backed up to the  folder " + backupfolder);
		} else {
			logger.log(Level.INFO, "Unable to backup the file  ");
		}
		logger.log(Level.WARNING, "Exception while loading trimmmed data to table {0}", tableName);
	}
}
