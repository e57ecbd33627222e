/*
 * Lists scheduled-scan rows from the DLPSchedule table for a table view, and counts them.
 * constructReportProperties turns the optional time-period filter in the client JSON and the
 * table's search criteria into one criteria, and collects it in a map with the sort column and
 * range. getData applies all three and reshapes each row for display. getCount applies only the
 * criteria, so its count covers every matching row, not just the requested range.
 */
package com.calvodex.fileauditplus.embertable;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Range;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.fap.common.server.sql.QueryUtil;
import com.calvodex.fap.common.server.util.CommonUtil;
import com.calvodex.fileauditplus.embertable.object.EmberTable;
import com.calvodex.fileauditplus.objects.reports.inputs.TimePeriodInput;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RAScheduleTable implements DefaultEmberTable {
    /**
     * volatile makes the instance built inside the synchronized block fully visible to threads
     * that later read it through the unlocked first check.
     */
    private static volatile RAScheduleTable instance = null;
    private static final String MAIN_TABLE_NAME = "DLPSchedule";

    public static RAScheduleTable getInstance() {
        if (instance == null) {
            synchronized (RAScheduleTable.class) {
                // The second check inside the lock stops two threads that both passed the first
                // check from each creating an instance.
                if (instance == null) {
                    instance = new RAScheduleTable();
                }
            }
        }
        return instance;
    }

    /**
     * Returns one map per fetched row, in query order. If any step throws, including a row with a
     * null FILE_NAME, LOCATION or SCAN_TIME, the trace is printed and null is returned, and rows
     * already built are discarded.
     */
    public ArrayList<HashMap<String, Object>> getData(EmberTable emberTable) {
        try {
           JSONObject jsonData = emberTable.getClientInput();
            HashMap<String, Object> reportProfileProperties = constructReportProperties(emberTable);
            ArrayList<HashMap<String, Object>> resultList = new ArrayList<>();

            Table baseTable = Table.getTable(MAIN_TABLE_NAME);
            SelectQuery sq = new SelectQueryImpl(baseTable);
            // SEARCH_CRITERIA is missing when neither a time filter nor a search was given; the
            // query then has no criteria and matches every row.
            Criteria searchCriteria = (Criteria) reportProfileProperties.get("SEARCH_CRITERIA");
            if (searchCriteria != null) {
                sq.setCriteria(searchCriteria);
            }
            sq.addSelectColumn(Column.getColumn(null, "*"));
            SortColumn sortColumn = (SortColumn) reportProfileProperties.get("SORT_COLUMN");
            if (sortColumn != null) {
                sq.addSortColumn(sortColumn);
            }
            // Unlike the criteria and the sort, the range is passed as given, with no null check.
            sq.setRange((Range) reportProfileProperties.get("RANGE"));
            DataObject dataObj = CommonUtil.getPersistence().get(sq);
            Iterator iter = dataObj.getRows(MAIN_TABLE_NAME);
            while (iter.hasNext()) {
                Row dataRow;
                HashMap<String, Object> returnListMap = new HashMap<>();
                dataRow = (Row) iter.next();
                // Leading and trailing spaces are trimmed from the name.
                returnListMap.put("FILE_NAME", ((String) dataRow.get("FILE_NAME")).trim());
                returnListMap.put("FILE_TYPE", dataRow.get("FILE_TYPE"));
                String fileLocation = (String) dataRow.get("LOCATION");
                String locationText = fileLocation;
                // Only paths longer than 100 characters are cut: a 150-character path becomes its
                // first 100 characters plus " ...", or 104 in all. A path of exactly 100
                // characters stays as it is.
                if (fileLocation.length() > 100) {
                    locationText = fileLocation.substring(0, 100) + " ...";
                }
                returnListMap.put("LOCATION", locationText);
                returnListMap.put("FULL_LOCATION", fileLocation);

                returnListMap.put("SERVER_NAME", dataRow.get("SERVER_NAME"));
                Timestamp scanTime = (Timestamp) dataRow.get("SCAN_TIME");
                // Day-month-year pattern with a 24-hour clock; a new formatter is built for each
                // row.
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                String scanTimeStr = dateFormat.format(scanTime);
                returnListMap.put("SCAN_TIME", scanTimeStr);
                returnListMap.put("IS_VIOLATED", dataRow.get("IS_VIOLATED"));
                returnListMap.put("IS_FILE_READ", dataRow.get("IS_FILE_READ"));
                // The STATUS key carries the STATUS_MESSAGE column.
                returnListMap.put("STATUS", dataRow.get("STATUS_MESSAGE"));
                resultList.add(returnListMap);
            }

            return resultList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds the same criteria as getData but no sort or range, and counts the matching rows. Any
     * exception is printed and 0 is returned, which the caller cannot tell apart from an empty
     * result.
     */
    public int getCount(EmberTable emberTable) {

        try {
            JSONObject jsonData = emberTable.getClientInput();
            HashMap<String, Object> reportProfileProperties = constructReportProperties(emberTable);
            Table baseTable = Table.getTable(MAIN_TABLE_NAME);
            SelectQuery sq = new SelectQueryImpl(baseTable);
            Criteria searchCriteria = (Criteria) reportProfileProperties.get("SEARCH_CRITERIA");
            if (searchCriteria != null) {
                sq.setCriteria(searchCriteria);
            }

            sq.addSelectColumn(Column.getColumn(null, "*").count());
            return QueryUtil.getCount(sq);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }


    /**
     * SEARCH_CRITERIA is put only when at least one filter exists. SORT_COLUMN and RANGE are
     * always put, and either may be null. A malformed JSON input throws JSONException to the
     * caller.
     */
    private HashMap<String, Object> constructReportProperties(EmberTable emberTable) throws JSONException {
        HashMap<String, Object> reportProfileProperties = new HashMap<>();
        JSONObject jsonData = emberTable.getClientInput();
        Criteria timeCriteria = null;
        // The time filter applies only when TIME_PERIOD sits inside TIME_PERIOD_FILTER; any other
        // shape skips it silently.
        if (jsonData.has("TIME_PERIOD_FILTER")) {
            JSONObject timeFilterObject = jsonData.getJSONObject("TIME_PERIOD_FILTER");
            if (timeFilterObject.has("TIME_PERIOD")) {
                JSONObject timePeriodObject = timeFilterObject.getJSONObject("TIME_PERIOD");
                Map<String, Object> reportInputMap = new HashMap<String, Object>();
                TimePeriodInput timePeriod = new TimePeriodInput("TIME_PERIOD");
                // setInputValue is expected to leave a TIME_PERIOD_MAP with Long FROM and TO
                // values in reportInputMap. If the map is missing or a value is not a Long, the
                // next lines throw.
                timePeriod.setInputValue(timePeriodObject, reportInputMap);
                HashMap timePeriodObj = (HashMap) reportInputMap.get("TIME_PERIOD_MAP");
                // The Timestamp constructor takes milliseconds, so FROM is treated as seconds: a
                // FROM of 2000 becomes 2000000 ms.
                Timestamp from_time = new Timestamp(((Long) timePeriodObj.get("FROM")) * 1000);
                Timestamp to_time = new Timestamp(((Long) timePeriodObj.get("TO")) * 1000);
                // Two conditions on DLPIncidents.SCAN_TIME, one against from_time with code 5 and
                // one against to_time with code 7, joined with AND.
                timeCriteria = new Criteria(Column.getColumn("DLPIncidents", "SCAN_TIME"), (Object) from_time, 5);
                timeCriteria = timeCriteria.and(new Criteria(Column.getColumn("DLPIncidents", "SCAN_TIME"), (Object) to_time, 7));
            }
        }
        Criteria searchCriteria = emberTable.getSearchCriteria("DLPIncidents");
        // If both a search and a time filter exist, they are ANDed. If only one exists, it is used
        // alone.
        if (searchCriteria != null) {
            if (timeCriteria != null) {
                reportProfileProperties.put("SEARCH_CRITERIA", searchCriteria.and(timeCriteria));
            } else {
                reportProfileProperties.put("SEARCH_CRITERIA", searchCriteria);
            }
        } else if (timeCriteria != null) {
            reportProfileProperties.put("SEARCH_CRITERIA", timeCriteria);
        }
        SortColumn tableConfigSort = emberTable.getSortColumn("DLPIncidents");
        reportProfileProperties.put("SORT_COLUMN", tableConfigSort);
        reportProfileProperties.put("RANGE", emberTable.getRange());
        return reportProfileProperties;
    }

}
