/*
 * Builds two lookup tables once, when the class is first used, and uses them to pass request
 * values to report inputs and to gather the input values each report offers. The static block
 * first creates one handler object per row of FAPReportInputs, keyed by INPUT_TYPE. It then gives
 * each report id its input type names, ordered by PRIORITY_ORDER, from FAPReportInputMapping.
 * setInputValue sends the values in a request's REPORT_INPUT object to the matching handlers.
 * getReportInputListMap and its wrappers ask each handler of a report for its values.
 */
package com.calvodex.fileauditplus.modules.reports;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.fap.common.server.ServerUtil;
import com.calvodex.fap.common.server.util.CommonUtil;
import com.calvodex.fileauditplus.objects.reports.inputs.ReportInput;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class InputManager
{

    /**
     * One shared handler instance per input type name, filled only by loadInputTypeclasses; every
     * caller of setInputValue or getInputMap uses the same instance.
     */
    public static Map<String, ReportInput> inputTypeClassMap = new HashMap();
    private static Logger logger = Logger.getLogger(InputManager.class.getName());
    /**
     * Report id to its input type names in ascending PRIORITY_ORDER; a report with no mapping rows
     * has no entry, not an empty list.
     */
    private static Map<Long, List<String>> reportClassListMap = new HashMap();

    /**
     * Runs once per class load; each loader catches its own exceptions, so a failed load leaves
     * its map empty or partly filled instead of failing class initialisation.
     */
    static
    {
        loadInputTypeclasses();
        loadInputListMap();
    }
    /**
     * Only registered types that also appear as keys in REPORT_INPUT are handled, and unknown keys
     * are ignored; for example, with types {A, B} and REPORT_INPUT {"A":1, "C":2}, only A's
     * handler writes into reportParamsMap. Any exception, such as a missing REPORT_INPUT key, is
     * printed and ends the loop, while values already written stay in the map.
     */
    public static void setInputValue(JSONObject jsonData, Map<String,Object> reportParamsMap){
        try {           
            JSONObject inputObject = (JSONObject)jsonData.get("REPORT_INPUT");
            
            if(!inputTypeClassMap.isEmpty())
            {
                Iterator<String> iter = inputTypeClassMap.keySet().iterator();
                while(iter.hasNext()){
                    String inputType = iter.next();
                    if(inputObject.has(inputType)){
                         ReportInput reportInput = inputTypeClassMap.get(inputType);
                        reportInput.setInputValue(inputObject.get(inputType),reportParamsMap);
                    }
                }
            }
            
            
        } catch (Exception ex) {
            ex.printStackTrace();
        }
                 
    }
    /**
     * Each id gets its own result of getReportInputListMap; an id with no mapping gets an empty
     * map.
     */
    public static Map<Long, Map<String, Object>> getInputsList(Set<Long> reportIdList)
    {
        Map<Long, Map<String, Object>> reportIdInputMap = new HashMap<Long, Map<String,Object>>();
        
        for(Long reportId : reportIdList)
        {
            reportIdInputMap.put(reportId, getReportInputListMap(reportId,null));
        }
        return reportIdInputMap;
    }
    /**
     * Returns the list held in the registry itself, so changing it changes later results; returns
     * null for an unmapped report.
     */
    public static List<String> getInputSortedList(Long reportId)
    {
        return reportClassListMap.get(reportId);
    }

    /**
     * Unmapped ids are still put as keys, with a null value.
     */
    public static Map<Long, List<String>> getInputSortedList(Set<Long> reportIdList)
    {
        Map<Long, List<String>> reportIdInputMap = new HashMap<Long, List<String>>();
        for(Long reportId : reportIdList)
        {
            reportIdInputMap.put(reportId, reportClassListMap.get(reportId));
        }
        return reportIdInputMap;
    }
   
   
    /**
     * Walks the report's input types in priority order and stores each handler's
     * getInputMap(report_id) result under the type name. If a type has no loaded handler, the call
     * on null throws into the inner catch, so that type also falls back to its own name. Returns
     * an empty map for an unmapped report.
     */
    public static Map<String, Object> getReportInputListMap(Long report_id, Long schedule_id)
    {
        Map<String,Object> inputListMap = new HashMap<String, Object>();
        try {
             
            if(reportClassListMap.get(report_id)!=null)
            {
                for(String inputType : reportClassListMap.get(report_id))
                {
                    ReportInput reportInput = inputTypeClassMap.get(inputType);
                    
                    try {

                    Object inputMap=reportInput.getInputMap(report_id);

                    inputListMap.put(inputType, inputMap);
                } catch(Exception e) {
                    // fall back to the input type name when its values cannot be loaded
                    logger.log(Level.SEVERE,"error in getting report input list",e);
                    inputListMap.put(inputType, inputType);
                }
                }
                
            }
            
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        
        return inputListMap;
    }
    private static List<Map<String, Object>> getScheduleInputLists(Long report_id, Long schedule_id)
    {
        return new ArrayList();
    }
    /**
     * The query sorts by REPORT_ID and then PRIORITY_ORDER, so appending row by row keeps each
     * report's list in priority order. For example, rows (7, priority 1, input 3) and (7, priority
     * 2, input 5) give report 7 the list [type of input 3, type of input 5]. A second query per
     * mapping row looks up that input's INPUT_TYPE.
     */
    private static void loadInputListMap() {
        try {
            Table table = Table.getTable("FAPReportInputMapping");
            SelectQuery selectQuery = new SelectQueryImpl(table);
            SortColumn reportIdSortColumn = new SortColumn(Column.getColumn("FAPReportInputMapping", "REPORT_ID"), true);
            SortColumn prioritySortColumn = new SortColumn(Column.getColumn("FAPReportInputMapping", "PRIORITY_ORDER"), true);
           
            selectQuery.addSortColumn(reportIdSortColumn);
            selectQuery.addSortColumn(prioritySortColumn);
            
            selectQuery.addSelectColumn(Column.getColumn(null, "*"));
            DataObject dataObj = CommonUtil.getPersistence().get(selectQuery);
            Iterator<Row> iter = dataObj.getRows("FAPReportInputMapping");
            while (iter.hasNext()) {
                Row row = iter.next();
                // The cast needs a Long column value; any exception here or below ends the whole
                // load, and reports read so far stay in the map.
                long reportId = (long) row.get("REPORT_ID");
                List<String> inputTypeList = new ArrayList();
                // Reusing the stored list lets several mapping rows of one report add to a single
                // list.
                if(reportClassListMap.get(reportId)!=null){
                    inputTypeList = reportClassListMap.get(reportId);
                }
                long reportInputId = (long) row.get("REPORT_INPUT_ID");
                
                 Criteria reportInputCriteria = new Criteria(Column.getColumn("FAPReportInputs", "REPORT_INPUT_ID"), reportInputId,
                    QueryConstants.EQUAL);
            DataObject dataObjRepInpt = CommonUtil.getPersistence().get("FAPReportInputs", reportInputCriteria);
            
             Iterator<Row> reportsItr = dataObjRepInpt.getRows("FAPReportInputs");
             while (reportsItr.hasNext()) {
                 Row reportsInputRow = reportsItr.next();
           
                inputTypeList.add((String)reportsInputRow.get("INPUT_TYPE"));
             }
                reportClassListMap.put(reportId, inputTypeList);
            }
            // Logs the finished map as JSON at INFO level.
            logger.log(Level.INFO,ServerUtil.getInstance().mapToJSONString((Map) reportClassListMap));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
      private static ReportInput getInputTypeClass(String inpuType)
    {
        return inputTypeClassMap.get(inpuType);
    }

    // instantiates each configured input class through its (String inputType) constructor
    private static void loadInputTypeclasses() {
        // Reads every FAPReportInputs row, with no criteria. Each JAVA_CLASS_NAME must name a
        // ReportInput type with a public constructor taking the input type string. Because the try
        // wraps the whole loop, one bad row stops the loading of all later rows.
        try {
            DataObject dObj = CommonUtil.getPersistence().get("FAPReportInputs", (Criteria) null);
            Map<String, String> classesName = new HashMap<>();
            if (!dObj.isEmpty()) {
                Iterator<Row> iter = dObj.getRows("FAPReportInputs");
                while (iter.hasNext()) {
                    Row row = iter.next();
                    Class cl = Class.forName((String) row.get("JAVA_CLASS_NAME"));
                    Constructor ctor = cl.getConstructor(new Class[]
                    {
                        String.class
                    });
                    ReportInput inputInstance = (ReportInput) ctor.newInstance(new Object[]
                    {
                        (String) row.get("INPUT_TYPE")
                    });
                    // A repeated INPUT_TYPE replaces the earlier instance.
                    inputTypeClassMap.put((String) row.get("INPUT_TYPE"), inputInstance);
                    classesName.put(row.get("INPUT_TYPE").toString(), row.get("JAVA_CLASS_NAME").toString());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
  
}
