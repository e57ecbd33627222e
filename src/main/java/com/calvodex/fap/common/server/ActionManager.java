/*
 * Loads the FAPActions table into two static caches and answers lookups from them: a list of
 * property maps, one per action, and a map from action id to name, with names and descriptions
 * localized through the resource bundle. The constructor calls initialize, so the first
 * getInstance call fills the caches, and each later initialize call replaces both and reloads
 * them. getReportActionCriteria reads FAPReportCustomViewCriteria directly and does not use the
 * caches.
 */
package com.calvodex.fap.common.server;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;
import com.calvodex.fap.common.server.util.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ActionManager {
	private static final AdventNetResourceBundle RB = ResourceBundleMgr.getInstance().getBundle();
	private static Logger logger = Logger.getLogger(ActionManager.class.getName());
	private static HashMap<String, String> actionIdAndNameList = null;
	private static ArrayList<HashMap<String, Object>> actionList = null;
	private static volatile ActionManager instance = null;

	public static ActionManager getInstance() {
		if (instance == null) {
			synchronized (ActionManager.class) {
				if (instance == null) {
					instance = new ActionManager();
				}
			}
		}
		return instance;
	}

	public ActionManager() {
		initialize();
	}

	public static void initialize() {
		// Both caches are replaced before the query runs, so a load that fails partway leaves them
		// empty or partly filled.
		actionIdAndNameList = new HashMap<String, String>();
		actionList = new ArrayList<HashMap<String, Object>>();
		Table baseTable = Table.getTable("FAPActions");
		try {
			SelectQueryImpl reportSQ = new SelectQueryImpl(baseTable);
			DataObject dataObj = CommonUtil.getPersistence().get("FAPActions", (Criteria) null);

			Iterator detailsiterator = dataObj.getRows("FAPActions");
			while (detailsiterator.hasNext()) {
				Row detailsrow = (Row) detailsiterator.next();
				String actionname = (String) detailsrow.get("ACTION_NAME");
				HashMap<String, Object> action_properties = new HashMap<String, Object>();
				// ACTION_NAME holds the localized text for the stored key, not the raw column
				// value.
				action_properties.put("ACTION_NAME", RB.getString(actionname));
				action_properties.put("ACTION_ID", detailsrow.get("ACTION_ID"));
				action_properties.put("ACTION_DESCRIPTION", 
						RB.getString(detailsrow.get("ACTION_DESCRIPTION").toString()));
				actionList.add(action_properties);
				// Keys are the id's string form, which matches how getActionName looks them up:
				// ACTION_ID 5 is stored under "5", so getActionName(5L) and getActionName("5")
				// both find it.
				actionIdAndNameList.put(detailsrow.get("ACTION_ID").toString(), RB.getString(actionname));
			}
		} catch (Exception e) {
			logger.log(Level.SEVERE, "Get Report list ", e);
		}
	}

	public static String getActionName(Object actionID) {
		String actionName = actionIdAndNameList.get(actionID.toString());
		// An id with no cached entry falls back to its own string form, so an unknown id 42
		// returns "42".
		if (actionName == null) {
			actionName = actionID.toString();
		}
		return actionName;
	}

	public static ArrayList<HashMap<String, Object>> getAllActions(boolean isGraph) {
		// Returns the shared cached list itself, so a change made by one caller is seen by every
		// later caller.
		return actionList;
	}

	public String getReportActionCriteria(Object report_id) {
		String action_id = null;
		try {
			Criteria actionCriteria = new Criteria(Column.getColumn("FAPReportCustomViewCriteria", "REPORT_ID"), report_id, QueryConstants.EQUAL);
			DataObject obj = CommonUtil.getPersistence().get("FAPReportCustomViewCriteria", actionCriteria);
			// Only the first matching row is read, and its REPORTCRITERIA column is returned as a
			// string. Any failure, including a report with no row, is logged and yields null.
			Row reportActionRow = obj.getFirstRow("FAPReportCustomViewCriteria");
			action_id = reportActionRow.get("REPORTCRITERIA").toString();
		} catch (Exception ex) {
			logger.log(Level.SEVERE, "Get Action Critera ", ex);
		}
		return action_id;
	}
}
