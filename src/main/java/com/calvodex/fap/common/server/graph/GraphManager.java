/*
 * Reads graph definitions from the persistence layer and returns them as maps used to build
 * charts. getGraphTypeOptions loads one FAPGraphOptions row together with its FAPGraphTypeMapping
 * rows, and translates the title and axis labels through the server-locale bundle. getGraphViews
 * resolves three fixed UVH keys to IDs, calls getGraphTypeOptions for each in that order, and
 * converts the list to a JSONArray through ServerUtil. getUserGraphType separately looks up the
 * type mapping that a user has chosen for one report view.
 */
package com.calvodex.fap.common.server.graph;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.fap.common.server.ServerUtil;
import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;
import com.calvodex.fap.common.server.util.CommonUtil;
import com.calvodex.fap.common.server.util.DBObjectUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;

/**
 *Class that aids in Graph Creation
 *
 */
public class GraphManager {

	protected static Logger logger = Logger.getLogger(GraphManager.class.getName());
	private static AdventNetResourceBundle rb = ResourceBundleMgr.getInstance().getBundle();
	/**
	 * Fetched once when the class initializes, using the server locale at that time, so later
	 * locale changes do not affect the titles and labels translated here.
	 */
	private static final AdventNetResourceBundle RB = ResourceBundleMgr.getInstance().getBundle();

	/**
	 * Graph Details For a given Graph ID 
	 * They can be :
	 * 				GRAPH_ID,
	 * 				graphType,
	 * 				graphTitle,
	 * 				xColumn,
	 * 				yColumn,
	 * 				xColumnLabel,
	 * 				yColumnLabel,
	 * 				GRAPH_VARIATIONS
	 * @param graphID    Graph ID
	 * @return HashMap   graph details
	 **/
	public static HashMap<String, Object> getGraphTypeOptions(final Long graphID) {
		// Stays empty when no option row matches or the query fails, so callers must cope with
		// missing keys.
		final HashMap<String, Object> graphInfo = new HashMap<String, Object>();
		final SelectQuery graphoptionsSQ = new SelectQueryImpl(Table.getTable("FAPGraphOptions"));
		// A left join that pairs the option row with every mapping whose GRAPH_ID equals
		// GRAPH_OPT_ID, so an option with no variations is still returned.
		final Join graphOptionsJoin = new Join("FAPGraphOptions", "FAPGraphTypeMapping",
				new String[] { "GRAPH_OPT_ID" }, new String[] { "GRAPH_ID" }, Join.LEFT_JOIN);
		final Criteria graphIdcriteria = new Criteria(Column.getColumn("FAPGraphOptions", "GRAPH_OPT_ID"), graphID,
				QueryConstants.EQUAL);

		// Selecting all columns puts rows of both joined tables into the DataObject, which the
		// later getRows call on FAPGraphTypeMapping relies on.
		graphoptionsSQ.addSelectColumn(Column.getColumn(null, "*"));
		graphoptionsSQ.setCriteria(graphIdcriteria);
		graphoptionsSQ.addJoin(graphOptionsJoin);
		DataObject dObj = null;
		try {

			dObj = CommonUtil.getPersistence().get(graphoptionsSQ);
			if (!dObj.isEmpty()) {
				final Row graphRow = dObj.getFirstRow("FAPGraphOptions");
				graphInfo.put("GRAPH_ID", (Long) graphRow.get("GRAPH_OPT_ID"));
				graphInfo.put("graphType", graphRow.get("GRAPH_TYPE").toString());
				// The stored column holds a resource key; the bundle returns the key itself when
				// it has no non-empty text for it.
				graphInfo.put("graphTitle", RB.getString(graphRow.get("GRAPH_TITLE").toString()));
				graphInfo.put("xColumn", graphRow.get("XCOLUMN").toString());
				graphInfo.put("yColumn", graphRow.get("YCOLUMN").toString());
				graphInfo.put("xColumnLabel", RB.getString(graphRow.get("XLABEL").toString()));
				graphInfo.put("yColumnLabel", RB.getString(graphRow.get("YLABEL").toString()));
				ArrayList<HashMap<String, Object>> graphTypes = new ArrayList<HashMap<String, Object>>();
				// Each mapping row becomes a two-entry map; an option without mappings yields an
				// empty GRAPH_VARIATIONS list.
				Iterator<Row> graphTypeIterator = dObj.getRows("FAPGraphTypeMapping");
				while (graphTypeIterator.hasNext()) {
					HashMap<String, Object> graphOptions = new HashMap<String, Object>();
					Row graphTypeRow = graphTypeIterator.next();
					graphOptions.put("GRAPH_ID", (Long) graphTypeRow.get("GRAPH_ID"));
					graphOptions.put("GRAPH_OPTIONS", (String) graphTypeRow.get("GRAPH_OPTIONS"));
					graphTypes.add(graphOptions);
				}
				graphInfo.put("GRAPH_VARIATIONS", graphTypes);
			}
		} catch (final DataAccessException e) {
			e.printStackTrace();
		}

		return graphInfo;

	}

	/**
	 * 
	 * 
	 * TO Get What type of graph is used for which view specific to user who logged in
	 * 
	 * @param reportID
	 * @param userID
	 * */
	public static Row getUserGraphType(final Long reportID, final Long userID) {
		// Stays null when the user has no selection for this report view or the lookup throws.
		Row graphRow = null;
		try {
			final Criteria userCriteria = new Criteria(Column.getColumn("FAPUserSelectedGraphTypeMapping", "USER_ID"),
					userID, QueryConstants.EQUAL);
			final Criteria auditViewCriteria = new Criteria(
					Column.getColumn("FAPUserSelectedGraphTypeMapping", "AUDIT_REPORT_VIEW_ID"), reportID,
					QueryConstants.EQUAL);
			final SelectQuery userselectedGraphSQ = new SelectQueryImpl(Table.getTable("FAPUserSelectedGraphTypeMapping"));
			final Join selectGraphJoin = new Join("FAPUserSelectedGraphTypeMapping", "FAPGraphTypeMapping",
					new String[] { "GRAPHTYPE_MAPPING_ID" }, new String[] { "GRAPHTYPE_MAPPING_ID" },
					Join.LEFT_JOIN);
			userselectedGraphSQ.addJoin(selectGraphJoin);
			// Both conditions must hold, so the result is scoped to one user and one report view.
			userselectedGraphSQ.setCriteria(userCriteria.and(auditViewCriteria));
			userselectedGraphSQ.addSelectColumn(Column.getColumn(null, "*"));

			final DataObject dObj = CommonUtil.getPersistence().get(userselectedGraphSQ);
			if (!dObj.isEmpty()) {
				// Returns the joined type-mapping row rather than the user's selection row, and
				// only the first one if several match.
				graphRow = dObj.getFirstRow("FAPGraphTypeMapping");			
			}
		} catch (Exception e) {
			logger.log(Level.SEVERE,
					"exception while getting user type graph report: " + reportID + " userid:" + userID, e);
		}
		return graphRow;
	}

	
	/**
	 * Based on the Graph ID, It Lists the Hashmaps and stored in an Arraylist 
	 * And this arraylist is used in the Graph creation 
	 * It returns a JSONArray
	 * */
	public static JSONArray getGraphViews() {
		final JSONArray jArray = new JSONArray();
		// The three option IDs are looked up by fixed UVH keys, so the output always has these
		// three graphs in the order 1, 2, 3.
		final Long graphID1 = DBObjectUtil.getUVHValues("FAPGraphOptions", "FAPGraphOptions:graph_opt_id:1");
		final Long graphID2 = DBObjectUtil.getUVHValues("FAPGraphOptions", "FAPGraphOptions:graph_opt_id:2");
		final Long graphID3 = DBObjectUtil.getUVHValues("FAPGraphOptions", "FAPGraphOptions:graph_opt_id:3");
		try {
			final ArrayList<HashMap<String, Object>> graphList = new ArrayList<HashMap<String, Object>>();
			// An ID with no matching option still adds an entry, as an empty map in its slot.
			graphList.add(getGraphTypeOptions(graphID1));
			graphList.add(getGraphTypeOptions(graphID2));
			graphList.add(getGraphTypeOptions(graphID3));
			return ServerUtil.getInstance().listToJSONArray(graphList);
		}

		catch (Exception e) {
			logger.log(Level.SEVERE, "exception while getting graph views ", e);
		}
		// Empty array returned only when a lookup or the JSON conversion throws.
		return jArray;
	}

}
