/*
 * Serves two JSON endpoints that each parse one JSON request parameter and answer with a JSON map
 * through JsonResponse. getObjects finds a table configuration for the requested object class,
 * counts the matching directory objects, derives paging from that count, then fetches one page and
 * shapes its rows by the configured columns. getObjectNames turns comma-separated object lists,
 * one per requested key, into id/name maps. Neither method keeps state between requests.
 * Exceptions in either method are logged and not returned to the caller.
 */
package com.calvodex.fap.api.handler;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.calvodex.fap.api.JsonResponse;
import com.calvodex.fap.common.server.DBObjectsManager;
import com.calvodex.fap.common.server.objects.DirectoryObjectAPI;
import com.calvodex.fap.common.server.util.DBObjectUtil;
import com.calvodex.fap.common.server.util.EscapeUtil;
import com.calvodex.fap.common.server.util.FrameworkTableUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONObject;

public class ViewObjectsHandler {

    private static Logger logger = Logger.getLogger(ViewObjectsHandler.class.getName());
    /**
     * Volatile so that a thread reading a non-null instance in getInstance also sees it fully
     * constructed.
     */
    private static volatile ViewObjectsHandler instance = null;

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from each creating an instance.
     */
    public static ViewObjectsHandler getInstance() {
        if (instance == null) {
            synchronized (ViewObjectsHandler.class) {
                if (instance == null) {
                    instance = new ViewObjectsHandler();
                }
            }
        }
        return instance;
    }

    private ViewObjectsHandler() {
    }

    public void getObjects(HttpServletRequest request, HttpServletResponse response) throws Exception {
        try {
            // OBJECT_DATA must be JSON text in which OBJECT_CLASS is required, since getString
            // throws when it is absent; DOMAIN_ID and SERVER_ID stay 0 when absent.
            JSONObject jsonData = new JSONObject(request.getParameter("OBJECT_DATA"));

            Long serverID = 0L;
            Long domainId = 0L;
            if (jsonData.has("DOMAIN_ID")) {
                domainId = jsonData.getLong("DOMAIN_ID");
            }
            if (jsonData.has("SERVER_ID")) {
                serverID = jsonData.getLong("SERVER_ID");
            }

            String object_class = jsonData.getString("OBJECT_CLASS");

            String selectionType = null;
            if (jsonData.has("SELECTION_TYPE")) {
                selectionType = jsonData.getString("SELECTION_TYPE");
            }
            //API mapping ID
            Object apId = DBObjectUtil.getUVHValues("FapRestApiMapping", "FapRestApiMapping:UNIQUE_ID:19");

            //Object class as its Mapping Name
            Criteria object_criteria = new Criteria(Column.getColumn("FAPEmberTableDetails", "TABLE_NAME"), object_class, 12);
            // This table id keys every later lookup in this method: column config, paging, actions
            // and the select column.
            Object tableID = FrameworkTableUtil.getTableID(apId, object_criteria);

            // selectionType is null when SELECTION_TYPE is absent, and is passed on unchanged.
            ArrayList<HashMap<String, Object>> tableConfigList = FrameworkTableUtil.getTableColumn(tableID, selectionType);

            String searchvalue = null;
            JSONObject navigationObject = null;
            if (jsonData.has("navigationObject")) {
                navigationObject = jsonData.getJSONObject("navigationObject");
            }
            JSONObject searchData = null;
            Criteria searchCriteria = null;
            if (jsonData.has("SEARCH_DATA")) {
                searchData = jsonData.getJSONObject("SEARCH_DATA");
                // The escaped NAME is wrapped in % on both sides, so "ab" becomes "%ab%" and
                // matches any name containing it; without SEARCH_DATA the value stays null for
                // both the count and the fetch.
                searchvalue = "%" + EscapeUtil.escSplCharsAsSQLForLike(searchData.getString("NAME")) + "%";
                FrameworkTableUtil.getSearchMap(jsonData.getJSONObject("SEARCH_DATA"), tableConfigList);
            }

            Long searchObjectsQuery = 0L;

            // The match ignores case: user gives 1, computer 2, group 3 and organizationalunit 4;
            // any other class keeps 0, is still passed to the count and the fetch, and adds
            // error_msg below.
            if (object_class.equalsIgnoreCase("user")) {
                searchObjectsQuery = 1L;
            } else if (object_class.equalsIgnoreCase("group")) {
                searchObjectsQuery = 3L;
            } else if (object_class.equalsIgnoreCase("organizationalunit")) {
                searchObjectsQuery = 4L;
            } else if (object_class.equalsIgnoreCase("computer")) {
                searchObjectsQuery = 2L;
            }

            // The count takes the same domain, server, class, search and type arguments as the
            // page fetch, so the paging info describes the same result set.
            int count = DirectoryObjectAPI.getInstance().getObjectsCount(domainId, serverID, object_class, searchvalue, searchObjectsQuery);

            Properties navigationProp = FrameworkTableUtil.getNavigationInfo(tableID, navigationObject, count);
            // Both casts need Integer values in the navigation Properties; any other type throws
            // and ends in the outer catch.
            int startValue = (int) navigationProp.get("start_value");
            int startRangeValue = (int) navigationProp.get("start_range_value");

            ArrayList<HashMap<String, Object>> serversList = new ArrayList();

            // With no matches the fetch is skipped and SERVERS is built from the empty list.
            if (count > 0) {
                serversList = DirectoryObjectAPI.getInstance().getObjects(domainId, serverID, object_class, searchvalue, startValue, startRangeValue, searchObjectsQuery, (long) count);

            }
            HashMap<String, Object> returnListMap = new HashMap();
            if (searchObjectsQuery.equals(0L)) {
                returnListMap.put("error_msg", "No such Object Class was found");
            }

            FrameworkTableUtil.getNavigationActionInfo(tableID, navigationProp);
            // The rows are shaped by the column config and the table's SELECTCOLUMN entry; a
            // missing entry throws on toString.
            returnListMap.put("SERVERS", FrameworkTableUtil.getConfiguredDataList(tableConfigList, serversList, FrameworkTableUtil.getTableInfo(tableID).get("SELECTCOLUMN").toString()));
            returnListMap.put("TABLE_CONFIG_LIST", tableConfigList);
            returnListMap.put("NavigationObject", navigationProp);
            returnListMap.put("TABLE_METHOD", FrameworkTableUtil.getActionsMethodList(tableID));

            JsonResponse.getInstance().sendResponse(response, com.calvodex.fap.api.APIUtil.getInstance().mapToJSONString(new HashMap(returnListMap)));

        } catch (Exception ex) {
            logger.log(Level.SEVERE, "Get servers Error", ex);
        }
    }

    public void getObjectNames(HttpServletRequest request, HttpServletResponse response) throws Exception {
        try {
            // DATA_OBJECT holds OBJECT_KEYS plus one object per key with OBJECT_CLASS and
            // OBJECT_ARRAY; for key "a" with OBJECT_ARRAY "1,2", the ids 1 and 2 are looked up and
            // stored under "aOBJECTS_MAP".
            JSONObject jsonData = new JSONObject(request.getParameter("DATA_OBJECT"));
            HashMap<String, Object> returnListMap = new HashMap();
            JSONArray  jkeys     =  jsonData.getJSONArray("OBJECT_KEYS"); 
            int size =  jkeys.length();
            for (int i = 0; i < size; i++) {
                String objectKey = jkeys.get(i).toString();
                
                JSONObject jObject = jsonData.getJSONObject(objectKey);
                String object_class = jObject.getString("OBJECT_CLASS");
                String objectMapListString = jObject.getString("OBJECT_ARRAY");
                List objectList = Arrays.asList(objectMapListString.split(","));
                ArrayList<HashMap<String, Object>> objectsMap = null;
                // An empty OBJECT_ARRAY skips the lookup, so its key maps to null in the response.
                if(objectMapListString !=null &&!objectMapListString.isEmpty()){
                DBObjectsManager.getInstance();
                objectsMap = DBObjectsManager.getObjectsIDName(objectList, object_class);  
                }
                // A key listed twice is looked up twice, and the later result overwrites the
                // earlier one.
                returnListMap.put(objectKey+"OBJECTS_MAP", objectsMap);
            }
                JsonResponse.getInstance().sendResponse(response, com.calvodex.fap.api.APIUtil.getInstance().mapToJSONString(new HashMap(returnListMap)));
            
        } catch (java.lang.Exception ex) {
            logger.log(Level.SEVERE, "Get servers Error", ex);
        }
    }
}
