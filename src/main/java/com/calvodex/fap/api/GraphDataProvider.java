/*
 * Builds a graph component's data model by enriching the caller's parameters in place. The domain
 * name is first replaced by its canonical form, then every column of the matching FAPGraphOptions
 * row is copied in, and a missing duration falls back to FIRST_GRAPH_DURATION. The public method
 * drives this flow, and the private overload does the single-row lookup. isDataAvailable records
 * whether a model with any keys was produced.
 */
package com.calvodex.fap.api;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ads.fw.domain.ADSDomainHandler;
import com.calvodex.ads.fw.layout.ComponentDataProvider;
import com.calvodex.ads.fw.util.CommonUtil;

import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

import org.json.JSONObject;

public class GraphDataProvider implements ComponentDataProvider {

	Logger out = Logger.getLogger("ADSLogger");
	/**
	 * Starts false and is only ever set to true, so once any call produces a non-empty model this
	 * instance keeps reporting data.
	 */
	private boolean isDataAvailable = false;

	public boolean isDataAvailable() {
		return this.isDataAvailable;
	}

	public JSONObject getDataModel(HttpServletRequest request, JSONObject params) {
		// params itself is modified, so the caller's object sees every change and is the returned
		// value.
		JSONObject dataModel = params;
		try {
			String domainName = dataModel.getString("domainName");
			JSONObject domainDetails = ADSDomainHandler.getDomainDetails(domainName);
			// An empty lookup result leaves the supplied domain name untouched.
			if (domainDetails.length() != 0) {
				domainName = domainDetails.getString("DOMAIN_NAME");
				dataModel.put("domainName", domainName);
			}
			Long graphId = dataModel.getLong("componentId");
			JSONObject graphDataModel = getDataModel(graphId);
			if (graphDataModel != null) {
				Iterator keys = graphDataModel.keys();
				while (keys.hasNext()) {
					String key = (String) keys.next();
					// Graph option columns overwrite any request parameter with the same name.
					dataModel.put(key, graphDataModel.get(key));
				}
			}
			// An explicit duration in the request wins; only when it is absent is the graph's
			// first duration used.
			if (!(dataModel.has("duration")) && dataModel.has("FIRST_GRAPH_DURATION")) {
				dataModel.put("duration", dataModel.getLong("FIRST_GRAPH_DURATION"));
			}
			if (dataModel.length() > 0) {
				this.isDataAvailable = true;
			}
		} catch (Exception e) {
			// Errors are only logged, and whatever was merged before the failure is still
			// returned.
			this.out.log(Level.INFO, "", e);
		}

		return dataModel;
	}

	/**
	 * Returns the graph option row as a column-to-value map, or an empty object when the query or
	 * row access throws; with org.json, a column whose value is null leaves no key behind.
	 */
	private JSONObject getDataModel(Long graphId){
		JSONObject graphDataModel = new JSONObject();
		try{
			Criteria criteria = new Criteria(Column.getColumn("FAPGraphOptions", "GRAPH_OPT_ID"), graphId, QueryConstants.EQUAL);
			DataObject dataObject = CommonUtil.getPersistence(new boolean[0]).get("FAPGraphOptions", criteria);
			Row graphRow = dataObject.getRow("FAPGraphOptions");
			List<String> columns = graphRow.getColumns();
			for (String col : columns) {
				graphDataModel.put(col,graphRow.get(col));
			}
		}catch (Exception e) {
			this.out.log(Level.INFO, "", e);
		}
		return graphDataModel;
	}
}
