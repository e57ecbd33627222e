/*
 * Turns the matches a PolicyBroker gathered for one file into incident rows. For each policy it
 * builds a DLPIncidents row, and for each rule whose match count falls within the rule's
 * occurrence range it adds a DLPFilePolicyIncidents row plus one DLPViolationRecords row per
 * match. Everything is committed by one update, and the summed match count is returned.
 */
package com.calvodex.fap.common.server.dlp;

import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.fap.common.server.util.CommonUtil;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;

public class IncidentsManager {

	/**
	 * A set of any other ViolationRecordsSet subtype throws ClassCastException here.
	 */
	public static void raiseIncident(ViolationRecordsSet recordsSet, Timestamp scanTime) {
		FileViolationRecordsSet fileRecordSet = (FileViolationRecordsSet)recordsSet;
		fileRecordSet.updateRecordsToDB(scanTime);
	}
	
	public static Integer checkAndTriggerIncidents(PolicyBroker policyBrokerObject){
		Integer noOfViolations = 0;
		try {
			DataObject dataObj = CommonUtil.getPersistence().constructDataObject();
			Timestamp scanTime = new Timestamp(new Date().getTime());
			ArrayList<Policy> policies = policyBrokerObject.getPolicies();
			for(Policy policy:policies){
				boolean incidentsFlag = false;
				Row incidentsRow = new Row("DLPIncidents");
				incidentsRow.set("FILE_NAME", policyBrokerObject.getFilename());
				incidentsRow.set("LOCATION", policyBrokerObject.getSharePath());
				String fileType = policyBrokerObject.getFileType();
				// Types over 15 characters become Unknown Filetype, for example the whole path
				// that Policy.getFileDetails returns for a name without a dot.
				if(fileType.length()>15){
					fileType = "Unknown Filetype";
				}
				incidentsRow.set("FILE_TYPE", fileType);
				incidentsRow.set("POLICY_ID", policy.getId());
				incidentsRow.set("POLICY_NAME",policy.getName());
				incidentsRow.set("SCAN_TIME", scanTime);
				Integer noOfOccurrences = 0;
				for(Rule rule:policy.getRules()){
					ViolationRecordsSet recordsSet = policyBrokerObject.getRecords(policy.getId(),rule.getId());
					if( recordsSet != null ) {
						int size = recordsSet.getRecords().size();
						// With occurrences from 2 and to 5, 1 match is skipped, 3 matches are
						// written and 6 are skipped; only in-range sets add to the returned total.
						if(size >=rule.getOccurencesFrom()) {
							// an upper bound of -1 means no limit
							if( ((rule.getOccurencesTo() == -1 ) || (size <= rule.getOccurencesTo())) ) {
								noOfViolations = noOfViolations + size;
								boolean ruleMappingFlag = false;
								Row ruleMappingRow = new Row("DLPFilePolicyIncidents");
								ruleMappingRow.set("MAIN_INCIDENT_ID", incidentsRow.get("INCIDENT_ID"));
								ruleMappingRow.set("RULE_ID", rule.getId());
								ruleMappingRow.set("RULE_NAME", rule.getName());
								ArrayList<ViolationRecordsSet.ViolationRecord> records = recordsSet.getRecords();
								for (ViolationRecordsSet.ViolationRecord violationRecord:records){
									// The incident row is added only with the first qualifying
									// record, and the rule row once per rule, so a policy with no
									// rule in range leaves no rows.
									if(!incidentsFlag){
										dataObj.addRow(incidentsRow);
										incidentsFlag = true;
									}
									if(!ruleMappingFlag){
										dataObj.addRow(ruleMappingRow);
										ruleMappingFlag = true;
									}
									Row violationRow = new Row("DLPViolationRecords");
									violationRow.set("RULE_RECORD_ID", ruleMappingRow.get("RECORD_ID"));
									String violationStr = violationRecord.violationText;
									// Both texts are cut to their first 200 characters.
									if(violationStr.length()>200){
										violationStr = violationStr.substring(0, 200);
									}
									violationRow.set("VIOLATION_TEXT", violationStr);
									String displayStr = violationRecord.displayText;
									if(displayStr.length()>200){
										displayStr = displayStr.substring(0, 200);
									}
									violationRow.set("DISPLAY_TEXT", displayStr);
									noOfOccurrences++;
									dataObj.addRow(violationRow);
								}
							}
						}
					}
				}
				// Counts records over all qualifying rules of this policy: rules with 3 and 4
				// matches give 7.
				incidentsRow.set("NO_OF_OCCURRENCES", noOfOccurrences);
			}
			CommonUtil.getPersistence().update(dataObj);
		}catch(Exception e){
			// Any exception skips the commit, yet the count summed so far is still returned.
			e.printStackTrace();
		}
		return noOfViolations;
	}
}
