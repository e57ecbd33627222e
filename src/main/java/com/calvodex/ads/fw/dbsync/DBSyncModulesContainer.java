/*
 * Reads the DB-sync configuration tables to tell which module a table belongs to, which table
 * columns sync under which module column name, which columns identify a row, and what value a
 * column is sent as. Every lookup goes through rows, a one-column equality query, so each call
 * reads the database again. PublisherImpl uses these answers to build outgoing events and
 * ExecutorImpl to apply incoming ones, while publishExistingData replays whole tables.
 */
package com.calvodex.ads.fw.dbsync;

import com.adventnet.adsf.ADSDBSCOLUMNFILTER;
import com.adventnet.adsf.ADSDBSREFERENCECOLUMNS;
import com.adventnet.adsf.ADSDBSREFERENCETABLES;
import com.adventnet.adsf.ADSDBSTABLEFILTER;
import com.adventnet.adsf.ADSDBSYNCHRONIZATION;
import com.adventnet.adsf.ADSDBSYNCMODULECOLUMNS;
import com.adventnet.adsf.ADSDBSYNCMODULES;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ads.fw.util.CommonUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

/**
 * Sync configuration: modules (ADSDBSyncModules) with their tables (ADSDBSTableFilter), module
 * columns (ADSDBSyncModuleColumns) mapped to table columns (ADSDBSColumnFilter), and columns whose
 * value is sent as a column of a referenced row (ADSDBSReferenceTables/Columns).
 */
public class DBSyncModulesContainer {

	private static Logger out = Logger.getLogger("ADSDBSyncLogger");

	/**
	 * Table name -> module name; empty when nothing is configured.
	 */
	public static Map<String, String> getTableModuleMap() {
		Map<String, String> map = new HashMap<String, String>();
		try {
			// A null column means every ADSDBSTableFilter row; when two rows name the same table,
			// the one read later replaces the earlier in the map.
			Iterator it = rows(ADSDBSTABLEFILTER.TABLE, null, null);
			while (it.hasNext()) {
				Row row = (Row) it.next();
				map.put((String) row.get(ADSDBSTABLEFILTER.TABLE_NAME), getModuleName(row.get(ADSDBSTABLEFILTER.DBS_MODULE_ID)));
			}
		} catch (Exception e) {
			// A failure partway through returns whatever was mapped so far, so callers cannot tell
			// an error from an unsynced table.
			out.log(Level.INFO, "Unable to read the sync modules", e);
		}
		return map;
	}

	/**
	 * {COLUMN_NAME (table column), MODULE_COLUMN_NAME, DBS_MODULE_COLUMN_ID}; null when the column
	 * is not synced.
	 */
	public static JSONObject getColumnSyncDetails(String tableName, String columnName) throws Exception {
		// An unsynced table gives a null module id here, which skips the loop below and returns
		// null.
		Long moduleId = getModuleId(getTableModuleMap().get(tableName));
		Iterator it = rows(ADSDBSCOLUMNFILTER.TABLE, ADSDBSCOLUMNFILTER.COLUMN_NAME, columnName);
		// The same column name can be filtered under several modules, so each filter row's module
		// column is checked against this table's module; only the first module column row per
		// filter id is looked at.
		while (moduleId != null && it.hasNext()) {
			Object moduleColumnId = ((Row) it.next()).get(ADSDBSCOLUMNFILTER.DBS_MODULE_COLUMN_ID);
			Iterator mit = rows(ADSDBSYNCMODULECOLUMNS.TABLE, ADSDBSYNCMODULECOLUMNS.DBS_MODULE_COLUMN_ID, moduleColumnId);
			if (mit.hasNext()) {
				Row moduleColumn = (Row) mit.next();
				if (moduleId.equals(moduleColumn.get(ADSDBSYNCMODULECOLUMNS.DBS_MODULE_ID))) {
					JSONObject details = new JSONObject();
					details.put("COLUMN_NAME", columnName);
					details.put("MODULE_COLUMN_NAME", moduleColumn.get(ADSDBSYNCMODULECOLUMNS.COLUMN_NAME));
					details.put("DBS_MODULE_COLUMN_ID", moduleColumnId);
					return details;
				}
			}
		}
		return null;
	}

	/**
	 * Table columns of the module's unique (IS_UNIQUE) module columns.
	 */
	public static List<String> getUniqueTableColumnsForModule(String moduleName) throws Exception {
		List<String> columns = new ArrayList<String>();
		// An unknown module gives a null id, rows then yields nothing, and the list comes back
		// empty.
		Iterator it = rows(ADSDBSYNCMODULECOLUMNS.TABLE, ADSDBSYNCMODULECOLUMNS.DBS_MODULE_ID, getModuleId(moduleName));
		while (it.hasNext()) {
			Row moduleColumn = (Row) it.next();
			// IS_UNIQUE is read as text, so a stored true in any letter case counts, and null
			// reads as "null", which is false.
			if (Boolean.parseBoolean(String.valueOf(moduleColumn.get(ADSDBSYNCMODULECOLUMNS.IS_UNIQUE)))) {
				Iterator fit = rows(ADSDBSCOLUMNFILTER.TABLE, ADSDBSCOLUMNFILTER.DBS_MODULE_COLUMN_ID, moduleColumn.get(ADSDBSYNCMODULECOLUMNS.DBS_MODULE_COLUMN_ID));
				while (fit.hasNext()) {
					columns.add((String) ((Row) fit.next()).get(ADSDBSCOLUMNFILTER.COLUMN_NAME));
				}
			}
		}
		return columns;
	}

	/**
	 * The value as sent: for a column with a reference table, the referenced row's (same column
	 * value) first reference column; otherwise the value itself.
	 */
	public static Object getColumnValue(String tableName, String columnName, String value, JSONObject columnDetails) throws Exception {
		// A missing DBS_MODULE_COLUMN_ID gives null, which rows turns into an empty iterator, so
		// the value passes through unchanged.
		Iterator it = rows(ADSDBSREFERENCETABLES.TABLE, ADSDBSREFERENCETABLES.DBS_MODULE_COLUMN_ID, columnDetails.opt("DBS_MODULE_COLUMN_ID"));
		if (value == null || !it.hasNext()) {
			return value;
		}
		Row reference = (Row) it.next();
		Iterator cit = rows(ADSDBSREFERENCECOLUMNS.TABLE, ADSDBSREFERENCECOLUMNS.REFERENCE_TABLE_ID, reference.get(ADSDBSREFERENCETABLES.REFERENCE_TABLE_ID));
		String refTable = (String) reference.get(ADSDBSREFERENCETABLES.TABLE_NAME);
		// The referenced table is searched on the same column name as the source: value "5" in
		// column X finds the refTable row with X = 5, and the result is that row's value in the
		// first reference column.
		Iterator rit = rows(refTable, columnName, value);
		// With no reference column or no matching referenced row, the raw text value is sent
		// instead.
		if (!cit.hasNext() || !rit.hasNext()) {
			return value;
		}
		return ((Row) rit.next()).get((String) ((Row) cit.next()).get(ADSDBSREFERENCECOLUMNS.COLUMN_NAME));
	}

	/**
	 * Publishes every row of the modules' tables as an add, when any product subscribes.
	 */
	public static void publishExistingData(String[] moduleNames) {
		try {
			if (!DBSynchronizer.hasSubscribers()) {
				return;
			}
			Iterator sit = rows(ADSDBSYNCHRONIZATION.TABLE, null, null);
			String publisherClass = sit.hasNext() ? (String) ((Row) sit.next()).get(ADSDBSYNCHRONIZATION.PUBLISHER_CLASS) : null;
			// A configured publisher class must extend PublisherImpl and have a no-argument
			// constructor, or the cast or reflection throws and nothing is published.
			PublisherImpl publisher = publisherClass == null ? new PublisherImpl() : (PublisherImpl) Class.forName(publisherClass).getDeclaredConstructor().newInstance();
			// This forces OPERATION 1 on every event the publisher builds, so replayed rows arrive
			// as adds.
			publisher.existingData = true;
			for (String moduleName : moduleNames) {
				Iterator tit = rows(ADSDBSTABLEFILTER.TABLE, ADSDBSTABLEFILTER.DBS_MODULE_ID, getModuleId(moduleName));
				while (tit.hasNext()) {
					// Each table of the module is replayed in full, and every column is offered
					// through the one-argument addRow.
					Iterator it = rows((String) ((Row) tit.next()).get(ADSDBSTABLEFILTER.TABLE_NAME), null, null);
					while (it.hasNext()) {
						publisher.addRow((Row) it.next());
					}
				}
			}
		} catch (Exception e) {
			out.log(Level.INFO, "Unable to publish existing data", e);
		}
	}

	static String getModuleName(Object moduleId) throws Exception {
		Iterator it = rows(ADSDBSYNCMODULES.TABLE, ADSDBSYNCMODULES.DBS_MODULE_ID, moduleId);
		return it.hasNext() ? (String) ((Row) it.next()).get(ADSDBSYNCMODULES.MODULE_NAME) : null;
	}

	/**
	 * Reverse of getModuleName; a null or unknown name gives null, which later rows calls treat as
	 * no match.
	 */
	static Long getModuleId(String moduleName) throws Exception {
		Iterator it = rows(ADSDBSYNCMODULES.TABLE, ADSDBSYNCMODULES.MODULE_NAME, moduleName);
		return it.hasNext() ? (Long) ((Row) it.next()).get(ADSDBSYNCMODULES.DBS_MODULE_ID) : null;
	}

	/**
	 * Rows of the table where column equals value (all rows when column is null).
	 */
	static Iterator rows(String table, String column, Object value) throws Exception {
		// A null value returns no rows at once instead of querying for equality with null.
		if (column != null && value == null) {
			return Collections.emptyIterator();
		}
		Criteria criteria = column == null ? null : new Criteria(Column.getColumn(table, column), value, QueryConstants.EQUAL);
		DataObject dataObject = CommonUtil.getPersistence().get(table, criteria);
		return dataObject.getRows(table);
	}
}
