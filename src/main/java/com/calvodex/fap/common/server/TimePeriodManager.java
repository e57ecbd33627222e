/*
 * Loads the report time periods from the FAPReportsTimePeriod table once, when the lazily created
 * singleton is first built, and keeps them in a static list of maps. Display names are localised
 * through the resource bundle at load time, so later lookups return text that is already
 * translated. getTimePeriods reshapes the cached entries into generic object maps, while the two
 * lookup methods scan the list one entry at a time by ID or by alias. Nothing reloads the list, so
 * table changes made after the first getInstance call are not seen.
 */
package com.calvodex.fap.common.server;

import com.adventnet.ds.query.Criteria;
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

public class TimePeriodManager {

    private static Logger logger = Logger.getLogger("ReportLogger");
    private static AdventNetResourceBundle rb = ResourceBundleMgr.getInstance().getBundle();
    /**
     * Being volatile lets the double-checked test in getInstance see a fully built instance
     * without taking the lock on every call.
     */
    private static volatile TimePeriodManager instance = null;
    /**
     * Filled only by loadTimePeriods, called from the private constructor that getInstance runs at
     * most once; each map holds TIMEPERIOD_ID, a translated TIMEPERIOD_DISPLAY_NAME,
     * IS_DEFAULT_TIMEPERIOD and TIMEPERIOD_ALIAS.
     */
    private static ArrayList<HashMap<String, Object>> timePeriodList = new ArrayList<HashMap<String, Object>>();

    public static TimePeriodManager getInstance() {
        if (instance == null) {
            synchronized (TimePeriodManager.class) {
                if (instance == null) {
                    instance = new TimePeriodManager();
                }
            }
        }
        return instance;
    }

    private TimePeriodManager() {
        loadTimePeriods();
    }

    private void loadTimePeriods() {
        try {
            DataObject obj = CommonUtil.getPersistence().get("FAPReportsTimePeriod", (Criteria) null);
            Iterator it = obj.getRows("FAPReportsTimePeriod");
            while (it.hasNext()) {
                Row reportTimePeriodRow = (Row) it.next();
                HashMap<String, Object> reportTimePeriodMap = new HashMap<String, Object>();
                reportTimePeriodMap.put("TIMEPERIOD_ID", reportTimePeriodRow.get("TIMEPERIOD_ID"));
                reportTimePeriodMap.put("TIMEPERIOD_DISPLAY_NAME", rb.getString(reportTimePeriodRow.get("TIMEPERIOD_DISPLAY_NAME").toString()));
                reportTimePeriodMap.put("IS_DEFAULT_TIMEPERIOD", reportTimePeriodRow.get("IS_DEFAULT_TIMEPERIOD"));
                reportTimePeriodMap.put("TIMEPERIOD_ALIAS", reportTimePeriodRow.get("TIMEPERIOD_ALIAS"));
                timePeriodList.add(reportTimePeriodMap);
            }
        } catch (Exception ex) {
            // If the query or any row fails, the error is logged and the list keeps whatever rows
            // were added before the failure, possibly none.
            logger.log(Level.SEVERE, "Error in getting Report Time Periods", ex);
        }

    }

    public ArrayList<HashMap<String, Object>> getTimePeriods() {
        ArrayList<HashMap<String, Object>> reportTimePeriodMapList = new ArrayList<HashMap<String, Object>>();
        try {
            for (HashMap<String, Object> timePeriod : timePeriodList) {
                // Each call builds fresh maps under the OBJECT_ID, OBJECT_NAME, IS_DEFAULT and
                // Object_Class keys, so callers may change the result without touching the cached
                // entries.
                HashMap<String, Object> reportTimePeriodMap = new HashMap<String, Object>();
                reportTimePeriodMap.put("OBJECT_ID", timePeriod.get("TIMEPERIOD_ID"));
                reportTimePeriodMap.put("OBJECT_NAME", timePeriod.get("TIMEPERIOD_DISPLAY_NAME").toString());
                reportTimePeriodMap.put("IS_DEFAULT", timePeriod.get("IS_DEFAULT_TIMEPERIOD"));
                reportTimePeriodMap.put("Object_Class", "TIMEPERIOD");
                reportTimePeriodMapList.add(reportTimePeriodMap);
            }
        } catch (Exception ex) {
            logger.log(Level.SEVERE, "Error in getting Report Time Periods", ex);
        }
        return reportTimePeriodMapList;
    }

    /**
     * Returns the translated name whose ID equals timePeriodID by value, or an empty string when
     * none matches; the argument must not be null because it is unboxed for the comparison.
     */
    public String getTimePeriodString(Long timePeriodID) {
        for (HashMap<String, Object> timePeriod : timePeriodList) {
            Long time = (Long) timePeriod.get("TIMEPERIOD_ID");
            if (time.longValue() == timePeriodID.longValue()) {
                return timePeriod.get("TIMEPERIOD_DISPLAY_NAME").toString();
            }
        }
        return "";
    }

    /**
     * Returns the matching ID as a string, for example "3" for a stored Long 3, or null when no
     * cached entry has that alias.
     */
    public String getTimePeriodID(String timePeriodAlias) {
        for (HashMap<String, Object> timePeriod : timePeriodList) {
            String alias = (String) timePeriod.get("TIMEPERIOD_ALIAS");
            if (alias.equals(timePeriodAlias)) {
                return timePeriod.get("TIMEPERIOD_ID").toString();
            }
        }
        return null;
    }

}
