/*
 * Contract for an update task that is set up from a persistence Row and runs into success and
 * error lists. It can report its count and generation, export a report, and stop its queue.
 */
package com.calvodex.fap.common.server.objects;

import com.adventnet.persistence.Row;

import java.util.ArrayList;

public interface ObjectUpdateTask {
	void init(Row row);
	void executeTask(ArrayList successList,ArrayList errorList);
	Integer getResultCount();
	Long getGenerationId();
	void shutDownQueue();
	void exportReport(int reportID, Long userID, Long domainID, ObjectUpdateTask task, boolean new_attribute_added, Long generation_id, String selected_attribute);
	
	
}
