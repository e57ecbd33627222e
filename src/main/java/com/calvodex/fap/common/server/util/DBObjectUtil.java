package com.calvodex.fap.common.server.util;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Persistence;
import com.adventnet.persistence.Row;
import com.adventnet.persistence.internal.UniqueValueHolder;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Lookups of ids generated for the seed data, and batch writes of directory object rows.
 */
public class DBObjectUtil {

	private static Logger logger = Logger.getLogger(DBObjectUtil.class.getName());
	private static Map<String, Long> uvhValues = new ConcurrentHashMap<String, Long>();

	/**
	 * Returns the id generated for the seed row named by uvhPattern ("Table:COLUMN:n"), as recorded in
	 * UVHValues when the seed data was loaded. The pattern alone identifies the row. Null when unknown or
	 * when the lookup fails; known values are cached.
	 */
	public static Long getUVHValues(String tableName, String uvhPattern) {
		Long value = uvhValues.get(uvhPattern);
		if (value == null) {
			try {
				Criteria criteria = new Criteria(Column.getColumn("UVHValues", "PATTERN"), uvhPattern, QueryConstants.EQUAL);
				Row row = CommonUtil.getPersistence().get("UVHValues", criteria).getFirstRow("UVHValues");
				if (row != null) {
					value = (Long) row.get("GENERATED_VALUE");
					uvhValues.put(uvhPattern, value);
				}
			} catch (Exception e) {
				logger.log(Level.WARNING, "No generated value for " + tableName + " " + uvhPattern, e);
			}
		}
		return value;
	}

	/**
	 * Writes one batch of objects. tableRows maps a table to its rows with one row per object: a stored row
	 * with the same keyColumn value is updated with the row's non-null values, otherwise the row is added.
	 * The base table goes first. relationalRows maps a table to its multi-valued rows: every stored row of
	 * the batch's keys is replaced by the given ones.
	 */
	public static void addOrUpdate(String baseTableName, String keyColumn, ArrayList guids, Hashtable tableRows, Hashtable relationalRows) throws Exception {
		Persistence persistence = CommonUtil.getPersistence();
		List<String> tables = new ArrayList<String>(tableRows.keySet());
		if (tables.remove(baseTableName)) {
			tables.add(0, baseTableName);
		}
		for (String tableName : tables) {
			DataObject dObj = persistence.get(tableName, new Criteria(Column.getColumn(tableName, keyColumn), guids.toArray(), QueryConstants.IN));
			for (Object obj : (List) tableRows.get(tableName)) {
				Row row = (Row) obj;
				Row stored = dObj.getRow(tableName, new Criteria(Column.getColumn(tableName, keyColumn), row.get(keyColumn), QueryConstants.EQUAL));
				if (stored == null) {
					dObj.addRow(row);
					continue;
				}
				for (Object column : row.getColumns()) {
					Object value = row.get((String) column);
					if (value != null && !value.equals(stored.get((String) column)) && !(value instanceof UniqueValueHolder)) {
						stored.set((String) column, value);
					}
				}
				dObj.updateRow(stored);
			}
			persistence.update(dObj);
		}
		for (Object table : relationalRows.keySet()) {
			String tableName = (String) table;
			persistence.delete(new Criteria(Column.getColumn(tableName, keyColumn), guids.toArray(), QueryConstants.IN));
			DataObject dObj = persistence.constructDataObject();
			for (Object row : (List) relationalRows.get(tableName)) {
				dObj.addRow((Row) row);
			}
			persistence.add(dObj);
		}
	}
}
