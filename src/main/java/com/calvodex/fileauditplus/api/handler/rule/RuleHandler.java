/*
 * Serves rule-editor data. A static initializer reads the FAPExcludeRuleVariables table once, when
 * the class loads, into a JSON map from each row's UNIQUE_ID to its TABLE_NAME. A lazily created
 * singleton answers requests by gathering rule data from RuleManager into one JSON reply.
 */
package com.calvodex.fileauditplus.api.handler.rule;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.fap.api.JsonResponse;
import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;
import com.calvodex.fap.common.server.util.CommonUtil;
import com.calvodex.fileauditplus.modules.rule.RuleManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class RuleHandler {
	private static final AdventNetResourceBundle RB = ResourceBundleMgr.getInstance().getBundle();
	private static Logger logger = Logger.getLogger(RuleHandler.class.getName());
	protected static final HashMap<Long, String> REPORT_PROFILE_ID_NAME_MAP = new HashMap<>();
	private static volatile RuleHandler instance = null;
	
	private static JSONObject ruleTableMap = new JSONObject();
	
	static{
		SelectQuery mappingTable = new SelectQueryImpl(new Table("FAPExcludeRuleVariables"));
		mappingTable.addSelectColumn(Column.getColumn(null, "*"));
		Criteria c = new Criteria();
		try
		{
			DataObject obj = CommonUtil.getPersistence().get(mappingTable);
			Iterator it = obj.getRows("FAPExcludeRuleVariables");
	
			while (it.hasNext()) {
				Row r = (Row) it.next();
				// Each UNIQUE_ID is turned into a string key, so an ID of 5 is stored under "5".
				ruleTableMap.put(r.get("UNIQUE_ID")+"",(String) r.get("TABLE_NAME"));
			}
		}
		catch(Exception e)
		{
			// A failure while reading is only printed. The class still loads, and the map keeps
			// whatever rows were added before the failure, possibly none.
			e.printStackTrace();
		}
	}
	
	public static RuleHandler getInstance() {
		// The field is checked again inside the class lock so that concurrent first callers create
		// only one instance, and volatile makes the built object visible to other threads.
		if (instance == null) {
			synchronized (RuleHandler.class) {
				if (instance == null) {
					instance = new RuleHandler();
				}
			}
		}
		return instance;
	}
	
	/**
	 * The request is not read. Three RuleManager lookups go into fixed keys, and any exception
	 * from them or from the write goes to the caller.
	 */
	public void getRulesAndLists(HttpServletRequest request, HttpServletResponse response) throws JSONException, Exception{
		JSONObject responseJSON = new JSONObject();
		responseJSON.put("ruleVariables", RuleManager.getRuleVariables());
		responseJSON.put("ruleVariablePropertiesMap", RuleManager.getRuleVariableProperties(null));
		responseJSON.put("parameterLists", RuleManager.getParameterLists());
		JsonResponse.getInstance().sendResponse(response, responseJSON.toString());
	}
}
