/*
 * Builds the audit report views for a workstation computer by joining two lists: a class-wide list
 * of default views, loaded once when the class is initialized, and the per-computer list held by
 * the parent class. getOverviewReportViewsInfo turns the default views, then the computer views
 * matched to the user, into JSON overview entries. getAuditReportView finds one view by report ID.
 * It looks in the default list first and returns a copy that carries this computer's ID.
 */
package com.calvodex.fileauditplus.objects.server;

import com.adventnet.persistence.Row;
import com.calvodex.fileauditplus.objects.reports.audit.AuditReportView;
import com.calvodex.fileauditplus.objects.reports.audit.AuditReportViewUtil;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class Workstation extends ComputerObject {

    private static Logger logger = Logger.getLogger(Workstation.class.getName());
    /**
     * Shared by every Workstation instance and filled in the static block below.
     */
    private static ArrayList<AuditReportView> defaultWorkstationAuditReportViewList = null;

    static {
        defaultWorkstationAuditReportViewList = AuditReportViewUtil.getAuditReportViews(null, 11L);
    }

    public Workstation(Row computerObjRow) {
        super(computerObjRow);
    }

    @Override
    public JSONArray getOverviewReportViewsInfo(Long userID) {
        JSONArray reportViewArray = new JSONArray();
        try {
            ArrayList<AuditReportView> userBasedViews = new ArrayList();
            // The defaults are added first, so they lead the JSON array, ahead of the computer
            // views.
            userBasedViews.addAll(defaultWorkstationAuditReportViewList);
            if (computerAuditReportViewList != null) {
                ArrayList<AuditReportView> userViews = AuditReportViewUtil.searchAuditReportViews((computerAuditReportViewList), userID, null);
                userBasedViews.addAll(userViews);
            }
            if (userBasedViews != null && userBasedViews.size() > 0) {
                int totalSize = userBasedViews.size();
                for (int i = 0; i < totalSize; i++) {
                    JSONObject userBasedViewJSON = userBasedViews.get(i).getOverViewInfo();
                    reportViewArray.put(userBasedViewJSON);
                }
            }
        } catch (Exception e) {
            // Whatever entries were added before the exception stay in the returned array.
            logger.log(Level.SEVERE, "cannot put into jsonarray for serverID " + getComputerID() + " userID " + userID, e);
        }
        return reportViewArray;
    }

    @Override
    protected AuditReportView getAuditReportView(Long reportID, Long userID, Boolean isCustomOnly) {
        AuditReportView arv = null;
        // A match in the default list wins over a match in the computer list for the same report
        // ID.
        AuditReportView searchView = AuditReportViewUtil.getAuditReportView(defaultWorkstationAuditReportViewList, userID, reportID);
        if (searchView == null) {
            searchView = AuditReportViewUtil.getAuditReportView(computerAuditReportViewList, userID, reportID);
            // Returned as found, without cloning; this is null when neither list matches.
            return searchView;
        } else {
            try {
                // setServerID is called on the clone, not on searchView, which stays as the entry
                // in the shared static list.
                arv = searchView.clone();
                arv.setServerID(getComputerID());
            } catch (CloneNotSupportedException e) {
                // When cloning fails, arv stays null and the method returns null.
                e.printStackTrace();
            }
        }
        return arv;
    }

}
