/*
 * Wraps the log-forwarder profiles held by LogForwardHandler for SIEM configuration screens. A
 * lazily built singleton loads the forwarded-table column names from the database and the sorted
 * provider list once, and sets the public isSIEMEnabled flag if any provider exists. A static map
 * from config ID to forwarder name is filled by updateSIEMArray and refreshed after each save;
 * toggleConfiguration depends on it to turn IDs into the profile names that enableDisableProfiles
 * takes. Read methods flatten each provider's PARAMS into display keys, while setSIEMConfig builds
 * the nested profile shape from a flat request object. Most failures are printed and swallowed, so
 * callers can get partial or empty results; only the save and delete methods rethrow.
 */
package com.calvodex.fileauditplus.modules.SIEM;

import com.adventnet.persistence.DataAccessException;
import com.calvodex.ads.fw.logforward.LogForwardHandler;
import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;
import com.calvodex.fileauditplus.utils.CommonDBUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SIEMManager {
    /**
     * Assigned only while the singleton is being created, so later saves and deletes through this
     * class do not change it.
     */
    private static ArrayList<HashMap<String, Object>> siemConfig = null;

    /**
     * Set to true only at singleton creation, when at least one provider exists; nothing in this
     * class sets it back to false.
     */
    public static boolean isSIEMEnabled = false;
    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully
     * initialised object.
     */
    private static volatile SIEMManager instance = null;

    private static final Logger REPORTLOGGER = Logger.getLogger("ReportLogger");
    private static final AdventNetResourceBundle RB = ResourceBundleMgr.getInstance().getBundle();

    /**
     * Keys are CONFIG_ID strings and values are FORWARDER_NAME; entries are added or overwritten
     * but never removed here, so a deleted config keeps its entry.
     */
    private static JSONObject siemIDNameMap = new JSONObject();
    /**
     * Shared across calls; initColumnNames appends to it, and it runs once per singleton creation.
     */
    private static ArrayList<String> columnNames = new ArrayList<String>();

    public static SIEMManager getInstance() {
        if (instance == null) {
            synchronized (SIEMManager.class) {
                if (instance == null) {
                    // Initialising before publishing to the volatile field means a thread passing
                    // the unsynchronised null check never sees empty column names or config.
                    SIEMManager created = new SIEMManager();
                    created.initVariables();
                    instance = created;
                }
            }
        }
        return instance;
    }

    private void initVariables () {
        try {
            initColumnNames();
            siemConfig = getSIEMConfigList();
            updateSIEMArray();

            // getSIEMConfigList returns a list even when it fails, so this size check cannot meet
            // null.
            if(siemConfig.size() > 0) {
                isSIEMEnabled = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void initColumnNames() {
        try {
            // A DataAccessException here leaves columnNames empty or partly filled, and the error
            // is only printed.
            ArrayList<HashMap<String, Object>> allColumnNames = CommonDBUtils.getTableValues("DspSIEMForwardedTableColumn", null);
            for (HashMap<String, Object> columnMap : allColumnNames) {
                columnNames.add(((String) columnMap.get("COLUMN_NAME")));
            }
        } catch (DataAccessException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Hands out the shared list itself, so any change a caller makes is seen by every later
     * caller.
     */
    public ArrayList<String> getColumnNames() {
        return columnNames;
    }

    /**
     * Static so it can run before or without an instance; if a provider lacks a key, the loop
     * stops and only the entries read before it are updated.
     */
    public static void updateSIEMArray() {
        JSONArray allProviders = LogForwardHandler.getInstance().getAllConfigs();

        try {
            for (int i = 0; i < allProviders.length(); i++) {
                JSONObject allProviderObject = allProviders.getJSONObject(i);
                siemIDNameMap.put(allProviderObject.getString("CONFIG_ID"),allProviderObject.getString("FORWARDER_NAME"));
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ArrayList<HashMap<String, Object>> getSIEMConfigList () {
        JSONArray allProviders = LogForwardHandler.getInstance().getAllConfigs();
        ArrayList<HashMap<String, Object>> returnArray = new ArrayList<HashMap<String, Object>>();

        try {
            List<JSONObject> jsonValues = new ArrayList<JSONObject>();
            for (int i = 0; i < allProviders.length(); i++) {
                jsonValues.add(allProviders.getJSONObject(i));
            }
            
            // Sorts by numeric CONFIG_ID so the list order is stable: IDs "9" and "10" give 9
            // before 10, not the string order "10" before "9".
            Collections.sort(jsonValues, new Comparator<JSONObject>() {
                private static final String KEY_NAME = "CONFIG_ID";
                
                @Override
                public int compare(JSONObject a, JSONObject b) {
                    Long valA = -1L;
                    Long valB = -1L;

                    // If reading a fails, b is not read and both stay -1, so the pair compares
                    // equal; if only b fails, b counts as -1 and sorts first.
                    try {
                        valA = a.getLong(KEY_NAME);
                        valB = b.getLong(KEY_NAME);
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }

                    return valA.compareTo(valB);
                }
            });
            
            for (int i = 0; i < jsonValues.size(); i++) {
                JSONObject allProviderObject = jsonValues.get(i);
                HashMap<String, Object> syslogData = new HashMap<String, Object>();
                syslogData.put("CONFIG_ID", allProviderObject.getString("CONFIG_ID"));
                syslogData.put("HOST",allProviderObject.getString("HOST"));
                syslogData.put("PORT",allProviderObject.getString("PORT"));
                syslogData.put("TYPE",allProviderObject.getString("TYPE"));
                // ENABLED_STATUS is the only field kept as a Boolean; the rest are copied as
                // strings.
                syslogData.put("ENABLED_STATUS",allProviderObject.getBoolean("IS_ENABLED"));
                JSONObject syslogParams =  allProviderObject.getJSONObject("PARAMS");

                // Syslog rows get a VERSION label from the raw version ("3164" gives "RFC 3164",
                // anything else "RFC 5424"); other types label the ssl flag, where only "1" means
                // enabled. A missing key throws and ends the whole loop, so later providers are
                // dropped.
                if(allProviderObject.getString("TYPE").equalsIgnoreCase("syslog")){
                    syslogData.put("PROTOCOL",syslogParams.getString("protocol"));
                    syslogData.put("VERSION",syslogParams.getString("version").equalsIgnoreCase("3164") ? "RFC 3164":"RFC 5424");
                }else{
                    syslogData.put("VERSION",syslogParams.getString("ssl").equalsIgnoreCase("1")? "SSL Enabled" : "SSL Not Enabled");
                }

                // Raw parameters are copied under their own lowercase keys, so "version" keeps
                // e.g. "3164" beside the uppercase VERSION label.
                String[] syslogParamsKey = {"protocol", "hostNameSeparator", "valueSuffix", "keyPrefix", "severity", "keyValueSeparator", "version",  "ssl", "authenticationToken", "postURL"};

                for (int j=0; j < syslogParamsKey.length; j++) {
                    if(syslogParams.has(syslogParamsKey[j])) {
                        syslogData.put(syslogParamsKey[j],syslogParams.getString(syslogParamsKey[j]));
                    }
                }
                
                returnArray.add(syslogData);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return returnArray;
    }

    /**
     * Linear scan with Long.parseLong on each CONFIG_ID; no match returns an empty object. Unlike
     * the list form, the type goes under lowercase "type" and ENABLED_STATUS is absent.
     */
    public JSONObject getSIEMConfig (long id) {
        JSONArray allProviders = LogForwardHandler.getInstance().getAllConfigs();
        JSONObject syslogData = new JSONObject();
        try {
            for (int i= 0; i < allProviders.length(); i++) {
                JSONObject allProviderObject = allProviders.getJSONObject(i);

                if (Long.parseLong(allProviderObject.getString("CONFIG_ID")) == id) {
                    syslogData.put("CONFIG_ID", allProviderObject.getString("CONFIG_ID"));
                    syslogData.put("HOST", allProviderObject.getString("HOST"));
                    syslogData.put("PORT", allProviderObject.getString("PORT"));
                    syslogData.put("type", allProviderObject.getString("TYPE"));
                    JSONObject syslogParams =  allProviderObject.getJSONObject("PARAMS");

                    if(allProviderObject.getString("TYPE").equalsIgnoreCase("syslog")){
                        syslogData.put("PROTOCOL",syslogParams.getString("protocol"));
                        syslogData.put("VERSION",syslogParams.getString("version").equalsIgnoreCase("3164") ? "RFC 3164":"RFC 5424");
                    }else{
                        syslogData.put("VERSION",syslogParams.getString("ssl").equalsIgnoreCase("1")? "SSL Enabled" : "SSL Not Enabled");
                    }

                    String[] syslogParamsKey = {"protocol", "hostNameSeparator", "valueSuffix", "keyPrefix", "severity", "keyValueSeparator", "version",  "ssl", "authenticationToken", "postURL"};

                    for (int j=0; j < syslogParamsKey.length; j++) {
                        if(syslogParams.has(syslogParamsKey[j])) {
                            syslogData.put(syslogParamsKey[j], syslogParams.getString(syslogParamsKey[j]));
                        }
                    }
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return syslogData;
    }

    /**
     * Only the first array element is used, and an empty array throws. HOST, PORT, class and type
     * must be present because get throws on a missing key; the name is HOST_PORT, so host "siem1"
     * and port "514" give "siem1_514".
     */
    public void setSIEMConfig (JSONArray data) throws Exception {
        try {
            JSONObject jObj = data.getJSONObject(0);
            JSONObject syslogData = new JSONObject();

            try {
                // CONFIG_ID is passed on only when the request carries one.
                if(jObj.has("CONFIG_ID")) {
                    syslogData.put("CONFIG_ID", jObj.get("CONFIG_ID"));
                }
                syslogData.put("FORWARDER_NAME", jObj.get("HOST") + "_" + jObj.get("PORT"));
                syslogData.put("FORWARDER_CLASS", jObj.get("class"));
                syslogData.put("TYPE", jObj.get("type"));
                syslogData.put("IS_DEFAULT", "true");
                syslogData.put("IS_ENABLED", "true");

                String[] syslogParams ={"HOST","PORT"};

                for (int i = 0; i < syslogParams.length; i++) {
                    if (jObj.get(syslogParams[i]) != null) {
                        syslogData.put(syslogParams[i], jObj.get(syslogParams[i]));
                    }
                }
                JSONObject syslogObj = new JSONObject();
                String[] syslogSubParams =  {"severity", "hostNameSeparator",  "keyValueSeparator", "valueSuffix", "version",  "keyPrefix", "protocol", "ssl", "authenticationToken","postURL"};

                // Optional settings go into the nested PARAMS object only when present, matching
                // the keys the read methods flatten back out.
                for (int i=0; i < syslogSubParams.length; i++) {
                    if(jObj.has(syslogSubParams[i]) && jObj.get(syslogSubParams[i]) != null) {
                        syslogObj.put(syslogSubParams[i], jObj.get(syslogSubParams[i]));
                    }
                }
                syslogData.put("PARAMS",syslogObj);
                LogForwardHandler.getInstance().setLogForwarderProfile(syslogData);

                // Update siemIDNameMap
                updateSIEMArray();
            } catch (JSONException e) {
                e.printStackTrace();
                throw e;
            }
        } catch(Exception ex) {
            ex.printStackTrace();
            throw ex;
        }
    }

    /**
     * Removes the IDs one by one, in order; the returned flag reflects only the last removal, and
     * an empty list returns false. A non-numeric ID throws after the earlier deletions have
     * already run.
     */
    public boolean deleteSIEMConfig (List<String> data) throws Exception {
        boolean deleteStatus = Boolean.FALSE;

        try {

            for (int i = 0; i < data.size(); i++) {
                Long temp = Long.parseLong(data.get(i).toString());
                deleteStatus = LogForwardHandler.getInstance().removeSyslogConfig(temp);
            }

            return deleteStatus;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * An ID missing from siemIDNameMap leaves a null slot in the array passed on. Returns 1 for
     * enable and 0 for disable.
     */
    public Object toggleConfiguration (List<String> confIDList, Boolean toggle) {

        int len = confIDList.size();
        String[] profilearray = new String[len];

        for(int i=0;i<len;i++){
            try {
                profilearray[i] = siemIDNameMap.getString(confIDList.get(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        LogForwardHandler.getInstance().enableDisableProfiles(profilearray,toggle);

        if(toggle) {
            return 1;
        } else {
            return 0;
        }
    }
}
