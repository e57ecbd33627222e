/*
 * Applies one incoming event to the local database. It finds the module's first configured table,
 * maps the event's module column names to table columns, and builds an AND of equality criteria on
 * the module's unique columns. It then deletes, inserts or updates by that criteria. Errors come
 * back as text instead of being thrown.
 */
package com.calvodex.ads.fw.dbsync;

import com.adventnet.adsf.ADSDBSCOLUMNFILTER;
import com.adventnet.adsf.ADSDBSTABLEFILTER;
import com.adventnet.adsf.ADSDBSYNCMODULECOLUMNS;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Persistence;
import com.adventnet.persistence.Row;
import com.calvodex.ads.fw.util.CommonUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Applies a received sync event (see PublisherImpl) to the first table of its module: OPERATION 1
 * or 2 adds or updates the row found by the module's unique columns, 3 deletes it.
 */
public class ExecutorImpl {

	/**
	 * True when the module is configured here.
	 */
	public boolean canExecute(String moduleName) throws Exception {
		// Only the module row is checked here; a module with no table filter still passes and then
		// fails in execute.
		return DBSyncModulesContainer.getModuleId(moduleName) != null;
	}

	/**
	 * "success", or the reason the event could not be applied.
	 */
	public String execute(JSONObject event) {
		try {
			Long moduleId = DBSyncModulesContainer.getModuleId(event.getString("MODULE_NAME"));
			// An unknown module name gives a null id and so no rows, which returns the
			// not-configured message.
			Iterator tit = DBSyncModulesContainer.rows(ADSDBSTABLEFILTER.TABLE, ADSDBSTABLEFILTER.DBS_MODULE_ID, moduleId);
			if (!tit.hasNext()) {
				return "Module not configured : " + event.getString("MODULE_NAME");
			}
			// Only the first table filter row is used when a module lists several tables.
			String table = (String) ((Row) tit.next()).get(ADSDBSTABLEFILTER.TABLE_NAME);
			Map<String, String> tableColumns = new HashMap<String, String>();
			Iterator mit = DBSyncModulesContainer.rows(ADSDBSYNCMODULECOLUMNS.TABLE, ADSDBSYNCMODULECOLUMNS.DBS_MODULE_ID, moduleId);
			while (mit.hasNext()) {
				Row moduleColumn = (Row) mit.next();
				Iterator fit = DBSyncModulesContainer.rows(ADSDBSCOLUMNFILTER.TABLE, ADSDBSCOLUMNFILTER.DBS_MODULE_COLUMN_ID, moduleColumn.get(ADSDBSYNCMODULECOLUMNS.DBS_MODULE_COLUMN_ID));
				// Only the first filter row per module column is mapped, and module columns with
				// none are ignored.
				if (fit.hasNext()) {
					tableColumns.put((String) moduleColumn.get(ADSDBSYNCMODULECOLUMNS.COLUMN_NAME), (String) ((Row) fit.next()).get(ADSDBSCOLUMNFILTER.COLUMN_NAME));
				}
			}
			Map<String, Object> values = new HashMap<String, Object>();
			JSONArray columns = event.getJSONArray("COLUMNS");
			for (int i = 0; i < columns.length(); i++) {
				JSONObject column = columns.getJSONObject(i);
				// Event columns that have no mapping here are dropped without notice.
				if (tableColumns.containsKey(column.getString("NAME"))) {
					values.put(tableColumns.get(column.getString("NAME")), column.isNull("VALUE") ? null : column.getString("VALUE"));
				}
			}
			List<String> unique = DBSyncModulesContainer.getUniqueTableColumnsForModule(event.getString("MODULE_NAME"));
			Criteria criteria = null;
			for (String column : unique) {
				// values.get gives null for a unique column the event did not carry.
				Criteria c = new Criteria(Column.getColumn(table, column), values.get(column), QueryConstants.EQUAL);
				criteria = criteria == null ? c : criteria.and(c);
			}
			if (criteria == null) {
				return "No unique column for module : " + event.getString("MODULE_NAME");
			}
			Persistence persistence = CommonUtil.getPersistence(true);
			// 3 means delete; any other operation, not only 1 and 2, falls through to
			// add-or-update.
			if (event.getInt("OPERATION") == 3) {
				persistence.delete(criteria);
				return "success";
			}
			DataObject dataObject = persistence.get(table, criteria);
			// No match makes a new row, or else the first matching row is overwritten, and only
			// the columns the event carried are set.
			Row row = dataObject.isEmpty() ? new Row(table) : dataObject.getFirstRow(table);
			for (Map.Entry<String, Object> value : values.entrySet()) {
				row.set(value.getKey(), value.getValue());
			}
			if (dataObject.isEmpty()) {
				dataObject.addRow(row);
				persistence.add(dataObject);
			} else {
				dataObject.updateRow(row);
				persistence.update(dataObject);
			}
			return "success";
		} catch (Exception e) {
			// An exception with no message falls back to toString, so the caller always gets
			// non-null text.
			return e.getMessage() != null ? e.getMessage() : e.toString();
		}
	}
}
