/*
 * Collects the violations found in one file. addViolationRecord wraps the texts and file details
 * in a FileViolationRecord, appends it through the inherited addRecord and always returns true.
 * IncidentsManager.raiseIncident casts its set to this class before calling updateRecordsToDB, so
 * no other ViolationRecordsSet subtype can pass through there.
 */
package com.calvodex.fap.common.server.dlp;

import com.calvodex.fap.common.server.util.CommonUtil;

import java.sql.Timestamp;

class FileViolationRecordsSet extends ViolationRecordsSet {
	
	public void updateRecordsToDB(Timestamp scanTime) {
		try{
			CommonUtil.getPersistence().constructDataObject();
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	public FileViolationRecordsSet() {
		super();
	}

	public boolean addViolationRecord(String violationText,String displayText, Long violatedPolicyId,
			Long violatedRuleId, String filename, String sharePath, String fileType) {
		FileViolationRecord record = new FileViolationRecord(violationText,displayText,violatedPolicyId,violatedRuleId,filename,sharePath,fileType);
		this.addRecord(record);
		return true;
	}
	
	/**
	 * Only the violation and display texts go to the parent constructor; file name, share path and
	 * type are held here.
	 */
	protected class FileViolationRecord extends ViolationRecordsSet.ViolationRecord {
		private String filename;
		private String sharePath;
		private String fileType;

		public FileViolationRecord(String violationText,String displayText, Long violatedPolicyId,
				Long violatedRuleId, String filename, String sharePath, String fileType) {
			super(violationText,displayText);
			this.filename = filename;
			this.sharePath = sharePath;
			this.fileType = fileType;
		}
	}

}
