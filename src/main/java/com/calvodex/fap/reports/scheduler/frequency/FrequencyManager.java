/*
 * A lazily created singleton that sends schedule work to Frequency handlers. getObject uses
 * mickeyFreqMap, keyed by the capitalized REPEAT_FREQUENCY of a stored calendar row. setObject
 * uses frequencyClassMap, keyed by the JSON selectedFrequency value. getDefaultValues creates four
 * handler classes by reflection and merges their defaults into one map.
 */
package com.calvodex.fap.reports.scheduler.frequency;

import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.fap.reports.scheduler.ScheduleConstants;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FrequencyManager {
	/**
	 * volatile makes the double-checked locking in getInstance publish a fully built instance.
	 */
	private static volatile FrequencyManager instance = null;

	Map<String, Frequency> frequencyClassMap = new HashMap<>();	
	Map<String, Frequency> mickeyFreqMap = new HashMap<>();

	public static FrequencyManager getInstance() {
		if (instance == null) {
			synchronized (FrequencyManager.class) {
				if (instance == null) {
					instance = new FrequencyManager();
				}
			}			
		}
		return instance;
	}

	private FrequencyManager() {
		// Stored repeat names map to these handlers: "Weekly" to Daily, "Monthly" to Weekly,
		// "Yearly" to Monthly.
		mickeyFreqMap.put(ScheduleConstants.Weekly.name(), new Daily());
		mickeyFreqMap.put(ScheduleConstants.Monthly.name(), new Weekly());
		mickeyFreqMap.put("Yearly",new Monthly());
		mickeyFreqMap.put(ScheduleConstants.Hourly.name(), new Hourly());
		mickeyFreqMap.put(ScheduleConstants.Onetime.name(), new OneTime());

		frequencyClassMap.put("Daily", new Daily());
		frequencyClassMap.put(ScheduleConstants.Weekly.name(), new Weekly());
		frequencyClassMap.put(ScheduleConstants.Monthly.name(), new Monthly());
		frequencyClassMap.put(ScheduleConstants.Hourly.name(), new Hourly());
		frequencyClassMap.put(ScheduleConstants.Onetime.name(), new OneTime());

	} 

	private Map<String, Object> getDefaultStartDateTime() throws Exception{
		Map<String, Object> defaultValueMap = new HashMap<>();	
		defaultValueMap.put(ScheduleConstants.StartTime.name(), Frequency.getTimeinMillis(new Date()));
		return defaultValueMap;
	}

	public Map<String, Object> getObject(Row calendarRow, Map<String, Object> defaultValueMap) throws Exception {
		Map<String, Object> frequencyMap = new HashMap<>();
		
		// For example, "WEEKLY" becomes "Weekly" and picks Daily, while "none" picks Onetime; an
		// empty value makes substring throw.
		String frequencyType = ((String)calendarRow.get("REPEAT_FREQUENCY")).toLowerCase();
		String frequencyclassName = frequencyType.equalsIgnoreCase("none")?ScheduleConstants.Onetime.name():frequencyType.substring(0,1).toUpperCase()+frequencyType.substring(1);
		
		Frequency frequency = mickeyFreqMap.get(frequencyclassName);
		frequencyMap.putAll(frequency.getDetails(calendarRow, defaultValueMap)); 
		// The handler's own name replaces any defaultFrequency that getDetails put in, e.g.
		// "daily" for the Daily handler.
		frequencyMap.put(ScheduleConstants.defaultFrequency.name(), frequency.getName().toLowerCase());
		return frequencyMap;
	}

	public void setObject(JSONObject frequencyData, DataObject dataObj) throws Exception {
		
		// selectedFrequency must be one of the five keys above, otherwise the lookup returns null.
		Frequency frequency = frequencyClassMap.get(frequencyData.getString(ScheduleConstants.selectedFrequency.name()));
		frequency.setDetails(frequencyData, dataObj);
	}
	
	public Map<String, Object> getDefaultValues() {
		
		Map<String, Object> frequencyDetails = new HashMap<>();
		try {
			String packageName = "com.calvodex.fap.reports.scheduler.frequency";
			String[] frequencyClassNames = {"Daily", "Hourly","Monthly","Weekly"};
			Frequency frequency = null;
			for(String frequencyClassName:frequencyClassNames) {
				// newInstance needs a public no-argument constructor and makes a fresh handler
				// each time, not the mapped ones.
				Class clazz = Class.forName(packageName+"."+frequencyClassName); 
				frequency = (Frequency) clazz.newInstance();
				frequencyDetails.putAll(frequency.getDefaultValues());
			}
			frequencyDetails.putAll(getDefaultStartDateTime());
			frequencyDetails.put(ScheduleConstants.defaultFrequency.name(), "weekly");		
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return frequencyDetails;
	}
}
