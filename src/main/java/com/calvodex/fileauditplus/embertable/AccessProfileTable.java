/*
 * Serves rows and a row count of access profiles on one audited server to an EmberTable view.
 * getData and getCount read SERVER_ID from the client input, look up that server's ComputerObject,
 * and pass it the same property map built by constructReportProperties. That map holds the
 * profile-type filter, any user search criteria, the sort column and the range, so both calls
 * filter the same way. JSON errors are printed, and the methods then return null or 0. A single
 * shared instance comes from getInstance.
 */
package com.calvodex.fileauditplus.embertable;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SortColumn;
import com.calvodex.fap.auditing.server.FileServerManager;
import com.calvodex.fileauditplus.embertable.object.EmberTable;
import com.calvodex.fileauditplus.objects.server.ComputerObject;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AccessProfileTable implements DefaultEmberTable {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile AccessProfileTable instance = null;

    public static AccessProfileTable getInstance() {
        if (instance == null) {
            synchronized (AccessProfileTable.class) {
                if (instance == null) {
                    instance = new AccessProfileTable();
                }
            }
        }
        return instance;
    }

    @Override
    public ArrayList<HashMap<String,Object>> getData(EmberTable emberTable) {
        try {
            JSONObject jsonData = emberTable.getClientInput();
            // getLong throws JSONException when SERVER_ID is absent, and the catch below handles
            // it.
            Long serverID = jsonData.getLong("SERVER_ID");
            ComputerObject cObj = FileServerManager.getInstance().getAuditComputerObject(serverID);
                HashMap<String, Object> reportProfileProperties = constructReportProperties(emberTable);
                return cObj.getAccessProfilesList(reportProfileProperties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int getCount(EmberTable emberTable) {
        try {
            JSONObject jsonData = emberTable.getClientInput();
            Long serverID = jsonData.getLong("SERVER_ID");
            ComputerObject cObj = FileServerManager.getInstance().getAuditComputerObject(serverID);
            HashMap<String, Object> reportProfileProperties = constructReportProperties(emberTable);
            return cObj.getAccessProfilesListCount(reportProfileProperties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Builds the query settings shared by getData and getCount, so their filters always agree.
     */
    private HashMap<String, Object> constructReportProperties(EmberTable emberTable) throws JSONException {
        HashMap<String, Object> reportProfileProperties = new HashMap<>();
        Boolean isAlertProfile = false;
        // is_alert is copied into the map only when the client sent it; when it is absent, the
        // profile is treated as a report profile.
        if (emberTable.getClientInput().has("is_alert")) {
            isAlertProfile = emberTable.getClientInput().getBoolean("is_alert");
            reportProfileProperties.put("is_alert", isAlertProfile);
        }

        Criteria report_criteria = null;
        // An alert request selects PROFILE_TYPE 2; an absent or false is_alert selects 1.
        if (isAlertProfile) {
            report_criteria = new Criteria(Column.getColumn("FAPReportProfileDetails", "PROFILE_TYPE"), 2, QueryConstants.EQUAL);
        } else {
            report_criteria = new Criteria(Column.getColumn("FAPReportProfileDetails", "PROFILE_TYPE"), 1, QueryConstants.EQUAL);
        }

        // A user search is ANDed with the type filter, so a search can never return profiles of
        // the other type.
        Criteria searchCriteria = emberTable.getSearchCriteria("FAPReportProfileDetails");
        if (searchCriteria != null) {
            reportProfileProperties.put("SEARCH_CRITERIA", searchCriteria.and(report_criteria));
        } else {
            reportProfileProperties.put("SEARCH_CRITERIA", report_criteria);
        }

        SortColumn tableConfigSort = emberTable.getSortColumn("FAPReportProfileDetails");
        reportProfileProperties.put("SORT_COLUMN", tableConfigSort);
        // The range from the table request limits which rows getData returns.
        reportProfileProperties.put("RANGE", emberTable.getRange());
        return reportProfileProperties;
    }
}
