/*
 * Static helpers for alert report profiles, meaning FAPReportProfileDetails rows with PROFILE_TYPE
 * 2. getAlertReportProfile turns those rows into AlertReportView objects, and the view's lazy
 * getters call back into the per-profile ID loaders here. searchAlertReportProfile and the list
 * form of getAlertReportProfile filter views already loaded. The table-ID pairs keep one table ID
 * per profile or per server, where 0 means none; each save reads first and inserts only when
 * nothing is stored. Database failures are mostly logged or printed, and a default (empty list,
 * null, 0 or false) is returned instead of throwing.
 */
package com.calvodex.fileauditplus.objects.reports.alert;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.persistence.WritableDataObject;
import com.calvodex.fap.common.server.util.CommonUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AlertReportViewUtil {
	
	private static Logger logger = Logger.getLogger(AlertReportViewUtil.class.getName());
	
    protected static ArrayList<Long> getUserIdList(Long reportProfileID) {
		return new ArrayList<Long>();
	}
    

	protected static ArrayList<Long> getShareIdList(Long reportProfileID) {
		return new ArrayList<Long>();
	}
	
	/**
	 * Returns a view for each alert profile of the server, or only the one with profileID when it
	 * is given. Building each view also runs its action, share and user list lookups. On any
	 * failure the list built so far is returned, which may be empty or partial.
	 */
	public static ArrayList<AlertReportView> getAlertReportProfile(Long serverID, Long profileID) {
		ArrayList<AlertReportView> alertReportViewList = new ArrayList<AlertReportView>();
		Criteria reportViewCriteria = null;
		reportViewCriteria = new Criteria(Column.getColumn("FAPReportProfileDetails", "SERVER_ID"), serverID, QueryConstants.EQUAL);
		// The int literal 2 here selects the same profile type that getAllReportIds matches with
		// 2l.
		reportViewCriteria = reportViewCriteria.and(new Criteria(Column.getColumn("FAPReportProfileDetails", "PROFILE_TYPE"), 2, QueryConstants.EQUAL));
		if(profileID!=null) {
			reportViewCriteria = reportViewCriteria.and(new Criteria(Column.getColumn("FAPReportProfileDetails", "REPORTPROFILE_ID"), profileID, QueryConstants.EQUAL));
		}
		try {
			DataObject reportViewDobj = CommonUtil.getPersistence().get("FAPReportProfileDetails", reportViewCriteria);
			if (!reportViewDobj.isEmpty()) {
				alertReportViewList = new ArrayList<AlertReportView>();
				Iterator<Row> alertReportViewRowIterator = reportViewDobj.getRows("FAPReportProfileDetails");
				while (alertReportViewRowIterator.hasNext()) {
					Row alertReportViewRow = alertReportViewRowIterator.next();
					// The constructor can throw IllegalArgumentException, ClassCastException or
					// NullPointerException; the generic catch below logs these and stops the loop.
					AlertReportView alertReportView = new AlertReportView(alertReportViewRow);
					// Overrides the server ID the constructor may have read from the row; the
					// criteria already force the two to be equal.
					alertReportView.setServerID(serverID);
					alertReportViewList.add(alertReportView);
				}
			}
		} catch (DataAccessException ex) {
			logger.log(Level.SEVERE, "error getting default Alert report profiles", ex);
		} catch (Exception e) {
			logger.log(Level.SEVERE, "error getting default Alert report profiles", e);
		}

		return alertReportViewList;
	}

   /**
    * Collects FILETYPE_ID values in row order. It never returns null: on failure it logs and
    * returns the IDs gathered so far, possibly none.
    */
   protected static ArrayList<Long> getFileTypeIdList(Long reportProfileID) {
		
		ArrayList<Long> idList = new ArrayList<Long>();
		Criteria criteria =  new Criteria(Column.getColumn("FAPReportFileTypeMAP", "REPORTPROFILE_ID"),
				reportProfileID, QueryConstants.EQUAL);

		try {
			DataObject dObj = CommonUtil.getPersistence().get("FAPReportFileTypeMAP", criteria);
			
			if (!dObj.isEmpty()) {
				   Iterator iter = dObj.getRows("FAPReportFileTypeMAP");
				    while(iter.hasNext())  {
				    Row row = (Row)iter.next();
				    idList.add((Long) row.get("FILETYPE_ID"));
				    }
			}

		} catch (Exception ex) {
			logger.log(Level.SEVERE,
					"Error occured While getting fileType id for profile id" + reportProfileID + " and the exception is ->", ex);
		}

		return idList;
	}

	/**
	 * Same pattern as getFileTypeIdList, reading ACTION_ID from FAPReportActionMAP.
	 */
	protected static ArrayList<Long> getActionIdList(Long reportProfileID) {

		ArrayList<Long> idList = new ArrayList<Long>();
		Criteria criteria =  new Criteria(Column.getColumn("FAPReportActionMAP", "REPORTPROFILE_ID"),
				reportProfileID, QueryConstants.EQUAL);

		try {
			DataObject dObj = CommonUtil.getPersistence().get("FAPReportActionMAP", criteria);
			
			if (!dObj.isEmpty()) {
				   Iterator iter = dObj.getRows("FAPReportActionMAP");
				    while(iter.hasNext())  {
				    Row row = (Row)iter.next();
				    idList.add((Long) row.get("ACTION_ID"));
				    }
			}

		} catch (Exception ex) {
			logger.log(Level.SEVERE,
					"Error occured While getting action id for profile id" + reportProfileID + " and the exception is ->", ex);
		}

		return idList;
	}
	
	/**
	 * Despite the plural name, it returns a single ID: each row overwrites id, so the last row's
	 * FOLDER_ID wins. It returns null when there are no rows or the query fails.
	 */
	protected static Long getFolderIdList(Long reportProfileID) {

		Long id = null;
		Criteria criteria =  new Criteria(Column.getColumn("FAPReportFoldersMapping", "REPORTPROFILE_ID"),
				reportProfileID, QueryConstants.EQUAL);

		try {
			DataObject dObj = CommonUtil.getPersistence().get("FAPReportFoldersMapping", criteria);
			
			if (!dObj.isEmpty()) {
				   Iterator iter = dObj.getRows("FAPReportFoldersMapping");
				    while(iter.hasNext())  {
				    Row row = (Row)iter.next();
				    id = (Long) row.get("FOLDER_ID");
				    }
			}

		} catch (Exception ex) {
			logger.log(Level.SEVERE,
					"Error occured While getting action id for profile id" + reportProfileID + " and the exception is ->", ex);
		}

		return id;
	}



	/**
	 * Keeps views whose ID equals reportID, or every view when reportID is null. Order is
	 * preserved, and the input list is not changed.
	 */
	public static ArrayList<AlertReportView> searchAlertReportProfile(ArrayList<AlertReportView> alertReportViewList, Long userID, Long reportID) {
		int serverViewsSize = alertReportViewList.size();
		AlertReportView customView;
		ArrayList<AlertReportView> userViewsList = new ArrayList<AlertReportView>();
		for (int i = 0; i < serverViewsSize; i++) {
			customView = alertReportViewList.get(i);
			if ((reportID == null || customView.getReportViewID().equals(reportID))) {

				userViewsList.add(customView);
			}
		}
		return userViewsList;
	}
	
	/**
	 * Returns the first view matching reportID, or null when none matches. A null reportID yields
	 * the first view of a non-empty list.
	 */
	public static AlertReportView getAlertReportProfile(ArrayList<AlertReportView> alertReportViewList, Long userID, Long reportID){
		ArrayList<AlertReportView> searchViews =  AlertReportViewUtil.searchAlertReportProfile(alertReportViewList, userID,reportID);
		if(searchViews.size()!=0){
			return searchViews.get(0);
		}
		return null;
	}
	
	/**
	 * Reads SEVERITY from the first matching config row. It returns 0 when no row exists or the
	 * query throws DataAccessException; other exceptions, such as a cast failure, propagate.
	 */
	public  static Integer getSeverityID(Long reportViewID) {
		Integer severityID = 0;
		Criteria criteria = new Criteria(Column.getColumn("FAPAlertConfigMapping", "ALERTPROFILE_ID"), reportViewID, QueryConstants.EQUAL);
		try {
			DataObject dObj = CommonUtil.getPersistence().get("FAPAlertConfigMapping", criteria);
			if(!dObj.isEmpty()) {
				Row row = dObj.getRow("FAPAlertConfigMapping");
				    severityID  = (Integer) row.get("SEVERITY");
				   
			}
		} catch (DataAccessException e) {
			e.printStackTrace();
		}
		return severityID;
	}
	
	/**
	 * Uses the same server and type filter as getAlertReportProfile but returns only the IDs,
	 * without building views. The list is empty when there are no profiles or on
	 * DataAccessException.
	 */
	public static ArrayList<Long> getAllReportIds(Long serverID) {
		ArrayList<Long> alertProfileIds = new ArrayList<Long>();
		Criteria criteria = new Criteria(Column.getColumn("FAPReportProfileDetails", "SERVER_ID"), serverID, QueryConstants.EQUAL);
		criteria = criteria.and(new Criteria(Column.getColumn("FAPReportProfileDetails", "PROFILE_TYPE"), 2l, QueryConstants.EQUAL ));
		try {
			DataObject dObj = CommonUtil.getPersistence().get("FAPReportProfileDetails", criteria);
			if(!dObj.isEmpty()) {
				Iterator<Row> iter = dObj.getRows("FAPReportProfileDetails");
				while(iter.hasNext()) { 
					Row row = iter.next();
					alertProfileIds.add((Long) row.get("REPORTPROFILE_ID"));
				}
			}
			else {
				logger.log(Level.INFO, "no alert file found for server "+serverID);
			}
		}
		catch (DataAccessException e) {
			e.printStackTrace();
		}
		return alertProfileIds;
	}
	
	/**
	 * Returns the TABLE_ID of the first row for the profile. 0 means no row was found or the query
	 * failed, and the save methods rely on that.
	 */
	public static Long getTableID(Long profileID) {
		Long tableID = 0l;
		Criteria criteria = new Criteria(Column.getColumn("FAPAlertProfileTableDetails", "REPORTPROFILE_ID"), profileID, QueryConstants.EQUAL);
		try {
			DataObject dObj = CommonUtil.getPersistence().get("FAPAlertProfileTableDetails", criteria);
			if (!dObj.isEmpty()) {
				Iterator<Row> iter = dObj.getRows("FAPAlertProfileTableDetails");
				if (iter.hasNext()) {
					Row row = iter.next();
					tableID = (Long) row.get("TABLE_ID");
				}
			} else {
				logger.log(Level.INFO, "no alert table found for  profile id " + profileID);
			}
		} catch (DataAccessException e) {
			e.printStackTrace();
		}
		return tableID;
	}
	
	/**
	 * Inserts only when no table ID is stored. For example, if profile 5 already maps to table 12,
	 * getTableID returns 12 and the method returns false without writing. It also returns false
	 * when the insert fails, and true after a successful add.
	 */
	public static Boolean saveTableIDForProfile(Long profileID, Long tableId) {
		Long customTableId = getTableID(profileID);
		if (!customTableId.equals(0l)) {
			logger.log(Level.INFO, "tableId found for alert profile");
			return false;
		}
		try {
			Row row = new Row("FAPAlertProfileTableDetails");
			row.set("REPORTPROFILE_ID", profileID);
			row.set("TABLE_ID", tableId);
			DataObject dobj = new WritableDataObject();
			dobj.addRow(row);
			CommonUtil.getPersistence().add(dobj);
		} catch (DataAccessException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}


	/**
	 * Same lookup as getTableID, keyed by SERVER_ID in FAPServerAlertTableDetails, with 0 meaning
	 * none.
	 */
	public static Long getServerAlertTableID(Long serverID) {
		Long tableID = 0l;
		Criteria criteria = new Criteria(Column.getColumn("FAPServerAlertTableDetails", "SERVER_ID"), serverID, QueryConstants.EQUAL);
		try {
			DataObject dObj = CommonUtil.getPersistence().get("FAPServerAlertTableDetails", criteria);
			if (!dObj.isEmpty()) {
				Iterator<Row> iter = dObj.getRows("FAPServerAlertTableDetails");
				if (iter.hasNext()) {
					Row row = iter.next();
					tableID = (Long) row.get("TABLE_ID");
				}
			} else {
				logger.log(Level.INFO, "no alert table found for  server id " + serverID);
			}
		} catch (DataAccessException e) {
			e.printStackTrace();
		}
		return tableID;
	}

	/**
	 * Same check-then-insert as saveTableIDForProfile, keyed by server: false if a table ID is
	 * already stored or the insert fails, true once a row is added.
	 */
	public static Boolean saveTableIDForServerAlert(Long serverID, Long tableId) {
		Long customTableId = getServerAlertTableID(serverID);
		if (!customTableId.equals(0l)) {
			logger.log(Level.INFO, "tableId found for alert profile");
			return false;
		}
		try {
			Row row = new Row("FAPServerAlertTableDetails");
			row.set("SERVER_ID", serverID);
			row.set("TABLE_ID", tableId);
			DataObject dobj = new WritableDataObject();
			dobj.addRow(row);
			CommonUtil.getPersistence().add(dobj);
		} catch (DataAccessException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}



}
