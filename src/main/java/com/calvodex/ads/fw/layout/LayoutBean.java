package com.calvodex.ads.fw.layout;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ads.fw.i18n.ADSResourceBundle;
import com.calvodex.ads.fw.util.CommonUtil;
import com.calvodex.fap.common.server.admin.TechnicianHandler;

import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A user's dashboard layout is the one of the user's role (LAYOUT_ID = ROLE_ID, whose tabs are
 * in ADSRoleVsTab); a tab holds the containers of ADSLayoutContainers.
 */
public class LayoutBean {

	public LayoutBean() {
	}

	public LayoutBean(HttpServletRequest request) {
	}

	/**
	 * {USER_ID, LAYOUT_ID}; LAYOUT_ID is -1 when the user has no role.
	 */
	public JSONObject getLayout(Long userId, String layoutName) throws Exception {
		DataObject users = TechnicianHandler.getUsersDO(new Criteria(Column.getColumn("AaaUser", "USER_ID"), userId, QueryConstants.EQUAL));
		Row role = users == null ? null : users.getRow("AaaAuthorizedRole");
		JSONObject layout = new JSONObject();
		layout.put("USER_ID", userId);
		layout.put("LAYOUT_ID", role == null ? -1L : role.get("ROLE_ID"));
		return layout;
	}

	/**
	 * {TAB_ID, DATA: one array of containers per COLUMN_INDEX, each in PRIORITY order}; every
	 * container carries its localised CONTAINER_DISPLAY_NAME.
	 */
	public JSONObject getTabContainerDetails(Long tabId, ADSResourceBundle rb, boolean isCustomized, HttpServletRequest request) throws Exception {
		SelectQuery query = new SelectQueryImpl(Table.getTable(Container.TABLE));
		query.addSelectColumn(Column.getColumn(null, "*"));
		query.setCriteria(new Criteria(Column.getColumn(Container.TABLE, "TAB_ID"), tabId, QueryConstants.EQUAL));
		query.addSortColumn(new SortColumn(Column.getColumn(Container.TABLE, "COLUMN_INDEX"), true));
		query.addSortColumn(new SortColumn(Column.getColumn(Container.TABLE, "PRIORITY"), true));
		JSONArray data = new JSONArray();
		JSONArray column = null;
		Object columnIndex = null;
		Iterator it = CommonUtil.getPersistence().get(query).getRows(Container.TABLE);
		while (it.hasNext()) {
			JSONObject container = Container.toJSON((Row) it.next());
			container.put("CONTAINER_DISPLAY_NAME", rb.getString(container.getString("CONTAINER_NAME")));
			if (column == null || !String.valueOf(columnIndex).equals(String.valueOf(container.opt("COLUMN_INDEX")))) {
				column = new JSONArray();
				data.put(column);
				columnIndex = container.opt("COLUMN_INDEX");
			}
			column.put(container);
		}
		JSONObject details = new JSONObject();
		details.put("TAB_ID", tabId);
		details.put("DATA", data);
		return details;
	}

	/**
	 * {COMPONENT_ID} of the container; empty when it has none.
	 */
	public JSONObject getContainerComponent(Long containerId) throws Exception {
		JSONObject component = new JSONObject();
		component.put("COMPONENT_ID", new Container().getDataModel(containerId).opt("COMPONENT_ID"));
		return component;
	}
}
