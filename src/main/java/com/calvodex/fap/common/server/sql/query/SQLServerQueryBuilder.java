package com.calvodex.fap.common.server.sql.query;

import com.calvodex.fap.common.server.admin.BusinessServerSettings;
import com.calvodex.fap.common.server.sql.FAPSQLQueryUtil;

import java.util.HashMap;

/**
 * SQLServerQueryBuilder is a subclass of QueryBuilder Interface which is used
 * to prepare MSSQL queries according to the given parameters.
 *
 */
public class SQLServerQueryBuilder implements QueryBuilder {

    /**
     * static variable to hold the SQLServerQueryBuilder instance.
     *
     */
    private static volatile SQLServerQueryBuilder sqlServerQueryBuilder = null;

    /**
     * Constructs a SQLServerQueryBuilder object. Default Constructor
     *
     */
    private SQLServerQueryBuilder() {
        // Empty Constructor
    }

    /**
     * Used to get an instance of SQLServerQueryBuilder class.
     *
     * @return SQLServerQueryBuilder - Returns the SQLServerQueryBuilder
     * instance.
     *
     */
    public static SQLServerQueryBuilder getInstance() {
        // Double-checked locking on a volatile field, as in the other builders.
        if (SQLServerQueryBuilder.sqlServerQueryBuilder == null) {
            synchronized (SQLServerQueryBuilder.class) {
                if (SQLServerQueryBuilder.sqlServerQueryBuilder == null) {
                    SQLServerQueryBuilder.sqlServerQueryBuilder = new SQLServerQueryBuilder();
                }
            }
        }
        return SQLServerQueryBuilder.sqlServerQueryBuilder;
    }

    /**
     * Used to build MSSQL query depending upon the given business time range
     * settings for the given log source.
     *
     * @param businessParams String - Business Range mode
     * @return String - Returns the constructed business search query
     *
     */
    public String getBusinessSearchCriteria(String businessParams) {
        if (businessParams == null || businessParams.equalsIgnoreCase("all")) {
            return null;
        }

        String searchCriteria1 = null;
        String searchCriteria2 = null;
        HashMap businessAlertValues = BusinessServerSettings.getBusinessHourSettings();
        try {
            // Here FromTime is read as a String, unlike the PostgreSQL builder. Another stored
            // type throws ClassCastException, which is caught below.
            String timeString = (businessAlertValues.isEmpty()) ? "" : (String) businessAlertValues.get("FromTime");

            if (!businessParams.equalsIgnoreCase("false") && !timeString.equals("")) {

                // A non-numeric value throws NumberFormatException, which is caught, and the
                // method returns null.
                int fromTime = Integer.parseInt((String) businessAlertValues.get("FromTime"));
                int toTime = Integer.parseInt((String) businessAlertValues.get("ToTime"));

                // time_generated holds epoch seconds. Adding the server's UTC-to-local offset (for
                // example +19800 seconds) before counting from 1970-01-01 gives the local hour,
                // 0-23.
                searchCriteria1 = "DATEPART(hh,DATEADD(ss,time_generated+(DATEDIFF(ss,GETUTCDATE(),GETDATE())),'19700101'))";
                // DATEPART(dw) numbering follows the session's DATEFIRST setting, so queryDays
                // must use that same numbering.
                searchCriteria2 = "DATEPART(dw,DATEADD(ss,time_generated+(DATEDIFF(ss,GETUTCDATE(),GETDATE())),'19700101'))";

                String queryDays = BusinessServerSettings.getQueryDays();
                if (businessParams.equalsIgnoreCase("business")) {
                    // ToTime is exclusive: 9 and 18 give "between 9 and 17".
                    searchCriteria1 = searchCriteria1 + " between  " + fromTime + " and " + (toTime - 1);
                    searchCriteria2 = " and " + searchCriteria2 + " in " + queryDays;
                } else {
                    // Any mode other than "business" selects rows outside the hours or days. The
                    // parentheses isolate the OR, and searchCriteria2 is emptied so nothing more
                    // is appended.
                    searchCriteria1 = "(" + searchCriteria1 + " not between  "
                            + fromTime + " and " + (toTime - 1)
                            + " or " + searchCriteria2 + " not in " + queryDays
                            + ")";
                    searchCriteria2 = "";
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (searchCriteria1 != null) {
            return searchCriteria1 + "" + searchCriteria2;
        } else {
            return null;
        }
    }

    /**
     * SQL Server limits rows with TOP, so "50" becomes "TOP 50". The LIMIT placeholders are
     * removed from the shared template.
     */
    public String replaceRangeValues(String constructedSQL, String rangeString, String innerRangeString) {
        constructedSQL = constructedSQL.replace("${TOPVAL}", "TOP " + rangeString);
        constructedSQL = constructedSQL.replace("${INNERTOPVAL}", "TOP " + innerRangeString);
        constructedSQL = FAPSQLQueryUtil.removeCharSequence(constructedSQL, new String[]{"${LIMIT}", "${INNERLIMIT}"});
        return constructedSQL;
    }

    /**
     * This always returns null here.
     */
    public String getConstructedSQL(String constructedSQL) throws Exception {
        return null;
    }

}
