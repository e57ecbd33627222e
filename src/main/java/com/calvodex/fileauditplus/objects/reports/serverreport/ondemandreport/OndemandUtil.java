/*
 * Helpers that prepare and store the filter inputs of on-demand reports. convertIdtoName rewrites
 * a request's REPORT_INPUT so that folder and user ids become local paths and SIDs; runReports
 * calls it before sending the request to the agent. saveFilter writes one
 * FapScheduleOndemandInputMapping row and then adds folder and user mapping rows through
 * updateFoldersMapping and updateUsersMapping. getFilterForFilterID and getFiltersListForReportID
 * read the same tables back into maps with the same keys, using getMappedFolderList and
 * getMappedUserList. Most failures are logged or printed, and the methods return whatever they
 * built up to that point.
 */
package com.calvodex.fileauditplus.objects.reports.serverreport.ondemandreport;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.persistence.WritableDataObject;
import com.calvodex.fap.auditing.server.FileServerManager;
import com.calvodex.fap.common.server.ServerUtil;
import com.calvodex.fap.common.server.util.CommonUtil;
import com.calvodex.fileauditplus.objects.reports.inputs.PermissionInput;
import com.calvodex.fileauditplus.objects.reports.inputs.SublevelInput;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class OndemandUtil
{

    private static Logger logger = Logger.getLogger(OndemandUtil.class.getName());

    public static JSONObject convertIdtoName(JSONObject jsonData) throws Exception
    {
        JSONArray folderMap = new JSONArray();
        JSONObject userMap = new JSONObject();
        JSONObject inputMap = new JSONObject(jsonData.toString());
        // This read is outside the try, so a missing or non-numeric serverIdList throws to the
        // caller instead of being printed.
        Long serverID = jsonData.getLong("serverIdList");
        FileServerManager.getInstance().getAuditComputerObject(serverID);
        try
        {
            logger.info(jsonData.toString());

            if (jsonData.has("REPORT_INPUT"))
            {
                // reportInputs is the object held inside jsonData, not inside the copy, so the
                // replacements made below also show up in the caller's jsonData.
                JSONObject reportInputs = (JSONObject) jsonData.get("REPORT_INPUT");
                // Paths from custom folders and from shares go into one array, custom folders
                // first, and that array replaces FOLDERS below.
                if (reportInputs.has("CUSTOMFOLDERS"))
                {
                    List<Object> foldersList = ServerUtil.JsonObjectArrayToList((JSONArray) reportInputs.get("CUSTOMFOLDERS"));
                    // One IN query per id list; the paths follow the order in which rows come
                    // back, which need not match the id order.
                    Criteria crit = new Criteria(Column.getColumn("FAPCustomFoldersDetail", "FOLDER_ID"), foldersList.toArray(), QueryConstants.IN);
                    DataObject dobj = CommonUtil.getPersistence().get("FAPCustomFoldersDetail", crit);
                    Iterator<Row> iter = dobj.getRows("FAPCustomFoldersDetail");
                    while (iter.hasNext())
                    {
                        Row row = iter.next();
                        folderMap.put((String) row.get("LOCAL_PATH"));
                    }
                }
                if (reportInputs.has("FOLDERS"))
                {
                    List<Object> foldersList = ServerUtil.JsonObjectArrayToList((JSONArray) reportInputs.get("FOLDERS"));
                    Criteria crit = new Criteria(Column.getColumn("FAPShareGeneralDetails", "SHARE_ID"), foldersList.toArray(), QueryConstants.IN);
                    DataObject dobj = CommonUtil.getPersistence().get("FAPShareGeneralDetails", crit);
                    Iterator<Row> iter = dobj.getRows("FAPShareGeneralDetails");
                    while (iter.hasNext())
                    {
                        Row row = iter.next();
                        folderMap.put((String) row.get("LOCAL_PATH"));
                    }
                }
                if (reportInputs.has("USERS"))
                {
                    List<Object> usersList = ServerUtil.JsonObjectArrayToList((JSONArray) reportInputs.get("USERS"));
                    Criteria crit = new Criteria(Column.getColumn("ADSMUserGeneralDetails", "USER_ID"), usersList.toArray(), QueryConstants.IN);
                    DataObject dobj = CommonUtil.getPersistence().get("ADSMUserGeneralDetails", crit);
                    Iterator<Row> iter = dobj.getRows("ADSMUserGeneralDetails");
                    while (iter.hasNext())
                    {
                        Row row = iter.next();
                        // USERS becomes an object keyed by the user id as a string, with the SID
                        // as its value. For example, [3] becomes {"3": SID of user 3}.
                        userMap.put(row.get("USER_ID").toString(), row.get("SID_STRING").toString());
                    }
                }
                // Both keys are written whenever REPORT_INPUT exists. With no folders or users
                // given, FOLDERS becomes [] and USERS becomes {}. CUSTOMFOLDERS keeps its ids, so
                // for CUSTOMFOLDERS [5] and FOLDERS [7,8], FOLDERS becomes [path 5, path 7, path
                // 8].
                reportInputs.put("FOLDERS", folderMap);
                reportInputs.put("USERS", userMap);
                inputMap.put("REPORT_INPUT", reportInputs);
            }
        } catch (Exception e)
        {

            // A failed lookup is printed, and the copy is returned, possibly without the
            // replacements.
            e.printStackTrace();
        }
        return inputMap;
    }

    /**
     * Returns null when the filter has no folder mappings. Otherwise both the FOLDERS and
     * CUSTOMFOLDERS keys are present, and either list may be empty.
     */
    public static HashMap<String, List<Long>> getMappedFolderList(Long filterId)
    {
        HashMap<String, List<Long>> returnMap = null;
        List<Long> foldersList = new ArrayList<Long>();
        List<Long> customFoldersList = new ArrayList<Long>();
        try
        {
            Criteria foldersCriteria = new Criteria(Column.getColumn("FapScheduleFoldersMapping", "OD_FILTER_ID"), filterId, QueryConstants.EQUAL);
            DataObject dobj = CommonUtil.getPersistence().get("FapScheduleFoldersMapping", foldersCriteria);
            if (!dobj.isEmpty())
            {
                returnMap = new HashMap<String, List<Long>>();
                Iterator<Row> iter = dobj.getRows("FapScheduleFoldersMapping");
                while (iter.hasNext())
                {
                    Row row = iter.next();
                    // A row with a SHARE_ID is taken as a share and any other row as a custom
                    // folder, matching updateFoldersMapping, which fills only one of the two
                    // columns. Example: rows (share 7) and (custom 5) give FOLDERS [7] and
                    // CUSTOMFOLDERS [5].
                    if (row.get("SHARE_ID") != null)
                    {
                        foldersList.add((Long) row.get("SHARE_ID"));
                    } else
                    {
                        customFoldersList.add((Long) row.get("CUSTOM_FOLDER_ID"));
                    }
                }
                returnMap.put("FOLDERS", foldersList);
                returnMap.put("CUSTOMFOLDERS", customFoldersList);
            }
        } catch (DataAccessException e)
        {
            // After a data access failure the result is returned as it stands, null or partly
            // filled.
            e.printStackTrace();
        }
        return returnMap;
    }

    /**
     * Returns null, not an empty list, when the filter has no user mappings.
     */
    public static List<Long> getMappedUserList(Long filterId)
    {
        List<Long> returnList = null;
        try
        {
            Criteria usersCriteria = new Criteria(Column.getColumn("FapscheduleUsersMapping", "OD_FILTER_ID"), filterId, QueryConstants.EQUAL);
            DataObject dobj = CommonUtil.getPersistence().get("FapscheduleUsersMapping", usersCriteria);
            if (!dobj.isEmpty())
            {
                returnList = new ArrayList<Long>();
                Iterator<Row> iter = dobj.getRows("FapscheduleUsersMapping");
                while (iter.hasNext())
                {
                    Row row = iter.next();
                    returnList.add((Long) row.get("USER_ID"));
                }
            }
        } catch (DataAccessException e)
        {
            e.printStackTrace();
        }
        return returnList;
    }

    /**
     * Builds the filter map for one OD_FILTER_ID from its first input row plus its folder and user
     * mappings.
     */
    public static Map<Object, Object> getFilterForFilterID(Long filterId)
    {
        Map<Object, Object> returnMap = new HashMap<Object, Object>();
        try
        {
            Criteria crit = new Criteria(Column.getColumn("FapScheduleOndemandInputMapping", "OD_FILTER_ID"), filterId, QueryConstants.EQUAL);
            DataObject dobj = CommonUtil.getPersistence().get("FapScheduleOndemandInputMapping", crit);
            Row row = dobj.getFirstRow("FapScheduleOndemandInputMapping");
            returnMap.put("SUBLEVEL", SublevelInput.getSublevelInput(row));
            returnMap.put("PERMISSION", PermissionInput.getPermissionInput(row));
            // MONITORTYPE is added only when set; getFiltersListForReportID adds it even when it
            // is null.
            if (row.get("MONITOR_TYPE") != null)
            {
                returnMap.put("MONITORTYPE", (Long) row.get("MONITOR_TYPE"));
            }

            HashMap<String, List<Long>> mappedFolderList = getMappedFolderList((Long) row.get("OD_FILTER_ID"));

            if (mappedFolderList != null)
            {
                returnMap.put("FOLDERS", getMappedFolderList((Long) row.get("OD_FILTER_ID")).get("FOLDERS"));
                returnMap.put("CUSTOMFOLDERS", getMappedFolderList((Long) row.get("OD_FILTER_ID")).get("CUSTOMFOLDERS"));
            }
            // This can be null when no users are mapped.
            returnMap.put("USERS", getMappedUserList(filterId));

            // Removes every entry whose value is null, so a filter with no users has no USERS key
            // rather than a null one.
            returnMap.values().removeAll(Arrays.asList(new Object[] { null }));

        } catch (Exception e)
        {
            // Errors are logged, and the entries added so far are returned.
            logger.log(Level.SEVERE, "error : getFilterForFilterID", e);
        }
        return returnMap;
    }

    /**
     * Returns one map per input row of the report, each carrying its OD_FILTER_ID. The list is
     * empty when there are no rows or when the first read fails.
     */
    public static List<HashMap<String, Object>> getFiltersListForReportID(Long reportId)
    {
        List<HashMap<String, Object>> returnMapList = new ArrayList<HashMap<String, Object>>();
        try
        {
            Criteria crit = new Criteria(Column.getColumn("FapScheduleOndemandInputMapping", "REPORT_ID"), reportId, QueryConstants.EQUAL);
            DataObject dobj = CommonUtil.getPersistence().get("FapScheduleOndemandInputMapping", crit);
            Iterator<Row> iter = dobj.getRows("FapScheduleOndemandInputMapping");
            while (iter.hasNext())
            {
                Row row = iter.next();
                HashMap<String, Object> returnMap = new HashMap<String, Object>();
                returnMap.put("OD_FILTER_ID", (Long) row.get("OD_FILTER_ID"));
                returnMap.put("SUBLEVEL", SublevelInput.getSublevelInput(row));
                returnMap.put("PERMISSION", PermissionInput.getPermissionInput(row));
                // Null values are kept in this method, so MONITORTYPE and USERS can be present
                // with a null value.
                returnMap.put("MONITORTYPE", (Long) row.get("MONITOR_TYPE"));

                // filters without folder mappings have no folder list
                HashMap<String, List<Long>> mappedFolderList = getMappedFolderList((Long) row.get("OD_FILTER_ID"));
                if (mappedFolderList != null)
                {
                    returnMap.put("FOLDERS", mappedFolderList.get("FOLDERS"));
                    returnMap.put("CUSTOMFOLDERS", mappedFolderList.get("CUSTOMFOLDERS"));
                }

                returnMap.put("USERS", getMappedUserList((Long) row.get("OD_FILTER_ID")));

                returnMapList.add(returnMap);

            }
        } catch (Exception e)
        {
            logger.log(Level.SEVERE, "error : getFiltersListForReportID", e);
        }
        return returnMapList;
    }

    /**
     * Updates the input row whose id is filterIdFromInputTable, or inserts a new one if there is
     * none, then adds folder and user mappings for the resulting id. Returns null if anything
     * fails before that id is read.
     */
    public static Long saveFilter(JSONObject jsonData, Long reportId, Long filterIdFromInputTable, Long serverID)
    {
        DataObject dObj = new WritableDataObject();
        Long filterId = null;
        boolean isUpdate = false;
        Row row = null;
        try
        {
            Criteria filterCrit = new Criteria(Column.getColumn("FapScheduleOndemandInputMapping", "OD_FILTER_ID"), filterIdFromInputTable, QueryConstants.EQUAL);
            dObj = CommonUtil.getPersistence().get("FapScheduleOndemandInputMapping", filterCrit);
            if (dObj.isEmpty())
            {
                row = new Row("FapScheduleOndemandInputMapping");
            } else
            {
                row = dObj.getFirstRow("FapScheduleOndemandInputMapping");
                isUpdate = true;
            }

            row.set("REPORT_ID", reportId);
            // Each input is written only when its key is present, so an update keeps the columns
            // whose keys are absent. Values pass through toString and Long.parseLong, so both 3
            // and "3" become 3L.
            if (jsonData.has("SUBLEVEL"))
            {
                row.set("SUBLEVEL", Long.parseLong(((JSONObject) jsonData.get("SUBLEVEL")).get("FOLDER_SUBLEVEL_ID").toString()));
                row.set("SUBLEVEL_VALUE", Long.parseLong(((JSONObject) jsonData.get("SUBLEVEL")).get("SUBLEVEL_VALUE").toString()));
            }
            if (jsonData.has("PERMISSION"))
            {
                row.set("PERMISSION", Long.parseLong(((JSONObject) jsonData.get("PERMISSION")).get("ACCESSRIGHTS_ID").toString()));
            }
            if (jsonData.has("MONITORTYPE"))
            {
                row.set("MONITOR_TYPE", Long.parseLong(jsonData.get("MONITORTYPE").toString()));
            }
            if (isUpdate)
            {
                dObj.updateRow(row);
                CommonUtil.getPersistence().update(dObj);
            } else
            {
                dObj.addRow(row);
                CommonUtil.getPersistence().add(dObj);
            }
            // The id is read back from the data object after the write, for both inserts and
            // updates.
            Row filterRow = dObj.getFirstRow("FapScheduleOndemandInputMapping");
            filterId = (Long) filterRow.get("OD_FILTER_ID");

            // Mappings are only added here, never removed, so on an update the folder and user
            // mappings saved earlier for this filter stay in place.
            if (jsonData.has("FOLDERS") || jsonData.has("CUSTOMFOLDERS"))
            {
                updateFoldersMapping(jsonData, filterId, serverID);
            }
            if (jsonData.has("USERS"))
            {
                updateUsersMapping(jsonData, filterId, serverID);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return filterId;
    }

    /**
     * Adds one FapScheduleFoldersMapping row per id, setting SHARE_ID for FOLDERS and
     * CUSTOM_FOLDER_ID for CUSTOMFOLDERS. For example, FOLDERS [7,8] and CUSTOMFOLDERS [5] give
     * three rows.
     */
    private static void updateFoldersMapping(JSONObject jsonData, Long filterId, Long serverID)
    {
        List<Object> foldersList = new ArrayList<Object>();
        DataObject dObj = new WritableDataObject();
        try
        {

            FileServerManager.getInstance().getAuditComputerObject(serverID);
            if (jsonData.has("FOLDERS"))
            {
                foldersList = ServerUtil.JsonObjectArrayToList((JSONArray) jsonData.get("FOLDERS"));
                for (Object folderId : foldersList)
                {
                    Row folderMappingRow = new Row("FapScheduleFoldersMapping");
                    folderMappingRow.set("OD_FILTER_ID", filterId);
                    folderMappingRow.set("SHARE_ID", folderId);
                    dObj.addRow(folderMappingRow);
                }
            }
            if (jsonData.has("CUSTOMFOLDERS"))
            {
                foldersList = ServerUtil.JsonObjectArrayToList((JSONArray) jsonData.get("CUSTOMFOLDERS"));
                for (Object folderId : foldersList)
                {
                    Row folderMappingRow = new Row("FapScheduleFoldersMapping");
                    folderMappingRow.set("OD_FILTER_ID", filterId);
                    folderMappingRow.set("CUSTOM_FOLDER_ID", folderId);
                    dObj.addRow(folderMappingRow);
                }
            }
            // All rows go out in a single add. A failure is logged and not passed back to
            // saveFilter, which still returns the filter id.
            CommonUtil.getPersistence().add(dObj);
        } catch (Exception e)
        {
            logger.log(Level.SEVERE, "could not add folders mapping for" + filterId, e);
        }
    }

    /**
     * Adds one FapscheduleUsersMapping row per user id in USERS, all in a single add. Failures are
     * only logged.
     */
    private static void updateUsersMapping(JSONObject jsonData, Long filterId, Long serverID)
    {
        List<Object> usersList = new ArrayList<Object>();
        DataObject dObj = new WritableDataObject();
        try
        {
            usersList = ServerUtil.JsonObjectArrayToList((JSONArray) jsonData.get("USERS"));
            for (Object userId : usersList)
            {
                Row folderMappingRow = new Row("FapscheduleUsersMapping");
                folderMappingRow.set("OD_FILTER_ID", filterId);
                folderMappingRow.set("USER_ID", userId);
                dObj.addRow(folderMappingRow);
            }
            CommonUtil.getPersistence().add(dObj);
        } catch (Exception e)
        {
            logger.log(Level.SEVERE, "could not add folders mapping for" + filterId, e);
        }
    }
}
