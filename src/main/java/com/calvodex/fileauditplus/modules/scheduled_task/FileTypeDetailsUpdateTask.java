/*
 * Scheduled task that downloads a list of file name patterns over HTTPS and turns the simple
 * "*.ext" ones into one comma-separated file type in the Ransomware category. The ids of the new
 * file type rows then go to the report profile manager. UpdateFileTypes hands a WritableDataObject
 * to FileTypeManager.addNewFileType and reads the ids back from that object's FAPFileTypeDetails
 * rows. If the fetch or parsing fails before addNewFileType, no rows are added and an empty id
 * list is passed on. An error in the profile update is only printed, so the run always ends
 * normally.
 */
package com.calvodex.fileauditplus.modules.scheduled_task;

import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.persistence.WritableDataObject;
import com.adventnet.taskengine.Task;
import com.adventnet.taskengine.TaskContext;
import com.adventnet.taskengine.TaskExecutionException;
import com.calvodex.fap.common.server.FileTypeManager;
import com.calvodex.fap.common.server.ServerUtil;
import com.calvodex.fileauditplus.modules.profile.ReportProfileConfigurationManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import sun.net.www.protocol.https.HttpsURLConnectionImpl;

public class FileTypeDetailsUpdateTask implements Task{

	private static Logger logger = Logger.getLogger(FileTypeDetailsUpdateTask.class.getName());

	public FileTypeDetailsUpdateTask() {
	}
	@Override
	public void executeTask(TaskContext arg0) throws TaskExecutionException {
    	logger.info("Started Executing the filetype update task");
		try {
			// The returned ids are the only input to the ransomware profile update on the next
			// line.
			ArrayList<Long> fileTypelist=UpdateFileTypes();
			ReportProfileConfigurationManager.getInstance().UpdateRansomwareReportProfiles(fileTypelist);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void stopTask() throws TaskExecutionException {
	}

	private static ArrayList<Long> UpdateFileTypes(){
        String url = "https://fsrm.experiant.ca/api/v1/get";
		DataObject dObj = new WritableDataObject();
		try{
	        URL obj = new URL(url);
	        HttpsURLConnectionImpl con = (HttpsURLConnectionImpl) obj.openConnection();
	        con.setRequestMethod("GET");
	        con.setRequestProperty("Host", InetAddress.getLocalHost().getHostName().trim());
	        con.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1; Win64; x64; rv:56.0) Gecko/20100101 Firefox/56.0");
	        
	        // This call sends the request. The status is only logged: a status of 400 or above
	        // makes getInputStream throw, and the outer catch handles it.
	        int responseCode = con.getResponseCode();
	        logger.log(Level.INFO, con.toString());
	        logger.log(Level.INFO, "" + responseCode);

	        StringBuffer response = new StringBuffer();
	        // Lines are joined with no separator, which does not change the meaning of the JSON
	        // text.
	        try (BufferedReader in = new BufferedReader(
	        new InputStreamReader(con.getInputStream()))) {
	        String inputLine;

	        while ((inputLine = in.readLine()) != null) {
	        response.append(inputLine);
	        }
	        } finally {
	        con.disconnect();
	        }
	        JSONObject jObj = new JSONObject(response.toString());
	        JSONObject api = (JSONObject) jObj.get("api");
	        // The count is only logged. The cast expects the JSON field to parse as an integer;
	        // anything else throws into the outer catch.
	        Integer count = (Integer) api.get("file_group_count");
	        logger.info(""+count);
			List<Object> filters = ServerUtil.getInstance().JsonObjectArrayToList((JSONArray)jObj.get("filters"));
			JSONObject fileTypeObj = new JSONObject();
			String csv ="";
			// keep only simple "*.ext" patterns, collected as a comma separated list
			for(Object filter:filters) {
				String filterString = (String) filter;
				// Matches "*." followed by one or more word characters or square brackets. For
				// example, "*.abc" and "*.[ab]c" pass, while "*.a.b" (a second dot) and "x*.abc"
				// do not. substring(2) drops the leading "*.".
				if(filterString.matches("\\*\\.((\\w|\\[|\\])+)")) {
					csv+=filterString.substring(2);
					csv+=", ";
				}
			}
			// For example, "abc, xyz, " trims to "abc, xyz," and losing the last character gives
			// "abc, xyz". With no matching pattern, the name stays empty.
			if(csv.trim().endsWith(",")) {
				csv= csv.trim().substring(0, csv.trim().length() - 1);
			}
			fileTypeObj.put("filetype_name", csv);
			fileTypeObj.put("category", "Ransomware");
			fileTypeObj.put("category_name", "Ransomware");
			FileTypeManager.getInstance().addNewFileType(fileTypeObj, dObj);
        
		}
		catch(Exception ex) {
			logger.log(Level.SEVERE,"Error while adding file types via update task",ex);
		}
		// Runs even after a failed fetch, reading whatever rows the data object holds.
		ArrayList<Long> fileTypeIDs = new ArrayList<Long>();
		try {
			Iterator<Row> fileTypeIterator = dObj.getRows("FAPFileTypeDetails");
			Row fileTypeRow;
			while (fileTypeIterator.hasNext()) {
				fileTypeRow = fileTypeIterator.next();
				// The cast expects FILETYPE_ID to hold Long values; an iteration error is logged
				// and returns the ids collected so far.
				fileTypeIDs.add((Long) fileTypeRow.get("FILETYPE_ID"));
			}
		}catch (DataAccessException e) {
			logger.log(Level.SEVERE,"Error while iterating dObj",e);
		}
		return fileTypeIDs;
	}
}
