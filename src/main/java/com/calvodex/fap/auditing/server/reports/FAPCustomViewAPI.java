/*
 * Reads custom report view settings from the FAPCVConfig, FAPSQLQuery, FAPUnionQuery and
 * FAPReportCustomViews tables. A lazily built singleton serves getCustomViewDO, which loads one
 * view's config together with its optional SQL and union query rows. The static getView builds a
 * map of the views linked to a report and marks one of them as selected. Both methods catch every
 * exception, so callers get null or a partial or empty map instead of an error.
 */
package com.calvodex.fap.auditing.server.reports;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;
import com.calvodex.fap.common.server.util.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FAPCustomViewAPI {

	private static AdventNetResourceBundle rb=ResourceBundleMgr.getInstance().getBundle();
	/**
	 * volatile makes the instance fully visible to threads that read it outside the lock in
	 * getInstance.
	 */
	private static volatile FAPCustomViewAPI customViewAPI = null;
	private static Logger logger = Logger.getLogger("ReportLogger");

	private  FAPCustomViewAPI() {

	}

	/**
	 * Double-checked locking: the outer check skips the lock once the instance exists, and the
	 * inner check stops two threads that both saw null from each building an instance.
	 */
	public static FAPCustomViewAPI getInstance() {
		if(customViewAPI == null) {
			synchronized(FAPCustomViewAPI.class) {
				if(customViewAPI == null) {
					customViewAPI = new FAPCustomViewAPI();
				}
			}
		}
		return customViewAPI;
	}

	/**
	 * Returns null if the fetch throws. FAPSQLQuery and FAPUnionQuery are left-joined, so the
	 * FAPCVConfig row for cvId comes back even when it has no query rows.
	 */
	public DataObject getCustomViewDO(Long cvId){

		DataObject dataObject = null;

		try{
			ArrayList<String> cvTableList = new ArrayList<String>();
			cvTableList.add("FAPCVConfig");
			cvTableList.add("FAPSQLQuery");
			cvTableList.add("FAPUnionQuery");

			ArrayList<String> leftJoinList = new ArrayList<String>();
			leftJoinList.add("FAPSQLQuery");
			leftJoinList.add("FAPUnionQuery");

			Criteria criteria = new Criteria(Column.getColumn("FAPCVConfig","CV_ID"),cvId,QueryConstants.EQUAL);
			dataObject = CommonUtil.getPersistence().get(cvTableList, leftJoinList, criteria);
		}catch(Exception e){
			e.printStackTrace();
		}

		return dataObject;		
	}

	/**
	 * Each view's lower-cased CV_NAME maps to an inner map holding its CV_ID, and the map also
	 * gets selected_cv_id, selected_cv_name and report_id. For example, one linked view
	 * IS_SHARE_BASED with CV_ID 7 gives is_share_based -> {CV_ID=7}, selected_cv_id 7,
	 * selected_cv_name shareBased. An empty map means no rows matched or something threw.
	 */
	public static HashMap<String,Object> getView(String report_id) 
	{
		HashMap<String,Object> report_custom_view_map = new HashMap<String,Object>();
		try
		{						
			Table reportsCustomView = new Table("FAPReportCustomViews");
			SelectQuery selectQuery = new SelectQueryImpl(reportsCustomView);
			Join reportsViewJoinCriteria = new Join("FAPReportCustomViews", "FAPCVConfig", new String[]{"CV_ID"},new String[]{"CV_ID"},Join.LEFT_JOIN);
			Criteria reportCriteria= new Criteria(Column.getColumn("FAPReportCustomViews","REPORT_ID"),report_id,QueryConstants.EQUAL);
			selectQuery.setCriteria(reportCriteria);
			selectQuery.addJoin(reportsViewJoinCriteria);
			// Selecting "*" across the left join returns rows of both FAPReportCustomViews and
			// FAPCVConfig, which the loop below reads separately.
			Column column = new Column(null, "*");
			selectQuery.addSelectColumn(column);			
			DataObject report_custom_view_object = CommonUtil.getPersistence().get(selectQuery);			
			if(!report_custom_view_object.isEmpty())
			{		
				Iterator<Row> reportViewIterator = report_custom_view_object.getRows("FAPReportCustomViews");
				Iterator<Row> viewIterator = report_custom_view_object.getRows("FAPCVConfig");

				// The number of steps follows the FAPReportCustomViews rows, and each step also
				// takes the next FAPCVConfig row; only values from the config row are stored.
				for(;reportViewIterator.hasNext();)
				{	
					Row viewRow = viewIterator.next();			
					Row reportViewRow = reportViewIterator.next();	
					HashMap<String,Object> reportview_map = new HashMap<String,Object>();
					reportview_map.put("CV_ID", viewRow.get("CV_ID"));
					// Lower-casing the key means names that differ only in case share one entry,
					// and the later row overwrites the earlier one.
					report_custom_view_map.put(viewRow.get("CV_NAME").toString().toLowerCase(), reportview_map);
				}

				// The selected view is whichever FAPCVConfig row the data object returns first,
				// and selected_cv_name is set only for the two names checked below.
				Row viewRow = report_custom_view_object.getFirstRow("FAPCVConfig");

				report_custom_view_map.put("selected_cv_id", viewRow.get("CV_ID"));
				if(viewRow.get("CV_NAME").toString().equals("IS_SERVER_BASED")){
					report_custom_view_map.put("selected_cv_name", "serverBased");
				}else if(viewRow.get("CV_NAME").toString().equals("IS_SHARE_BASED")){
					report_custom_view_map.put("selected_cv_name", "shareBased");
				}
				report_custom_view_map.put("report_id", report_id);
			}
		}
		catch(Exception ex)
		{
			logger.log(Level.SEVERE,"Error in getting Report View", ex);
			ex.printStackTrace();
		}
		return report_custom_view_map;
	}


}
