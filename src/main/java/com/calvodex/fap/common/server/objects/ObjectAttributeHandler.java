package com.calvodex.fap.common.server.objects;

import com.calvodex.fap.common.server.sql.QueryUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

/**
 * AD attribute metadata of a report: its tables (ADSMMappingDetails), all its attributes
 * (ADSMTotalReports joined to ADSMAttributeDetails) and the attributes shown in the view
 * (ADSMViewReports, by PRIORITY_ID); plus OU names looked up in ADSMOUDetails.
 */
public class ObjectAttributeHandler {

	private static final ObjectAttributeHandler INSTANCE = new ObjectAttributeHandler();
	private static final List<String> ATTRIBUTE_COLUMNS = Arrays.asList("ATTRIB_ID", "ATTRIB_LDAP_NAME", "ATTRIB_COLUMN_NAME", "RELATIONAL_TYPE", "TABLE_NAME");
	private final HashMap<Integer, ArrayList<Properties>> attributes = new HashMap<Integer, ArrayList<Properties>>();

	public static ObjectAttributeHandler getInstance() {
		return INSTANCE;
	}

	public ArrayList getTableNames(Integer reportId) {
		ArrayList<Object> tables = new ArrayList<Object>();
		for (HashMap<String, Object> row : QueryUtil.getRows("SELECT TABLE_NAME FROM ADSMMappingDetails WHERE REPORT_ID = ? ORDER BY TABLE_NAME", Arrays.asList("TABLE_NAME"), reportId)) {
			tables.add(row.get("TABLE_NAME"));
		}
		return tables;
	}

	/**
	 * ATTRIB_IDs (Integer) of the view columns, in display order.
	 */
	public ArrayList getViewAttributes(Integer reportId) {
		ArrayList<Object> ids = new ArrayList<Object>();
		for (HashMap<String, Object> row : QueryUtil.getRows("SELECT ATTRIB_ID FROM ADSMViewReports WHERE REPORT_ID = ? ORDER BY PRIORITY_ID", Arrays.asList("ATTRIB_ID"), reportId)) {
			ids.add(row.get("ATTRIB_ID"));
		}
		return ids;
	}

	/**
	 * Properties with ATTRIB_ID, ATTRIB_LDAP_NAME, ATTRIB_COLUMN_NAME, RELATIONAL_TYPE and
	 * TABLE_NAME of every attribute of the report, by ATTRIB_ID.
	 */
	public synchronized ArrayList getTotalColumn(Integer reportId) {
		ArrayList<Properties> list = attributes.get(reportId);
		if (list == null) {
			list = new ArrayList<Properties>();
			for (HashMap<String, Object> row : QueryUtil.getRows("SELECT a.ATTRIB_ID, a.ATTRIB_LDAP_NAME, a.ATTRIB_COLUMN_NAME, a.RELATIONAL_TYPE, a.TABLE_NAME"
					+ " FROM ADSMAttributeDetails a JOIN ADSMTotalReports t ON t.ATTRIB_ID = a.ATTRIB_ID WHERE t.REPORT_ID = ? ORDER BY a.ATTRIB_ID", ATTRIBUTE_COLUMNS, reportId)) {
				Properties p = new Properties();
				for (String column : ATTRIBUTE_COLUMNS) {
					if (row.get(column) != null) {
						p.put(column, row.get(column));
					}
				}
				list.add(p);
			}
			if (!list.isEmpty()) {
				attributes.put(reportId, list);
			}
		}
		return new ArrayList<Properties>(list);
	}

	public ArrayList getAttributes(String tableName, Integer reportId) {
		ArrayList<Properties> list = new ArrayList<Properties>();
		for (Object o : getTotalColumn(reportId)) {
			Properties p = (Properties) o;
			if (tableName.equalsIgnoreCase(p.getProperty("TABLE_NAME"))) {
				list.add(p);
			}
		}
		return list;
	}

	/**
	 * NAME of the OU holding the object with this DN; null when it is not in an OU.
	 */
	public String getOUName(Long domainId, String dn) {
		return getParentOU(domainId, dn, "NAME");
	}

	/**
	 * CANONICAL_NAME of the OU holding the object with this DN; null when it is not in an OU.
	 */
	public String getLocation(Long domainId, String dn) {
		return getParentOU(domainId, dn, "CANONICAL_NAME");
	}

	private String getParentOU(Long domainId, String dn, String column) {
		if (dn == null) {
			return null;
		}
		// The parent starts after the first comma that is not escaped with a backslash.
		int i = 0;
		while (i < dn.length() && dn.charAt(i) != ',') {
			i += dn.charAt(i) == '\\' ? 2 : 1;
		}
		if (i >= dn.length()) {
			return null;
		}
		List<HashMap<String, Object>> rows = QueryUtil.getRows("SELECT " + column + " FROM ADSMOUDetails WHERE DOMAIN_ID = ? AND LOWER(DISTINGUISHED_NAME) = LOWER(?)",
				Arrays.asList(column), domainId, dn.substring(i + 1).trim());
		return rows.isEmpty() ? null : (String) rows.get(0).get(column);
	}
}
