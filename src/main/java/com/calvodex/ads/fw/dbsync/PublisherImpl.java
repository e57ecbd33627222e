/*
 * Builds each sync event in the eventRow field by calling createRow, addColumn and addRowtoEvent
 * in that order, then queues it with DBSynchronizer. publish finds the module and the columns,
 * turning each table column into its module column name and passing each value through
 * getColumnValue.
 */
package com.calvodex.ads.fw.dbsync;

import com.adventnet.persistence.Row;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns a changed row of a synced table into a sync event {MODULE_NAME, OPERATION, COLUMNS:
 * [{NAME, VALUE, ORIGINAL_VALUE}]} queued for DBSynchronizer. Existing data is published as adds.
 */
public class PublisherImpl {

	/**
	 * Set only by publishExistingData; when true, every event is an add.
	 */
	boolean existingData;
	/**
	 * Holds one event under construction, so one instance builds one event at a time.
	 */
	private JSONObject eventRow;

	public void addRow(Row row) throws Exception {
		publish(row, row.getColumns());
	}

	/**
	 * Only the changed columns and the module's unique columns are sent.
	 */
	public void addRow(Row row, List<String> changedColumns) throws Exception {
		List<String> columns = new ArrayList<String>(changedColumns);
		// Unique columns are added so the receiver can find the row: changed [EMAIL] with unique
		// [ID] sends [EMAIL, ID].
		for (String column : DBSyncModulesContainer.getUniqueTableColumnsForModule(DBSyncModulesContainer.getTableModuleMap().get(row.getOriginalTableName()))) {
			if (!columns.contains(column)) {
				columns.add(column);
			}
		}
		publish(row, columns);
	}

	protected void createRow(String moduleName, int operationIndex) throws Exception {
		eventRow = new JSONObject();
		eventRow.put("MODULE_NAME", moduleName);
		eventRow.put("OPERATION", existingData ? 1 : operationIndex);
		eventRow.put("COLUMNS", new JSONArray());
	}

	protected void addColumn(String name, String value, String originalValue) throws Exception {
		JSONObject column = new JSONObject();
		column.put("NAME", name);
		column.put("VALUE", value == null ? JSONObject.NULL : value);
		column.put("ORIGINAL_VALUE", originalValue == null ? JSONObject.NULL : originalValue);
		eventRow.getJSONArray("COLUMNS").put(column);
	}

	protected void addRowtoEvent() {
		DBSynchronizer.addEvent(eventRow);
		// Cleared after queueing, so the next event has to start from createRow.
		eventRow = null;
	}

	private void publish(Row row, List columns) throws Exception {
		String table = row.getOriginalTableName();
		String moduleName = DBSyncModulesContainer.getTableModuleMap().get(table);
		// Rows of tables outside every module produce no event.
		if (moduleName == null) {
			return;
		}
		createRow(moduleName, row.getOperationIndex());
		for (Object column : columns) {
			JSONObject details = DBSyncModulesContainer.getColumnSyncDetails(table, column.toString());
			// Columns without sync details are skipped, but the event is queued even when no
			// column is left.
			if (details != null) {
				addColumn(details.getString("MODULE_COLUMN_NAME"), toText(DBSyncModulesContainer.getColumnValue(table, column.toString(), toText(row.get(column.toString())), details)),
						toText(DBSyncModulesContainer.getColumnValue(table, column.toString(), toText(row.getOriginalValue(column.toString())), details)));
			}
		}
		addRowtoEvent();
	}

	private static String toText(Object value) {
		return value == null ? null : value.toString();
	}
}
