/*
 * Supplies the folder sublevels offered as a report input. Every row of the sublevel table is
 * cached in one static map keyed by FOLDER_SUBLEVEL_ID and shared by all instances. getInputMap
 * fills that map when it is empty and returns its entries. The static getSublevelInput maps a
 * row's SUBLEVEL id to a copy of the cached entry and, for the custom alias, swaps in the row's
 * own value.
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
 * 	Sublevel Input, offering the folder sublevels as report input values.
 */
public class SublevelInput extends ReportInput{
	/**
	 * Filled only while empty, so table rows added after the first successful load are not picked
	 * up.
	 */
	private static HashMap<Long,HashMap<String,Object>> sublevelMapList = new HashMap<Long,HashMap<String,Object>>();
	private static Logger logger=Logger.getLogger(SublevelInput.class.getName());
	public SublevelInput(String inputType) {
		super(inputType);
	}

	private void loadSublevels() {
		try {
			DataObject dataObj = CommonUtil.getPersistence().get("FAPFolderSublevel", (Criteria)null);
			if(!dataObj.isEmpty()){
				Iterator iter = dataObj.getRows("FAPFolderSublevel");
				while(iter.hasNext()){
					Row row = (Row)iter.next();
					HashMap<String, Object> sublevelMap = new HashMap<>();
					sublevelMap.put("FOLDER_SUBLEVEL_ID", row.get("FOLDER_SUBLEVEL_ID"));
					sublevelMap.put("OBJECT_NAME", row.get("DISPLAY_TEXT"));
					sublevelMap.put("ALIAS_NAME", row.get("ALIAS_NAME"));
					// This is the table's value for the sublevel; getSublevelInput may replace it
					// in a per-row copy.
					sublevelMap.put("SUBLEVEL_VALUE", row.get("SUBLEVEL_VALUE"));
					// Duplicate ids keep the last row read; the id column must hold a Long for the
					// cast.
					sublevelMapList.put((Long) row.get("FOLDER_SUBLEVEL_ID"), sublevelMap);
				}
			}
		}
		catch(Exception e) {
			logger.log(Level.SEVERE, "Error while loading sublevels", e);
		}
	}

	@Override
	public Object getInputMap(Long report_id) {
		// A failed or empty load leaves the map empty, so this returns an empty list and retries
		// on the next call.
		if(sublevelMapList.isEmpty()) {
			loadSublevels();
		}
		Iterator<Long> keys = sublevelMapList.keySet().iterator();
		List<HashMap<String,Object>> sublevelList = new ArrayList<>();
		while (keys.hasNext()) {
			Long key = keys.next();
			sublevelList.add(sublevelMapList.get(key));
		}
		return sublevelList;
	}

	/**
	 * Returns a copy of the cached map, or null when SUBLEVEL is null or unknown. The cache is not
	 * loaded here.
	 */
	public static HashMap<String,Object> getSublevelInput(Row row){
		HashMap<String, Object> returnMap = null;
		if(row.get("SUBLEVEL") != null && sublevelMapList.containsKey((Long)row.get("SUBLEVEL"))) {
			// Copying keeps the per-row override below from changing the shared cached entry seen
			// by other rows and by getInputMap.
			returnMap=new HashMap<>(sublevelMapList.get((Long)row.get("SUBLEVEL")));
			// For the CustomSublevel alias, the row's own value goes into this row's copy.
			if(returnMap.get("ALIAS_NAME").toString().equals("CustomSublevel")) {
				returnMap.put("SUBLEVEL_VALUE", (Long)row.get("SUBLEVEL_VALUE"));
			}
		}
		return returnMap;
	}
}
