package com.calvodex.fap.common.server;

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
import com.calvodex.fap.common.server.util.CommonUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * <code>CategoryHandler</code> handles the category and report retrieval
 */
public class CategoryHandler {

    /**
     * Copied into each report map only when the row holds a non-null value, because Hashtable
     * rejects null values.
     */
    private static Logger reportLogger = Logger.getLogger("ReportLogger");
    private static String[] reportColumns = {"REPORT_NAME", "DESCRIPTION", "CLASS_NAME", "TILE_NAME", "REPORT_FILE_NAME", "BASE_TABLE_NAME", "ONCLICK_TEXT", "RESULT_TABLE_NAME", "REPORT_ID", "PRIORITY", "URL"};
	/**
	 * Filled on the first successful getMenuProps call and never cleared by this class.
	 */
	private static volatile Hashtable menuProps = null;
    
	 /**
     * <code>getCategories</code> retrieves categories for the given user
     *
     * @param actionIds
     * @return ArrayList
     */
    public static ArrayList getCategories(Long[] actionIds) {
        // Sub-categories are read once, sorted by PRIORITY, and then filtered in memory for each
        // category, so one query serves the whole tree.
        ArrayList list = new ArrayList();
        try {
            // data holders
            DataObject categoryObject = null;
            DataObject reportObject = null;
            
            Criteria crit = null;
            
            categoryObject = getReportCategories(); //grab categories
            reportObject = getReports(actionIds); //grab reports
            
            String tableName = "ADSMSubCategory";
            SelectQuery query = new SelectQueryImpl(Table.getTable(tableName)); //preparing query to grab sub categories
            Column col1 = Column.getColumn(tableName, "*"); //select all columns
            query.addSelectColumn(col1);
            
            Column col = Column.getColumn(tableName, "PRIORITY");
            SortColumn sort = new SortColumn(col, true); //sort in ascending order by priority
            query.addSortColumn(sort);
            DataObject subCatObj = CommonUtil.getPersistence().get(query); //grab sub categories
            
            Iterator it = categoryObject.getRows("ADSMReportCategory"); //iterate through categories
            while (it.hasNext()) {
                Hashtable hash = new Hashtable();
                Row r = (Row) it.next();
                
                Long categoryId = (Long) r.get("REPORT_CATEGORY_ID");
                // These puts go into a Hashtable, so the icon and description columns are added
                // only when non-null.
                hash.put("CATEGORY_NAME", r.get("REPORT_CATEGORY_NAME"));
                if (r.get("ICON_NAME") != null) hash.put("ICON_NAME", r.get("ICON_NAME"));
                if (r.get("BIG_ICON_NAME") != null) hash.put("BIG_ICON_NAME", r.get("BIG_ICON_NAME"));
                if (r.get("DESCRIPTION") != null) hash.put("DESCRIPTION", r.get("DESCRIPTION"));
                hash.put("REPORT_CATEGORY_ID", categoryId);
                
                // The top level matches on PARENT_ID only. Nested levels in getSubCategories also
                // require ISCHILD equal to "true".
                crit = new Criteria(Column.getColumn("ADSMSubCategory", "PARENT_ID"), categoryId, QueryConstants.EQUAL);
                hash.put("CHILD_LIST", getSubCategories(subCatObj, reportObject, crit)); //adding sub categories to this category
                
                list.add(hash);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    
    /**
     * <code>getSubCategories</code> returns sub categories and their children and reports
     *
     * @param obj DataObject of sub categories
     * @param reportObj DataObject of Report objects
     * @param crit Criteria
     * @return ArrayList
    */
    public static ArrayList getSubCategories(DataObject obj, DataObject reportObj, Criteria crit) { //this function is called for fetching children

        // Recurses once per level with no depth limit. A PARENT_ID cycle among ISCHILD rows would
        // overflow the stack, and that StackOverflowError is not caught here. Null icon, width and
        // description columns are left out of the Hashtable.
        ArrayList l = new ArrayList();
        try {
            Iterator it = obj.getRows("ADSMSubCategory", crit);
            while (it.hasNext()) {
                Hashtable hash = new Hashtable();
                Row r = (Row) it.next();
                
                hash.put("CATEGORY_NAME", r.get("SUB_CATEGORY_NAME"));
                if (r.get("ICON_NAME") != null) hash.put("ICON_NAME", r.get("ICON_NAME"));
                if (r.get("BIG_ICON_NAME") != null) hash.put("BIG_ICON_NAME", r.get("BIG_ICON_NAME"));
                if (r.get("BIG_ICON_WIDTH") != null) hash.put("BIG_ICON_WIDTH", r.get("BIG_ICON_WIDTH"));
                if (r.get("DESCRIPTION") != null) hash.put("DESCRIPTION", r.get("DESCRIPTION"));
                
                Long catId = (Long) r.get("SUB_CATEGORY_ID");
                hash.put("SUB_CATEGORY_ID", catId);
                
                Criteria c = new Criteria(Column.getColumn("ADSMSubCategory", "PARENT_ID"), catId, QueryConstants.EQUAL); // adding to the criteria for recursively checking for children in the same function
                // ISCHILD is compared against the string "true".
                c = c.and(new Criteria(Column.getColumn("ADSMSubCategory", "ISCHILD"), "true", QueryConstants.EQUAL)); 
                
                
                ArrayList child = getSubCategories(obj, reportObj, c); // recursive call for each category to find their children
                // CHILD_LIST and ACTION_ITEMS are added only when non-empty, so callers must treat
                // a missing key as no entries.
                if (child.size() > 0) {
                    hash.put("CHILD_LIST", child); // adding the child list to corresponding sub category
                }
                
                // now get reports for each category
                ArrayList items = new ArrayList();
                Criteria c1 = new Criteria(Column.getColumn("ADSMReports", "SUB_CATEGORY_ID"), catId, QueryConstants.EQUAL);
                // reportObj was fetched sorted by PRIORITY. If it is null because getReports
                // failed, this throws and the partial list is returned.
                Iterator it1 = reportObj.getRows("ADSMReports", c1);
                while (it1.hasNext()) {
                    Row r1 = (Row) it1.next();
                    Hashtable h = new Hashtable();
                    for (int i = 0; i < reportColumns.length; i++) { // reportColumns is an array of all the column name
                        if (r1.get(reportColumns[i]) != null) {
                            h.put(reportColumns[i], r1.get(reportColumns[i]));
                        }
                    }
                    items.add(h); // adding reports of each category to the category
                }
                if (items.size() > 0) {
                    hash.put("ACTION_ITEMS", items);
                }
                l.add(hash);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return l;
    }

    /**
     * <code>getReportCategories</code> returns DataObject of categories
     *
     * @return DataObject
     */
    public static DataObject getReportCategories(){
        // Returns null when the query fails. getCategories then fails in turn and returns an empty
        // list.
        DataObject dataObj = null;
        
                
        try{
            SelectQuery query = new SelectQueryImpl(Table.getTable("ADSMReportCategory"));
            
            Column id = Column.getColumn("ADSMReportCategory", "REPORT_CATEGORY_ID");
            Column name = Column.getColumn("ADSMReportCategory", "REPORT_CATEGORY_NAME");
            Column icon = Column.getColumn("ADSMReportCategory", "ICON_NAME");
            Column bigIcon = Column.getColumn("ADSMReportCategory", "BIG_ICON_NAME");
            Column description = Column.getColumn("ADSMReportCategory", "DESCRIPTION");
            
            ArrayList l = new ArrayList();
            l.add(id);
            l.add(name);
            l.add(icon);
            l.add(bigIcon);
            l.add(description);
            query.addSelectColumns(l);
            
            Column col = Column.getColumn("ADSMReportCategory", "PRIORITY");
            SortColumn sort = new SortColumn(col,true);
            query.addSortColumn(sort);
            
            dataObj = CommonUtil.getPersistence().get(query);
           
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataObj;
    }
    
    
    /**
     * <code>getReports</code> returns DataObject of Reports for the requesting user
     *
     * @param request HttpServletRequest
     * @return DataObject
     */
    public static DataObject getReports(HttpServletRequest request){
        // Requires the session attribute ADMP_AAA_DETAILS, holding a Long[] under ACTION_TEXT.
        // Otherwise a NullPointerException or ClassCastException escapes, since there is no try
        // here.
        HttpSession session = request.getSession();
        Hashtable aaaDetails = (Hashtable)session.getAttribute("ADMP_AAA_DETAILS");
        Long actionIds[] = (Long[]) aaaDetails.get("ACTION_TEXT"); // get authorized actions for the user
        return getReports(actionIds);
    }
    
    /**
     * <code>getReports</code> returns DataObject of Reports for the requesting user
     *
     * @param actionIds Long array of actionIds
     * @return DataObject
     */
    public static DataObject getReports(Long[] actionIds){
        DataObject dataObj = null;
        
                
        try{
            SelectQuery query = new SelectQueryImpl(Table.getTable("ADSMReports"));
            
            Column id = Column.getColumn("ADSMReports", "REPORT_ID");
            Column name = Column.getColumn("ADSMReports", "REPORT_NAME");
            Column categoryId = Column.getColumn("ADSMReports", "SUB_CATEGORY_ID");
            Column description = Column.getColumn("ADSMReports", "DESCRIPTION");
            Column priority = Column.getColumn("ADSMReports", "PRIORITY");
            Column url = Column.getColumn("ADSMReports", "URL");
            
            ArrayList l = new ArrayList();
            l.add(id);
            l.add(name);
            l.add(categoryId);
            l.add(description);
            l.add(priority);
            l.add(url);
            query.addSelectColumns(l);
            
            Column col = Column.getColumn("ADSMReports", "PRIORITY");
            SortColumn sort = new SortColumn(col,true);
            query.addSortColumn(sort);
            query.setCriteria(CommonUtil.getActionCriteria("ADSMReports", actionIds));
            dataObj = CommonUtil.getPersistence().get(query);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataObj;
    }
    
    
    /**
     *<code>getReportDetails</code> returns details for the given report id
     *
     * @param reportId Integer
     * @return DataObject
     */
    public static DataObject getReportDetails(Integer reportId){
        DataObject dataObj = null;
        
        try{
            Column col = Column.getColumn("ADSMReports", "REPORT_ID");
            // A null reportId throws inside the try, so the method returns null.
            Criteria criteria = new Criteria(col, reportId.longValue(), QueryConstants.EQUAL);
            dataObj = CommonUtil.getPersistence().get("ADSMReports", criteria);            
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataObj;
    }
    
    /**
     *<code>getReportActions</code> returns details for the given category id
     *
     * @param categoryId Long
     * @param actionIds Long[] of actionIds
     * @return ArrayList
     */
    public static ArrayList getReportActions(Long categoryId, Long[] actionIds){
        ArrayList list = new ArrayList();
        try{
            
            // data holders
            DataObject reportObject = null;
            
            reportObject = getReports(actionIds);
            
            
            String tableName = "ADSMSubCategory";
            SelectQuery query = new SelectQueryImpl(Table.getTable(tableName));
            Column col1 = Column.getColumn(tableName, "*");
            query.addSelectColumn(col1);
            Column col = Column.getColumn(tableName, "PRIORITY");
            SortColumn sort = new SortColumn(col,true);
            query.addSortColumn(sort);
            Criteria crit = new Criteria(Column.getColumn("ADSMSubCategory", "PARENT_ID"), categoryId, QueryConstants.EQUAL);
            query.setCriteria(crit);
            DataObject subCatObj = CommonUtil.getPersistence().get(query);
            // subCatObj is already limited by crit, and the same crit is reapplied in memory. The
            // top level gets no ISCHILD condition.
            list = getSubCategories(subCatObj, reportObject, crit);
            
            
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return list;
    }
    
    public static ArrayList getReportMenus(Integer reportId, Long[] actionIds){
        ArrayList ret = new ArrayList();
        try{
            String tableName = "ADSMMenu";
            Table baseTable = Table.getTable(tableName);
            Table joinTable = Table.getTable("ADSMReportMenu");
            Column col = Column.getColumn("ADSMReportMenu","REPORT_ID");
            SelectQuery sq = new SelectQueryImpl(baseTable);
            sq.addSelectColumn(Column.getColumn(tableName, "*"));
            Join join = new Join(baseTable, joinTable,
                    new String[] {"MENU_ID"},
                    new String[] {"MENU_ID"},
                    Join.INNER_JOIN);
            sq.addJoin(join);
            
            Criteria criteria = new Criteria(col, reportId.longValue(), QueryConstants.EQUAL);
            criteria = criteria.and(CommonUtil.getActionCriteria("ADSMMenu", actionIds));
            sq.setCriteria(criteria);
            
            
            
            DataObject dataObj = CommonUtil.getPersistence().get(sq);
            
            Iterator it = dataObj.getRows("ADSMMenu");
            while (it.hasNext()) {
                Row r = (Row) it.next();
                // A null value in any of these three columns throws in the Hashtable. The menus
                // gathered so far are returned.
                Hashtable hash = new Hashtable();
                hash.put("MENU_NAME", r.get("MENU_NAME"));
                hash.put("ONCLICK_TEXT", r.get("ONCLICK_TEXT"));
                hash.put("CLASS_NAME", r.get("CLASS_NAME"));
                ret.add(hash);
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
    
    public static Hashtable getMenuProps(Long menuId){
        Hashtable cache = menuProps;
        if (cache == null){
            try{
                    // The cache is assigned only after a complete load, so a failed load is
                    // retried on a later call.
                    Hashtable loaded = new Hashtable();
                    
                    Criteria crit = new Criteria(Column.getColumn("ADSMMenu", "MENU_ID"), null, QueryConstants.NOT_EQUAL);
                    DataObject obj = CommonUtil.getPersistence().get("ADSMMenu", crit);
                    Iterator it = obj.getRows("ADSMMenu");
                    
                    while (it.hasNext()) {
                        Row r = (Row) it.next();
                        Long id = (Long)r.get("MENU_ID");
                        Hashtable props = new Hashtable();
                         
                        if (r.get("MENU_NAME") != null){
                            props.put("MENU_NAME", r.get("MENU_NAME"));
                        }
                        // ACTION_ID is stored only when present, since Hashtable rejects null
                        // values.
                        if (r.get("ACTION_ID") != null){
                            props.put("ACTION_ID", r.get("ACTION_ID"));
                        }
                         
                        
                        loaded.put(id, props);
                    }
                    menuProps = loaded;
                    cache = loaded;
                }catch (Exception e){
                    e.printStackTrace();
                    return null;
                }
                    
        }
       
        // Returns null for an unknown id. A null menuId throws, because Hashtable.get rejects null
        // keys.
        return (Hashtable)cache.get(menuId);
    }
    /**
     * Returns only the direct children by PARENT_ID, with no ISCHILD filter and no sort.
     */
    public static ArrayList getSubCategIds(Long categoryId){
        ArrayList list = new ArrayList();
        try{
            Criteria crit = new Criteria(Column.getColumn("ADSMSubCategory", "PARENT_ID"), categoryId, QueryConstants.EQUAL);
            DataObject dataObj = CommonUtil.getPersistence().get("ADSMSubCategory", crit);
            Iterator it = dataObj.getRows("ADSMSubCategory");
            while (it.hasNext()) {
                Row r = (Row) it.next();
                list.add((Long)r.get("SUB_CATEGORY_ID"));
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
  
    
}
