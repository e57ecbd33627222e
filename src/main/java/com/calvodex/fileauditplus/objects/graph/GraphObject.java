/*
 * Loads a saved graph configuration from the database and exposes it as maps for chart rendering
 * and query building. The constructor first reads the FAPGraphOptions row into a column-name map
 * and copies known keys into fields. It then loads every graph type mapped to that option, merging
 * each mapping's options JSON with its graph type's JSON. The constructor order matters: the
 * default graph id found among the mappings overwrites the one read from the options row.
 * Subclasses use getDataForLimitValue, getAllGraphText and setGraphCriteria to trim data, label
 * charts and fill query placeholders.
 */
package com.calvodex.fileauditplus.objects.graph;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.fap.common.server.ServerUtil;
import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;
import com.calvodex.fap.common.server.util.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class GraphObject {
	public static Logger logger = Logger.getLogger("com.adventnet");
	private static AdventNetResourceBundle rb = ResourceBundleMgr.getInstance().getBundle();
    
    private String graphTitle;
    private Long graphOptId;
    private String xColumn;
    private String yColumn;
    private String xLable;
    private String yLable;
    private String sortOrder;
    private String groupBy;
    private Long limit;
    private Long defaultGraphId;
    private Boolean hasHighchartData;
    /**
     * Merged options JSON per GRAPH_ID, filled by initailizeGraphObject; stays null if the mapping
     * query fails or returns nothing.
     */
    private HashMap<Long,JSONObject> graphOptions;
    /**
     * Only setGraphData assigns this here; generateHighChartGraph returns it as-is under "Data".
     */
    private HashMap<Long,JSONObject> graphData;
    /**
     * One map per mapped graph type, each holding OBJECT_ID, OBJECT_NAME and a localized
     * OBJECT_DISPLAY_NAME.
     */
    private ArrayList<HashMap<String, Object>> graphName;


	/**
     * @param graphOptionID - ID of graph used to get graph params which includes in both parent and child table.
     */
    public GraphObject(Long graphOptionID) {
    	// Yields an empty map when no options row exists, in which case setGraphParamsValue leaves
    	// every field unset.
    	HashMap<String, Object> graphSettings = getGraphParamsValue(graphOptionID);
    	setGraphParamsValue(graphSettings);
    	initailizeGraphObject(graphOptionID);
    }
    
    /**
     * This method helps to retrieve the current graph params from "FAPGraphOptions".
     * 
     */
    private HashMap<String, Object> getGraphParamsValue(Long graphOptionID) {
    	HashMap<String, Object> graphParams = new HashMap<String, Object>();
    	try {
			Criteria criteria = new Criteria(Column.getColumn("FAPGraphOptions", "GRAPH_OPT_ID"), graphOptionID, QueryConstants.EQUAL);
			DataObject dObj = CommonUtil.getPersistence().get("FAPGraphOptions", criteria);
			// Copies every column of the matched row into the map under its own column name, so
			// setGraphParamsValue sees raw persisted values.
			if(!dObj.isEmpty()) {
				Row row = dObj.getRow("FAPGraphOptions");
				if(row != null) {
					List tableColumns = row.getColumns();
					Iterator tableColumnNames = tableColumns.iterator();
					while(tableColumnNames.hasNext()){
						String columnName = tableColumnNames.next().toString();
						graphParams.put(columnName,row.get(columnName));
					}
				}
			}else {
				logger.log(Level.INFO, "No Graph option available for the grap option Id -{0}",graphOptionID);
			}
		} catch (DataAccessException e) {
			// A read failure aborts construction, unlike the mapping lookup, which only logs.
			throw new IllegalStateException("Unable to read graph options for the graph option Id - " + graphOptionID, e); //No I18N
		}
    	return graphParams;
    }
    
    private void initailizeGraphObject(Long graphOptionID) {
		try {
			// The inner join drops mappings whose GRAPH_ID has no graph type row; rows are sorted
			// by GRAPH_ID ascending.
			Join join = new Join( "FAPGraphTypeMapping", "FAPGraphType", new java.lang.String[]{"GRAPH_ID"}, new java.lang.String[]{"GRAPH_ID"}, Join.INNER_JOIN);
			Criteria criteria = new Criteria(Column.getColumn("FAPGraphTypeMapping", "GRAPH_OPT_ID"), graphOptionID, QueryConstants.EQUAL);
			SortColumn sortColumn = new SortColumn(Column.getColumn("FAPGraphTypeMapping", "GRAPH_ID"), Boolean.TRUE.booleanValue());
			Column column = Column.getColumn(null, "*");
			SelectQuery selectQuery = new SelectQueryImpl(new Table("FAPGraphTypeMapping"));
			selectQuery.addJoin(join);
			selectQuery.setCriteria(criteria);
			selectQuery.addSortColumn(sortColumn);
			selectQuery.addSelectColumn(column);
			DataObject dObj = CommonUtil.getPersistence().get(selectQuery);
			if(!dObj.isEmpty()){
				Iterator<Row> baseItrerator = dObj.getRows("FAPGraphTypeMapping");
				if(!baseItrerator.hasNext()){
					logger.log(Level.INFO, "{0} table is empty", "FAPGraphTypeMapping"); //No I18N
				}
				ArrayList<HashMap<String, Object>> graphNames = new ArrayList<HashMap<String,Object>>();
				HashMap<Long,JSONObject> graphOptions = new HashMap<Long, JSONObject>();
				Long graphID = null;
				while (baseItrerator.hasNext()) {
					Row baseRow = baseItrerator.next();
					JSONObject sourceJson = new JSONObject();
					JSONObject targetJson = new JSONObject();
					Boolean status = (Boolean) baseRow.get("IS_DEFAULT");
					if(baseRow.get("GRAPH_OPTIONS")!=null) {
						sourceJson = new JSONObject(baseRow.get("GRAPH_OPTIONS").toString());
					}
					// Each flagged row overwrites graphID, so the flagged mapping with the highest
					// GRAPH_ID wins.
					if(status) {
						graphID = (Long) baseRow.get("GRAPH_ID");
						status = Boolean.FALSE;
					}
					Criteria referenceRowCriteria = new Criteria(Column.getColumn("FAPGraphTypeMapping", "GRAPH_ID"), baseRow.get("GRAPH_ID"), QueryConstants.EQUAL);
					Row referenceRow = dObj.getRow("FAPGraphType", referenceRowCriteria);
					if(referenceRow!=null){
						if(referenceRow.get("GRAPH_OPTIONS")!=null) {
							targetJson = new JSONObject(referenceRow.get("GRAPH_OPTIONS").toString());
						}
						HashMap<String,Object>graphNameMap = new HashMap<String, Object>();
						graphNameMap.put("OBJECT_ID", (Long) baseRow.get("GRAPH_ID"));
						graphNameMap.put("OBJECT_NAME", referenceRow.get("GRAPH_NAME"));
						graphNameMap.put("OBJECT_DISPLAY_NAME",rb.getObject((String)referenceRow.get("GRAPH_DISPLAY_NAME")));
						graphNames.add(graphNameMap);
						// Combines the mapping's own options (sourceJson) with the graph type's
						// options (targetJson); either side is an empty object when its column is
						// null.
						graphOptions.put((Long) baseRow.get("GRAPH_ID"), ServerUtil.mergeJsonObject(sourceJson,targetJson));
					}
				}
				// Runs whenever mapping rows exist, so with none flagged IS_DEFAULT the
				// DEFAULT_GRAPH_ID read earlier is replaced by null.
				setDefaultGraphId(graphID);
				setGraphOptions(graphOptions);
				setHasHighchartData(Boolean.FALSE);
				setGraphName(graphNames);
			}else{
				logger.log(Level.INFO, "No Graph mapping available for the grap option Id -{0}",graphOptionID);
			}
		} catch (DataAccessException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Missing or null keys leave the matching field unchanged.
	 */
	public void setGraphParamsValue(HashMap<String, Object> graphSettings) {
		if(graphSettings!=null && !graphSettings.isEmpty()) {
			if(graphSettings.containsKey("GRAPH_OPT_ID") && graphSettings.get("GRAPH_OPT_ID")!=null) {
				// Numeric values go through toString and Long.parseLong, so they may be stored as
				// numbers or digit strings; anything else throws NumberFormatException.
				setGraphOptId(Long.parseLong((graphSettings.get("GRAPH_OPT_ID")).toString()));
			}
			if(graphSettings.containsKey("GRAPH_TITLE") && graphSettings.get("GRAPH_TITLE")!=null) {
				setGraphTitle((graphSettings.get("GRAPH_TITLE")).toString());
			}
			if(graphSettings.containsKey("XCOLUMN") && graphSettings.get("XCOLUMN")!=null) {
				setxColumn((graphSettings.get("XCOLUMN")).toString());
			}
			if(graphSettings.containsKey("YCOLUMN") && graphSettings.get("YCOLUMN")!=null) {
				setyColumn((graphSettings.get("YCOLUMN")).toString());
			}
			if(graphSettings.containsKey("XLABEL") && graphSettings.get("XLABEL")!=null) {
				setxLable((graphSettings.get("XLABEL")).toString());
			}
			if(graphSettings.containsKey("YLABEL") && graphSettings.get("YLABEL")!=null) {
				setyLable((graphSettings.get("YLABEL")).toString());
			}
			if(graphSettings.containsKey("GROUP_BY") && graphSettings.get("GROUP_BY")!=null) {
				setGroupBy((graphSettings.get("GROUP_BY")).toString());
			}
			if(graphSettings.containsKey("LIMIT_VALUE") && graphSettings.get("LIMIT_VALUE")!=null) {
				setLimit(Long.parseLong((graphSettings.get("LIMIT_VALUE")).toString()));
			}
			if(graphSettings.containsKey("SORT_ORDER") && graphSettings.get("SORT_ORDER")!=null) {
				setSortOrder((graphSettings.get("SORT_ORDER")).toString());
			}	
			if(graphSettings.containsKey("DEFAULT_GRAPH_ID") && graphSettings.get("DEFAULT_GRAPH_ID")!=null) {
				setDefaultGraphId(Long.parseLong((graphSettings.get("DEFAULT_GRAPH_ID")).toString()));
			}	
		}
	}

	/**
	 * Title and axis labels are resolved through the resource bundle, unlike getGraphListMap,
	 * which returns the raw keys.
	 */
	public HashMap<String, Object> generateHighChartGraph() {
		HashMap<String,Object> highChartGraph = new HashMap<String, Object>();
		highChartGraph.put("LIMIT_VALUE", getLimit());
		highChartGraph.put("DEFAULT_GRAPH_ID", getDefaultGraphId());
		highChartGraph.put("GRAPH_NAME", getGraphName());
		highChartGraph.put("GRAPH_TITLE", rb.getObject(getGraphTitle()));
		highChartGraph.put("XLABEL", rb.getObject(getxLable()));
		highChartGraph.put("YLABEL", rb.getObject(getyLable()));
		highChartGraph.put("hasHighChartData", getHasHighchartData());
		highChartGraph.put("Data", getGraphData());
		return highChartGraph;
	}

	public String getxColumn() {
		return xColumn;
	}

	public void setxColumn(String xColumn) {
		this.xColumn = xColumn;
	}

	public String getyColumn() {
		return yColumn;
	}

	public void setyColumn(String yColumn) {
		this.yColumn = yColumn;
	}

	public String getxLable() {
		return xLable;
	}

	public void setxLable(String xLable) {
		this.xLable = xLable;
	}

	public String getyLable() {
		return yLable;
	}

	public void setyLable(String yLable) {
		this.yLable = yLable;
	}

	public String getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(String sortOrder) {
		this.sortOrder = sortOrder;
	}

	public String getGroupBy() {
		return groupBy;
	}

	public void setGroupBy(String groupBy) {
		this.groupBy = groupBy;
	}

	public Long getLimit() {
		return limit;
	}

	public void setLimit(Long limit) {
		this.limit = limit;
	}

	public HashMap<Long, JSONObject> getGraphOptions() {
		return graphOptions;
	}

	public void setGraphOptions(HashMap<Long, JSONObject> graphOptions) {
		this.graphOptions = graphOptions;
	}

	public String getGraphTitle() {
		return graphTitle;
	}

	public void setGraphTitle(String graphTitle) {
		this.graphTitle = graphTitle;
	}

	public Long getGraphOptId() {
		return graphOptId;
	}

	public void setGraphOptId(Long graphOptId) {
		this.graphOptId = graphOptId;
	}

	public Long getDefaultGraphId() {
		return defaultGraphId;
	}

	public void setDefaultGraphId(Long defaultGraphId) {
		this.defaultGraphId = defaultGraphId;
	}

	public ArrayList<HashMap<String, Object>> getGraphName() {
		return graphName;
	}

	public void setGraphName(ArrayList<HashMap<String, Object>> graphName) {
		this.graphName = graphName;
	}

	public HashMap<Long, JSONObject> getGraphData() {
		return graphData;
	}

	public void setGraphData(HashMap<Long, JSONObject> graphData) {
		this.graphData = graphData;
	}

	public Boolean getHasHighchartData() {
		return hasHighchartData;
	}

	public void setHasHighchartData(Boolean hasHighchartData) {
		this.hasHighchartData = hasHighchartData;
	}
	/**
	 * Copies at most limit leading entries; with limit 5 and 3 entries all 3 are returned. A null
	 * list gives an empty list, but limit itself must be set since it is unboxed.
	 */
	protected ArrayList<HashMap<String, Object>> getDataForLimitValue(ArrayList<HashMap<String, Object>> data) {
		ArrayList<HashMap<String, Object>> limitData = new ArrayList<HashMap<String, Object>>();
		if(data!=null) {
	    	int size = data.size();
	    	for(int index  = 0; (index < this.getLimit() && index < size) ; index++) {
	    		limitData.add(data.get(index));
	    	}
		}
		return limitData;
	}

	/**
	 * Adds xAxis.title.text, yAxis.title.text and title.text only for labels that are set, so a
	 * graph with no labels yields an empty object.
	 */
	protected JSONObject getAllGraphText() {
		JSONObject graphText = new JSONObject();
		try {
			if(this.getxLable()!=null) {
				JSONObject xLableText = new JSONObject();
				xLableText.put("title", new JSONObject().put("text",rb.getObject(getxLable())));
				graphText.put("xAxis", xLableText);
			}
			if(this.getyLable()!=null) {
				JSONObject yLableText = new JSONObject();
				yLableText.put("title", new JSONObject().put("text",rb.getObject(getyLable())));
				graphText.put("yAxis", yLableText);
			}
			if(this.getGraphTitle()!=null) {
				graphText.put("title", new JSONObject().put("text",rb.getObject(getGraphTitle())));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return graphText;
	}
	/**
	 * Mutates and returns the caller's map; limit and yColumn must be set, as both are
	 * dereferenced.
	 */
	public HashMap<String,Object> setGraphCriteria(HashMap<String,Object> graphCriteria) {
		HashMap<String, Object> limitMap = new HashMap<String, Object>();
		// Always asks for the first page, starting at row 1, with limit rows.
		limitMap.put("pageSize", this.getLimit().toString());
		limitMap.put("rowNumber", "1");
		graphCriteria.put("${LIMIT}", limitMap);
		HashMap<String, Object> orderByMap = new HashMap<String, Object>();
		String sortColumn = this.getyColumn().toString();
		String sortOrder = this.getSortOrder();
		// Sorts on the y column in the configured order.
		orderByMap.put("sortColumn", sortColumn);
		orderByMap.put("sortOrder", sortOrder);
		graphCriteria.put("${ORDER_BY}", orderByMap);
		String graphXColumnString = this.getGroupBy();
		// The GROUP_BY string fills three placeholders, so the selected column, the grouping and
		// the column list stay identical.
		graphCriteria.put("${COLUMNS}", graphXColumnString);
		graphCriteria.put("${GROUP_BY}", graphXColumnString);
		graphCriteria.put("${SELECT_COLUMN}", graphXColumnString);
		return graphCriteria;
	}

	/**
	 * Returns raw configured names and resource keys without localization.
	 */
	public HashMap<String, Object> getGraphListMap() {
		HashMap<String, Object> graphListMap = new HashMap<String, Object>();
		graphListMap.put("xColumn", this.getxColumn());
		graphListMap.put("yColumn", this.getyColumn());
		graphListMap.put("xColumnLabel", this.getxLable());
		graphListMap.put("yColumnLabel", this.getyLable());
		graphListMap.put("graphTitle", this.getGraphTitle());
		return graphListMap;
	}
}
