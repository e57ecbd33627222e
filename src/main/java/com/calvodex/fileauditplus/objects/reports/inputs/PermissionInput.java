/*
 * Supplies the file and folder access rights offered as a report input. Every row of the
 * access-rights table is loaded into one static map keyed by ACCESSRIGHTS_ID and shared by all
 * instances. getInputMap fills that map when it is empty and returns its entries as a list. The
 * static getPermissionInput looks up a row's PERMISSION value in the same map but never loads it,
 * so it finds entries only after getInputMap has run.
 */
package com.calvodex.fileauditplus.objects.reports.inputs;

import com.adventnet.ds.query.Criteria;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.fap.common.server.util.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 
 *  Permission input, offering the file/folder access rights as report input values
 */

public class PermissionInput extends ReportInput {
	/**
	 * Reloaded only while empty, so rows added to the table after the first successful load are
	 * not picked up.
	 */
	private static HashMap<Long,HashMap<String,Object>> permissionMapList = new HashMap<Long,HashMap<String,Object>>();
	private static Logger logger=Logger.getLogger(SublevelInput.class.getName());
	public PermissionInput(String inputType) {
		super(inputType);
	}
	
	private void loadAccessRights() {
		try {
			DataObject dataObj = CommonUtil.getPersistence().get("FAPFileFolderAccessRights", (Criteria)null);
			if(!dataObj.isEmpty()){
				Iterator iter = dataObj.getRows("FAPFileFolderAccessRights");
				while(iter.hasNext()){
					Row row = (Row)iter.next();
					HashMap<String, Object> permissionMap = new HashMap<>();
					permissionMap.put("ACCESSRIGHTS_ID", row.get("ACCESSRIGHTS_ID"));
					permissionMap.put("OBJECT_NAME", row.get("DISPLAY_TEXT"));
					permissionMap.put("ALIAS_NAME", row.get("ALIAS_NAME"));
					// A later row with the same id replaces an earlier one; the cast requires the
					// id column to hold a Long.
					permissionMapList.put((Long) row.get("ACCESSRIGHTS_ID"), permissionMap);
				}
			}
		}
		catch(Exception e) {
			logger.log(Level.SEVERE, "Error while loading permissions", e);
		}
	}
	
	@Override
	public Object getInputMap(Long report_id) {
		// If loading fails or the table is empty, the map stays empty, an empty list is returned
		// and the next call tries again.
		if(permissionMapList.isEmpty()) {
			loadAccessRights();
		}
		Iterator<Long> keys = permissionMapList.keySet().iterator();
		List<HashMap<String,Object>> permissionList = new ArrayList<>();
		while (keys.hasNext()) {
			Long key = keys.next();
			permissionList.add(permissionMapList.get(key));
		}
		return permissionList;
	}
	
	/**
	 * Returns the shared cached map itself, or null when PERMISSION is null, unknown, or not yet
	 * loaded.
	 */
	public static HashMap<String,Object> getPermissionInput(Row row){
		HashMap<String, Object> returnMap = null;
		if(row.get("PERMISSION") != null && permissionMapList.containsKey((Long)row.get("PERMISSION"))) {
			returnMap=permissionMapList.get((Long)row.get("PERMISSION"));
		}
		return returnMap;
	}
}
