/*
 * Builds the JSON for one tab's default left navigation tree. A single joined query loads header
 * rows and their sub-link rows for the TAB_ID request parameter, sorted by each table's
 * PRIORITY_ORDER. The result is walked header by header, each header's sub-links are picked from
 * the same DataObject, and the nested array is written through JsonResponse. Callers reach the
 * handler through its lazily built singleton.
 */
package com.calvodex.fap.api.handler;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.fap.api.JsonResponse;
import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;
import com.calvodex.fap.common.server.util.CommonUtil;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONObject;

public class DefaultLeftTreeHandler {
    private static Logger logger = Logger.getLogger(DefaultLeftTreeHandler.class.getName());
    /**
     * Loaded once when the class initialises; every header and sub-link display name below is
     * resolved through it, so the names stored in the tables act as bundle keys.
     */
    private static AdventNetResourceBundle rb = ResourceBundleMgr.getInstance().getBundle();


    /**
     * Volatile so that a thread passing the unlocked null check in getInstance sees a fully
     * constructed object.
     */
    private static volatile DefaultLeftTreeHandler instance = null;

    public static DefaultLeftTreeHandler getInstance() {
        if (instance == null) {
            synchronized (DefaultLeftTreeHandler.class) {
                // The second check under the lock stops two threads that both saw null from
                // creating two instances.
                if (instance == null) {
                    instance = new DefaultLeftTreeHandler();
                }
            }
        }
        return instance;
    }

    public void getTreeInfo(HttpServletRequest request, HttpServletResponse response) throws Exception {
        logger.log(Level.INFO, "Getting Default Left Tree Info");

        String tab_id = request.getParameter("TAB_ID");
        JSONArray treeInfo = new JSONArray();
        JSONObject treeInfoJson = new JSONObject();

        // Without TAB_ID nothing is queried and nothing is written to the response.
        if (tab_id != null) {
            try {
                Table baseTable = Table.getTable("FAPDefaultLeftTreeHeaders");
                Table joinTable = Table.getTable("FAPDefaultLeftTreeSubLinks");
                SelectQuery sq = new SelectQueryImpl(baseTable);

                // With an inner join, a header that has no sub-link rows matches nothing and so
                // never appears in the tree.
                Join join = new Join(baseTable, joinTable, new String[]{"HEADER_ID"}, new String[]{"HEADER_ID"}, Join.INNER_JOIN);
                sq.addJoin(join);

                Criteria crit = new Criteria(Column.getColumn("FAPDefaultLeftTreeHeaders", "TAB_ID"), tab_id, QueryConstants.EQUAL);
                sq.setCriteria(crit);

                // Selecting every column fills the DataObject with rows of both tables, which the
                // loops below read separately.
                sq.addSelectColumn(Column.getColumn(null, "*"));

                SortColumn headerColumn = new SortColumn(Column.getColumn("FAPDefaultLeftTreeHeaders", "PRIORITY_ORDER"), true);
                SortColumn subLinkColumn = new SortColumn(Column.getColumn("FAPDefaultLeftTreeSubLinks", "PRIORITY_ORDER"), true);
                // The header sort is added first, so sub-link priority only orders rows within the
                // same header priority.
                sq.addSortColumn(headerColumn);
                sq.addSortColumn(subLinkColumn);

                DataObject defaultLeftTreeDO = CommonUtil.getPersistence().get(sq);

                Iterator<Row> leftTreeHeaderInfo = defaultLeftTreeDO.getRows("FAPDefaultLeftTreeHeaders");

                while (leftTreeHeaderInfo.hasNext()) {
                    JSONObject headerInfo = new JSONObject();
                    Row headerRow = leftTreeHeaderInfo.next();

                    //header details
                    headerInfo.put("HEADER_ID".toLowerCase(), headerRow.get("HEADER_ID"));
                    // A null HEADER_NAME or DISPLAY_NAME fails on toString and ends in the catch
                    // block below.
                    headerInfo.put("HEADER_NAME".toLowerCase(), rb.getString(headerRow.get("HEADER_NAME").toString()));
                    headerInfo.put("TAB_ID".toLowerCase(), headerRow.get("TAB_ID"));
                    headerInfo.put("EXPAND_HEADER".toLowerCase(), headerRow.get("EXPAND_HEADER"));


                    //for filtering the sublinks for each header
                    Criteria criteria = new Criteria(Column.getColumn("FAPDefaultLeftTreeSubLinks", "HEADER_ID"), headerRow.get("HEADER_ID"), QueryConstants.EQUAL);
                    Iterator<Row> subLinkIterator = defaultLeftTreeDO.getRows("FAPDefaultLeftTreeSubLinks", criteria);
                    JSONArray subLinks = new JSONArray();
                    while (subLinkIterator.hasNext()) {
                        JSONObject subLinkInfo = new JSONObject();
                        Row subLinkRow = subLinkIterator.next();

                        //sublink details
                        subLinkInfo.put("SUB_LINK_ID".toLowerCase(), subLinkRow.get("SUB_LINK_ID"));
                        subLinkInfo.put("SUB_LINK".toLowerCase(), subLinkRow.get("SUB_LINK"));
                        subLinkInfo.put("DISPLAY_NAME".toLowerCase(), rb.getString(subLinkRow.get("DISPLAY_NAME").toString()));

                        subLinks.put(subLinkInfo);
                    }
                    // Keys are written in lower case, e.g. SUB_LINK_LIST becomes sub_link_list.
                    headerInfo.put("SUB_LINK_LIST".toLowerCase(), subLinks);
                    // Element ids are derived from the header id, e.g. HEADER_ID 3 gives
                    // dft_submenu_id_3 and dft_header_id_3.
                    headerInfo.put("submenu_html_id","dft_submenu_id_" + headerRow.get("HEADER_ID"));
                    headerInfo.put("header_html_id","dft_header_id_" + headerRow.get("HEADER_ID"));
                    treeInfo.put(headerInfo);
                }
                treeInfoJson.put("treeInfo", treeInfo);

                // Sent only after the whole tree is built, so a failure in the loops leaves the
                // response unwritten.
                JsonResponse.getInstance().sendResponse(response,treeInfoJson.toString());

            } catch (Exception ex) {
                logger.log(Level.SEVERE, "Exception while retrieving default left tree info", ex);
                // Rethrown after logging so the caller still sees the failure.
                throw ex;
            }
        }
    }
}
