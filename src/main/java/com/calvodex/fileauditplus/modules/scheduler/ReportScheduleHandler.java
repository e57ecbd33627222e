package com.calvodex.fileauditplus.modules.scheduler;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.fap.common.server.ServerUtil;
import com.calvodex.fap.common.server.util.CommonUtil;
import com.calvodex.fileauditplus.modules.reports.InputManager;
import com.calvodex.fileauditplus.objects.reports.inputs.TimePeriodInput;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.json.JSONObject;

/**
 * Base for report schedule handlers: subclasses store inputs as FapscheduleInputMapping rows and
 * later rebuild and export them from those rows.
 */
public abstract class ReportScheduleHandler {

    protected static Logger reportLogger = Logger.getLogger("ScheduleReportLogger");

    /**
     * Stores Input Objects for the report Schedules.
     *
     * @param scheduleObj DataObject of Schedule.
     * @param scheduleJsonInput JSONObject that has Schedule Input Data.
     * @param ServerId Server Id of report scheduled.
     */
    public abstract void StoreInputObjects(DataObject scheduleObj, JSONObject scheduleJsonInput, Long ServerId) throws Exception;

    /**
     * Gets Json object of schedule inputs.
     *
     * @param fapSchedulerRow schedule row.
     * @param scheduleInputRow row that has Schedule Input Data.
     * @return Schedule Json entry with schedule type.
     */
    protected JSONObject getScheduleJsonParams(Row fapSchedulerRow, Row scheduleInputRow) throws Exception {
        // REPORT_INPUT holds only the inputs whose columns are non-null in the stored row, so it
        // is empty for a report with no inputs.
        JSONObject inputObject = ServerUtil.getInstance().mapToJSONObject(getInputObject(scheduleInputRow));
        JSONObject scheduleObj = new JSONObject();
        scheduleObj.put("REPORT_INPUT", inputObject);
        scheduleObj.put("FILE_FORMAT", fapSchedulerRow.get("FILE_FORMAT"));
        return scheduleObj;
    }

    /**
     * Get Report Categories List.
     *
     * @param serverObjectMap Map that contains all data.
     * @param subTabId subTabId of report.
     * @return List of Categories.
     */
    protected List<Map<String, Object>> getReportCategories(Map<String, Object> serverObjectMap, Long subTabId)
            throws Exception {
        // Requires subTabListMap to be in the map already (setSubTabListObjMap puts it); returns
        // null for a sub tab id not yet loaded.
        Map<Long, Object> subTabListMap = (HashMap) serverObjectMap.get("subTabListMap");
        return (List) subTabListMap.get(subTabId);
    }

    /**
     * Gets Input objects row for reports.
     *
     * @param scheduleId Schedule id.
     * @param serverId Server id.
     * @param inputObject Input object of Report.
     * @param indexNumber index number.
     * @param subTabId sub tab id.
     * @return Row contains Input Object.
     */
    protected Row StoreInputObjects(Object scheduleId, Long serverId, JSONObject inputObject, int indexNumber, Long subTabId) throws Exception {
        // Builds a row that is not yet saved. DAYS, SIZE and TIME_PERIOD_ID are set only when
        // their key is present, so getInputObject later leaves the missing ones out. A non-numeric
        // DAYS or SIZE makes getInt throw a JSONException.
        Row scheduleTimeObjectRow = new Row("FapscheduleInputMapping");
        scheduleTimeObjectRow.set("FAP_SCHEDULE_ID", scheduleId);
        scheduleTimeObjectRow.set("SERVER_ID", serverId);
        if (inputObject.has("DAYS")) {
            scheduleTimeObjectRow.set("DAYS", Integer.valueOf(inputObject.getInt("DAYS")));
        }
        if (inputObject.has("SIZE")) {
            scheduleTimeObjectRow.set("SIZE", Integer.valueOf(inputObject.getInt("SIZE")));
        }
        if (inputObject.has("TIME_PERIOD")) {
            JSONObject timePeriodObject = inputObject.getJSONObject("TIME_PERIOD");
            // Only the id of the nested time period is kept; getTimeObject rebuilds the full
            // object from it.
            scheduleTimeObjectRow.set("TIME_PERIOD_ID", Long.valueOf(timePeriodObject.getLong("TIME_PERIOD_ID")));
        }
        scheduleTimeObjectRow.set("INDEX_NUMBER", indexNumber);
        scheduleTimeObjectRow.set("SUB_TAB_ID", subTabId);
        return scheduleTimeObjectRow;
    }

    /**
     * Creates directory according to given storageName.
     *
     * @param fileStoragePath Storage name given to Directory creation.
     * @return Custom created directory Path.
     */
    protected String makeDirectory(String fileStoragePath, Long serverId) throws Exception {
        // One subdirectory per server name, e.g. storage path /data/reports and server FS1 give
        // /data/reports/FS1.
        String directoryName = fileStoragePath + File.separator + getServerName(serverId);
        File file = new File(directoryName);
        // An existing directory is reused as it is.
        if (!file.exists()) {
            boolean isCustomDirCreated = file.mkdirs();
            if (!isCustomDirCreated) {
                // When mkdirs fails, the whole first path is appended unchanged after
                // schedule-reports under server.dir, so it keeps its own leading separator.
                directoryName = System.getProperty("server.dir") + File.separator + "webapps" + File.separator + "fap" + File.separator + "schedule-reports" + directoryName;
                file = new File(directoryName);
                if (!file.exists()) {
                    file.mkdirs();
                }
            }
        }
        return directoryName;
    }

    /**
     * To get the Server Name.
     *
     * @param serverId
     * @return Returns the Server Name.
     */
    protected String getServerName(Object serverId) throws Exception {
        Criteria criteria = new Criteria(Column.getColumn("FAPServerConfig", "FILE_SERVER_ID"), serverId, QueryConstants.EQUAL);
        DataObject dataObject = CommonUtil.getPersistence().get("FAPServerConfig", criteria);
        // Expects a FAPServerConfig row for this server id.
        Row fapserverRow = dataObject.getFirstRow("FAPServerConfig");
        return (String) fapserverRow.get("SERVER_NAME");
    }

    /**
     * Get Input object according to input row.
     *
     * @param scheduleInputRow
     * @return input Object.
     */
    public Map<Object, Object> getInputObject(Row scheduleInputRow) {
        // Only non-null columns become keys. A row with none of them gives an empty map, which
        // setReportDetails reports as noInputNeeded.
        Map<Object, Object> inputObject = new HashMap<>();
        if (scheduleInputRow.get("TIME_PERIOD_ID") != null) {
            inputObject.put("TIME_PERIOD", getTimeObject(scheduleInputRow));
        }
        if (scheduleInputRow.get("DAYS") != null) {
            inputObject.putAll(getDayObject(scheduleInputRow));
        }
        if (scheduleInputRow.get("SIZE") != null) {
            inputObject.putAll(getSizeObject(scheduleInputRow));
        }
        return inputObject;
    }

    public abstract void exportReport(Row fapSchedulerRow, Row scheduleInputRow, String scheduleName, String storagePath) throws Exception;

    private Map<String, Object> getTimeObject(Row scheduleInputRow) {
        // Relies on InputManager.inputTypeClassMap holding a TimePeriodInput under TIME_PERIOD.
        return ((TimePeriodInput) InputManager.inputTypeClassMap.get("TIME_PERIOD")).getTimePeriodObject(scheduleInputRow.get("TIME_PERIOD_ID"));
    }

    private Map<String, Object> getDayObject(Row scheduleInputRow) {
        Map<String, Object> inputObject = new HashMap<>();
        inputObject.put("DAYS", (Integer) scheduleInputRow.get("DAYS"));
        return inputObject;
    }

    private Map<String, Object> getSizeObject(Row scheduleInputRow) {
        Map<String, Object> inputObject = new HashMap<String, Object>();
        inputObject.put("SIZE", (Integer) scheduleInputRow.get("SIZE"));
        return inputObject;
    }

    public abstract Map<String, Object> getIndexObject(Row scheduleTimeInputRow, Map<String, Object> serverObjectMap, int indexNumber, Long userId) throws Exception;

}
