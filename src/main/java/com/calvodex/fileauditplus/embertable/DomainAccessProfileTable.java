/*
 * Supplies an EmberTable view with the domain-level access profiles of one audited server. Each
 * request gets the server ID from the client input, looks up the server's ComputerObject, and
 * calls its domain-specific list or count method. The filter map is built by
 * constructReportProperties, which both calls share. That map combines the profile type chosen by
 * is_alert with any search, sort and range. Missing or malformed JSON ends in a printed stack
 * trace and a null list or a count of 0. getInstance lazily creates one shared instance.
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

public class DomainAccessProfileTable implements DefaultEmberTable {

    /**
     * Declared volatile so that the unsynchronized first check in getInstance cannot see a
     * half-constructed object.
     */
    private static volatile DomainAccessProfileTable instance = null;

    public static DomainAccessProfileTable getInstance() {
        if (instance == null) {
            synchronized (DomainAccessProfileTable.class) {
                if (instance == null) {
                    instance = new DomainAccessProfileTable();
                }
            }
        }
        return instance;
    }

    @Override
    public ArrayList<HashMap<String,Object>> getData(EmberTable emberTable) {
        try {
            JSONObject jsonData = emberTable.getClientInput();
            Long serverID = jsonData.getLong("SERVER_ID");
            ComputerObject cObj = FileServerManager.getInstance().getAuditComputerObject(serverID);
            HashMap<String, Object> reportProfileProperties = constructReportProperties(emberTable);
            // The domain variant receives the same property keys as the per-server list: is_alert,
            // SEARCH_CRITERIA, SORT_COLUMN and RANGE.
            return cObj.getAccessProfilesListForDomain(reportProfileProperties);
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
            return cObj.getAccessProfilesListForDomainCount(reportProfileProperties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * getBoolean throws when is_alert holds a value that cannot be read as a boolean, and that
     * exception reaches the caller's catch.
     */
    private HashMap<String, Object> constructReportProperties(EmberTable emberTable) throws JSONException {
        HashMap<String, Object> reportProfileProperties = new HashMap<>();
        Boolean isAlertProfile = false;
        if (emberTable.getClientInput().has("is_alert")) {
            isAlertProfile = emberTable.getClientInput().getBoolean("is_alert");
            reportProfileProperties.put("is_alert", isAlertProfile);
        }

        Criteria report_criteria = null;
        // For example, is_alert true gives PROFILE_TYPE = 2, while is_alert false or a missing key
        // gives PROFILE_TYPE = 1.
        if (isAlertProfile) {
            report_criteria = new Criteria(Column.getColumn("FAPReportProfileDetails", "PROFILE_TYPE"), 2, QueryConstants.EQUAL);
        } else {
            report_criteria = new Criteria(Column.getColumn("FAPReportProfileDetails", "PROFILE_TYPE"), 1, QueryConstants.EQUAL);
        }

        Criteria searchCriteria = emberTable.getSearchCriteria("FAPReportProfileDetails");
        // With no search text there is no search criteria, and only the type filter is applied.
        if (searchCriteria != null) {
            reportProfileProperties.put("SEARCH_CRITERIA", searchCriteria.and(report_criteria));
        } else {
            reportProfileProperties.put("SEARCH_CRITERIA", report_criteria);
        }

        SortColumn tableConfigSort = emberTable.getSortColumn("FAPReportProfileDetails");
        reportProfileProperties.put("SORT_COLUMN", tableConfigSort);
        // The sort column is looked up for FAPReportProfileDetails, the same table the filters
        // name.
        reportProfileProperties.put("RANGE", emberTable.getRange());
        return reportProfileProperties;
    }
}
