/*
 * Keeps the business-hour configuration (start hour, end hour and working days) in three
 * SystemParams rows and mirrors it in the static businessAlertValues cache. The cache is filled
 * from the database when the class is initialised, rewritten by saveBusinessHourSettings after
 * each successful save, and read by getQueryDays to turn the saved day names into a bracketed list
 * of day numbers. When business hours are turned off, the hour rows hold "-" and the cache's
 * selected flag is false.
 */
package com.calvodex.fap.common.server.admin;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;
import com.calvodex.fap.common.server.util.CommonUtil;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class BusinessServerSettings {

    private static AdventNetResourceBundle rb = ResourceBundleMgr.getInstance().getBundle();
    /**
     * Holds loaded String values alongside Integer hours, a Boolean selected flag and per-day
     * Boolean flags keyed by lowercase day name.
     */
    public static HashMap<Object, Object> businessAlertValues = new HashMap();
    /**
     * Day numbers run from sunday as 1 to saturday as 7; the keys double as the JSON field names
     * read when saving.
     */
    public static HashMap<String, Integer> days = new HashMap<String, Integer>();
    public static HashMap numberString = new HashMap();

    static {

        days.put("monday", 2);
        days.put("tuesday", 3);
        days.put("wednesday", 4);
        days.put("thursday", 5);
        days.put("friday", 6);
        days.put("saturday", 7);
        days.put("sunday", 1);
        // Runs after the field initialisers above, so the cache map already exists when the
        // settings are first loaded.
        getBusinessHourSettings();
    }

    public static boolean saveBusinessHourSettings(JSONObject businessConfig) {
        boolean b = true;
        try {
            final HashMap<String, String> columnMap = new HashMap<String, String>();
            final HashMap<String, Boolean> dayFlags = new HashMap<String, Boolean>();
            final int fromTime = businessConfig.getInt("FromTime");
            int toTime = businessConfig.getInt("ToTime");
            String businessDays = "";
            boolean selected = businessConfig.getBoolean("selected");
            // Day keys come in HashMap order, so the saved Days string follows that order rather
            // than the order of the week.
            final Iterator iter = days.keySet().iterator();
            while (selected && iter.hasNext()) {
                final String key = (String) iter.next();
                if (!businessConfig.isNull(key) && businessConfig.getBoolean(key)) {
                    businessDays += key;
                    // Per-day flags reach the cache only after persistence succeeds.
                    dayFlags.put(key, true);
                    // A comma is added after a selected day whenever more keys follow, even if
                    // none of them is selected, and the trim below removes it; for example, monday
                    // and friday selected with sunday iterated last give "monday,friday," and then
                    // "monday,friday".
                    if (iter.hasNext()) {
                        businessDays += ",";
                    }
                } else {
                    dayFlags.put(key, false);
                }
            }
            if (businessDays.length() > 0 && businessDays.charAt(businessDays.length() - 1) == ',') {
                businessDays = businessDays.substring(0, businessDays.length() - 1);
            }
            // A ToTime of 0 is stored as 24, so a range entered as 9 to 0 is saved as 9 to 24.
            if (toTime == 0) {
                toTime = 24;
            }
            columnMap.put("FromTime", selected ? Integer.toString(fromTime) : "-");
            columnMap.put("ToTime", selected ? Integer.toString(toTime) : "-");
            columnMap.put("Days", businessDays);
            // Only the existing FromTime, ToTime and Days rows are rewritten; no row is inserted
            // if one is missing.
            final Criteria criteria = new Criteria(Column.getColumn("SystemParams", "PARAM_NAME"), new String[]{"FromTime", "ToTime", "Days"}, QueryConstants.IN);
            final DataObject dataObject = CommonUtil.getPersistence().get("SystemParams", criteria);
            final Iterator<Row> iterator = (Iterator<Row>) dataObject.getRows("SystemParams");
            while (iterator.hasNext()) {
                final Row row = iterator.next();
                row.set("PARAM_VALUE", columnMap.get((String) row.get("PARAM_NAME")));
                dataObject.updateRow(row);
            }
            CommonUtil.getPersistence().update(dataObject);
            businessAlertValues.putAll(dayFlags);
            businessAlertValues.put("FromTime", fromTime);
            businessAlertValues.put("ToTime", toTime);
            businessAlertValues.put("Days", businessDays);
            businessAlertValues.put("selected", selected);
        } catch (Exception ex) {
            ex.printStackTrace();
            b = false;
        }
        return b;
    }

    public static HashMap<Object, Object> getBusinessHourSettings() {
        try {
            // The database is read only while the cache is empty, so saved values are normally
            // served from memory.
            if (businessAlertValues.isEmpty()) {
                int i = 0;
                final Criteria criteria = new Criteria(Column.getColumn("SystemParams", "PARAM_NAME"), new String[]{"FromTime", "ToTime", "Days"}, QueryConstants.IN);
                final Criteria criteria2 = criteria.and(new Criteria(Column.getColumn("SystemParams", "PARAM_VALUE"), (Object) "-", QueryConstants.NOT_EQUAL));
                final DataObject dataObject = CommonUtil.getPersistence().get("SystemParams", criteria);
                final Iterator<Row> iterator = (Iterator<Row>) dataObject.getRows("SystemParams");
                while (iterator.hasNext()) {
                    final Row row = iterator.next();
                    businessAlertValues.put((String) row.get("PARAM_NAME"), (String) row.get("PARAM_VALUE"));
                }
                final String fromTime = (String) businessAlertValues.get("FromTime");
                final String[] selectedDays = ((String) businessAlertValues.get("Days")).split(",");
                // A FromTime of "-" marks business hours as turned off and leaves both hours
                // stored as strings.
                businessAlertValues.put("selected", !fromTime.equals("-"));
                for (String day : selectedDays) {
                    businessAlertValues.put(day.toLowerCase(), true);
                }
                if (!fromTime.equals("-")) {
                    businessAlertValues.put("FromTime", Integer.parseInt(fromTime));
                    businessAlertValues.put("ToTime", Integer.parseInt((String) businessAlertValues.get("ToTime")));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any failure, including a missing FromTime or Days row, empties the cache so that a
            // later call reads the database again.
            businessAlertValues.clear();
        }
        return businessAlertValues;
    }

    /**
     * Example: a Days value of "Monday,Friday" is lowercased and mapped through days, giving
     * "(2,6)".
     */
    public static String getQueryDays() {
        String s = "(";

        try {
            if (!businessAlertValues.isEmpty()) {
                final String[] dayOfWeek = ((String) businessAlertValues.get("Days")).split(",");
                for (int i = 0; i < dayOfWeek.length; ++i) {
                    final String currentDay = dayOfWeek[i].toLowerCase();
                    s += days.get(currentDay);
                    if (i != dayOfWeek.length - 1) {
                        s += ",";
                    }
                }
                s += ")";
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return s;
    }
}
