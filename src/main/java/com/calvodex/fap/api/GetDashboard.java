/*
 * Serves dashboard layout data to the Ember front end as JSON written straight to the response,
 * and otherwise returns a Struts forward or the inherited layout handling. loadContainers returns
 * the left-hand containers of one tab, while loadComponent answers for one container: either one
 * of four risk charts built from DashboardHandler data, or a stored domain dashboard graph fetched
 * through DashBoardManager and reshaped by getHighChartData. Both entry points read a JSON
 * "params" request parameter and resolve the user id the same way, from userName plus a domain
 * flat name. Chart results share one envelope: NAME selects the front-end component, DATA holds
 * chart options or an HTML fragment, and failures become a "no data" HTML component.
 */
package com.calvodex.fap.api;

import com.adventnet.authentication.util.AuthUtil;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ads.fw.authentication.ADSAuthenticator;
import com.calvodex.ads.fw.domain.ADSDomainHandler;
import com.calvodex.ads.fw.i18n.ADSResourceBundle;
import com.calvodex.ads.fw.i18n.I18N;
import com.calvodex.ads.fw.i18n.I18NUtil;
import com.calvodex.ads.fw.layout.Container;
import com.calvodex.ads.fw.layout.LayoutAction;
import com.calvodex.ads.fw.layout.LayoutBean;
import com.calvodex.ads.fw.layout.customization.TabsHandler;
import com.calvodex.ads.fw.util.CommonUtil;
import com.calvodex.fap.common.server.DomainHandler;
import com.calvodex.fap.common.server.dlp.DashboardHandler;
import com.calvodex.fileauditplus.modules.dashboard.DashBoardManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Layout action whose Ember branches write JSON themselves and return null, so Struts renders no
 * view for them; non-Ember requests keep the forward or superclass behaviour.
 */
public class GetDashboard extends LayoutAction {

	/**
	 * Shared by every method here; all caught exceptions, including ones that change the response,
	 * are logged at INFO level only.
	 */
	Logger out = Logger.getLogger("ADSLogger");

	/**
	 * Returns the container list of one tab as JSON when params.isEmber is true; otherwise, or
	 * after any exception, it forwards to "lhsContainers" so the page-based view is used.
	 */
	public ActionForward loadContainers(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
	{
		String frwd = "lhsContainers";
		try
		{
			// A missing or malformed "params" value throws here and ends in the forward below,
			// before any user lookup.
			JSONObject params = new JSONObject(request.getParameter("params"));
			LayoutBean layout = new LayoutBean();
			String userName = request.getParameter("userName");
			String domainName = request.getParameter("domainName");
			String domainFlatName = request.getParameter("domainFlatName");
			String isProductUser = request.getParameter("isProductUser");
			// Product users always authenticate against the ADS_AUTHENTICATION domain, so any flat
			// name sent with the request is ignored for them.
			if ("true".equalsIgnoreCase(isProductUser))
			{
				domainFlatName = ADSAuthenticator.ADS_AUTHENTICATION;
			}
			// Only when no flat name came with the request is it looked up from the domain name,
			// so a supplied flat name skips that lookup.
			if (domainFlatName == null)
			{
				JSONObject domainDetails = ADSDomainHandler.getDomainDetails(domainName);
				domainFlatName = domainDetails.getString("DOMAIN_FLAT_NAME");
			}
            Long userId = AuthUtil.getUserId(userName,domainFlatName);
            // The user's layout gives the layout id, and the default tab of that layout is the tab
            // whose containers are returned unless the branch below overrides it.
            JSONObject layoutDataModel = layout.getLayout(userId, null);
            Long layoutId = layoutDataModel.getLong("LAYOUT_ID");
            Long tabId = TabsHandler.getDefaultTabId(layoutId);
            // For the "riskAssetment" layout category the tab is fixed at 2 instead of the user's
            // default tab, whatever that default is.
            if ("riskAssetment".equalsIgnoreCase(params.optString("layoutCategory"))) {
            	tabId = 2L;
			}
            if(params.has("isEmber")&&params.getBoolean("isEmber")) {
            	// The bundle comes from the "locale" value in params when present, else from the
            	// request, so the client can ask for a language other than the browser's.
            	ADSResourceBundle rb;
				if(params.has("locale")) {
					rb = I18N.getInstance().getBundle(I18NUtil.getLocale(params.getString("locale")));
				}else {
					rb = I18N.getInstance().getBundle(request);
				}
				JSONObject adsLHSContainers = layout.getTabContainerDetails(tabId,rb, false,request);
				// DATA is an array of arrays, each inner array holding container objects; both
				// levels are walked below.
				JSONArray lhsContainersData = adsLHSContainers.getJSONArray("DATA");
				// Each outer entry has its own try, so one malformed entry is printed and skipped
				// while the rest are still rewritten and returned.
				for (int i = 0; i < lhsContainersData.length(); i++) {
					try {
						JSONArray containers = lhsContainersData.getJSONArray(i);
						for (int j = 0; j < containers.length(); j++) {
							JSONObject containerData = containers.getJSONObject(j);
							// Every container is sent with an empty menu list and marked not
							// customizable, whatever getTabContainerDetails put there.
							containerData.put("MENUS", new JSONArray());
							containerData.put("IS_CUSTOMIZABLE", false);
						}
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Writing the body and returning null ends the request here; the forward after the
				// try is reached only for non-Ember requests or after an exception.
				response.getWriter().write(adsLHSContainers.toString());
				return null;
            }
		}
		catch(Exception e)
		{
            out.log(Level.INFO, "Exception in loadContainers : ", e);
		}
		return mapping.findForward(frwd);
	}
	
	/**
	 * Answers for one container id when params.isEmber is true; non-Ember requests, and any
	 * exception raised before a response is written, fall through to the superclass handler.
	 */
	@Override
	public ActionForward loadComponent(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
		  try
	        {
	            String userName = request.getParameter("userName");
	            String domainName = request.getParameter("domainName");
	            String domainFlatName = request.getParameter("domainFlatName");
	            String isProductUser = request.getParameter("isProductUser");
	            
	            // Same domain resolution as loadContainers: product users use ADS_AUTHENTICATION,
	            // others supply a flat name or have it looked up from domainName.
	            if ("true".equalsIgnoreCase(isProductUser)) {
	            	domainFlatName = ADSAuthenticator.ADS_AUTHENTICATION;
	            }
	            if (domainFlatName==null)
	            {
	            	JSONObject domainDetails = ADSDomainHandler.getDomainDetails(domainName);
	            	domainFlatName = domainDetails.getString("DOMAIN_FLAT_NAME");
	            }
	            Long userId = AuthUtil.getUserId(userName, domainFlatName);

	            JSONObject responseobj = new JSONObject();
	            JSONObject params = new JSONObject(request.getParameter("params"));
	            // Resolved before the Ember check because every Ember response below, including
	            // the error message, needs localized text.
	            ADSResourceBundle rb;
				if(params.has("locale"))
					rb = I18N.getInstance().getBundle(I18NUtil.getLocale(params.getString("locale")));
				else
					rb = I18N.getInstance().getBundle(request);
	            if(params.has("isEmber")&&params.getBoolean("isEmber")) {
	            	// containerId must be a string that parses as a long; a missing or non-numeric
	            	// value throws and the request falls back to the superclass handler.
	            	Long conId = Long.parseLong(params.getString("containerId"));
	            	// Risk-assessment containers are not read from the stored component; the
	            	// container's name alone picks which risk chart is built.
	            	if ("riskAssetment".equalsIgnoreCase(params.optString("layoutCategory"))) {
	            		JSONObject details = new Container().getDataModel(conId);
	            		responseobj = getRiskAssetmentHighChartData(rb,details.getString("CONTAINER_NAME"));
	            		response.getWriter().write(responseobj.toString());
	            		return null;
					}
	            	JSONObject containerComponent = new LayoutBean(request).getContainerComponent(conId);
	            	// The chart domain is taken from params, not from the request's domainName
	            	// parameter, and turned into a flat name; optString yields null when the
	            	// lookup has no flat name.
	            	String domain = params.getString("domainName");
	            	JSONObject domainDetails = ADSDomainHandler.getDomainDetails(domain);
	            	domain = domainDetails.optString("DOMAIN_FLAT_NAME",null);
	            	// An empty object means the container has no component, which leads to the
	            	// "service-unavailable" answer further down.
	            	if(containerComponent.length()!=0) {
	            		// A stored COMPONENT_ID overrides any componentId sent by the client;
	            		// without one, params must already carry componentId, and duration is
	            		// always required, or getLong throws.
	            		if (containerComponent.has("COMPONENT_ID")) {
	            			params.put("componentId", containerComponent.getLong("COMPONENT_ID"));
						}
	            		responseobj = getHighChartData(params.getLong("componentId"), domain, userId,params.getLong("duration"),rb);
	            		response.getWriter().write(responseobj.toString());
	            		return null;
	            	}
	            	// No component is attached: a custom component named "service-unavailable" is
	            	// returned with a localized message and the product name instead of a chart.
	            	JSONObject data = new JSONObject();
	            	data.put("COMPONENT_ERROR_MESSAGE", rb.getString("ads.home.layout.container.component_no_comp_avail"));
	            	data.put("PRODUCT_NAME", CommonUtil.getProductName());
	            	responseobj.put("NAME","service-unavailable");
	            	responseobj.put("DATA",data);
	            	responseobj.put("IS_CUSTOM",true);
	            	response.getWriter().write(responseobj.toString());
	            	return null;
	            }
	        }
	        catch(Exception e)
	        {
	            out.log(Level.INFO, "Exception in loadComponent : ",e);
	        }
	        return super.loadComponent(mapping, form, request, response);
	}
	 /**
	  * Builds the chart for one stored graph id: graph id to report graph id, then domain plus
	  * report graph id to the domain dashboard id, whose data comes from DashBoardManager. Any
	  * exception on this path yields the no-data component from getNoDataChart.
	  */
	 private JSONObject getHighChartData(Long graphOptId, String domainName,Long userId,Long duration, ADSResourceBundle rb){
	        JSONObject chartData = new JSONObject();
	        try{
	        	// The incoming value is the flat name chosen in loadComponent; it is looked up
	        	// again to get DOMAIN_NAME, which is what getDomainIdFromName takes.
	        	JSONObject domainDetails = ADSDomainHandler.getDomainDetails(domainName);
	            domainName = domainDetails.optString("DOMAIN_NAME", null);
	            Long domainId = DomainHandler.getDomainIdFromName(domainName);
	            // FapReportsGraph maps the requested graph id to REPORT_GRAPH_ID, the key that the
	            // per-domain dashboard table uses.
	            Criteria cri = new Criteria(Column.getColumn("FapReportsGraph", "GRAPH_ID"), graphOptId, QueryConstants.EQUAL);
	            DataObject dObj = CommonUtil.getPersistence().get("FapReportsGraph", cri);
	            Long reportId = (Long) dObj.getFirstRow("FapReportsGraph").get("REPORT_GRAPH_ID");
	        	// Both conditions are ANDed, so only a dashboard row for this domain and this
	        	// report graph matches.
	        	Criteria criteria = new Criteria(Column.getColumn("FapDomainDashboardGraph", "DOMAIN_ID"), domainId, QueryConstants.EQUAL);
	            criteria = criteria.and(new Criteria(Column.getColumn("FapDomainDashboardGraph", "REPORT_GRAPH_ID"), reportId, QueryConstants.EQUAL));
	            DataObject dataObject = CommonUtil.getPersistence().get("FapDomainDashboardGraph", criteria);
	            Row dashboardRow = dataObject.getRow("FapDomainDashboardGraph");
	            // A domain without that graph on its dashboard gets the no-data HTML component
	            // rather than an error.
	            if (dashboardRow == null) {
	            	chartData.put("NAME","html-component");
	            	chartData.put("DATA","<div style='height:400px;'><p class='fwdash-no-data'><i class='no-data-icon'></i><span>"+rb.getString("fap.common.no_data_available")+"</span></p></div>");
	            	return chartData;
				}
	            Long dashBoardId =(Long)dashboardRow.get("DOMAIN_DASHBOARD_ID");
	            ArrayList<HashMap<String, Object>> graphObject = DashBoardManager.getInstance().getDomainDashBoardData(domainId,dashBoardId,userId);
	            // Only the first element of the returned list is read, and the period is picked by
	            // key: a duration of 30 reads the entry "Data30".
	            HashMap<String, Object> reportData = (HashMap<String, Object>) graphObject.get(0).get("Data"+duration);
	            @SuppressWarnings("unchecked")HashMap<Object,Object> graphData = (HashMap)reportData.get("Data");
	            // The inner "Data" map can hold several graphs; DEFAULT_GRAPH_ID picks the one
	            // returned.
	            Object graphId = reportData.get("DEFAULT_GRAPH_ID");
	            // A missing hasHighChartData flag throws on unboxing and, like every failure here,
	            // ends in the no-data component.
	            boolean hasHighChartData = (Boolean)reportData.get("hasHighChartData");
	      if(hasHighChartData){
	          	 // The stored options are edited in place: height fixed at 270, title text
	          	 // emptied, so the container supplies its own heading.
	          	 JSONObject details = (JSONObject)graphData.get(graphId);
	          	 JSONObject chartDetails = (JSONObject)details.get("chart");
	          	 chartDetails.put("height", 270);
	          	 details.put("chart", chartDetails);
	          	 details.put("title",new JSONObject("{\"text\":\"\"}"));
	          	 JSONObject plotOptions = (JSONObject)details.get("plotOptions");
	          	 // Every plotOptions entry, whatever its chart type key, gets data labels turned
	          	 // on.
	          	 Iterator it = plotOptions.keys();
	          	 while (it.hasNext()) {
					String key = (String)it.next();
					JSONObject data = plotOptions.getJSONObject(key);
					data.put("dataLabels",new JSONObject("{\"enabled\":true}"));
				}
	          	 details.put("plotOptions",plotOptions);
	          	 chartData.put("DATA", details);
	          	 chartData.put("responseType", "JSON");
	             chartData.put("NAME","chart-component");
	            }
	      else{
	        	  // When the report has no chart data the same no-data HTML as getNoDataChart is
	        	  // returned, built inline.
	        	  chartData.put("NAME","html-component");
	        	  chartData.put("DATA","<div style='height:400px;'><p class='fwdash-no-data'><i class='no-data-icon'></i><span>"+rb.getString("fap.common.no_data_available")+"</span></p></div>");
	         }
	        }
	        catch(Exception e){
	            out.log(Level.INFO, "Exception in getHighChartData", e);
	            chartData = getNoDataChart(rb);
	        }
	        return chartData;
	    }
	 /**
	  * The "no data" html component that a chart falls back to when building it fails.
	  */
	 private JSONObject getNoDataChart(ADSResourceBundle rb) {
		 JSONObject chartData = new JSONObject();
		 try {
			 chartData.put("NAME","html-component");
			 // Only rb.getString can fail here; then the caught exception leaves an empty object,
			 // which the caller sends as is.
			 chartData.put("DATA","<div style='height:400px;'><p class='fwdash-no-data'><i class='no-data-icon'></i><span>"+rb.getString("fap.common.no_data_available")+"</span></p></div>");
		 } catch (Exception ex) {
			 out.log(Level.INFO, "Exception in getNoDataChart", ex);
		 }
		 return chartData;
	 }
	 /**
	  * Chooses the risk chart by exact case-insensitive container name; a name matching none of
	  * the four leaves chartData as an empty object. All four builders read the same map from one
	  * DashboardHandler call.
	  */
	 private JSONObject getRiskAssetmentHighChartData(ADSResourceBundle rb,String containerName) {
		 JSONObject chartData = new JSONObject();
		 HashMap<Object, Object> returnListMap;
		try {
			returnListMap = DashboardHandler.getDashboardData();
			if (containerName.equalsIgnoreCase("Most Common File Types")) {
				chartData =  getFileTypeHighChartData(rb,returnListMap);
			}else if (containerName.equalsIgnoreCase("Most Violated Policy")) {
				chartData =  getViolatedPolicyHighChartData(rb,returnListMap);
			}else if (containerName.equalsIgnoreCase("Most Violated Rules")) {
				chartData =  getViolatedRulesHighChartData(rb,returnListMap);
			}else if (containerName.equalsIgnoreCase("Violated Files")) {
				chartData =  getViolatedFilesHighChartData(rb,returnListMap);
			} 
		} catch (Exception e) {
			// Only a failure in getDashboardData or a null container name lands here, since each
			// builder catches its own exceptions and then returns whatever it had built.
			out.log(Level.INFO, "Exception in getRiskAssetmentHighChartData", e);
			chartData = getNoDataChart(rb);
		}
		return chartData;
	}
	 @SuppressWarnings("unchecked")
	 public JSONObject getFileTypeHighChartData(ADSResourceBundle rb,HashMap<Object, Object> returnListMap) {
		   JSONObject series = new JSONObject();
		   JSONObject chartData = new JSONObject();
		   try {
			   // A missing FILE_TYPE_DATA key throws on size(); the catch then returns an empty
			   // object rather than the no-data component.
			   ArrayList<Map> graphDetails = (ArrayList<Map>)returnListMap.get("FILE_TYPE_DATA");
			   if (graphDetails.size() == 0) {
				  chartData.put("NAME","html-component");
	              chartData.put("DATA","<div style='height:400px;'><p class='fwdash-no-data'><i class='no-data-icon'></i><span>"+rb.getString("fap.common.no_data_available")+"</span></p></div>");
	              return chartData;
			   }	
			   
			   // The chart options are built into series and wrapped in the chart-component
			   // envelope only at the end, so an exception midway returns an empty object.
			   JSONObject chart = new JSONObject();
	           chart.put("height", 270);
	           chart.put("type", "bar");
	           series.put("chart", chart);

	           JSONObject toolTip = new JSONObject();
	           toolTip.put("headerFormat", "");
	           toolTip.put("pointFormat", "{point.name} : <b>{point.y}</b>");
	           toolTip.put("hideDelay", 10);
	           series.put("tooltip", toolTip);

	           JSONArray categoriesArr = new JSONArray();
	           JSONArray seriesJSONArray = new JSONArray();
	           JSONObject obj;
	           
	           // Colour palette used in turn for the bars.
	           JSONArray colorsList = new JSONArray();
	           colorsList.put("#7cb5ec");
	           colorsList.put("orange");
	           colorsList.put("lightblue");
	           colorsList.put("lightgreen");
	           
	           // Empty maps are skipped, but the colour index still follows position in the source
	           // list: for entries 0 to 5 with entry 4 empty, entry 5 gets index 5 % 4 = 1,
	           // "orange".
	           for(int i=0; i< graphDetails.size(); i++) {
	        	   if(graphDetails.get(i).size()>0) {
	        		   obj = new JSONObject();
		        	   obj.put("name", graphDetails.get(i).get("categoryName"));
		        	   obj.put("color", colorsList.get(i%4));
		        	   obj.put("y", graphDetails.get(i).get("value"));
		        	   
		        	   // Categories are appended in the same order as the points, so each axis
		        	   // label lines up with its bar.
		        	   categoriesArr.put(graphDetails.get(i).get("categoryName"));
		        	   
		        	   seriesJSONArray.put(obj);
		           }
	           }
	           
	           JSONObject xAxis = new JSONObject();
	           xAxis.put("title", new JSONObject().put("text", "File Type"));
	           xAxis.put("type", "category");
	           xAxis.put("categories",categoriesArr);
	           series.put("xAxis", xAxis);

	           JSONObject yAxis = new JSONObject();
	           yAxis.put("title", new JSONObject().put("text", "Count"));
	           series.put("yAxis", yAxis);

	           JSONObject seriesJSONData = new JSONObject();
	           seriesJSONData.put("data", seriesJSONArray);
	           
	           // A single series holds every point, which is why the legend is turned off below.
	           series.put("series", new JSONArray().put(seriesJSONData));
	           
	           JSONObject plotOptions = new JSONObject();
	           JSONObject dataLabels = new JSONObject();
	           JSONObject plotBarData = new JSONObject();
	           JSONObject plotColumnData = new JSONObject();
	           
	           // One dataLabels object is shared by the bar and column entries, so both chart
	           // types show values.
	           dataLabels.put("enabled", true);
	           plotBarData.put("dataLabels", dataLabels);
	           plotOptions.put("bar", plotBarData);
	           plotColumnData.put("dataLabels", dataLabels);
	           plotOptions.put("column", plotColumnData);
	           series.put("plotOptions", plotOptions);
	           
	           JSONObject credits = new JSONObject();
	           credits.put("enabled", false);
	           series.put("title", "");
	           series.put("credits", credits);

	           JSONObject legend = new JSONObject();
	           legend.put("enabled", false);
	           series.put("legend", legend);
	           chartData.put("DATA", series);
	           chartData.put("responseType", "JSON");
	           chartData.put("NAME","chart-component");
		}catch(Exception e) {
			out.log(Level.INFO, "Exception in getFileTypeHighChartData", e);
		}
		return chartData;
	}
	 @SuppressWarnings("unchecked")
	public JSONObject getViolatedPolicyHighChartData(ADSResourceBundle rb,HashMap<Object, Object> returnListMap) {
		 JSONObject series = new JSONObject();
		   JSONObject chartData = new JSONObject();
		   try {
			   // Missing POLICY_DATA throws on size() and the method returns an empty object, not
			   // the no-data component.
			   ArrayList<Map> graphDetails = (ArrayList<Map>)returnListMap.get("POLICY_DATA");
			   if (graphDetails.size() == 0) {
				  chartData.put("NAME","html-component");
	              chartData.put("DATA","<div style='height:400px;'><p class='fwdash-no-data'><i class='no-data-icon'></i><span>"+rb.getString("fap.common.no_data_available")+"</span></p></div>");
	              return chartData;
			   }	
			   
			   JSONObject chart = new JSONObject();
	           chart.put("height", 270);
	           chart.put("type", "column");
	           series.put("chart", chart);

	           JSONObject toolTip = new JSONObject();
	           toolTip.put("headerFormat", "");
	           toolTip.put("pointFormat", "{point.name} : <b>{point.y}</b>");
	           toolTip.put("hideDelay", 10);
	           series.put("tooltip", toolTip);

	           JSONArray categoriesArr = new JSONArray();
	           JSONArray seriesJSONArray = new JSONArray();
	           JSONObject obj;
	           
	           JSONArray colorsList = new JSONArray();
	           colorsList.put("#7cb5ec");
	           colorsList.put("orange");
	           colorsList.put("lightblue");
	           colorsList.put("lightgreen");
	           
	           // Empty maps are skipped but still advance the colour index, which cycles through
	           // four colours by list position.
	           for(int i=0; i< graphDetails.size(); i++) {
	        	   if(graphDetails.get(i).size()>0) {
	        		   obj = new JSONObject();
		        	   obj.put("name", graphDetails.get(i).get("categoryName"));
		        	   obj.put("color", colorsList.get(i%4));
		        	   obj.put("y", graphDetails.get(i).get("value"));
		        	   
		        	   categoriesArr.put(graphDetails.get(i).get("categoryName"));
		        	   
		        	   seriesJSONArray.put(obj);
		           }
	           }
	           
	           JSONObject xAxis = new JSONObject();
	           xAxis.put("title", new JSONObject().put("text", "Policy name"));
	           xAxis.put("type", "category");
	           xAxis.put("categories",categoriesArr);
	           series.put("xAxis", xAxis);

	           JSONObject yAxis = new JSONObject();
	           yAxis.put("title", new JSONObject().put("text", "Violated Policy Count"));
	           series.put("yAxis", yAxis);

	           JSONObject seriesJSONData = new JSONObject();
	           seriesJSONData.put("data", seriesJSONArray);
	           
	           series.put("series", new JSONArray().put(seriesJSONData));
	           
	           JSONObject plotOptions = new JSONObject();
	           JSONObject dataLabels = new JSONObject();
	           JSONObject plotBarData = new JSONObject();
	           JSONObject plotColumnData = new JSONObject();
	           
	           // Both puts use the "column" key, so the second replaces the first; the result is
	           // one "column" entry with data labels on.
	           dataLabels.put("enabled", true);
	           plotBarData.put("dataLabels", dataLabels);
	           plotOptions.put("column", plotBarData);
	           plotColumnData.put("dataLabels", dataLabels);
	           plotOptions.put("column", plotColumnData);
	           series.put("plotOptions", plotOptions);
	           
	           JSONObject credits = new JSONObject();
	           credits.put("enabled", false);
	           series.put("title", "");
	           series.put("credits", credits);

	           JSONObject legend = new JSONObject();
	           legend.put("enabled", false);
	           series.put("legend", legend);
	           chartData.put("DATA", series);
	           chartData.put("responseType", "JSON");
	           chartData.put("NAME","chart-component");
		}catch(Exception e) {
			out.log(Level.INFO, "Exception in getViolatedPolicyHighChartData", e);
		}
		return chartData;
	}
	 
	 @SuppressWarnings("unchecked")
	public JSONObject getViolatedRulesHighChartData(ADSResourceBundle rb,HashMap<Object, Object> returnListMap) {
		 JSONObject series = new JSONObject();
		   JSONObject chartData = new JSONObject();
		   try {
			   // Missing RULE_DATA throws on size() and the method returns an empty object, not
			   // the no-data component.
			   ArrayList<Map> graphDetails = (ArrayList<Map>)returnListMap.get("RULE_DATA");
			   if (graphDetails.size() == 0) {
				  chartData.put("NAME","html-component");
	              chartData.put("DATA","<div style='height:400px;'><p class='fwdash-no-data'><i class='no-data-icon'></i><span>"+rb.getString("fap.common.no_data_available")+"</span></p></div>");
	              return chartData;
			   }	
			   
			   JSONObject chart = new JSONObject();
	           chart.put("height", 270);
	           chart.put("type", "column");
	           series.put("chart", chart);

	           JSONObject toolTip = new JSONObject();
	           toolTip.put("headerFormat", "");
	           toolTip.put("pointFormat", "{point.name} : <b>{point.y}</b>");
	           toolTip.put("hideDelay", 10);
	           series.put("tooltip", toolTip);

	           JSONArray categoriesArr = new JSONArray();
	           JSONArray seriesJSONArray = new JSONArray();
	           JSONObject obj;
	           
	           JSONArray colorsList = new JSONArray();
	           colorsList.put("#7cb5ec");
	           colorsList.put("orange");
	           colorsList.put("lightblue");
	           colorsList.put("lightgreen");
	           
	           // Points and categories are appended together for non-empty maps; colour comes from
	           // list position modulo 4.
	           for(int i=0; i< graphDetails.size(); i++) {
	        	   if(graphDetails.get(i).size()>0) {
	        		   obj = new JSONObject();
		        	   obj.put("name", graphDetails.get(i).get("categoryName"));
		        	   obj.put("color", colorsList.get(i%4));
		        	   obj.put("y", graphDetails.get(i).get("value"));
		        	   
		        	   categoriesArr.put(graphDetails.get(i).get("categoryName"));
		        	   
		        	   seriesJSONArray.put(obj);
		           }
	           }
	           
	           JSONObject xAxis = new JSONObject();
	           xAxis.put("title", new JSONObject().put("text", "Rule name"));
	           xAxis.put("type", "category");
	           xAxis.put("categories",categoriesArr);
	           series.put("xAxis", xAxis);

	           JSONObject yAxis = new JSONObject();
	           yAxis.put("title", new JSONObject().put("text", "Violated Rule Counte"));
	           series.put("yAxis", yAxis);

	           JSONObject seriesJSONData = new JSONObject();
	           seriesJSONData.put("data", seriesJSONArray);
	           
	           series.put("series", new JSONArray().put(seriesJSONData));
	           
	           JSONObject plotOptions = new JSONObject();
	           JSONObject dataLabels = new JSONObject();
	           JSONObject plotBarData = new JSONObject();
	           JSONObject plotColumnData = new JSONObject();
	           
	           // As in the policy chart, the second "column" put replaces the first and leaves a
	           // single entry with data labels on.
	           dataLabels.put("enabled", true);
	           plotBarData.put("dataLabels", dataLabels);
	           plotOptions.put("column", plotBarData);
	           plotColumnData.put("dataLabels", dataLabels);
	           plotOptions.put("column", plotColumnData);
	           series.put("plotOptions", plotOptions);
	           
	           JSONObject credits = new JSONObject();
	           credits.put("enabled", false);
	           series.put("title", "");
	           series.put("credits", credits);

	           JSONObject legend = new JSONObject();
	           legend.put("enabled", false);
	           series.put("legend", legend);
	           chartData.put("DATA", series);
	           chartData.put("responseType", "JSON");
	           chartData.put("NAME","chart-component");
		}catch(Exception e) {
			out.log(Level.INFO, "Exception in getViolatedRulesHighChartData", e);
		}
		return chartData;
	}
	 
	 @SuppressWarnings("unchecked")
	public JSONObject getViolatedFilesHighChartData(ADSResourceBundle rb,HashMap<Object, Object> returnListMap) {
		 JSONObject series = new JSONObject();
		   JSONObject chartData = new JSONObject();
		   try {
			   Map<Object, Object> graphDetails = (Map<Object, Object>)returnListMap.get("VIOLATION_FILES_DATA");
			   // No data is shown only when both counts are zero; a missing count, or a missing
			   // map, throws on unboxing and returns an empty object.
			   if (((Integer)graphDetails.get("violatedFiles"))==0 && ((Integer)graphDetails.get("nonViolatedFiles"))==0) {
				  chartData.put("NAME","html-component");
	              chartData.put("DATA","<div style='height:400px;'><p class='fwdash-no-data'><i class='no-data-icon'></i><span>"+rb.getString("fap.common.no_data_available")+"</span></p></div>");
	              return chartData;
			   }	
			   
			   JSONObject chart = new JSONObject();
	           chart.put("height", 270);
	           chart.put("type", "pyramid");
	           series.put("chart", chart);

	           // The two colours are taken in point order: the first for "Violated", the second
	           // for "Non-Violated".
	           JSONArray colors = new JSONArray();
	           colors.put("#7c7b80");
	           colors.put("#00a185");
	           series.put("colors", colors);
	           
	           JSONObject toolTip = new JSONObject();
	           toolTip.put("headerFormat", "");
	           toolTip.put("pointFormat", "{point.name} : <b>{point.y}</b>");
	           toolTip.put("hideDelay", 10);
	           series.put("tooltip", toolTip);

	           JSONArray seriesJSONArray = new JSONArray();
	           JSONArray categoriesArr = new JSONArray();
	           
        	   // Points are [name, value] pairs rather than objects, so no categories axis is
        	   // built for this chart.
        	   categoriesArr.put("Violated");
        	   categoriesArr.put(graphDetails.get("violatedFiles"));
        	   seriesJSONArray.put(categoriesArr);

	           categoriesArr = new JSONArray();
        	   categoriesArr.put("Non-Violated");
        	   categoriesArr.put(graphDetails.get("nonViolatedFiles"));
        	   seriesJSONArray.put(categoriesArr);
	           
	           JSONObject seriesJSONData = new JSONObject();
	           seriesJSONData.put("data", seriesJSONArray);
	           
	           series.put("series", new JSONArray().put(seriesJSONData));
	           
	           // Options sit under plotOptions.series, so they apply to the pyramid series; the
	           // label prints name and count with thousands separators, 1234 showing as 1,234.
	           JSONObject dataLabels = new JSONObject();
	           JSONObject plotOptions = new JSONObject();
	           dataLabels.put("enabled", true);
	           dataLabels.put("softConnector", true);
	           dataLabels.put("format", "<b>{point.name}</b> ({point.y:,.0f})");
	           plotOptions.put("dataLabels", dataLabels);
	           // The pyramid is centred at 40% across and 50% down and takes half the width.
	           JSONArray center = new JSONArray();
	           center.put("40%");
	           center.put("50%");
	           plotOptions.put("center", center);
	           plotOptions.put("width", "50%");
	           series.put("plotOptions", new JSONObject().put("series", plotOptions));
	           
	           JSONObject credits = new JSONObject();
	           credits.put("enabled", false);
	           series.put("title", "");
	           series.put("credits", credits);

	           JSONObject legend = new JSONObject();
	           legend.put("enabled", false);
	           series.put("legend", legend);
	           chartData.put("DATA", series);
	           chartData.put("responseType", "JSON");
	           chartData.put("NAME","chart-component");
		}catch(Exception e) {
			out.log(Level.INFO, "Exception in getViolatedFilesHighChartData", e);
		}
		return chartData;
	}
	 
}
