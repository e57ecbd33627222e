/*
 * Collects pairs of violation text and display text in insertion order: addViolationRecord wraps
 * each pair in a ViolationRecord and appends it, and getRecords returns the live list rather than
 * a copy.
 */
package com.calvodex.fap.common.server.dlp;

import java.util.ArrayList;

public class ViolationRecordsSet {
protected ArrayList<ViolationRecord> records;
	
	protected ViolationRecordsSet() {
		this.records = new ArrayList<ViolationRecord>();
	}
	
	protected void addRecord(ViolationRecord record) {
		this.records.add(record);
	}
	
	public ArrayList<ViolationRecord> getRecords() {
		return this.records;
	}
	
	/**
	 * Always returns true; an identical pair is appended again rather than merged.
	 */
	public boolean addViolationRecord(String violationText, String displayText) {
		ViolationRecord record = new ViolationRecord(violationText, displayText);
		this.addRecord(record);
		return true;
	}
	
	public class ViolationRecord {
		public String violationText;
		public String displayText;
		
		public ViolationRecord(String violationText, String displayText) {
			this.violationText = violationText;
			this.displayText = displayText;
		}
	}
}
