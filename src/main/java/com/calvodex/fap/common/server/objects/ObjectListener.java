/*
 * Collects directory objects for one report run, queues each object's rows for database writes,
 * and streams a display row per object to a browser as script fragments. executeTask records a
 * generation, starts the inner Action thread and polls the isCompleted field until completedAction
 * sets it. Action registers the generation with the shared DBQueue, calls the subclass doAction
 * for a server object or for each container, and then waits for the queue to drain.
 * addRow(Properties) turns one object's properties into table rows and a display array, handing
 * the rows to the queue and the array to updateUI. controlUI attaches a writer while a run is in
 * progress, and getRows and getModifyRows read stored results back. The fields continueAction,
 * isCompleted, out, generationId and the counters are shared between the worker thread, the
 * polling caller and the UI thread.
 */
package com.calvodex.fap.common.server.objects;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DataSet;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.Range;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.fap.common.server.DBQueue;
import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;
import com.calvodex.fap.common.server.model.NativeListener;
import com.calvodex.fap.common.server.util.CommonUtil;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.json.JSONObject;

public abstract class ObjectListener implements NativeListener, ObjectUpdateTask {

	/**
	 * A named logger, so every instance and subclass writes to the same log.
	 */
	protected static Logger reportLogger = Logger.getLogger("ReportLogger");
	/**
	 * Resolved once when the class loads; the default title and the description prefix come from
	 * this bundle.
	 */
	private static AdventNetResourceBundle rb = ResourceBundleMgr.getInstance().getBundle();

	Logger outLog = Logger.getLogger (ObjectListener.class.getName());
	
	boolean data_available = true;
	protected Integer reportId = null;
	protected Long generationId = null;
	protected Long loginId = 1L;
	protected PrintWriter out = null;
	
	/**
	 * Starts true, so controlUI returns at once and stop does not wait before any task runs.
	 * executeTask clears it and completedAction sets it again. It is volatile because the Action
	 * thread writes it while other threads poll it.
	 */
	protected volatile boolean isCompleted = true;
	/**
	 * Cleared by stop and by addRow when the object limit is reached; the public isCompleted()
	 * method returns its inverse.
	 */
	protected volatile boolean continueAction = true;
	/**
	 * The first poll in controlUI sleeps 700 ms, and later polls sleep 200 ms. Only the value 700
	 * is checked, so the drop is permanent for this instance, and a later controlUI call starts at
	 * 200.
	 */
	protected long sleepMillis = 700;
	
	/**
	 * Holds script strings that updateUI produced while no writer was attached; updateOutList
	 * drains it.
	 */
	private ArrayList updateList = null;
	protected DBQueue queue = null;
	protected String baseTableName = null;
	protected String resultTableName = null;
	protected Long domainId = null;
	protected String onClickText = null;
	protected ArrayList guidList = null;
	protected String desc = "";
	protected boolean updateDetails = true;
	/**
	 * "unlimited" (any case) means no cap, and a numeric string caps the number of accepted
	 * objects per run. null makes the next addRow stop the run without storing anything.
	 */
	protected String noOfObjects = null;
	/**
	 * When null, every attribute of the report is stored; otherwise only attributes whose LDAP
	 * name appears in this list are stored.
	 */
	protected ArrayList toBeExecutedAttributeList = null;
	protected String title = rb.getString("fap.ObjectListener.Active_Directory_Reports");
	protected Long categoryId = 1003L;
	/**
	 * Column that joins the result table to each attribute table; addRow writes the object's id
	 * into it on every row.
	 */
	protected String tableKey = "OBJECT_GUID";
	/**
	 * Property keys tried in order by getGuid to find the object's id.
	 */
	protected String attrKey = "objectGUID";
	protected String attrKey2 = "objectGUID";
	protected int[] mgmtIds = {1004, 1144, 1143, 1006};
	protected Long mgmtGenerationId = null;
	protected String mgmtResultTableName = null;
	/**
	 * Action.run resets it to 0, so the first updateUI call of a run yields 1.
	 */
	protected int updatedCount = -1;
	/**
	 * Counts objects accepted in the current run and is compared with a numeric noOfObjects;
	 * Action.run resets it after the run.
	 */
	protected int totalCount = 0;
	/**
	 * Set by Action when doAction throws; while it is non-null, getResultCount reports -1.
	 */
	protected String errorMessage = null;
	/**
	 * Backslash, single quote, ampersand and less-than. A UI value containing any of them is replaced by "-"
	 * before it is written into script output.
	 */
	private static char[] spec = {'\\','\'','&','<'};
	protected String[] cks = null;
	
	protected abstract void checkAttributeList(ArrayList attributeList);
	/**
	 * Subclasses fetch the objects of one container or one server here. Exceptions propagate to
	 * Action.run, which records them in errorMessage.
	 */
	protected abstract void doAction(Long containerId, Long loginId, ArrayList attrList, NativeListener listener) throws Exception;
	protected abstract void doAction(JSONObject serverObject, NativeListener listener) throws Exception;
	
	/**
	 * Defaults to no object cap. Every instance uses the DBQueue singleton returned by
	 * getInstance.
	 */
	public ObjectListener() {
		updateList = new ArrayList();
		guidList = new ArrayList();
		noOfObjects = "unlimited";
		queue = DBQueue.getInstance();
	}

	/**
	 * Resets desc to the localized prefix. getDescription(String[], Hashtable) appends to desc, so
	 * calling this first gives it a fresh start.
	 */
	public void getDescription() {
		desc = rb.getString("fap.ObjectListener.Report_generated_for_the_Domains");
	}
	
	public Long getCategoryId() {
		return categoryId;
	}
	
	/**
	 * Writes at most the first 24 buffered entries and then empties the whole buffer. Callers only
	 * invoke it after out is known to be non-null.
	 */
	protected void updateOutList () {
		if(updateList.size() > 0) {
			reportLogger.log(Level.INFO,"REPORT UPDATE COUNTS : "+updateList.size());
			for(int i=0;i<updateList.size() && i<24; i++) {
				out.write((String)updateList.get(i));
				out.flush();
			}
			updateList.clear();
		}
	}
	
	/**
	 * Synchronized with the block in controlUI that nulls out, so the writer cannot be detached
	 * between the null check and the writes. With a writer, it flushes the buffer, writes the row
	 * only while updatedCount is at most 25, and always writes the new count. Example: the 30th
	 * object of a run writes only updateCount(30). Without a writer, the row is buffered without
	 * the this.load guard.
	 */
	public synchronized void updateUI(String value) {
		updatedCount++;
		if ( out != null ) {
			updateOutList();
			if( updatedCount <= 25) {
				out.write("<script>if(this.load) updateUI("+value+")</script>");
			}
			out.write("<script>updateCount("+updatedCount+")</script>");
			out.flush();
		}
		else {
			updateList.add("<script>updateUI("+value+")</script>");
		}
	}

	@Override
	public void init(Row row) {
		baseTableName = (String)row.get("BASE_TABLE_NAME");
		resultTableName = (String)row.get("RESULT_TABLE_NAME");
		reportId = (Integer)row.get("REPORT_ID");
		onClickText = (String)row.get("ONCLICK_TEXT");
		title = (String)row.get("REPORT_NAME");
	}
	
	
	@Override
	public void shutDownQueue() {};
	
	/**
	 * Same copy as init(Row), but reportId is set before setGenerationId because that method can
	 * look up a generation by report.
	 */
	public void init(HttpServletRequest request, Row row) {
		reportLogger.log(Level.INFO,"REPORT QUEUE INITIALIZATION... ");
		HttpSession session = request.getSession();
		
		baseTableName = (String)row.get("BASE_TABLE_NAME");
		resultTableName = (String)row.get("RESULT_TABLE_NAME");
		reportId = (Integer)row.get("REPORT_ID");
		onClickText = (String)row.get("ONCLICK_TEXT");
		title = (String)row.get("REPORT_NAME");
		
		setGenerationId(request);
	}
	
	/**
	 * Action passes these properties to queue.registerForUpdation. generationId is read at call
	 * time, so it must be assigned before the Action thread runs; executeTask assigns it before
	 * start.
	 */
	public Hashtable getQueueProps () {
		Hashtable tableProps = new Hashtable();
		tableProps.put("baseTableName",baseTableName);
		tableProps.put("resultTableName",resultTableName);
		tableProps.put("generationId",generationId);
		tableProps.put("resultHandling","add");
		return tableProps;
	}

	/**
	 * loginId always comes from the session attribute. A generationId parameter of "42" gives 42L,
	 * and an unparseable one such as "abc" leaves it null. With no parameter, it uses the report's
	 * most recent generation for this login.
	 */
	public void setGenerationId(HttpServletRequest request) {
		HttpSession session = request.getSession();
		loginId = (Long)session.getAttribute("FAP_SESSION_LOGIN_ID");
		String generationIdStr = request.getParameter("generationId");
		reportLogger.log(Level.INFO,"Generation Id Str : "+generationIdStr);
		if(generationIdStr != null) {
			try {
				generationId = Long.parseLong(generationIdStr);
			}
			catch (Exception e) {
				e.printStackTrace();
				generationId = null;
				reportLogger.log(Level.INFO,"Generation Id set to null : "+generationIdStr);
			}
		}
		else {
			generationId = ObjectUpdateHandler.getRecentlyGeneratedReports(reportId, loginId);
			reportLogger.log(Level.INFO,"Recently Generated Id : "+generationId);
		}
	}
	
	public void setGenerationId(Long id) {
		generationId = id;
	}
	public void setWriter(PrintWriter writer) {
		this.out = writer;
	}
	public Long getGenerationId() {
		return generationId;
	}
	public String getResultTableName() {
		return this.resultTableName;
	}

	/**
	 * Attribute ids 1021, 2012, 3014, 2011 and 1037 always display "-". For other ids, the whole
	 * value becomes "-" if any character from spec occurs in it. Example: "O'Brien" gives "-" and
	 * "jdoe" gives "jdoe". Otherwise it returns the getUICustomizedValues result.
	 */
	protected String getDynamicUpdateValues(Integer attributeId, Object obj) {
		String ret = getUICustomizedValues(attributeId, obj);
		if(attributeId == 1021 || attributeId == 2012 || attributeId == 3014 || attributeId == 2011 || attributeId == 1037) {                                      
			ret = "-"; 
		}                                                                                      
		else {                                                                                               
			String text = obj.toString();                                                           
			for(int i=0; i<text.length(); i++) {                                                      
				char c = text.charAt(i);                                                       
				for(int j=0; j<spec.length; j++) {                                              
					if(c == spec[j]) {                                     				
						return "-";     	                                          
					}                                                              
				}                                                                      
			}                                                                       
		}                                                                                    
		return ret;
	}

	/**
	 * The default is plain toString, and a null obj throws. Subclasses can override it; getRows
	 * and getModifyRows also route stored values through it.
	 */
	public String getUICustomizedValues(Integer attributeId, Object obj) {
		String ret = null;
		ret = obj.toString();
		return ret;
	}
	
	/**
	 * For each table of the report, with the base table moved to the front when it is present but
	 * not first, it builds the object's rows and fills uiValues for view attributes. Attributes
	 * with RELATIONAL_TYPE 1 produce one row per value index, shared by all such attributes of the
	 * table. Example: values [a,b] for column X and [c] for column Y give row 0 {X:a, Y:c} and row
	 * 1 {X:b}, each keyed by guid. Other attributes store only their first value, or "-" when
	 * empty, in one single row.
	 */
	public void addRow(Properties prop, String guid, Hashtable tableRowMap, Hashtable relationalTableRowMap, Hashtable uiValues) {
		ArrayList values = null;
		
		ArrayList tableNames = ObjectAttributeHandler.getInstance().getTableNames(reportId);
		int baseTableIndex = tableNames.indexOf(baseTableName);
		if(baseTableIndex > 0) {
			tableNames.remove(baseTableIndex);
			tableNames.add(0, baseTableName);
		}
		
		ArrayList viewAttributeList = ObjectAttributeHandler.getInstance().getViewAttributes(reportId);
		
		for(int i=0; i<tableNames.size(); i++) {
			String tableName = (String)tableNames.get(i);
			ArrayList attributeList = ObjectAttributeHandler.getInstance().getAttributes(tableName, reportId);
			ArrayList rowList = new ArrayList();
			Row r = null;
			Integer relationalType = null;
			ArrayList multipleTableRowList = new ArrayList();
			for(int j=0; j<attributeList.size(); j++) {
				Properties attribute = (Properties)attributeList.get(j);
				String ldapName = (String)attribute.get("ATTRIB_LDAP_NAME");
				String columnName = (String)attribute.get("ATTRIB_COLUMN_NAME");
				Integer attributeId = (Integer)attribute.get("ATTRIB_ID");
				relationalType = (Integer)attribute.get("RELATIONAL_TYPE");
				if(toBeExecutedAttributeList == null || toBeExecutedAttributeList.contains(ldapName)) {
					values = (ArrayList)prop.get(ldapName);
					// The stored values come from getDBCustomizedValues for this domain and
					// column.
					values = ObjectUpdateUtil.getDBCustomizedValues(domainId, columnName, ldapName, prop);
					StringBuffer buf = new StringBuffer();
					if( relationalType.equals(1) ) {
						buf.append("-");
						if(values != null && !values.isEmpty()) {
							for(int k=0; k<values.size(); k++) {
								String value = (String)values.get(k);
								Row r1 = null;
								if(multipleTableRowList.size() > k ) {
									r1 = (Row)multipleTableRowList.get(k);
								}
								else {
									r1 = new Row(tableName);
									multipleTableRowList.add(k, r1);
								}
								r1.set(columnName, value);
								r1.set(tableKey, guid);
								buf.append(value);
								if(k != values.size()-1) {
									buf.append(",");
								}
							}
						}
						else {
							if(r == null) {
								r = new Row(tableName);
							}
							r.set(columnName,"-");
						}
					}
					else {	
						if(values != null && !values.isEmpty()) {
							if(r == null) {
								r = new Row(tableName);
							}
							r.set(columnName,values.get(0));
							buf.append(values.get(0));
						}
						else {
							if(r == null) {
								r = new Row(tableName);
							}
							r.set(columnName,"-");
							buf.append("-");
						}
					}
					if(viewAttributeList.contains(attributeId)) {
						uiValues.put(attributeId, buf.toString());
					}
				}
			}
			// The single-valued row, if any, gets the key and goes before the per-value rows.
			if(r != null) {
				r.set(tableKey, guid);
				rowList.add(r);
			}
			if(multipleTableRowList.size() > 0 ) {
				rowList.addAll(multipleTableRowList);
			}
			// relationalType holds the value of the table's last attribute. Type 0 always maps the
			// table, even with no rows, while other types map it only when rows exist.
			if(relationalType.equals(0)) {
				tableRowMap.put(tableName, rowList);
			}
			else if(rowList.size() > 0){
				relationalTableRowMap.put(tableName, rowList);
			}
		}
	}
	
	/**
	 * Returns the first element of the list under attrKey, or under attrKey2 if the first is
	 * absent. It returns null, after logging the properties, when neither key exists.
	 */
	protected String getGuid(Properties prop) {
		ArrayList guids = (ArrayList)prop.get(attrKey);
		if(guids == null) {
			guids = (ArrayList)prop.get(attrKey2);
		}
		
		if(guids == null) {
			reportLogger.log(Level.INFO, prop.toString());
			return null;
		}
		return (String)guids.get(0);
	}

	/**
	 * Accepts one object. Example with noOfObjects "100": calls 1 to 100 are stored, and the 101st
	 * call waits for the queue to drain, clears continueAction and returns. A non-numeric,
	 * non-"unlimited" value fails to parse and is treated as no cap.
	 */
	public void addRow(Properties prop) {
		reportLogger.log(Level.INFO,"RESULT FROM NATIVE Prop Count"+prop.size());
		if(noOfObjects == null) {
			continueAction = false;
			return;
		}
		if(!noOfObjects.equalsIgnoreCase("unlimited")) {
			int licensedCount = 100;
			try {
				licensedCount = Integer.parseInt(noOfObjects);
				if(totalCount >= licensedCount) {
					updateQueue();
					continueAction = false;
					return;
				}
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}
		try {
			String guid  = getGuid(prop);
			reportLogger.log(Level.FINE, "The Guid value is   : "+guid);
			// Objects without an id are skipped and not counted toward the limit.
			if( guid == null ) {
				reportLogger.log(Level.FINE, "SID is NULL for the Properties : "+prop);
				return;
			}
			// Counted before the rows are built, so an object that later throws still counts.
			totalCount++;
			Hashtable tableRowMap = new Hashtable();
			Hashtable relationalTableRowMap = new Hashtable();
			Hashtable uiValues = new Hashtable();
			addRow(prop, guid, tableRowMap, relationalTableRowMap, uiValues);

			queue.add(generationId, guid, tableRowMap, relationalTableRowMap);
			// A duplicate id is still queued and shown, but guidList keeps it only once.
			if(!guidList.contains(guid)) {
				guidList.add(guid);
			}
			// Builds a script array literal with one single-quoted string per view attribute, in
			// view order. Example: ['jdoe','-']. Missing or blank values show "-", and
			// getDynamicUpdateValues turns any value containing a quote or backslash into "-".
			StringBuffer b = new StringBuffer();
			b.append("[");
			ArrayList viewAttributeList = ObjectAttributeHandler.getInstance().getViewAttributes(reportId);
			for(int i=0; i<viewAttributeList.size(); i++ ) {
				Integer attributeId = (Integer)viewAttributeList.get(i);
				b.append("'");
				String s = (String)uiValues.get(attributeId);
				if(s != null && !s.trim().equalsIgnoreCase("")) {
					s = getDynamicUpdateValues(attributeId, s);
					b.append(s);
				}
				else {
					b.append("-");
				}
				b.append("'");
				if(i != viewAttributeList.size()-1) {
					b.append(",");
				}
			}
			b.append("]");
			updateUI(b.toString());
			queue.checkForNextUpdate(generationId);
		}
		catch (Exception e) {
			reportLogger.fine(prop.toString());
			e.printStackTrace();
		}
	}
	
	/**
	 * Appends to the desc field, not to the local description. The first name is added directly
	 * after the current text, and later entries are preceded by ", ". Empty entries add no name
	 * but still get a separator, and a map miss appends "null". It returns "" only when domainList
	 * is null.
	 */
	protected String getDescription(String domainList[], Hashtable dnDomainNameMap) {
		String description = "";
		if(domainList == null) return description;
		for(int i=0; i<domainList.length; i++) {
			if(i != 0) {
				desc = desc+", ";
			}
			String val = domainList[i];
			if(!val.equalsIgnoreCase("")) {
				desc = desc+dnDomainNameMap.get(val);
			}
		}
		return desc;
	}
	
	/**
	 * Collects distinct LDAP names across all report tables. "objectSID" is appended
	 * unconditionally, and "objectGUID" only when it is not already present. executeTask passes
	 * this list to Action.
	 */
	public ArrayList getAttributeList() {
		ArrayList attributeList = new ArrayList();
		ArrayList tableNames = ObjectAttributeHandler.getInstance().getTableNames(reportId);
		for(int i=0; i<tableNames.size(); i++) {
			ArrayList attributes = ObjectAttributeHandler.getInstance().getAttributes((String)tableNames.get(i), reportId);
			for(int j=0; j<attributes.size(); j++) {
				Properties attribute = (Properties)attributes.get(j);
				if(!attributeList.contains(attribute.get("ATTRIB_LDAP_NAME"))) {
					attributeList.add(attribute.get("ATTRIB_LDAP_NAME"));
				}
			}
		}
		attributeList.add("objectSID");
		if(!attributeList.contains("objectGUID")) {
			attributeList.add("objectGUID");
		}
		return attributeList;
	}
	
	/**
	 * Polls every 100 ms, with no timeout, until the queue reports this generation complete. It
	 * does nothing when updateDetails is false or there is no queue.
	 */
	protected void updateQueue() {
		if(updateDetails) {
			while ( queue != null && !queue.isCompleted(generationId)) {
				try {
					Thread.sleep(100);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * The queue must drain before the generation is marked with status 1. Setting isCompleted last
	 * releases the loops in executeTask, stop and controlUI.
	 */
	protected void completedAction() {
		if(updateDetails) {
			reportLogger.log(Level.INFO,"Receiving Completed Action");
			updateQueue();
			reportLogger.log(Level.INFO,"Updating Completed Action");
			ObjectUpdateHandler.updateReportGenerationDetails(generationId, 1, desc, loginId);
		}
		isCompleted = true;
	}
	/**
	 * Clearing continueAction makes isCompleted() report true to the running collection. The
	 * method then blocks until completedAction runs; with no task in progress, it returns at once.
	 */
	public void stop(HttpServletRequest request) {
		reportLogger.log(Level.INFO,"Receiving Stop Action");
		continueAction = false;
		while(!isCompleted) {
			try {
				Thread.sleep(100);
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public boolean isCompleted() {
		return !continueAction;
	}
	public boolean isListenerCompleted() {
		return isCompleted;
	}
	protected void setClientButtons(boolean flag) {
		if(out != null) {
			out.write("<script> setClientButtons("+flag+"); </script>");
			out.flush();
		}
	}
	/**
	 * Attaches the writer and waits while the run is active. On the first poll where the writer
	 * has no error, it enables the client buttons once.
	 */
	public void controlUI(PrintWriter writer) {
		if(isCompleted) return;
		this.out = writer;
		boolean actionSet = false;
		while(!isCompleted && continueAction) {
			try {
				if( continueAction && !out.checkError() && !actionSet ) {
					setClientButtons(true);
					actionSet = true;
				}
				Thread.sleep(sleepMillis);
				if(sleepMillis == 700) {
					sleepMillis = 200;
				}
			}
			catch(Exception e) {
				e.printStackTrace();
				out.write("<b> Error Occured : "+e.getMessage()+" </b>");
			}
		}
		
		// Buttons are reset and the buffer flushed only if the run actually completed. When only
		// continueAction was cleared, the loop ends with isCompleted still false and this step is
		// skipped.
		boolean check = true;
		try {
			check = out != null && !out.checkError() && isCompleted;
		}
		catch(Exception e) {
			check = false;
			e.printStackTrace();
		}
		
		if(check) {		
			try {
				setClientButtons(false);
				updateOutList();
				if(out != null) {
					out.flush();
				}
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		// Detached under the same lock as updateUI, so later rows go to updateList instead.
		synchronized (this) {
			out = null;
		}
	}

	private SelectQuery getCountSQ(Criteria c, ArrayList tableNames) {
		SelectQuery sq = null;
		try {
			Column countColumn = Column.getColumn(null, "*");
			Criteria crit = new Criteria(Column.getColumn(resultTableName, "REPORT_GENERATION_ID"), generationId, QueryConstants.EQUAL);
			if(c != null) {
				crit = crit.and(c);
			}
			sq = new SelectQueryImpl(Table.getTable(resultTableName));
			sq.addSelectColumn(countColumn.count());
			sq.setCriteria(crit);
			for(int i=0; i<tableNames.size(); i++) {
				String tableName = (String)tableNames.get(i);
				Join join = new Join(Table.getTable(resultTableName), Table.getTable(tableName), new String[] {tableKey}, new String[] {tableKey}, Join.INNER_JOIN);
				sq.addJoin(join);
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return sq;
	}
	
	/**
	 * Returns the text between "search<id>=" and the next '&', or up to the end of the string.
	 * Example: "search3=abc&search4=x" with id 3 gives "abc". It returns "" when the key is
	 * absent.
	 */
	public String getSearchString(String searchString, Integer id) {
		String val = "";
		
		int index = searchString.indexOf("search"+id+"=");
		if(index != -1) {
			if(searchString.indexOf("&",index) != -1) {
				val = searchString.substring(searchString.indexOf("=",index)+1, searchString.indexOf("&", index));
			}
			else {
				val = searchString.substring(searchString.indexOf("=",index)+1);
			}
		}
		return val;
	}
	
	public void getCustomizedMultipleValues(Hashtable multipleValuesSids) {
		Enumeration e = multipleValuesSids.keys();
		while(e.hasMoreElements()) {
			String guid = (String)e.nextElement();
			Hashtable colVsValues = (Hashtable)multipleValuesSids.get(guid);
			Enumeration e1 = colVsValues.keys();
			while(e1.hasMoreElements()) {
				Integer attributeId = (Integer)e1.nextElement();
				ArrayList values = (ArrayList)colVsValues.get(attributeId);
				
				colVsValues.put(attributeId, values);
			}
		}
	}
	
	private Integer getDefaultSortingProp(ArrayList list) {
		Integer id = null;
		for(int i=0; i<list.size(); i++) {
			Properties attribute = (Properties)list.get(i);
			String ldapName = (String)attribute.get("ATTRIB_LDAP_NAME");
			String columnName = (String)attribute.get("ATTRIB_COLUMN_NAME");
			if(reportId == 5 || reportId == 14) {
				id = getDefaultSortingProp(list, "PASSWORD_EXPIRY_DATE");
				break;
			}
			else if( !ldapName.equalsIgnoreCase("memberOf") && !ldapName.equalsIgnoreCase("member") && !ldapName.equalsIgnoreCase("logonHours") ) {
				id = (Integer)attribute.get("ATTRIB_ID");
				break;
			}
		}
		return id;
	}
	
	private Integer getDefaultSortingProp(ArrayList list, String sortColumn) {
		Integer id = null;
		Integer defaultId = null;
		for(int i=0; i<list.size(); i++) {
			Properties attribute = (Properties)list.get(i);
			String ldapName = (String)attribute.get("ATTRIB_LDAP_NAME");
			String columnName = (String)attribute.get("ATTRIB_COLUMN_NAME");
			id = (Integer)attribute.get("ATTRIB_ID");
			if(defaultId == null) {
				defaultId = id;
			}
			if( !ldapName.equalsIgnoreCase("memberOf") && !ldapName.equalsIgnoreCase("member") && !ldapName.equalsIgnoreCase("logonHours") ) {
				if(columnName.equalsIgnoreCase(sortColumn)) {
					return id;
				}
				id = defaultId;
			}
		}
		return id;
	}
	
	private Properties getAttributeProp(Integer id, ArrayList list) {
		Properties p = null;

		for(int i=0; i<list.size(); i++) {
			if( ((Properties)list.get(i)).get("ATTRIB_ID").equals(id) )  {
				p = (Properties)list.get(i);
			}
		}
		return p;
	}
	/**
	 * Uses this instance's current generation and result table.
	 */
	public ArrayList getRows(ArrayList attributeList, Properties attributeProp, boolean ascending, int startIndex, int numOfObjects, Hashtable multipleValuesSids, Criteria crit) {
		return getRows(generationId, resultTableName, attributeList, attributeProp, ascending, startIndex, numOfObjects, multipleValuesSids, crit);
	}
	/**
	 * Selects every non-relational attribute column and every onclick column, each from its own
	 * table left-joined to tableName on tableKey, plus tableKey itself. Attributes with
	 * RELATIONAL_TYPE 1 are not selected; instead, each row's id gets an empty Hashtable in
	 * multipleValuesSids. A startIndex of -1 disables paging. It returns null if the query fails
	 * before the list is created.
	 */
	public ArrayList getRows(Long generationId, String tableName, ArrayList attributeList, Properties attributeProp, boolean ascending,
	                         int startIndex, int numOfObjects, Hashtable multipleValuesSids, Criteria crit) {
		Connection connection = null;
		ArrayList resultList = null;
		try {
			ArrayList selectColumnList = new ArrayList();
			Table baseTable = Table.getTable(tableName);
			SelectQuery query = new SelectQueryImpl(baseTable);
			ArrayList tableNames = new ArrayList();
			boolean relationalTypePresent = false;
			for(int i=0; i<attributeList.size(); i++) {
				Properties attributeProperties = (Properties)attributeList.get(i);
				Integer relationalType = (Integer)attributeProperties.get("RELATIONAL_TYPE");
				if(relationalType.equals(1)) {
					relationalTypePresent = true;
					continue;
				}
				String table = attributeProperties.getProperty("TABLE_NAME");
				Column column = Column.getColumn(table, attributeProperties.getProperty("ATTRIB_COLUMN_NAME"));
				selectColumnList.add(column);
				if(!tableNames.contains(table)) {
					tableNames.add(table);
				}
			}
			ArrayList onClickTextAttributeList = getOnClickTextAttributes();
			for(int i=0; onClickTextAttributeList != null && i<onClickTextAttributeList.size(); i++) {
				Properties p = (Properties)onClickTextAttributeList.get(i);
				String table = p.getProperty("TABLE_NAME");
				String columnName = p.getProperty("ATTRIB_COLUMN_NAME");
				Column column = Column.getColumn(table, columnName);
				selectColumnList.add(column);
				if(!tableNames.contains(table)) {
					tableNames.add(table);
				}
			}
			for(int i=0; i<tableNames.size(); i++) {
				String table = (String)tableNames.get(i);
				Join join = new Join(baseTable, Table.getTable(table), new String[]{tableKey}, new String[]{tableKey}, Join.LEFT_JOIN);
				query.addJoin(join);
			}
			query.addSelectColumns(selectColumnList);
			query.addSelectColumn(Column.getColumn(tableName, tableKey));

			// Only rows of the requested generation are read, narrowed further by crit when it is
			// given.
			Criteria generationCriteria = new Criteria(Column.getColumn(tableName, "REPORT_GENERATION_ID"), generationId, QueryConstants.EQUAL);
			if( crit != null ) {
				generationCriteria = generationCriteria.and(crit);
			}
			query.setCriteria(generationCriteria);
			if(startIndex != -1) {
				query.setRange(new Range(startIndex, numOfObjects));
			}
			if(attributeProp != null && attributeProp.getProperty("TABLE_NAME") != null) {
				SortColumn sortcolumn = new SortColumn(Column.getColumn(attributeProp.getProperty("TABLE_NAME"), attributeProp.getProperty("ATTRIB_COLUMN_NAME")), ascending);
				query.addSortColumn(sortcolumn);
			}
			RelationalAPI relationalAPI = RelationalAPI.getInstance();
			connection = relationalAPI.getConnection();
			DataSet dataSet = relationalAPI.executeQuery(query, connection);
			resultList = new ArrayList();
			while(dataSet.next()) {
	         Hashtable resultTable = new Hashtable();
	 			fillResult(dataSet, resultTable, attributeList);
	 			fillResult(dataSet, resultTable, onClickTextAttributeList);
	 			// The key column was added after every selectColumnList column, so it is read at
	 			// position size()+1.
	 			String guid = (String)dataSet.getValue(selectColumnList.size()+1);
	         if(guid != null) {
	         	resultTable.put(tableKey, guid);
	         }
	         if(relationalTypePresent) {
	         	multipleValuesSids.put(guid, new Hashtable());
	         }
	         resultList.add(resultTable);
			}
			dataSet.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			try {
				if(connection != null) {
					connection.close();
				}
			}
			catch(SQLException se) {
				se.printStackTrace();
			}
		}
		return resultList;
	}
	
	/**
	 * Values of RELATIONAL_TYPE 1 attributes and null values are left out, so absent attributes
	 * have no entry in the map. An exception on one attribute is logged and the remaining
	 * attributes are still read.
	 */
	private void fillResult(DataSet dataSet, Hashtable result, ArrayList attributeList) {
		for(int i=0; attributeList != null && i<attributeList.size(); i++) {
			try {
				Properties attributeProperties = (Properties)attributeList.get(i);
				Integer relationalType = (Integer)attributeProperties.get("RELATIONAL_TYPE");
				if(relationalType.equals(1)) {
					continue;
				}
				String columnName = attributeProperties.getProperty("ATTRIB_COLUMN_NAME");
				Integer attributeId = (Integer)attributeProperties.get("ATTRIB_ID");
				if(dataSet.getValue(columnName) != null) {
					Object obj = dataSet.getValue(columnName);
					result.put(attributeId, getUICustomizedValues(attributeId, obj));
 				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	// Parses "{id,table,column}" groups out of the onclick text into attribute properties
	private ArrayList getOnClickTextAttributes() {
		if( onClickText == null || onClickText.equalsIgnoreCase("") ) return null;
		ArrayList list = new ArrayList();
		int from = 0;
		int index = -1;
		// Scanning resumes at each closing brace. Example: "{12,T,C}" gives ATTRIB_ID 12,
		// TABLE_NAME T and ATTRIB_COLUMN_NAME C, always with RELATIONAL_TYPE 0.
		while( (index=onClickText.indexOf("{", from)) != -1) {
			from = onClickText.indexOf("}", index);
			String ids = onClickText.substring(index+1, from);
			StringTokenizer token = new StringTokenizer(ids, ",");
			Properties p = new Properties();
			p.put("ATTRIB_ID", Integer.valueOf(token.nextToken()));
			p.put("TABLE_NAME", token.nextToken());
			p.put("ATTRIB_COLUMN_NAME", token.nextToken());
			p.put("RELATIONAL_TYPE", 0);
			list.add(p);
		}
		return list;
	}
	
   /**
    * Runs one collection on its own thread and writes the outer instance's errorMessage,
    * continueAction, guidList, updatedCount and domainId. Its own loginId field is the value
    * passed to the container overload of doAction.
    */
   public class Action extends Thread {
   	
      private ArrayList containerList = null;
      private ArrayList attributeList = null;
      private NativeListener listener = null;
      private JSONObject serverObject = null;
      private Long loginId = null;

      public Action(Long loginId, ArrayList containers, ArrayList attributeList, NativeListener listener, JSONObject serverObject) {
			this.loginId = loginId;
			this.containerList = containers;
			this.serverObject = serverObject;
			this.attributeList = attributeList;
			this.listener = listener;
      }
      /**
       * Resets the per-run state, then collects from the server object when one is given, or else
       * from each container in turn. The counters are reset and completedAction is called after
       * either branch.
       */
      public void run() {
         errorMessage = null;
         continueAction = true;
         guidList = new ArrayList();
      	updatedCount = 0;
      	Hashtable tableProps = getQueueProps();
      	if(serverObject != null) {
      		try {
	 				queue.registerForUpdation(baseTableName, generationId, tableProps);
		         reportLogger.log(Level.INFO,"Getting "+listener+" objects for the server "+serverObject);
		         doAction(serverObject, listener);
		         updateQueue();
      		}
      		catch (Exception e) {
      			e.printStackTrace();
      			errorMessage = e.getMessage() != null ? e.getMessage() : e.toString();
      		}
      	}
      	else {
		      for(int i = 0; i< containerList.size(); i++) {
		         try {
		            domainId = (Long) containerList.get(i);
		            // Null container ids are skipped; the first exception stops the remaining
		            // containers.
		            if(domainId != null) {
			 				queue.registerForUpdation(baseTableName, generationId, tableProps);
				         reportLogger.log(Level.INFO,"Getting "+listener+"objects from the domain "+domainId);
				         doAction(domainId, loginId, attributeList, listener);
				         updateQueue();
		            }
		         }
		         catch (Exception e) {
		            e.printStackTrace();
		   			errorMessage = e.getMessage() != null ? e.getMessage() : e.toString();
		            break;
		         }
		      }
      	}
 			// Counters are reset before completedAction so that the next run starts from zero.
 			reportLogger.log(Level.INFO,"Completed the Reports Count : "+totalCount);
 			updatedCount = 0;
 			totalCount = 0;
			completedAction();
      }
   }
   
   /**
    * Unlike getAttributeList, it keeps duplicate names and adds neither objectSID nor objectGUID.
    */
   public ArrayList getReportAttributeList() {
		ArrayList attributeList = new ArrayList();
		ArrayList tableNames = ObjectAttributeHandler.getInstance().getTableNames(reportId);
		for(int i=0; i<tableNames.size(); i++) {
			ArrayList attributes = ObjectAttributeHandler.getInstance().getAttributes((String)tableNames.get(i), reportId);
			for(int j=0; j<attributes.size(); j++) {
				Properties attribute = (Properties)attributes.get(j);
				attributeList.add(attribute.get("ATTRIB_LDAP_NAME"));
			}
		}
		return attributeList;
	}
	
	/**
	 * Works like getRows but always joins on OBJECT_GUID, selects no onclick columns, sorts by the
	 * given column and also reads MESSAGE. The id is selected from baseTableName, and the id and
	 * MESSAGE are read at positions size()+1 and size()+2.
	 */
	public ArrayList getModifyRows(Long id, String tableName, ArrayList attributeList, Column sortColumn, boolean ascending,
                               int startIndex, int numOfObjects, Hashtable multipleValuesSids, Criteria crit) {
		Connection connection = null;
		ArrayList resultList = null;
		try {
			ArrayList selectColumnList = new ArrayList();
			Table baseTable = Table.getTable(tableName);
			SelectQuery query = new SelectQueryImpl(baseTable);
			ArrayList tableNames = new ArrayList();
			boolean relationalTypePresent = false;
			for(int i=0; i<attributeList.size(); i++) {
				Properties attributeProperties = (Properties)attributeList.get(i);
				Integer relationalType = (Integer)attributeProperties.get("RELATIONAL_TYPE");
				if(relationalType.equals(1)) {
					relationalTypePresent = true;
					continue;
				}
				String table = attributeProperties.getProperty("TABLE_NAME");
				Column column = Column.getColumn(table, attributeProperties.getProperty("ATTRIB_COLUMN_NAME"));
				selectColumnList.add(column);
				if(!tableNames.contains(table)) {
					tableNames.add(table);
				}
			}
			for(int i=0; i<tableNames.size(); i++) {
				String table = (String)tableNames.get(i);
				Join join = new Join(baseTable, Table.getTable(table), new String[]{"OBJECT_GUID"}, new String[]{"OBJECT_GUID"}, Join.LEFT_JOIN);
				query.addJoin(join);
			}
			query.addSelectColumns(selectColumnList);
			query.addSelectColumn(Column.getColumn(baseTableName, "OBJECT_GUID"));
			query.addSelectColumn(Column.getColumn(tableName, "MESSAGE"));
			Criteria generationCriteria = new Criteria(Column.getColumn(tableName, "REPORT_GENERATION_ID"), id, QueryConstants.EQUAL);
			if( crit != null ) {
				generationCriteria = generationCriteria.and(crit);
			}
			query.setCriteria(generationCriteria);
			if(startIndex != -1) {
				query.setRange(new Range(startIndex, numOfObjects));
			}
			if(sortColumn != null) {
				SortColumn sort = new SortColumn(sortColumn, ascending);
				query.addSortColumn(sort);
			}
			RelationalAPI relationalAPI = RelationalAPI.getInstance();
			connection = relationalAPI.getConnection();
			reportLogger.log(Level.INFO,"QUERY : "+query);
			DataSet dataSet = relationalAPI.executeQuery(query, connection);
			resultList = new ArrayList();
			while(dataSet.next()) {
	         Hashtable resultTable = new Hashtable();
				for(int i=0; i<attributeList.size(); i++) {
					Properties attributeProperties = (Properties)attributeList.get(i);
					Integer relationalType = (Integer)attributeProperties.get("RELATIONAL_TYPE");
					if(relationalType.equals(1)) {
						relationalTypePresent = true;
						continue;
					}
					String columnName = attributeProperties.getProperty("ATTRIB_COLUMN_NAME");
					Integer attributeId = (Integer)attributeProperties.get("ATTRIB_ID");
					if(dataSet.getValue(columnName) != null) {
						Object obj = dataSet.getValue(columnName);
						resultTable.put(attributeId, getUICustomizedValues(attributeId, obj));
 					}
				}
	         String guid = (String)dataSet.getValue(selectColumnList.size()+1);
	         String message = (String)dataSet.getValue(selectColumnList.size()+2);
	         if(guid != null) {
	         	resultTable.put("OBJECT_GUID", guid);
	         }
	         if(message != null) {
	         	resultTable.put("MESSAGE", message);
	         }
	         if(relationalTypePresent) {
	         	multipleValuesSids.put(guid, new Hashtable());
	         }
	         resultList.add(resultTable);
			}
			reportLogger.log(Level.INFO,"LIST : "+resultList);
			dataSet.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			try {
				if(connection != null) {
					connection.close();
				}
			}
			catch(SQLException se) {
				se.printStackTrace();
			}
		}
		return resultList;
	}

   /**
    * A non-empty inputParams makes its first element the server object; otherwise the containers
    * are used and desc names the first one. The generation row is created before the thread starts
    * because getQueueProps reads generationId inside run. An empty containerList throws before
    * isCompleted is cleared, so nothing starts and the method returns after logging.
    */
   public void executeTask(ArrayList containerList, ArrayList inputParams) {
      try {
         reportLogger.log(Level.INFO,"Execute Task Started ");
         Action action;
         if(inputParams != null && inputParams.size() > 0) {
         	action = new Action(1L, null, getAttributeList(), this, (JSONObject)inputParams.get(0));
         	generationId = ObjectUpdateHandler.addReportGenerationDetails(reportId, desc, loginId);
         }
         else {
            action = new Action(1L, containerList, getAttributeList(), this, null);
            desc = "Report generated for the domain(s) "+ containerList.get(0);
            generationId = ObjectUpdateHandler.addReportGenerationDetails(reportId, desc, loginId);
            reportLogger.log(Level.FINE,"  list is "+containerList);
         }
         // Cleared just before the thread starts, so a failure above leaves it set, and the wait
         // below blocks until completedAction() sets it again. The Action always calls that
         // method, even after failures.
         isCompleted = false;
         action.start();
         // Polls every 200 ms, with an extra 1000 ms per poll for report 503.
         while (!isCompleted) {
            try {
               Thread.sleep(200);
               if(reportId == 503) {
               	Thread.sleep(1000);
               }
            }
            catch (Exception e) {
               e.printStackTrace();
            }
         }

         // Marks the generation with status 1 even when updateDetails is false.
         ObjectUpdateHandler.updateReportGenerationDetails(generationId, 1, desc, loginId);
         reportLogger.log(Level.INFO,"Execute Task Completed ");
      }
      catch (Exception e) {
         e.printStackTrace();
      }
   }
	/**
	 * Returns -1 when the last run recorded an error; otherwise it returns the stored count for
	 * this generation.
	 */
	public Integer getResultCount() {
		if(errorMessage != null) {
			return -1;
		}
		return ObjectUpdateHandler.getSIDReportCount(generationId, resultTableName);
	}

	public void exportReport(int reportId, Long loginId, Long generationId, ObjectUpdateTask listener, boolean zip, Long schedule_id, String dir) {
	}
	
	/**
	 * Finds ids in tableName whose LAST_LOGON_TIME matches time under comparator 5 and that also
	 * appear among this generation's results. It then deletes only this generation's result rows
	 * with those ids, and deletes nothing when no id matches.
	 */
	public void deleteResult(String tableName, long time) {
		try {
			SelectQuery sq = new SelectQueryImpl(Table.getTable(tableName));
			Criteria crit = new Criteria(Column.getColumn(tableName, "LAST_LOGON_TIME"), Long.valueOf(time), 5);
			crit = crit.and( new Criteria(Column.getColumn(resultTableName, "REPORT_GENERATION_ID"), generationId, QueryConstants.EQUAL));
			sq.setCriteria(crit);
			Join join = new Join(Table.getTable(tableName), Table.getTable(resultTableName), new String[]{"OBJECT_GUID"}, new String[]{"OBJECT_GUID"}, Join.INNER_JOIN);
			sq.addJoin(join);
			sq.addSelectColumn(Column.getColumn(tableName, "OBJECT_GUID"));
			DataObject dataObj = CommonUtil.getPersistence().get(sq);
			ArrayList guidValues = new ArrayList();
			Iterator it = dataObj.getRows(tableName);
			while(it.hasNext()) {
				Row row = (Row)it.next();
				guidValues.add(row.get("OBJECT_GUID"));
			}
			if(guidValues.size() > 0) {
				String guids[] = new String[guidValues.size()];
				for(int i=0; i<guidValues.size(); i++) {
					guids[i] = (String)guidValues.get(i);
				}
				Criteria c = new Criteria(Column.getColumn(resultTableName, "OBJECT_GUID"), guids, QueryConstants.IN);
				c = c.and(new Criteria(Column.getColumn(resultTableName, "REPORT_GENERATION_ID"), generationId, QueryConstants.EQUAL));
				CommonUtil.getPersistenceLite().delete(c);
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
    
}
