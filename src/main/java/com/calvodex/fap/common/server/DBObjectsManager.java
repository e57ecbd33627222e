/*
 * Resolves object ids to display names using a cached list of rows from FAPObjectIDConverter. Each
 * row names a table, an id column and a value column for one alias. getInstance builds a manager
 * and runs initializeMap, which sets the static list. getObjectsIDName is static and reads that
 * list, so it depends on initializeMap having run first. It picks the first entry whose alias
 * matches, queries that table for the given ids and localizes the names through the resource
 * bundle. getSAMAccountDetails maps user ids to SID strings or account names from
 * ADSMUserGeneralDetails.
 */
package com.calvodex.fap.common.server;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;
import com.calvodex.fap.common.server.util.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DBObjectsManager {

	/**
	 * Each entry holds the four converter columns under their column names. The whole list is
	 * replaced on each load rather than edited in place.
	 */
	private static volatile ArrayList<Hashtable<String, Object>> objectIDMapArray;
	private static final AdventNetResourceBundle RB = ResourceBundleMgr.getInstance().getBundle();
	private static volatile DBObjectsManager instance = null;
	private static Logger logger = Logger.getLogger(DBObjectsManager.class.getName());

	public static DBObjectsManager getInstance() {
		instance = null;
		if (instance == null) {
			synchronized (DBObjectsManager.class) {
				if (instance == null) {
					instance = new DBObjectsManager();
					// The map is loaded inside the lock before the instance is returned, so the
					// list is set by the time a caller gets the manager.
					instance.initializeMap();
				}
			}
		}
		return instance;
	}

	private DBObjectsManager() {
	}

	public void initializeMap() {

		// The list is published only after the query, so a failure publishes it empty or partly filled.
		ArrayList<Hashtable<String, Object>> mapArray = new ArrayList<Hashtable<String, Object>>();
		Hashtable<String, Object> objectIDMap = null;
		try {
			Criteria crit = new Criteria(Column.getColumn("FAPObjectIDConverter", "FAPOBJECTIDCONVERTER_ALIAS"), "", QueryConstants.NOT_EQUAL);
			DataObject obj = CommonUtil.getPersistence().get("FAPObjectIDConverter", crit);
			Iterator it = obj.getRows("FAPObjectIDConverter");

			while (it.hasNext()) {
				Row r = (Row) it.next();

				objectIDMap = new Hashtable<String, Object>();
				// A null column value makes Hashtable.put throw, which ends the load with only the
				// rows read so far.
				objectIDMap.put("FAPOBJECTIDCONVERTER_ALIAS", (String) r.get("FAPOBJECTIDCONVERTER_ALIAS"));
				objectIDMap.put("TABLE_NAME", (String) r.get("TABLE_NAME"));
				objectIDMap.put("ID_COLUMN_NAME", (String) r.get("ID_COLUMN_NAME"));
				objectIDMap.put("VALUE_COLUMN_NAME", (String) r.get("VALUE_COLUMN_NAME"));
				mapArray.add(objectIDMap);
			}
		} catch (Exception ex) {

			ex.printStackTrace();
		}
		objectIDMapArray = mapArray;

	}

	public ArrayList<String> getSAMAccountDetails(String[] idList, String columnName) {
		ArrayList<String> userList = new ArrayList<String>();
		Table baseTable = Table.getTable("ADSMUserGeneralDetails");
		String TableColumn = "";
		// columnName picks the output column: SAMACCOUNT_ID reads SID_STRING and SAMACCOUNT_NAME
		// reads SAM_ACCOUNT_NAME. Any other value leaves TableColumn empty.
		if (columnName.equals("SAMACCOUNT_ID")) {
			TableColumn = "SID_STRING";
		} else if (columnName.equals("SAMACCOUNT_NAME")) {
			TableColumn = "SAM_ACCOUNT_NAME";
		}
		try {
			SelectQuery userSQ = new SelectQueryImpl(baseTable);
			Criteria user_criteria = new Criteria(Column.getColumn("ADSMUserGeneralDetails", "USER_ID"), idList, QueryConstants.IN);
			userSQ.setCriteria(user_criteria);
			userSQ.addSelectColumn(Column.getColumn(null, "*"));
			DataObject dataObj = CommonUtil.getPersistence().get(userSQ);
			if (!dataObj.isEmpty()) {
				Iterator<Row> iterator = dataObj.getRows("ADSMUserGeneralDetails");
				while (iterator.hasNext()) {

					Row userRow = iterator.next();

					// A null value in the chosen column throws in toString. The exception is
					// logged, and the users collected so far are returned.
					userList.add(userRow.get(TableColumn).toString());
				}
			}

		} catch (Exception e) {
			logger.log(Level.SEVERE, "sam account details from GUID", e);
		}
		return userList;
	}

	public static ArrayList<HashMap<String, Object>> getObjectsIDName(List objectArray, String objectAlias) {

		ArrayList<HashMap<String, Object>> objectList = new ArrayList<HashMap<String, Object>>();
		try {

			String tableName = "";
			String idcolumnName = "";
			String valuecolumnName = "";

			String additionColumnName = null;

			// Only the first entry whose alias matches, ignoring case, is used. If none matches,
			// the table and column names stay empty and the method returns an empty list.
			for (Hashtable<String, Object> objectIDMap : objectIDMapArray) {
				if (!objectIDMap.get("FAPOBJECTIDCONVERTER_ALIAS").toString().equalsIgnoreCase(objectAlias)) {
					continue;
				}

				// Three aliases add a fallback column to the query: shareid adds OBJECT_NAME,
				// report_id adds MAPPING_ID and server_guid adds COMPUTER_ID.
				if (objectAlias.equalsIgnoreCase("shareid")) {
					additionColumnName = "OBJECT_NAME";
				}

				if (objectAlias.equalsIgnoreCase("report_id")) {
					additionColumnName = "MAPPING_ID";
				}
				if (objectAlias.equalsIgnoreCase("server_guid")) {
					additionColumnName = "COMPUTER_ID";
				}

				tableName = objectIDMap.get("TABLE_NAME").toString();
				idcolumnName = objectIDMap.get("ID_COLUMN_NAME").toString();
				valuecolumnName = objectIDMap.get("VALUE_COLUMN_NAME").toString();
				break;
			}

			if (tableName.length() > 0 && valuecolumnName.length() > 0 && idcolumnName.length() > 0) {
				Table objectTable = new Table(tableName);
				SelectQuery objectTableQuery = new SelectQueryImpl(objectTable);
				Criteria objectCriteria = new Criteria(Column.getColumn(tableName, idcolumnName), objectArray.toArray(), QueryConstants.IN);
				objectTableQuery.setCriteria(objectCriteria);
				objectTableQuery.addSelectColumn(Column.getColumn(tableName, idcolumnName));
				objectTableQuery.addSelectColumn(Column.getColumn(tableName, valuecolumnName));

				if (additionColumnName != null) {
					objectTableQuery.addSelectColumn(Column.getColumn(tableName, additionColumnName));
				}

				DataObject dataObj = CommonUtil.getPersistence().get(objectTableQuery);
				if (!dataObj.isEmpty()) {

					Iterator<Row> iterator = dataObj.getRows(tableName);

					while (iterator.hasNext()) {

						Row objectConverterRow = iterator.next();
						HashMap<String, Object> objectMap = new HashMap<String, Object>();
						objectMap.put("OBJECT_ID", objectConverterRow.get(idcolumnName));
						if (additionColumnName != null) {
							// When the value column is null, the extra column is localized
							// instead. For example, a report_id row with a null value column is
							// named from its MAPPING_ID, cast to String.
							objectMap.put("OBJECT_NAME",
									objectConverterRow.get(valuecolumnName) != null ? RB.getString((String) objectConverterRow.get(valuecolumnName)) : RB
											.getString((String) objectConverterRow.get(additionColumnName)));
						} else {
							objectMap.put("OBJECT_NAME", RB.getString((String) objectConverterRow.get(valuecolumnName)));
						}
						// OBJECT_CLASS repeats the alias exactly as the caller passed it, not the
						// stored alias.
						objectMap.put("OBJECT_CLASS", objectAlias);
						objectList.add(objectMap);
					}
				} else {
					// When no rows match, the result is a single map with an "error" key rather
					// than an empty list, so callers must check for that key.
					HashMap<String, Object> objectMap = new HashMap<String, Object>();
					objectMap.put("error", "Could Not Find associated Objects Values");
					objectList.add(objectMap);
				}
			}

		} catch (Exception ex) {
			// Exceptions are printed, and whatever entries were built before the failure are
			// returned.
			ex.printStackTrace();
		}
		return objectList;
	}

}
