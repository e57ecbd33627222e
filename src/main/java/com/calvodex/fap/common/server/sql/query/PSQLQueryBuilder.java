package com.calvodex.fap.common.server.sql.query;

import com.calvodex.fap.common.server.admin.BusinessServerSettings;
import com.calvodex.fap.common.server.sql.FAPSQLQueryUtil;

import java.util.HashMap;

/**
 * PSQLQueryBuilder is a subclass of QueryBuilder Interface which is used to
 * prepare PostgresSQL queries according to the given parameters.
 *
 */
public class PSQLQueryBuilder implements QueryBuilder {

    /**
     * static variable to hold the PSQLQueryBuilder instance.
     *
     */
    private static volatile PSQLQueryBuilder psqlQueryBuilder = null;

    /**
     * Constructs a PSQLQueryBuilder object. Default Constructor
     *
     */
    private PSQLQueryBuilder() {
        // Empty Constructor
    }

    /**
     * Used to get an instance of PSQLQueryBuilder class.
     *
     * @return PSQLQueryBuilder - Returns PSQLQueryBuilder instance.
     *
     */
    public static PSQLQueryBuilder getInstance() {
        // Double-checked locking. The field is volatile, so the unlocked read sees a fully built
        // instance, and the second check stops two threads from each creating one.
        if (PSQLQueryBuilder.psqlQueryBuilder == null) {
            synchronized (PSQLQueryBuilder.class) {
                if (PSQLQueryBuilder.psqlQueryBuilder == null) {
                    PSQLQueryBuilder.psqlQueryBuilder = new PSQLQueryBuilder();
                }
            }
        }
        return PSQLQueryBuilder.psqlQueryBuilder;
    }

    /**
     * Used to build PostgresSQL query depending upon the given business time
     * range settings for the given log source.
     *
     * @param businessParams String - Business Range mode
     * @return String - Returns the constructed business search query
     *
     */
    public String getBusinessSearchCriteria(String businessParams) {
        // Null or "all" means no time filter. Callers get null, not an empty string.
        if (businessParams == null || businessParams.equalsIgnoreCase("all")) {
            return null;
        }

        String searchCriteria1 = null;
        String searchCriteria2 = null;
        HashMap businessAlertValues = BusinessServerSettings.getBusinessHourSettings();
        try {
            // An empty settings map gives "" and the method returns null. FromTime is unboxed from
            // an Integer here; a missing key or another type throws and ends in the catch below.
            String timeString = (businessAlertValues.isEmpty()) ? "" : Integer.toString((int) businessAlertValues.get("FromTime"));

            // The "false" mode also leaves both criteria null, so the result is null.
            if (!businessParams.equalsIgnoreCase("false") && !timeString.equals("")) {

                int fromTime = (int) businessAlertValues.get("FromTime");
                int toTime = (int) businessAlertValues.get("ToTime");

                // Hour of day (0-23) of the epoch-seconds column, turned back into a number for
                // the range test.
                searchCriteria1 = "to_number(to_char(TO_TIMESTAMP(time_generated),'HH24'),'99G999D9S')";
                searchCriteria2 = " to_number(to_char(TO_TIMESTAMP(time_generated),'D'),'99G999D9S')";

                String queryDays = BusinessServerSettings.getQueryDays();

                if (businessParams.equalsIgnoreCase("business")) {
                    // ToTime is an exclusive end hour. For example, 9 and 18 give "between 9 and
                    // 17", which covers 9:00 to 17:59.
                    searchCriteria1 = searchCriteria1 + " between  " + fromTime + " and " + (toTime - 1);
                    // The leading " and " lets this be appended straight after searchCriteria1.
                    searchCriteria2 = " and " + searchCriteria2 + " in " + queryDays;
                } else {
                    // Any other mode gives the complement: outside the hours or outside the days.
                    // The parentheses keep the OR from binding with the caller's surrounding
                    // conditions.
                    searchCriteria1 = "(" + searchCriteria1 + " not between  "
                            + fromTime + " and " + (toTime - 1)
                            + " or " + searchCriteria2 + " not in " + queryDays
                            + ")";
                    searchCriteria2 = "";
                }

            }

        } catch (Exception ex) {
            // Failures are printed, not rethrown, and the method still returns.
            ex.printStackTrace();
        }
        if (searchCriteria1 != null) {
            return searchCriteria1 + "" + searchCriteria2;
        } else {
            return null;
        }
    }

    /**
     * PostgreSQL limits rows with LIMIT, so "50" becomes "LIMIT 50". The SQL Server TOP
     * placeholders are removed so one template serves both databases.
     */
    public String replaceRangeValues(String constructedSQL, String rangeString, String innerRangeString) {
        constructedSQL = constructedSQL.replace("${LIMIT}", "LIMIT " + rangeString);
        constructedSQL = constructedSQL.replace("${INNERLIMIT}", "LIMIT " + innerRangeString);
        constructedSQL = FAPSQLQueryUtil.removeCharSequence(constructedSQL, new String[]{"${TOPVAL}", "${INNERTOPVAL}"});
        return constructedSQL;
    }

    /**
     * This always returns null here.
     */
    public String getConstructedSQL(String constructedSQL) throws Exception {
        return null;
    }

}
