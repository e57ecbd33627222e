/*
 * Extends the base schedule configuration with file-information settings. After the parent
 * constructor fills serverReportConf from the schedule row, the constructor adds a map of
 * thresholds per report type under "file_info_conf" and a map of file type id to extension under
 * "file_type". Both getConfig variants return that same shared map, so callers see the added keys.
 * Either lookup prints its stack trace and yields null on failure, which leaves null under its
 * key.
 */
package com.calvodex.fap.config.serverreport.scheduler;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.fap.common.server.util.CommonUtil;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;

@SuppressWarnings({ "unchecked", "rawtypes" })
public class FileInfoScheduler extends ServerReportScheduler{

	public FileInfoScheduler(Row row) throws JSONException {
		super(row);
		// super(row) has already stored the row's SCHEDULE_ID under "schedule_id", so it must run
		// before this read; the cast unboxes it to a primitive long.
		long scheduleId = (Long) serverReportConf.get("schedule_id");
		this.getConfig(scheduleId);
	}
	
	@Override
	public HashMap<Object, Object> getConfig() {
		return this.serverReportConf;
	}
	
	public HashMap<Object, Object> getConfig(long scheduleId) {
			serverReportConf.put("file_info_conf", this.getFileInfoConf(scheduleId));
			serverReportConf.put("file_type",this.getMediaFilesList(scheduleId));
		return this.serverReportConf;
	}
	
	private HashMap<Object, Object> getFileInfoConf(long scheduleID) {
		
		try{
			
			// The read uses a null Criteria, so every detail row is taken; entries are keyed by
			// REPORT_TYPE, so two rows with the same type leave only the later one.
			DataObject dataObj = CommonUtil.getPersistence().get("FAPFileInfoReportsDetail", (Criteria) null);
			Iterator<Row> iterator = dataObj.getRows("FAPFileInfoReportsDetail");
			HashMap<Object,Object> reportSpecificConfig = new HashMap<>();
			Row row = new Row();
			while(iterator.hasNext()){
				row = iterator.next();
				HashMap<String, Object> fileInfoConfig = new HashMap<>();
				fileInfoConfig.put("report_id",row.get("REPORT_ID") );
				fileInfoConfig.put("report_type",row.get("REPORT_TYPE") );
				fileInfoConfig.put("threshold",row.get("THRESHOLD_VALUE"));

				reportSpecificConfig.put((String) row.get("REPORT_TYPE"), fileInfoConfig);
				
			}
			
			return reportSpecificConfig;
			
		}catch(Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	private HashMap<Object, Object> getMediaFilesList(long scheduleID) {
		try{
			Table baseTable = Table.getTable("FAPFileInfoReportsMediaFilesList");
			Table joinTable = Table.getTable("FAPFileTypeDetails");

			SelectQuery sq = new SelectQueryImpl(baseTable);
			// The inner join on FILETYPE_ID keeps only file types that appear in the media list;
			// the loop reads the joined FAPFileTypeDetails rows and maps each id to its extension,
			// so a repeated id keeps one entry.
			Join join = new Join(baseTable, joinTable, new String[]{"FILETYPE_ID"}, new String[]{"FILETYPE_ID"}, Join.INNER_JOIN);
			sq.addJoin(join);
			sq.addSelectColumn(Column.getColumn(null, "*"));

			DataObject dobj = CommonUtil.getPersistence().get(sq);
			Iterator<Row>iterator = dobj.getRows("FAPFileTypeDetails");
			HashMap<Object, Object> mediaFileList = new HashMap<>();
			Row row = new Row();
			while(iterator.hasNext()) {
				row = iterator.next();
				mediaFileList.put(row.get("FILETYPE_ID"), row.get("FILETYPE_EXTENSION"));
			}
			
			return mediaFileList;
		}catch(Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
