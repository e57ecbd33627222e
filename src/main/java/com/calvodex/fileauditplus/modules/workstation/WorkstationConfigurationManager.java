/*
 * Reads and changes workstation settings through the persistence layer and directory lookups.
 * getAllWorkstations turns a domain's computer objects into a JSON array of name and GUID pairs.
 * addWorkstationConfiguration replaces a workstation's configuration row and clears its profile
 * mappings. enableProfiles sets the enabled flag of the domain's report profiles: on for the
 * listed ones and off for the rest. The methods share no state and each makes its own persistence
 * calls, so they can be called in any order.
 */
package com.calvodex.fileauditplus.modules.workstation;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Persistence;
import com.adventnet.persistence.Row;
import com.adventnet.persistence.WritableDataObject;
import com.calvodex.fap.common.server.objects.DirectoryObjectAPI;
import com.calvodex.fap.common.server.util.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkstationConfigurationManager {

    public static JSONArray getAllProfilesforWorkstation() {
        return null;
    }

    public static JSONArray getAllWorkstations(Long domainId) throws JSONException {
        // The count of computer objects is taken first and passed to getObjects as its last
        // argument; both calls use the same 200000L argument.
        int count = DirectoryObjectAPI.getInstance().getObjectsCount(domainId, null, "computer", null, 200000L);
        ArrayList<HashMap<String, Object>> serversList = DirectoryObjectAPI.getInstance().getObjects(domainId, null, "computer", null, 1, 1000, 200000L, (long) count);
        JSONArray tempArray = new JSONArray();
        for (int i = 0; i < serversList.size(); i++) {
            JSONObject jObj = new JSONObject();
            // org.json's put removes the key when the value is null, so an entry without NAME or
            // OBJECT_GUID yields an object without that key.
            jObj.put("SERVER_NAME", serversList.get(i).get("NAME"));
            jObj.put("SERVER_GUID", serversList.get(i).get("OBJECT_GUID"));
            tempArray.put(jObj);
        }
        return tempArray;
    }


    public static void addWorkstationConfiguration(Long serverID, JSONObject jsonData) throws Exception {


        Row configurationRow = new Row("FAPWorkstationConfiguration");
        // Existing configuration and profile mapping rows for this workstation are deleted first,
        // so the call replaces rather than adds; the mappings are not recreated here.
        Criteria delete_oldConfiguration = new Criteria(Column.getColumn("FAPWorkstationConfiguration", "WORKSTATION_ID"), serverID, QueryConstants.EQUAL);
        Persistence pers = CommonUtil.getPersistence();
        pers.delete(delete_oldConfiguration);
        Criteria delete_oldMapping = new Criteria(Column.getColumn("FAPWorkstationProfileMapping", "WORKSTATION_ID"), serverID, QueryConstants.EQUAL);
        Persistence per = CommonUtil.getPersistence();
        per.delete(delete_oldMapping);
        DataObject dataObject = new WritableDataObject();

        configurationRow.set("WORKSTATION_ID", serverID);
        // getString throws JSONException when SERVER_NAME is missing, and by that point the
        // deletes above have already run.
        configurationRow.set("WORKSTATION_NAME", jsonData.getString("SERVER_NAME"));
        dataObject.addRow(configurationRow);

        // The WritableDataObject holds only the new row, so the update writes that single
        // configuration row.
        CommonUtil.getPersistence().update(dataObject);

    }

    public static void enableProfiles(Long domainId, JSONArray profilesList) throws Exception {
        List<Long> list = new ArrayList<Long>();
        for (int i = 0; i < profilesList.length(); i++) {
            JSONObject temp = profilesList.getJSONObject(i);
            // OBJECT_ID arrives as a string and is parsed with Long.parseLong, which throws
            // NumberFormatException for a non-numeric value before any row is touched.
            list.add(Long.parseLong(temp.getString("OBJECT_ID")));
        }
        // The IN and NOT_IN criteria over the same id list split the domain's profiles into two
        // disjoint sets. For example, ids [3, 7] in a domain holding 3, 5 and 7 enable 3 and 7 and
        // disable 5.
        Criteria domainIDCriteria = new Criteria(Column.getColumn("FAPReportProfileDetails", "DOMAIN_ID"), domainId, QueryConstants.EQUAL);
        Criteria profileInCriteria = new Criteria(Column.getColumn("FAPReportProfileDetails", "REPORTPROFILE_ID"), list.toArray(), QueryConstants.IN);
        Criteria profileNotInCriteria = new Criteria(Column.getColumn("FAPReportProfileDetails", "REPORTPROFILE_ID"), list.toArray(), QueryConstants.NOT_IN);

        DataObject fsObj = DataAccess.get("FAPReportProfileDetails", domainIDCriteria.and(profileInCriteria));
        Row profileRow;
        Iterator<Row> it = fsObj.getRows("FAPReportProfileDetails");
        while (it.hasNext()) {
            profileRow = it.next();
            profileRow.set("IS_ENABLED", Boolean.TRUE);
            fsObj.updateRow(profileRow);
        }
        DataAccess.update(fsObj);

        // The second pass runs after the first update, so each profile of the domain that is not
        // in the list ends with IS_ENABLED false.
        DataObject fsObj1 = DataAccess.get("FAPReportProfileDetails", domainIDCriteria.and(profileNotInCriteria));
        Iterator<Row> it1 = fsObj1.getRows("FAPReportProfileDetails");
        while (it1.hasNext()) {
            profileRow = it1.next();
            profileRow.set("IS_ENABLED", Boolean.FALSE);
            fsObj1.updateRow(profileRow);
        }
        DataAccess.update(fsObj1);
    }
}
