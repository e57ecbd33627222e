/*
 * Turns report rows, each a map from column name to value, into chart option JSON for every graph
 * entry that getGraphName returns. convertDataToHighChartFormat merges the base graph text with
 * that graph's options. It then adds data built by dataForDrilldownChart for graph id 11, or by
 * dataForLineChart for any other id, and stores the results by id through setGraphData. Both
 * builders read one column across all rows with getChartColumnValue and get x-axis labels from the
 * object cache, so getGroupBy must name a column present in the rows.
 */
package com.calvodex.fileauditplus.objects.graph.reports;

import com.calvodex.fap.common.server.ServerUtil;
import com.calvodex.fileauditplus.objects.cache.FAPObjectCacheAPI;
import com.calvodex.fileauditplus.objects.graph.GraphObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportGraph extends GraphObject implements Cloneable
{
    private static Logger logger = Logger.getLogger("com.adventnet");
    @Override
    public ReportGraph clone() {
        try {
            return (ReportGraph) super.clone();
        } catch (CloneNotSupportedException e) {
            logger.log(Level.SEVERE,"can't able to clone graph Object -", e);
            return null;
        }
    }

    public ReportGraph(Long graphOptionId){
        super(graphOptionId);
    }
    /**
     * Returns false only when there are no graph entries. Otherwise it returns true even if every
     * graph failed, because each failure is logged and that graph is left out of the stored map.
     * aggregatedValue holds the ids behind the aggregatedColumn_N columns, and columnList is
     * passed on for COUNT series.
     */
    public Boolean convertDataToHighChartFormat(ArrayList<HashMap<String, Object>> data ,String aggregatedColumn, List<Object> aggregatedValue, List<Object> columnList)
    {
        ArrayList<HashMap<String, Object>> graphNames = getGraphName();
        HashMap<Long, JSONObject> graphData = new HashMap<>();
        if(graphNames.isEmpty()){
            return false;
        }
        Iterator<HashMap<String, Object>> graphIds = graphNames.iterator();
        if(graphIds.hasNext()==false){
            return false;
        }
        while (graphIds.hasNext()) {
            final HashMap<String, Object> graphDetail = graphIds.next();
            // OBJECT_ID keys both the options lookup and the stored result, so a repeated id
            // overwrites the earlier result.
            Long id = (Long) graphDetail.get("OBJECT_ID");
            try {
                JSONObject highChartOptions = ServerUtil.mergeJsonObject(getAllGraphText(), getGraphOptions().get(id));
                // The limited list replaces data, so each later graph in the loop receives rows
                // that already passed through getDataForLimitValue.
                data = getDataForLimitValue(data);
                // graph option 11 is the drilldown chart
                if (id.equals(11L)) {
                    highChartOptions = ServerUtil.mergeJsonObject(dataForDrilldownChart(data, aggregatedColumn, aggregatedValue, columnList), highChartOptions);
                } else {
                    highChartOptions = ServerUtil.mergeJsonObject(dataForLineChart(data, aggregatedColumn, aggregatedValue, columnList), highChartOptions);
                }
                graphData.put(id, highChartOptions);
            } catch (Exception e) {
                logger.log(Level.SEVERE,"Exception occured while converting data to highchart format", e);
            }
        }
        setGraphData(graphData);
        return true;
    }
    /**
     * Builds {xAxis:{categories}, series:[...]} with one series per value column of the first row.
     * With no rows it returns an empty object and leaves the hasHighchartData flag unchanged. Any
     * exception is logged and whatever was built so far is returned.
     */
    private JSONObject dataForLineChart(ArrayList<HashMap<String, Object>> datas,String aggregatedColumn, List<Object> aggregatedValue, List<Object> columnList)
    {
        JSONObject lineChart = new JSONObject();
        try{
            JSONArray dataArray = new JSONArray();
            Iterator iter = datas.iterator();
            JSONObject chartJsonData = new JSONObject();
            if (!iter.hasNext()) {
                lineChart=new JSONObject();
            } else {
                setHasHighchartData(true);
                HashMap<String, Object> chartdata = (HashMap<String, Object>) iter.next();
                // Removing from keySet removes from the backing map, so the first row is copied to
                // leave the caller's row intact.
                chartdata = (HashMap<String, Object>) chartdata.clone();
                final Set<String> columnNames = chartdata.keySet();
                Iterator aggregatedColumnValues = null;
                if(aggregatedValue!=null){
                    aggregatedColumnValues = aggregatedValue.iterator();
                }
                // Series columns are the first row's keys minus the group-by column, and COUNT is
                // dropped only when other columns remain. Example: {GROUP, COUNT} leaves one
                // series from COUNT, while {GROUP, COUNT, USER_1, USER_2} leaves USER_1 and
                // USER_2.
                columnNames.remove(this.getGroupBy());
                if (columnNames.size() > 1) {
                    columnNames.remove("COUNT");
                }
                iter = columnNames.iterator();
                JSONArray xColumnIds = getChartColumnValue(datas, this.getGroupBy());
                JSONArray categories = getChartXAxisCategories(datas);
                Integer index = 1;
                while (iter.hasNext()) {
                    String yColumn = aggregatedColumn;
                    Object yColumnId =null;
                     String xColumn = this.getGroupBy();
                    String columnName = (String) iter.next();
                    chartJsonData = new JSONObject();
                    // While aggregated ids remain, the key read is rebuilt as
                    // aggregatedColumn_index, pairing the Nth id with column _N whatever the
                    // HashMap key order. Example: aggregatedColumn USER with ids [7, 9] reads
                    // USER_1 named after 7, then USER_2 named after 9.
                    if(aggregatedColumnValues!=null && aggregatedColumnValues.hasNext()){
                        yColumnId = aggregatedColumnValues.next();
                        columnName = yColumn + "_" +index;
                        index++;
                    }
                    // For a COUNT series the point metadata carries columnList's string form as
                    // the y id and ACTION_ID as the y column.
                    if(columnName.equalsIgnoreCase("COUNT") && columnList!=null){
                        yColumnId = columnList.toString();
                        yColumn = "ACTION_ID";
                    }
                    // Without an aggregated column every series is named Count; otherwise a null
                    // id resolves to the literal COUNT.
                    chartJsonData.put("name",aggregatedColumn==null?"Count": getObjectNameFromId(yColumnId, aggregatedColumn));
                    chartJsonData.put("data", getChartSeriesData(getChartColumnValue(datas, columnName), categories, xColumnIds, xColumn, yColumn, yColumnId));
                    dataArray.put(chartJsonData);
                }
                chartJsonData = new JSONObject();
                chartJsonData.put("categories", categories);
                lineChart.put("xAxis", chartJsonData);
                lineChart.put("series", dataArray);
            }
        }catch(Exception e){
            logger.log(Level.SEVERE, "Exception while converting from data to highchart format",e);
        }
        return lineChart;
    }
    /**
     * Emits one point per category, reading yValues and xColumnIds at the same position; all three
     * arrays come from the same rows, so their lengths match. Each point also carries the x and y
     * column names and ids.
     */
    private JSONArray getChartSeriesData(JSONArray yValues,JSONArray categories,JSONArray xColumnIds,String xColumn,String yColumn,Object yColumnId) throws Exception{
        JSONArray seriesData = new JSONArray();
        int length = categories.length();
        for(int index = 0;index<length;index++){
            JSONObject dataObject = new JSONObject();
            dataObject.put("name", categories.get(index));
            dataObject.put("y", yValues.get(index));
            dataObject.put("xColumnId",xColumnIds.get(index));
            dataObject.put("xcolumn",xColumn);
            dataObject.put("yColumnId",yColumnId);
            dataObject.put("yColumn",yColumn);
            seriesData.put(dataObject);
        }
        return seriesData;
    }

    /**
     * Builds a top-level Count series with one point per row, plus drilldown.series with one entry
     * per row whose id is that row's category. Example: rows [{G:1, COUNT:4, USER_1:3, USER_2:1}]
     * with ids [a, b] give a point y=4 linking to an entry holding points 3 and 1 named after a
     * and b. Unlike the line builder, no rows sets hasHighchartData to false.
     */
    private JSONObject dataForDrilldownChart(ArrayList<HashMap<String, Object>> datas,String aggregatedColumn, List<Object> aggregatedValue, List<Object> columnList)
    {
        JSONObject lineChart = new JSONObject();
        try{
            JSONArray dataArray = new JSONArray();
            Iterator iter = datas.iterator();
            JSONObject chartJsonData = new JSONObject();
            Integer index = 0;
            if (!iter.hasNext()) {
                lineChart=new JSONObject();
                setHasHighchartData(false);
            } else {
                setHasHighchartData(true);
                JSONArray categories = getChartXAxisCategories(datas);
                JSONObject x = new JSONObject();
                x.put("name", "Count");
                x.put("data", getDrillDownChartSeriesData(getChartColumnValue(datas, "COUNT"), categories));
                JSONArray series = new JSONArray();
                series.put(x);
                lineChart.put("series", series);

                // iter has not been advanced yet, so this walks every row from the first, and
                // index keeps categories in step with the current row.
                while (iter.hasNext()) {
                    String yColumn = aggregatedColumn;
                     String xColumn = this.getGroupBy();
                    chartJsonData = new JSONObject();
                    chartJsonData.put("name", categories.get(index));
                    chartJsonData.put("id", categories.get(index++));
                    HashMap<String, Object> chartData = (HashMap<String, Object>) iter.next();
                    chartJsonData.put("data", getChartDrillDownSeriesData(chartData,aggregatedValue,xColumn,yColumn));
                    dataArray.put(chartJsonData);
                }
                chartJsonData = new JSONObject();
                chartJsonData.put("series",dataArray);
                lineChart.put("drilldown", chartJsonData);
            }
        }catch(Exception e){
            logger.log(Level.SEVERE, "Exception while converting from data to highchart format",e);
        }
        return lineChart;
    }
    /**
     * Using the category as both name and drilldown ties each point to the drilldown entry with
     * the matching id.
     */
    private JSONArray getDrillDownChartSeriesData(JSONArray yValues,JSONArray categories) throws Exception{
        JSONArray seriesData = new JSONArray();
        int length =categories.length();
        for(int index  =0;index<length;index++){
            JSONObject dataObject = new JSONObject();
            dataObject.put("name",categories.get(index));
            dataObject.put("y",yValues.get(index));
            dataObject.put("drilldown",categories.get(index));
            seriesData.put(dataObject);
        }
        return seriesData;
    }
    /**
     * Reads keys yColumn_1 through yColumn_N from one row, N being the number of aggregated ids.
     * aggregatedValue must not be null; otherwise the exception ends the drilldown build after the
     * top-level series was already added.
     */
    private JSONArray getChartDrillDownSeriesData(HashMap<String, Object> yValues,List<Object> aggregatedValue,String xColumn,String yColumn) throws Exception{
        JSONArray seriesData = new JSONArray();
        int length =aggregatedValue.size();
        for(int index  =1;index<=length;index++){
            String key =yColumn+"_"+index;
            JSONObject dataObject = new JSONObject();
            dataObject.put("name",getObjectNameFromId(aggregatedValue.get(index-1),yColumn));
            dataObject.put("y",yValues.get(key));
            dataObject.put("xColumnId",yValues.get(this.getGroupBy()));
            dataObject.put("xcolumn",xColumn);
            dataObject.put("yColumnId",aggregatedValue.get(index-1));
            dataObject.put("yColumn",yColumn);
            seriesData.put(dataObject);
        }
        return seriesData;
    }
    /**
     * Returns one value per row in row order; a missing or null value becomes -1 so positions stay
     * aligned with the categories built from the same rows.
     */
    private JSONArray getChartColumnValue(ArrayList<HashMap<String, Object>> chartData, String columnName) {
        JSONArray columnValues = new JSONArray();
        Iterator iter = chartData.iterator();
        Object name;
        while (iter.hasNext()) {
            HashMap<String, Object> data = (HashMap<String, Object>) iter.next();
            name = data.get(columnName);
            columnValues.put(name == null? -1 : name);
        }
        return columnValues;
    }
    
    /**
     * Category labels are the group-by values resolved through the object cache; a -1 placeholder
     * is looked up as the string -1.
     */
    private JSONArray getChartXAxisCategories(ArrayList<HashMap<String, Object>> chartData) throws Exception {
        JSONArray columnValues = getChartColumnValue(chartData, this.getGroupBy());
        JSONArray columnDisplayValues = new JSONArray();
        Object data;
        int length = columnValues.length();
        for(int i=0;i<length;i++){
            data =columnValues.get(i);
            columnDisplayValues.put(getObjectNameFromId(data, this.getGroupBy()));
        }
        return columnDisplayValues;
    }
    /**
     * A null id yields the literal COUNT; any other id is looked up by its string form for the
     * given column.
     */
    private Object getObjectNameFromId(Object data,String columnName){
        String displayNames = "COUNT";
        if (data != null) {
            displayNames = FAPObjectCacheAPI.getInstance().getNameFromId(columnName,data.toString());
        }
        return displayNames;
    }
    
}
