package com.calvodex.ads.fw.layout;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.Row;
import com.calvodex.ads.fw.util.CommonUtil;

import org.json.JSONObject;

/**
 * A dashboard container: a row of ADSLayoutContainers (CONTAINER_ID, TAB_ID, CONTAINER_NAME,
 * COLUMN_INDEX, PRIORITY, COMPONENT_ID, DATA_PROVIDER).
 */
public class Container {

	static final String TABLE = "ADSLayoutContainers";

	/**
	 * The container's columns; empty when there is no such container.
	 */
	public JSONObject getDataModel(Long containerId) throws Exception {
		Row row = CommonUtil.getPersistence().get(TABLE, new Criteria(Column.getColumn(TABLE, "CONTAINER_ID"), containerId, QueryConstants.EQUAL)).getRow(TABLE);
		return row == null ? new JSONObject() : toJSON(row);
	}

	static JSONObject toJSON(Row row) throws Exception {
		JSONObject json = new JSONObject();
		for (Object col : row.getColumns()) {
			json.put((String) col, row.get((String) col));
		}
		return json;
	}
}
