package com.calvodex.ads.fw.layout.customization;

import com.adventnet.adsf.ADSROLEVSTAB;
import com.adventnet.adsf.ADSTABS;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ads.fw.util.CommonUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Tabs of a layout (role): those mapped in ADSRoleVsTab, or all ADSTabs when none is mapped.
 */
public class TabsHandler {

	/**
	 * The layout's tab with the lowest PRIORITY; null when there are no tabs.
	 */
	public static Long getDefaultTabId(Long layoutId) throws Exception {
		List<Object> tabIds = new ArrayList<Object>();
		Iterator it = CommonUtil.getPersistence().get(ADSROLEVSTAB.TABLE, new Criteria(Column.getColumn(ADSROLEVSTAB.TABLE, ADSROLEVSTAB.ROLE_ID), layoutId, QueryConstants.EQUAL)).getRows(ADSROLEVSTAB.TABLE);
		while (it.hasNext()) {
			tabIds.add(((Row) it.next()).get(ADSROLEVSTAB.TAB_ID));
		}
		Criteria criteria = tabIds.isEmpty() ? null : new Criteria(Column.getColumn(ADSTABS.TABLE, ADSTABS.TAB_ID), tabIds.toArray(), QueryConstants.IN);
		DataObject tabs = CommonUtil.getPersistence().get(ADSTABS.TABLE, criteria);
		tabs.sortRows(ADSTABS.TABLE, new SortColumn[] {new SortColumn(Column.getColumn(ADSTABS.TABLE, ADSTABS.PRIORITY), true)});
		Row tab = tabs.getRow(ADSTABS.TABLE);
		return tab == null ? null : (Long) tab.get(ADSTABS.TAB_ID);
	}
}
