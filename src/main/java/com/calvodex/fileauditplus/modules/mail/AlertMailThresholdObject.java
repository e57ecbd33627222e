/*
 * Tracks a count-limited time window. setValues opens a new window only after the previous one has
 * ended. It loads the allowed count and a duration from a JSON period value, and updateCtr uses up
 * one unit per call and reports whether the allowance still holds.
 */
package com.calvodex.fileauditplus.modules.mail;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlertMailThresholdObject {
	
	long ctr=0;
	
	long startTime=0;
	
	long endTime=0;
	
	public void setValues(Long count,Object period) throws JSONException{
		// Start a new threshold window once the previous one has expired
		if(System.currentTimeMillis()>= endTime)
			this.startTime=0;
		if(this.startTime == 0){
			final String thresholdObj = '['+ period.toString()+ ']';
			final JSONArray valueJSON = new JSONArray(thresholdObj);
			JSONObject temp = valueJSON.getJSONObject(0);
			if(temp != null && temp.has("INPUT") && temp.has("PERIOD")){
				Long input = temp.getLong("INPUT");
				JSONObject periodObj = (JSONObject) temp.get("PERIOD");
				Long periodInput = (long) 0;
				if(periodObj.has("OBJECT_VALUE")){
					periodInput = periodObj.getLong("OBJECT_VALUE");
				}
				else if(periodObj.has("VALUE")){
					periodInput = periodObj.getLong("VALUE");
				}
				this.ctr = count;
				this.startTime= System.currentTimeMillis();
				// INPUT times the period value is taken as hours: for example, INPUT 2 and VALUE 3
				// give 6 h, or 21,600,000 ms. If INPUT or PERIOD is missing, startTime stays 0, so
				// the next call tries again.
				this.endTime = this.startTime + input *periodInput*60*60*1000;


			}
		}
	}
	
	public boolean updateCtr(){
		this.ctr--;
		// With ctr set to 3, the first three calls return true and the fourth returns false.
		if(this.ctr>=0){
			return true;
		}
		return false;
	}

}
