/*
 * Handles servlet requests about data-discovery rules. Each public handler parses the JSON in the
 * DATA_OBJECT request parameter, reads or writes rule and keyword tables through the persistence
 * layer or DLPRulesUtil, and writes a JSON reply through JsonResponse. Keywords being entered are
 * kept in the DLPTempKeywordSet table, where rows that share a KEYWORD_SET_ID form one set. CSV
 * import takes two uploads: the first returns the header names, and the second returns the values
 * of the columns the user picked. CSV replies are script tags that call functions on
 * window.parent. Adding and deleting a rule write an internal audit entry on both success and
 * failure.
 */
package com.calvodex.fap.api.handler;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.fap.api.APIUtil;
import com.calvodex.fap.api.JsonResponse;
import com.calvodex.fap.common.server.dlp.DLPRulesUtil;
import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;
import com.calvodex.fap.common.server.util.CommonUtil;
import com.calvodex.fap.common.server.util.DBObjectUtil;
import com.calvodex.fap.common.server.util.FrameworkTableUtil;
import com.calvodex.fileauditplus.constants.AuditingModuleConstants;
import com.calvodex.fileauditplus.constants.TechnicianActionsConstants;
import com.calvodex.fileauditplus.objects.internalauditing.InternalAuditing;

import java.io.EOFException;
import java.io.File;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.json.JSONArray;
import org.json.JSONObject;

public class DLPRulesHandler {

	private static Logger logger = Logger.getLogger(DLPRulesHandler.class.getName());
	/**
	 * Fetched once when the class loads; loadCSVFile declares a local bundle of the same name that
	 * hides this one inside that method.
	 */
	private static AdventNetResourceBundle rb = ResourceBundleMgr.getInstance().getBundle();
	/**
	 * Must be volatile so that double-checked locking in getInstance never hands another thread a
	 * reference to an object that is only partly constructed.
	 */
	private volatile static DLPRulesHandler instance = null;

	/**
	 * The outer null test skips locking once the instance exists, and the inner test stops two
	 * threads that both passed the outer test from each creating an instance.
	 */
	public static DLPRulesHandler getInstance(){
		if(instance == null){
			synchronized (DLPRulesHandler.class) {
				if(instance == null){
					instance = new DLPRulesHandler();
				}
			}
		}
		return instance;
	}

	private DLPRulesHandler(){

	}


	/**
	 * With RULE_ID the stored rule is loaded through DLPRulesUtil; without it the client gets the
	 * defaults for a new rule. getLong throws if RULE_ID is present but not numeric, and that
	 * exception leaves the method before any reply is written.
	 */
	public void getRuleDetails(HttpServletRequest request, HttpServletResponse response) throws Exception{

		JSONObject jsonData = new JSONObject(request.getParameter("DATA_OBJECT"));
		Map<Object, Object> resultMap = null;
		Long ruleID = null;
		if(jsonData.has("RULE_ID")){

			ruleID = jsonData.getLong("RULE_ID");

			resultMap = DLPRulesUtil.getRuleDetails(ruleID);

		}else{

			resultMap = getNewRuleDetails(jsonData);
		}
		JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(resultMap));
	}

	/**
	 * getNewRuleDetails : Method to get the default details for a new rule
	 * @param jsonData
	 * @return
	 */
	private HashMap<Object, Object> getNewRuleDetails(JSONObject jsonData) {

		// Fixed defaults for the new-rule form; the JSON argument is not read. RULE_ID is an empty
		// string instead of a number, and REGULAR_EXPRESSION is a single space.
		HashMap<Object, Object> returnListMap = new HashMap<Object, Object>();	
		try {
			returnListMap.put("RULE_NAME", "Data discovery Rule"); //No I18N
			returnListMap.put("RULE_ID", ""); //No I18N
			returnListMap.put("DESCRIPTION", "Pattern as per the data format "); //No I18N
			returnListMap.put("MATCH_TYPE", "keywordsSet"); //No I18N
			returnListMap.put("REGULAR_EXPRESSION", " "); //No I18N
		} catch (Exception e) {
			e.printStackTrace();
		}
		return returnListMap;

	}

	/**
	 * Stores one keyword as a new DLPTempKeywordSet row under the client's set id, then replies
	 * with the whole current list for that set so the client can redraw its table. KEYWORD_SET_ID
	 * must be numeric, and the cast throws ClassCastException if KEYWORD_VALUE is not a JSON
	 * string.
	 */
	public void addKeywordForRule(HttpServletRequest request, HttpServletResponse response) throws Exception{

		JSONObject jsonData = new JSONObject(request.getParameter("DATA_OBJECT"));

		HashMap<Object, Object> resultMap = new HashMap<Object, Object>();

		Long keywordSetID = jsonData.getLong("KEYWORD_SET_ID");
		String keywordValue = (String) jsonData.get("KEYWORD_VALUE");

		DataObject dataObject = CommonUtil.getPersistence().constructDataObject();
		Row tempRow = new Row("DLPTempKeywordSet");
		tempRow.set("KEYWORD_VALUE", keywordValue);
		tempRow.set("KEYWORD_SET_ID", keywordSetID);
		dataObject.addRow(tempRow);
		// Calling update on a DataObject that holds a newly added row writes that row as an
		// insert.
		CommonUtil.getPersistence().update(dataObject);

		HashMap<Object, Object> ruleDetailsMap = getNewRuleDetails(jsonData);

		// getKeywordsList ignores the rule id and the start and limit arguments, so null and zeros
		// are passed here.
		resultMap.put("KEYWORDS_TABLE", getKeywordsList(null, keywordSetID, 0, 0));
		JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(resultMap));
	}

	/**
	 * Inserts a placeholder row with an empty KEYWORD_VALUE and no set id, then reads
	 * KEYWORD_SET_ID back from the same row after update, so the id comes from the persistence
	 * layer. The empty value is why getKeywordsList filters out "" rows: the placeholder reserves
	 * an id without appearing as a keyword.
	 */
	private Long getKeywordSetID() throws Exception {

		try{
			DataObject dataObject = CommonUtil.getPersistence().constructDataObject();
			Row tempRow = new Row("DLPTempKeywordSet");
			tempRow.set("KEYWORD_VALUE", "");
			dataObject.addRow(tempRow);
			CommonUtil.getPersistence().update(dataObject);
			return (Long) tempRow.get("KEYWORD_SET_ID");
		}catch(Exception e){
			e.printStackTrace();
			// Rethrown after the trace is printed so the caller still sees the failure.
			throw e;
		}

	}


	/*
	 * This function gets the non-empty keywords of a temporary keyword set from DLPTempKeywordSet
	 */
	public static ArrayList<HashMap<String,Object>> getKeywordsList(Long ruleID, Long keywordSetID, int start, int limit){
		
		// Builds one map per non-empty keyword row. KEYWORD_ID holds the set id, not a per-row id,
		// and KEYWORD_TYPE is always "TempValue". Example: set 7 holds rows "", "ssn" and "card",
		// which gives two maps, each with KEYWORD_ID 7. A null set id gives an empty list. On a
		// query error the trace is printed and the list built so far is returned.
		ArrayList ret = new ArrayList();
		
		try{
			//Load Data from Temp Table
			if(keywordSetID!=null){
				Table baseTable = Table.getTable("DLPTempKeywordSet");
				SelectQuery sq = new SelectQueryImpl(baseTable);
				Criteria crit = new Criteria(Column.getColumn("DLPTempKeywordSet", "KEYWORD_SET_ID"), keywordSetID, QueryConstants.EQUAL );
				// Drops the empty placeholder rows that reserve a set id.
				crit = crit.and(new Criteria(Column.getColumn("DLPTempKeywordSet", "KEYWORD_VALUE"),"",QueryConstants.NOT_EQUAL));
				sq.setCriteria(crit);
				sq.addSelectColumn(Column.getColumn(null, "*"));
				DataObject dataObj = CommonUtil.getPersistence().get(sq);

				Iterator it = dataObj.getRows("DLPTempKeywordSet");

				while ( it.hasNext() ) { 
					HashMap p = new HashMap();
					Row r = (Row)it.next();
					String keywordValue = (String) r.get("KEYWORD_VALUE");
					p.put("KEYWORD_ID", keywordSetID);
					p.put("KEYWORD_TYPE", "TempValue");
					p.put("KEYWORD_VALUE", keywordValue );
					ret.add(p);
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return ret;
	}


	/**
	 * Handles a multipart upload in two rounds. In the first round, without the
	 * headerNamesAvailable field, only the first CSV line is read and its names are sent to
	 * showCSVSecondPage as [{"data_value":name},...]. In the second round, the field is present
	 * and csvHeaderNames lists {data_value, is_checked} objects; every later line is read and the
	 * checked columns are collected into one flat array for addKeywordsFromServer. Example: header
	 * name,ssn,city with only ssn checked, and rows a,111,x and b,222,y, gives ["111","222"].
	 */
	public void loadCSVFile(HttpServletRequest request, HttpServletResponse response) throws Exception {

		InputStream inputStream  = null;
		// Taken before the try so the catch block can still write its error script.
		PrintWriter out = response.getWriter();
		try{
			AdventNetResourceBundle rb = ResourceBundleMgr.getInstance().getBundle();
			DiskFileItemFactory factory = new DiskFileItemFactory();
			// Upload parts larger than the factory's in-memory threshold are buffered in the JVM
			// temp directory.
			factory.setRepository(new File(System.getProperty("java.io.tmpdir")));
			ServletFileUpload upload = new ServletFileUpload(factory);

			JSONArray headersList = null;
			boolean isHeadersAvailable = false; 
			File csvFile = null ;

			// Only the stream of the last file part is kept if several are sent. The mere presence
			// of headerNamesAvailable sets the flag, whatever its value, and an empty
			// csvHeaderNames leaves headersList null.
			List<FileItem> formItems = upload.parseRequest(request);
			if(formItems != null && formItems.size() > 0){
				for(FileItem item : formItems){
					if(!item.isFormField()){
						inputStream = item.getInputStream();
					}else{
						if(item.getFieldName().equals("csvHeaderNames") && !item.getString().equals("")){ //No I18N
							headersList = new JSONArray(item.getString());
						}else{
							if(item.getFieldName().equals("headerNamesAvailable")){ //No I18N
								isHeadersAvailable = true;
							}

						}
					}
				}
			}
			InputStream stream = inputStream;
			CSVReader csvReader = new CSVReader(stream, "UTF-8",rb); //No I18N

			Vector headerVector = new Vector();
			int headerSize=0;
			ArrayList<String> headerList = new ArrayList<String>();

			try{
				// The first line is always read as the header. On an empty file EOFException
				// closes the reader and processing continues with no header names and headerSize
				// 0. Any other error closes the reader and returns without writing a reply.
				headerVector = csvReader.getAllFieldsInLine();
				headerSize = headerVector.size();
			}catch(Exception headerVectorException){
				if(headerVectorException instanceof EOFException){
					csvReader.close();
				}else{
					headerVectorException.printStackTrace();
					csvReader.close();
					return;
				}
			}


			if(isHeadersAvailable){
				ArrayList valuesList = new ArrayList();
				JSONArray resultList = new JSONArray();
				ArrayList<Integer> headerIndexList = new ArrayList<Integer>();
				// Maps each checked header name to its column position in the first line; indexOf
				// gives -1 for a name not in that line, and elementAt(-1) later throws, which
				// sends the generic error script.
				for(int ii =0 ; ii< headersList.length(); ii++){

					JSONObject jsonObj = (JSONObject)headersList.get(ii);
					if(jsonObj.has("is_checked") && jsonObj.getBoolean("is_checked")){
						String dataValue =  (String) jsonObj.get("data_value");
						Integer idx = (Integer) headerVector.indexOf(dataValue);
						headerIndexList.add(idx);
					}
				}
				try{
					// The loop ends only through an exception. EOFException marks the normal end
					// of data, and anything else goes to the outer catch. A row whose field count
					// differs from the header stops the whole import, and the outer catch then
					// writes its generic message, not the localized one.
					while(true){
						Vector valuesVector = csvReader.getAllFieldsInLine();
						if(valuesVector.size() != headerSize){
							csvReader.close();
							throw new Exception(rb.getString("admp.mgmt.fc_layout_error.header_and_value_size_should_equal"));
						}

						// Values are appended row by row in the order of the checked headers, so
						// the reply array is flat and row-major.
						for(Integer index: headerIndexList){
							valuesList.add(valuesVector.elementAt(index));
							resultList.put(valuesVector.elementAt(index));
						}
					}
				}catch(EOFException eofexception){
					csvReader.close();
					// escape the JSON text so it stays inside the single-quoted script string
					String retScript = "<script> window.parent.addKeywordsFromServer('"+resultList.toString().replace("\\", "\\\\").replace("'", "\\'")+"') ";  //No I18N
					retScript = retScript + "</script>";
					out.write(retScript);
				}


			}else{
				// First round: each header name is wrapped as a data_value object for the
				// column-picking page.
				JSONArray jArray = new JSONArray();
				Iterator iter = headerVector.iterator();
				while(iter.hasNext()){
					JSONObject jsonObj = new JSONObject();
					jsonObj.put("data_value", iter.next());
					jArray.put(jsonObj);
				}
				// escape the JSON text so it stays inside the single-quoted script string
				String retScript = "<script> window.parent.showCSVSecondPage( '"+jArray.toString().replace("\\", "\\\\").replace("'", "\\'")+"') ";  //No I18N
				retScript = retScript + "</script>";

				out.write(retScript);
			}

		}catch(Exception e){
			e.printStackTrace();
			// The error reply calls the same page function as the first round, passing false and a
			// fixed message.
			String retScript = "<script> window.parent.showCSVSecondPage(false, 'Unknown error occurred') ";  //No I18N
			retScript = retScript + "</script>";
			out.write(retScript);
		}finally{
			// Closes the uploaded stream on every path, including the early return taken when the
			// header cannot be read.
			if(inputStream != null){
				try{
					inputStream.close();
				}catch(Exception closeException){
					closeException.printStackTrace();
				}
			}
		}


	}

	/**
	 * Checks a header line against the LDAP attribute names. The first six names, samAccountName
	 * through name, count as key attributes and are collected in attributeList. The first key
	 * found sets keyPos to 0, because the list is still empty at that point. dnPos and cnPos
	 * record the last column matching DN/distinguishedName and cn/name. Example:
	 * givenName,sAMAccountName,DN gives keyLdapName sAMAccountName, attributeList [sAMAccountName,
	 * DN], dnPos 2 and header "true".
	 */
	private static Properties validateCSVHeader(Vector headerVector, AdventNetResourceBundle rb) throws Exception {
		Properties prop = new Properties();
		boolean header = false;
		boolean keyHeader = false;
		String keyLdapNames[] = {
				"samAccountName","userPrincipalName","distinguishedName","DN","cn","name","givenName","sn","displayName","canonicalName","profilePath","scriptPath"
		};
		String keyLdapName = null;
		Vector attributeList = new Vector();
		for(int j = 0; j < headerVector.size(); j++)
		{
			String s = (String)headerVector.get(j);
			for(int i = 0; i < keyLdapNames.length; i++)
			{
				String s1 = keyLdapNames[i];
				if(s1.equalsIgnoreCase(s))
				{
					header = true;
					if(i <= 5)
					{
						if(keyLdapName == null)
						{
							prop.put("keyPos", new Integer(attributeList.size()));
							keyLdapName = s;
						}
						keyHeader = true;
						attributeList.add(s);
					}
				}
			}

			// Runs for every column, whether or not it matched a name above, so positions are
			// indexes in the whole header line.
			if(!(s.equalsIgnoreCase("DN") || s.equalsIgnoreCase("distinguishedName")))
			{
				if(s.equalsIgnoreCase("cn") || s.equalsIgnoreCase("name"))
				{
					prop.put("cnPos", j);
				}
			} else
			{
				prop.put("dnPos", j);
			}
		}

		// When no known name matched, the first line is treated as data: the first field not
		// starting with cn= or dc= becomes both the key and the DN column, and keyLdapName is set
		// to distinguishedName.
		if(!header)
		{
			int j;
			j = -1;
			int i = 0;

			do
			{
				if(i >= headerVector.size())
					break;
				String s = headerVector.get(i).toString().toLowerCase();
				if((s.indexOf("cn=") == 0) || //No I18N
						(s.indexOf("dc=") == 0)) //No I18N
				{
					i++;
					continue;
				}
				prop.put("keyPos", i); //No I18N
				j = i;
				keyLdapName = "distinguishedName"; //No I18N
				prop.put("dnPos", i); //No I18N
				break;
			} while(true);
			// j is still -1 only if every field starts with cn= or dc=, or the line is empty, and
			// that case throws the localized first-line message.
			if(j != -1);
			else
				throw new Exception(rb.getString("admp.mgmt.grp_mgmt.single_grp_mod.add_members.statmsg.first_line_csv_file_contain_one_of_following_attrbs"));
		} else
			if(keyHeader)
			{
				prop.put("attributeList", attributeList); //No I18N
			} else
			{
				// Known names were found, but none of them is one of the six key attributes.
				throw new Exception(rb.getString("admp.mgmt.grp_mgmt.single_grp_mod.add_members.statmsg.first_line_csv_file_contain_one_of_following_attrbs"));
			}
		prop.put("keyLdapName", keyLdapName); //No I18N
		prop.put("header", String.valueOf(header)); //No I18N
		return prop;
	}

	//Procedure to get the rules table
	public void getAllRulesTable(HttpServletRequest request, HttpServletResponse response) throws Exception{

		// Reads a value stored under a fixed mapping key and passes it on. The popup handler below
		// differs only in that key, so each view gets its own table configuration.
		Object apId = DBObjectUtil.getUVHValues("FapRestApiMapping", "FapRestApiMapping:UNIQUE_ID:4067"); //No I18N
		getRulesTable(request, response, apId);

	}
	
	//Procedure to get the rules table for the popup
	public void getRulesTableForPopup(HttpServletRequest request, HttpServletResponse response) throws Exception{

		Object apId = DBObjectUtil.getUVHValues("FapRestApiMapping", "FapRestApiMapping:UNIQUE_ID:4084"); //No I18N
		getRulesTable(request, response, apId);

	}

	//Procedure to get the rules table data, or the details of one rule when RULE_ID is given
	public void getRulesTable(HttpServletRequest request, HttpServletResponse response, Object apId) throws Exception{

		// The table configuration found from apId supplies the columns, the default sort, paging
		// and actions. The total count is computed before the RULE_ID branch, so it is also run
		// when only one rule's details are returned.
		Object tableID = FrameworkTableUtil.getTableID(apId);
		Row tableRow = FrameworkTableUtil.getTableInfo(tableID);
		JSONObject jsonData = new JSONObject(request.getParameter("DATA_OBJECT")); //No I18N
		ArrayList<HashMap<String, Object>> tableConfigList = FrameworkTableUtil.getTableColumn(tableID);

		Long ruleID = null;
		if(jsonData.has("RULE_ID")){
			ruleID = jsonData.getLong("RULE_ID");
		}

		Criteria searchCriteria = null;
		JSONObject searchData = null;
		if(jsonData.has("SEARCH_DATA")){ //No I18N
			searchData = jsonData.getJSONObject("SEARCH_DATA");
			searchCriteria = FrameworkTableUtil.getSearchCriteria(searchData, "DLPRules");
			FrameworkTableUtil.getSearchMap(jsonData.getJSONObject("SEARCH_DATA"), tableConfigList);
		}

		// Default sort comes from the table configuration, and SORT_DATA from the client overrides
		// both the column and the direction.
		String sortColumn = tableRow.get("SORTCOLUMN").toString(); //No I18N
		String sortOrder = tableRow.get("SORTORDER").toString(); //No I18N
		Boolean isAscending = sortOrder.equalsIgnoreCase("ASC") ? true : false; //No I18N
		if(jsonData.has("SORT_DATA")){ //No I18N
			JSONObject sortObject = jsonData.getJSONObject("SORT_DATA"); //No I18N
			sortColumn=sortObject.getString("column_value"); //No I18N
			isAscending = sortObject.getBoolean("isAscSorted"); //No I18N
		}

		// The count uses the same search criteria as the data query, so the paging computed from
		// it matches the filtered rows.
		int totalIncidentsCount = DLPRulesUtil.getAllRulesTableCount(searchCriteria);
		HashMap<Object, Object> returnListMap = new HashMap<Object, Object>();

		if(ruleID != null)
		{
			ArrayList<HashMap<String, Object>> rulesList = getAllRulesList(ruleID);

			returnListMap.put("RULE_DETAILS", rulesList );
			JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(returnListMap));
			return;
		}

		JSONObject navigationObject = null;
		if(jsonData.has("navigationObject")) //No I18N
			navigationObject = jsonData.getJSONObject("navigationObject"); //No I18N
		Properties navigationProp = FrameworkTableUtil.getNavigationInfo(tableID, navigationObject, totalIncidentsCount);

		// Page values from the client replace the start and range that getNavigationInfo computed,
		// before getNavigationActionInfo is called with them.
		if(jsonData.has("PAGE_CRITERIA")){ //No I18N
			JSONObject pageData = jsonData.getJSONObject("PAGE_CRITERIA"); //No I18N
			navigationProp.put("start_range_value", pageData.getInt("rangeValue")); //No I18N
			navigationProp.put("start_value", pageData.getInt("startValue")); //No I18N
		}

		FrameworkTableUtil.getNavigationActionInfo(tableID, navigationProp);

		// These casts need Integer values in the properties; pageData.getInt boxes its result to
		// Integer when stored.
		int startValue = ((Integer)navigationProp.get("start_value"));
		int pageRange = ((Integer)navigationProp.get("start_range_value"));

		ArrayList<HashMap<String, Object>> rulesList = DLPRulesUtil.getAllRulesTableData(searchCriteria, sortColumn, isAscending, startValue, pageRange);
		int recordSize = rulesList.size();

		HashMap<String, Object> tableMethodList = FrameworkTableUtil.getActionsMethodList(tableID);

		// Puts the active sort back into the navigation data returned to the client.
		if(jsonData.has("SORT_DATA")){ //No I18N
			JSONObject sortObject = jsonData.getJSONObject("SORT_DATA"); //No I18N
			navigationProp.put("sort_column", sortObject.getString("column_value")); //No I18N
			navigationProp.put("sort_order", sortObject.getBoolean("isAscSorted") ? "ASC" : "DESC"); //No I18N
		}

		navigationProp.put("TABLE_NAME", "RulesList"); //No I18N
		returnListMap.put("RULES_LIST", FrameworkTableUtil.getConfiguredDataList(tableConfigList, rulesList, tableRow.get("SELECTCOLUMN").toString())  );
		returnListMap.put("TABLE_CONFIG_LIST", tableConfigList);
		returnListMap.put("TABLE_ACTIONS", FrameworkTableUtil.getDataActionsList(tableID));
		returnListMap.put("NavigationObject", navigationProp);
		returnListMap.put("TABLE_METHOD", FrameworkTableUtil.getActionsMethodList(tableID));

		JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(returnListMap));
	}

	/**
	 * With a null id, every DLPRules row is returned and no join is added. With an id, DLPRules is
	 * left-joined to DLPRulesKeywordSet on RULE_ID, filtered to that rule, and the loop stops
	 * after the first rule row. A null description or type becomes "". THRESHOLD is built from
	 * OCCURRENCE_FROM, so 3 gives "Number of occurrences from 3". On error the list built so far
	 * is returned.
	 */
	public static ArrayList<HashMap<String,Object>> getAllRulesList(Long ruleID){
		Table baseTable = Table.getTable("DLPRules");
		Table joinTable = Table.getTable("DLPRulesKeywordSet");
		
		ArrayList ret = new ArrayList();

		try{

			Properties logonUserProps = null;

			SelectQuery sq = new SelectQueryImpl(baseTable);
			if(ruleID != null){
				// A left join keeps the rule row even when it has no keyword-set rows.
				Join join = new Join(baseTable, joinTable, new String[]{"RULE_ID"}, new String[]{"RULE_ID"}, Join.LEFT_JOIN);
				sq.addJoin(join);
				Criteria crit = new Criteria(Column.getColumn("DLPRules", "RULE_ID"), ruleID, QueryConstants.EQUAL );	
				sq.setCriteria(crit);
			}
			sq.addSelectColumn(Column.getColumn(null, "*"));
			DataObject dataObj = CommonUtil.getPersistence().get(sq);

			Iterator it = dataObj.getRows("DLPRules");

			while ( it.hasNext() ) { 

				Row r = (Row)it.next();
				String ruleName = (String) r.get("RULE_NAME");
				long ruleId =  (Long) r.get("RULE_ID");
				HashMap p = new HashMap();
				p.put("RULE_ID", ruleId);

				if(r.get("RULE_DESCRIPTION") != null){
					p.put("RULE_DESCRIPTION", (String) r.get("RULE_DESCRIPTION"));
				}else{
					p.put("RULE_DESCRIPTION", "");
				}
				
				if(r.get("RULE_TYPE") != null){
					p.put("RULE_TYPE", (String) r.get("RULE_TYPE"));
				}else{
					p.put("RULE_TYPE", "");
				}
				p.put("RULE_NAME", ruleName);
				p.put("DETAILS", "Temporary details value for testing..");
				Integer occurrenceFrom = (Integer) r.get("OCCURRENCE_FROM");
				p.put("OCCURRENCE_FROM", occurrenceFrom);
				p.put("THRESHOLD", "Number of occurrences from "+occurrenceFrom); //No I18N
				ret.add(p);
				
				if(ruleID!=null){
					break;
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * RULE_ID is a JSON array of ids. Ids marked true in SELECTED_LIST are dropped, and the
	 * remaining rules are loaded with one IN query. Example: RULE_ID [1,2,3] and SELECTED_LIST
	 * [{ruleId:2}] query rules 1 and 3. Without RULE_ID no reply is written.
	 */
	public void getRulesObjects(HttpServletRequest request, HttpServletResponse response) throws Exception{
		
		HashMap<Object, Object> returnListMap = new HashMap<Object, Object>();
		JSONObject jsonData = new JSONObject(request.getParameter("DATA_OBJECT")); //No I18N
		
		if(jsonData.has("RULE_ID")){ //No I18N
			HashMap<Long, Boolean> selectedRuleMap = null;
			if(jsonData.has("SELECTED_LIST")){ //No I18N
				selectedRuleMap= new HashMap<Long, Boolean>();
				JSONArray selectedList = (JSONArray) jsonData.get("SELECTED_LIST");
				for(int i = 0; i < selectedList.length(); i++){
					JSONObject jsonObj = (JSONObject) selectedList.get(i);
					// The Integer cast works only for ids that org.json parses as Integer; a value
					// too large for int is parsed as Long, and the cast throws.
					Long ruleId = new Long(((Integer)jsonObj.get("ruleId")).intValue()); //No I18N
					selectedRuleMap.put(ruleId, true);
				}
			}
			JSONArray ruleArray = (JSONArray) jsonData.get("RULE_ID"); //No I18N
			Long toAddRuleId;
			ArrayList<Long> ruleList = new ArrayList<Long>();
			for(int i = 0; i < ruleArray.length(); i++){
				toAddRuleId = new Long(((Integer)ruleArray.get(i)).intValue()); //No I18N
				// An id is kept unless the selected map holds true for it; without SELECTED_LIST
				// every id is kept.
				if(selectedRuleMap == null || !(selectedRuleMap.get(toAddRuleId) != null && selectedRuleMap.get(toAddRuleId))){
					ruleList.add(toAddRuleId);
				}
			}
			
			ArrayList<HashMap<String, Object>> rulesList = new ArrayList<HashMap<String,Object>>() ;
			Table baseTable = Table.getTable("DLPRules");
			ArrayList ret = new ArrayList();
			try{

				Properties logonUserProps = null;

				SelectQuery sq = new SelectQueryImpl(baseTable);

				Criteria crit = new Criteria(Column.getColumn("DLPRules", "RULE_ID"), ruleList.toArray(), QueryConstants.IN );	//No I18N
				sq.setCriteria(crit);
				sq.addSelectColumn(Column.getColumn(null, "*"));
				DataObject dataObj = CommonUtil.getPersistence().get(sq);

				Iterator it = dataObj.getRows("DLPRules");
				while ( it.hasNext() ) { 
					HashMap<String, Object> hashMapObj = new HashMap<String, Object>();
					Row r = (Row)it.next();
					String ruleName = (String) r.get("RULE_NAME");
					long ruleId =  (Long) r.get("RULE_ID");
					hashMapObj.put("RULE_ID", ruleId);

					if(r.get("RULE_DESCRIPTION") != null){
						hashMapObj.put("RULE_DESCRIPTION", (String) r.get("RULE_DESCRIPTION"));
					}else{
						hashMapObj.put("RULE_DESCRIPTION", "");
					}
					
					if(r.get("RULE_TYPE") != null){
						hashMapObj.put("RULE_TYPE", (String) r.get("RULE_TYPE"));
					}else{
						hashMapObj.put("RULE_TYPE", "");
					}
					hashMapObj.put("RULE_NAME", ruleName);
					hashMapObj.put("DETAILS", "Temporary details value for testing..");
					Integer occurrenceFrom = (Integer) r.get("OCCURRENCE_FROM");
					hashMapObj.put("OCCURRENCE_FROM", occurrenceFrom);
					hashMapObj.put("THRESHOLD", "Number of occurrences from "+occurrenceFrom); //No I18N
					rulesList.add(hashMapObj);
				}
				// When the query fails, RULE_DETAILS is left out, but an empty reply is still sent
				// below.
				returnListMap.put("RULE_DETAILS", rulesList );
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(returnListMap));
		}
		return;

	}

	/**
	 * DLPRulesUtil.addRuleToDB stores the rule, and isUpdateRule chooses between the update and
	 * create audit messages, both under the CREATE action. RULE_NAME is read after the store, so a
	 * missing name still gives a FAILURE reply and a failure audit entry even though addRuleToDB
	 * has already returned. The failure entry carries no rule name, and the reply carries the
	 * exception message.
	 */
	public void addRule(HttpServletRequest request, HttpServletResponse response) throws Exception{

		HashMap<Object, Object> internalMap = new HashMap<Object, Object>();
		JSONObject jsonData = new JSONObject(request.getParameter("DATA_OBJECT")); //No I18N

		HashMap<Object, Object> resultMap = new HashMap<Object, Object>();
		try{
			String resultStatus = DLPRulesUtil.addRuleToDB(jsonData);
			String ruleName = jsonData.getString("RULE_NAME");
			if(jsonData.has("isUpdateRule") && jsonData.getBoolean("isUpdateRule")){
				InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.RISK_ASS_MODULE, InternalAuditing.SEVERITY_ATTENTION, TechnicianActionsConstants.CREATE,
			             "fap.auditing.risk.rule_update", null, ruleName, null, null, "DATASECURITY PLUS", request); //No I18N
			}
			else{
				InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.RISK_ASS_MODULE, InternalAuditing.SEVERITY_ATTENTION, TechnicianActionsConstants.CREATE,
			             "fap.auditing.risk.rule_create", null, ruleName, null, null, "DATASECURITY PLUS", request); //No I18N
			}
			resultMap.put("ExecutionStatus", "SUCCESS");
			resultMap.put("statusMessage", resultStatus);
		}catch(Exception e){
			e.printStackTrace();
			InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.RISK_ASS_MODULE, InternalAuditing.SEVERITY_CRITICAL, TechnicianActionsConstants.CREATE_FAIL, 
	                 "fap.auditing.risk.rule_create_fail", null, null, null, null, "DATASECURITY PLUS", request); //No I18N
			resultMap.put("ExecutionStatus", "FAILURE");
			resultMap.put("statusMessage", e.getMessage());
		}

		JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(resultMap));
	}
	
	public void deleteRule(HttpServletRequest request, HttpServletResponse response) throws Exception{
		
		JSONObject jsonData = new JSONObject(request.getParameter("DATA_OBJECT")); //No I18N

		HashMap<Object, Object> resultMap = new HashMap<Object, Object>();
		try{
			// RULE_ID must be a JSON integer small enough for Integer; any other value throws
			// ClassCastException here and takes the failure path.
			Long ruleId = new Long(((Integer)jsonData.get("RULE_ID")).intValue()); //No I18N
			String resultStatus = DLPRulesUtil.deleteRule(ruleId);
			
			resultMap.put("ExecutionStatus", "SUCCESS");
			resultMap.put("statusMessage", resultStatus);
			// The success audit is written only after DLPRulesUtil.deleteRule returns; neither
			// audit entry names the rule.
			InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.RISK_ASS_MODULE, InternalAuditing.SEVERITY_ATTENTION, TechnicianActionsConstants.DELETE,
		             "fap.auditing.risk.rule_delete", null, null, null, null, "DATASECURITY PLUS", request); //No I18N
		}catch(Exception e){
			e.printStackTrace();
			resultMap.put("ExecutionStatus", "FAILURE");
			resultMap.put("statusMessage", e.getMessage());
			InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.RISK_ASS_MODULE, InternalAuditing.SEVERITY_CRITICAL, TechnicianActionsConstants.DELETE_FAIL, 
	                 "fap.auditing.risk.rule_delete_fail", null, null, null, null, "DATASECURITY PLUS", request); //No I18N
		}

		JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(resultMap));
	
	}
	
}
