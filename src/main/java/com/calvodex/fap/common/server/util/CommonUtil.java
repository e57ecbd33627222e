/*
 * Static helpers shared by server code. They look up persistence beans lazily and cache them in
 * static fields, convert between persistence Rows or DataObjects and Hashtable or Properties maps,
 * convert and format file times and dates, build search patterns and escaped strings, and read
 * conf files under the server.home directory. The query helpers getUpdatedObjects, updateSytemTime
 * and addOrUpdateRow all go through getPersistence, so they depend on that bean lookup succeeding.
 * The file-time helpers move between epoch milliseconds and 100-nanosecond ticks, and
 * getCheckList, getNoOfDays and getAccountExpiresDateFromFileTime build on them. Many lookup,
 * query and file-reading methods print exceptions and return a default such as null, 0 or an empty
 * list instead of throwing.
 */
package com.calvodex.fap.common.server.util;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Persistence;
import com.adventnet.persistence.PersistenceInitializer;
import com.adventnet.persistence.Row;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;

import org.apache.commons.lang3.exception.ExceptionUtils;

public final class CommonUtil {

	/**
	 * Cached Persistence bean, filled on the first successful lookup in getPersistence; a failed
	 * lookup leaves it null, so the next call tries the lookup again.
	 */
	private static Persistence persistence = null;
	/**
	 * Shared by getPersistenceLite and getPersistenceNT, which look up the same bean name, so
	 * whichever runs first fills the cache for both.
	 */
	private static Persistence persistenceLite = null;
	private static Persistence dbSyncPersistence = null;
	
	/**
	 * Raw demo.isDemo value cached by isDemo(); it stays null while demo.conf is absent, so the
	 * file is checked again on each call.
	 */
	private static String isDemo = null;

	/**
	 * Characters that escapedTableName replaces with an underscore.
	 */
	private static String[] specialChars = { "~", "!", "@", "#", "$", "%", "^", "&", "*", "(", ")", "-", "+", "=", "{", "}", "|", "[", "]", "'", "\\", ":", "?", ">", "<", ",", ".", "/", "'", ";", "`" };

	/**
	 * Regex for one brace-enclosed run of letters, digits and hyphens, for example {ab-12}.
	 */
	public static String patternStr="[{][0-9A-Za-z-]*[}]";
	/**
	 * Cache of product.conf shared by all getPropertyValue calls; each load merges into it rather
	 * than replacing it.
	 */
	private static Properties installProp = new Properties();
	
	/**
	 * Returns the cached bean when set; otherwise looks it up through BeanUtil and caches it, and
	 * on failure prints the error and returns null without caching anything.
	 */
	public static Persistence getPersistence(boolean... dbSync) {
		if (persistence != null)
		{
			return persistence;
		} else {
			try {
					persistence = (Persistence) com.adventnet.mfw.bean.BeanUtil.lookup("Persistence");
					return persistence;
			} catch (Exception me) {
				me.printStackTrace();
				return null;
			}
		}
	}

	/**
	 * Same lazy lookup and caching as getPersistence, but for the PersistenceLite bean.
	 */
	public static Persistence getPersistenceLite() {
		if (persistenceLite != null) {
			return persistenceLite;
		} else {
			try {
				persistenceLite  = (Persistence) com.adventnet.mfw.bean.BeanUtil.lookup("PersistenceLite");
				return persistenceLite ;
			} catch (Exception me) {
				me.printStackTrace();
				return null;
			}
		}
	}

	/**
	 * Looks up the PersistenceLite bean and caches it in the persistenceLite field.
	 * **/
	public static Persistence getPersistenceNT() {
		if (persistenceLite != null) {
			return persistenceLite;
		} else {
			try {
				persistenceLite = (Persistence) com.adventnet.mfw.bean.BeanUtil.lookup("PersistenceLite");
				return persistenceLite;
			} catch (Exception me) {
				me.printStackTrace();
				return null;
			}
		}
	}
	
	/**
	 * Method to get DB Server Name.
	 * **/

	public static String getDBServerName() {
		// Stays null when the DBName configuration value cannot be read.
		String dbServerName =null;
		 try {
		     dbServerName = PersistenceInitializer.getConfigurationValue("DBName");
		 }catch (Exception ex) {
		     ex.printStackTrace();
		 }
		return dbServerName;
	}

	/**
	 * Builds a new row for tblName and fills exactly the listed columns through updateRow(Row,
	 * Hashtable, String[]).
	 */
	public static Row getRowObject(
			Hashtable prop, String[] propArray, String tblName) {
		Row row = new Row(tblName);
		return updateRow(row, prop, propArray);

	}

	/**
	 * Copies every map entry onto the row; keys must be Strings or the cast fails.
	 */
	public static Row getRowObject(Row row, HashMap map) {
		Iterator iterator = map.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			row.set((String) entry.getKey(), entry.getValue());
		}
		return row;
	}

	/**
	 * Sets each listed column and writes the text Not Set for keys absent from prop, so every name
	 * in propArray ends up set; with propArray {A,B} and prop {A=1}, A gets 1 and B gets Not Set.
	 */
	public static Row updateRow(Row row, Hashtable prop, String[] propArray) {
		for (int i = 0; i < propArray.length; i++) {
			if (prop.get(propArray[i]) != null) {
				row.set(propArray[i], prop.get(propArray[i]));
			} else {
				row.set(propArray[i], "Not Set");
			}
		}
		return row;
	}

	/**
	 * Sets one column for every key in prop; keys must be Strings.
	 */
	public static Row updateRow(Row row, Hashtable prop) {
		Enumeration e = prop.keys();
		String key;
		while (e.hasMoreElements()) {
			key = (String) e.nextElement();
			row.set(key, prop.get(key));
		}
		return row;
	}

	public static Row updateRow(Row row, Properties prop) {
		// The cast makes the call resolve to the Hashtable overload; without it Java would pick
		// this Properties overload again and recurse endlessly.
		return updateRow(row, (Hashtable) prop);
	}

	/**
	 * Turns each row of tblName into a Properties holding only the listed columns. Null values are
	 * skipped because Properties, being a Hashtable, rejects null values. An exception ends the
	 * loop, and the rows gathered so far are returned.
	 */
	public static ArrayList getList(
			DataObject obj, String[] propArray, String tblName) {
		ArrayList  list = new ArrayList();
		try {
			Iterator it = obj.getRows(tblName);
			while (it.hasNext()) {
				Row r = (Row) it.next();
				Properties p = new Properties();
				for (int i = 0; i < propArray.length; i++) {
					String s = propArray[i];
					if (r.get(s) != null) {
						p.put(s, r.get(s));
					}
				}
				list.add(p);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	public static ArrayList getCheckList(DataObject obj, String[] propArray,
                                         String tblName) {
		ArrayList  list = new ArrayList();
		try {
			Iterator it = obj.getRows(tblName);
			while (it.hasNext()) {
				Row r = (Row) it.next();
				Properties p = new Properties();
				for (String s : propArray) {
					if (r.get(s) != null) {
						// These two columns are read as file-time Longs and turned into formatted
						// date strings by getDateFromFileTime; a non-Long value fails the cast and
						// ends the whole list early.
						if(s.equals("CREATION_TIME") || s.equals("MODIFIED_TIME")) { //NO I18N
							p.put(s, (Object) getDateFromFileTime((Long)r.get(s)));
						}
						else {
							p.put(s, r.get(s));
						}
					}
				}
				list.add(p);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Works like the listed-column variant but copies every column the row reports, again skipping
	 * nulls.
	 */
	public static ArrayList getList(DataObject obj, String tblName) {
		ArrayList list = new ArrayList();
		try {
			Iterator it = obj.getRows(tblName);
			while (it.hasNext()) {
				Row r = (Row) it.next();
				Properties p = new Properties();
				List columnNames = r.getColumns();
				for (int i = 0; i < columnNames.size(); i++) {
					String columnName = (String) columnNames.get(i);
					if (r.get(columnName) != null) {
						p.put(columnName, r.get(columnName));
					}	
				}
				list.add(p);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Reads only the row that getRow returns for tblName and skips null columns; any exception is
	 * printed, and whatever was filled so far is returned.
	 */
	public static Properties getProperties(DataObject obj, String tblName) {

		Properties p = new Properties();
		try {
			Row r = obj.getRow(tblName);
			List columnNames = r.getColumns();
			for (int i = 0; i < columnNames.size(); i++) {
				String columnName = (String) columnNames.get(i);
				if (r.get(columnName) != null) {
					p.put(columnName, r.get(columnName));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return p;
	}

	/**
	 * Get the Search Pattern Parsed. For example, 'test' -> '.*test.*'
	 * 
	 * @param searchText
	 *            The Search Text
	 * @return the Search Pattern.
	 */
	public static String getSearchPattern(String searchText) {
		String searchPattern = null;
		StringBuffer searchBuffer = new StringBuffer();
		boolean flag = false;
		int i;
		// The first pass only detects whether any * is present. When one is found, each * becomes
		// the regex .* and every other character is copied unchanged, so ab*c gives ab.*c.
		for (i = 0; i < searchText.length(); i++) {
			if (searchText.charAt(i) == '*')
				flag = true;
		}
		if (flag) {
			for (i = 0; i < searchText.length(); i++) {
				if (searchText.charAt(i) == '*') {
					searchBuffer.append(".*");
				} else
					searchBuffer.append(searchText.charAt(i));
			}
			searchPattern = searchBuffer.toString();
		} else
			searchPattern = ".*" + searchText + ".*";
		return searchPattern;
	}

	public static String formatDate(Long value, String dateFormat) {
	    	return TimeUtil.formatDate(value, dateFormat);
	}

	public static String formatDate(Long value) {
	    return TimeUtil.formatDate(value);
	}

	/**
	 * Formats the day as MMM dd,yyyy in the default time zone and locale. It then swaps the date
	 * text for Today or Yesterday when it matches the current date or the date 24 hours earlier,
	 * so an expiry on the current day gives End of Today.
	 */
	public static String formatAccountExpiresDate(Long value) {
		long time = value;
		Date date = new Date(time);
		String dateFormat = "MMM dd,yyyy";
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat);
		String formattedDate = simpleDateFormat.format(date);
		
		time = System.currentTimeMillis();
		date = new Date(time);
		dateFormat = "MMM dd,yyyy";// NO I18N
		simpleDateFormat = new SimpleDateFormat(dateFormat);
		String formattedCurrentDate = simpleDateFormat.format(date);
		if(formattedDate.startsWith(formattedCurrentDate)) {
			formattedDate = formattedDate.replaceFirst(formattedCurrentDate, "Today");
		}
		else {
			// 86400000 ms is 24 hours; a date that matches neither day keeps its formatted date
			// text after End of.
			time = time - 86400000L;
			date = new Date(time);
			formattedCurrentDate = simpleDateFormat.format(date);
			if(formattedDate.startsWith(formattedCurrentDate)) {
				formattedDate = formattedDate.replaceFirst(formattedCurrentDate, "Yesterday");
			}
		}
		return "End of " + formattedDate;
	}

	/**
	 * Subtracts the epoch-millisecond value of the base date set here from systemTime and
	 * multiplies by 10000, turning milliseconds into 100-nanosecond ticks; one millisecond past
	 * the base gives 10000.
	 */
	public static Long getFileTimeFromSystemTime(Long systemTime) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(1600, 11, 31, 0, 0, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		calendar.setTimeZone(TimeZone.getTimeZone("GMT"));
		Long millis = calendar.getTimeInMillis();
		return (systemTime - millis)*10000;
	}

	/**
	 * Reverses getFileTimeFromSystemTime: integer division by 10000 drops sub-millisecond ticks,
	 * then the same base-date milliseconds are added back, so 25000 ticks map to 2 ms after the
	 * base.
	 */
	public static Long getSystemTimeFromFileTime(Long fileTime) {
		Long systemTime = fileTime/10000;
		Calendar calendar = Calendar.getInstance();
		calendar.set(1600, 11, 31, 0, 0, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		calendar.setTimeZone(TimeZone.getTimeZone("GMT"));
		Long millis = calendar.getTimeInMillis();
		systemTime = systemTime + millis;
		return systemTime;
	}
	
	/**
	 * Converts ticks to milliseconds as getSystemTimeFromFileTime does, but against the base date
	 * set here, then formats the result with TimeUtil's default format.
	 */
	public static String getDateFromFileTime(Long fileTime) {
		Long systemTime = fileTime/10000;
		Calendar calendar = Calendar.getInstance();
		calendar.set(1601, 0, 1, 0, 0, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		calendar.setTimeZone(TimeZone.getTimeZone("GMT"));
		Long millis = calendar.getTimeInMillis();
		systemTime = systemTime + millis;
		return formatDate(systemTime);
	}
	
	public static String getAccountExpiresDateFromFileTime(Long fileTime) {
		return formatAccountExpiresDate(getSystemTimeFromFileTime(fileTime));
	}
	
	/**
	 * Counts rows of tblName whose MESSAGE column equals Successfully Modified; a size of -1 from
	 * the DataObject and any exception both give 0.
	 */
	public static int getUpdatedObjects(String tblName) {
		int count = 0;
		try {
			SelectQuery query = new SelectQueryImpl(Table.getTable(tblName));
			Column col = Column.getColumn(tblName, "*");
			query.addSelectColumn(col);
			Criteria crit = new Criteria(Column.getColumn(tblName, "MESSAGE"), "Successfully Modified", QueryConstants.EQUAL);//NO I18N
			query.setCriteria(crit);
			DataObject dataObject = CommonUtil.getPersistence().get(query);
			count = dataObject.size(tblName);
			if (count == -1) {
				count = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}

	public static String getAgentBuildNumber() {
		return getPropertyValue("agent.build_number"); //NO I18N
	}

	public static String getAgentVerstion() {
		return getPropertyValue("agent.version"); //NO I18N
	}
	
	public static String getBuildNumber() {
	    return getPropertyValue("product.build_number"); //NO I18N
	}
	
	public static String getProductVersion() {
	    return getPropertyValue("product.version"); //NO I18N
	}
	
	public static String getArchitecture() {
	    return getPropertyValue("product.processor_architecture"); //NO I18N
	}
	
	/**
	 * Loads product.conf into the shared installProp only when the key is not cached yet, so a key
	 * missing from the file makes every call read the file again. Returns null when the file or
	 * the key is missing or when reading fails.
	 */
	public static String getPropertyValue(String propertyName) {
	    String buildNumber = null;
        try {
            if(!installProp.containsKey(propertyName)) {
                String fileHome = System.getProperty("server.home") + File.separator + "conf"; //NO I18N
                File installFile = new File(fileHome + File.separator + "product.conf"); //NO I18N
                if (installFile.exists()) {
                    try (FileInputStream in = new FileInputStream(installFile)) {
                        installProp.load(in);
                    }
                }      
            }
            if(installProp != null) {
                buildNumber = installProp.getProperty(propertyName);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return buildNumber;
	}
	/**
	 * Only the exact value true gives true; a missing file, a missing key or any other value gives
	 * false.
	 */
	public static boolean isDemo() {
		if(isDemo ==null)
		{
			try{
			        String fileHome = System.getProperty("server.home") + File.separator + "conf"; //NO I18N
			        Properties installProp = new Properties();
			        File installFile = new File(fileHome + File.separator + "demo.conf"); //NO I18N
			        if (installFile.exists()) {
			            installProp.load(new FileInputStream(installFile));
			            isDemo = installProp.getProperty("demo.isDemo"); //NO I18N
			        }      

			    } catch (Exception ex) {
			        ex.printStackTrace();
			    }
		}
		
		if ("true".equals(isDemo)) {
			return true;
		} else {
			return false;
		}
	}
	public static String getURL(String user) {
    	return getURL(user, true);
    }
	/**
	 * Builds a query-string fragment from InstallationTime in customerInfo.txt, which defaults to
	 * 000000 when the file is missing; a file without that key yields the text null. User T or F
	 * selects the ry value, and any other user gets only the part that starts with &bn= followed
	 * by the build number.
	 */
	public static String getURL(String user, boolean clicks) {
		String url = "";
		String fileHome = System.getProperty("server.home") + File.separator + "conf";//NO I18N
		String installTime = "000000";//NO I18N
		try {
			Properties installProp = new Properties();
			File installFile = new File(fileHome + File.separator + "customerInfo.txt");//NO I18N
			if (installFile.exists()) {
				installProp.load(new FileInputStream(installFile));
				installTime = installProp.getProperty("InstallationTime");//NO I18N
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (user.equals("T")) {//NO I18N
			url = url + "ry=b&fi=96&pi=51&it=" + installTime;//NO I18N
		} else if (user.equals("F")) {//NO I18N
			url = url + "ry=c&fi=96&pi=51&it=" + installTime;//NO I18N
		}
		url = url + "&bn=" + getBuildNumber();//NO I18N
		return url;
	}

	/**
	 * Returns 0 instead of throwing when the text is not a valid long, including null.
	 */
	public static Long getLong(String string) {
		Long result = 0L;
		try{
			result = Long.parseLong(string);
		}catch(NumberFormatException e){
			e.printStackTrace();
		}
		
		return result;
	}
	
	public static String getFormattedString(String string) {
	    char[] bs = string.toCharArray();
	    StringBuilder builder = new StringBuilder();
	    for (int i = 0; i < bs.length; i++) {
	        char b = bs[i];
	        // Control characters are written as their Java-style escape sequences, so a newline
	        // character becomes the two characters \n.
	        if (b == '\\') {    //NO I18N
	            // The backslash itself is doubled so that an escaped newline and a literal
	            // backslash followed by n stay distinguishable.
	            builder.append("\\\\"); //NO I18N
	        } else if (b == '\t') { //NO I18N
	            builder.append("\\t"); //NO I18N
	        } else if (b == '\n') { //NO I18N
	            builder.append("\\n"); //NO I18N
	        } else if (b == '\r') { //NO I18N
	            builder.append("\\r"); //NO I18N
	        } else if (b == '\f') { //NO I18N
	            builder.append("\\f"); //NO I18N
	        } else if (b == '\b') { //NO I18N
	            builder.append("\\b"); //NO I18N
	        } else {
	            builder.append(b);
	        }
	    }
	    return builder.toString();
	}
	
	/**
	 * Counts calendar days from the given file time to today, after moving both ends to midnight
	 * in the default time zone. The extra hour absorbs a daylight-saving shift: a 23-hour span
	 * gives (23+1)/24 = 1 day, and a 25-hour span gives 26/24 = 1.
	 */
	public static long getNoOfDays(Long longObj) {
			//Convert LongObj into Date
			longObj = getSystemTimeFromFileTime(longObj);
			//Get the current system date and time in milliseconds
			Calendar currDate = Calendar.getInstance();
            currDate.setTimeInMillis(System.currentTimeMillis());
            Calendar laterDate = new GregorianCalendar();
            laterDate.set(currDate.get(Calendar.YEAR), currDate.get(Calendar.MONTH), currDate.get(Calendar.DATE), 0, 0, 0);
            //Converting the input longobj as calendar format
            Calendar setDate = Calendar.getInstance();
            setDate.setTimeInMillis(longObj);
            Calendar earlierDate = new GregorianCalendar();
			earlierDate.set(setDate.get(Calendar.YEAR), setDate.get(Calendar.MONTH), setDate.get(Calendar.DATE), 0, 0, 0);
			//Getting the difference in milliseconds
			long duration = laterDate.getTimeInMillis() - earlierDate.getTimeInMillis();
			//Converting difference in milliseconds into number of days
			return ( duration+(60*60*1000) )/(1000*60*60*24);
	}
	
	public static Criteria getActionCriteria(String userTransactionTable, Long[] actionID) {
		// IN criterion on ACTION_ID over the given IDs.
		Criteria clientAction = new Criteria(Column.getColumn(userTransactionTable, "ACTION_ID"), actionID, QueryConstants.IN);
		//Rows with a null ACTION_ID are matched as well.
		clientAction = clientAction.or(new Criteria(Column.getColumn(userTransactionTable, "ACTION_ID"), null, QueryConstants.EQUAL));
		return clientAction;
	}
	
    /**
     * Null is returned as is; otherwise only slashes are escaped, through escapeString.
     */
    public static String escapeDN(String string) {
        String[] DN_ESCAPE_CHARECTERS = {"/"}; //NO I18N
        if (string == null)
            return null;
        return escapeString(string, DN_ESCAPE_CHARECTERS);
        
    }
    
    /**
     * Entries apply in order. A backslash entry is doubled, and any other entry is used as a regex
     * whose matches each get a preceding backslash, so with {"/"} the text a/b becomes a\/b, while
     * with {"/","\\"} the backslash just added is doubled too, giving a\\/b.
     */
    public static String escapeString(String string,String[] escapeChars) {
    	String escapedString = string;
    	for (String s : escapeChars) {
            if (escapedString.contains(s)) {
                if (s.equalsIgnoreCase("\\")) //NO I18N
                    escapedString = escapedString.replaceAll("\\\\", "\\\\\\\\"); //NO I18N
                else
                    escapedString = escapedString.replaceAll(s, "\\\\" + s); //NO I18N
            }
        }
		return escapedString;
    }
    
    /**
     * Removes every backslash from the string once any backslash is found, so a\/b becomes a/b and
     * a\\b becomes ab.
     */
    public static String deEscapeString(String string,String[] escapeChars) {
    	String escapedString = string;
        for(int i=0;i<escapedString.length();i++)
        {
        	Character sp=escapedString.charAt(i);
        	if(sp.equals('\\'))
        	{
        		escapedString=escapedString.replace("\\", "");
        	}
        }

        return escapedString;
    }
    
    /**
     * Replaces every character listed in specialChars with an underscore, so my-table.v1 becomes
     * my_table_v1.
     */
    public static String escapedTableName(String string) {
        String escapedString = string;
        for (String s : specialChars) {
         if (escapedString.contains(s)) {
             escapedString = escapedString.replace(s, "_");
         }
        }
        return escapedString;
    }
    
    /**
     * Writes the current time in milliseconds, as text, into PARAM_VALUE of the SystemParams row
     * named SystemTime and then persists the change; any failure is printed.
     */
    public static void updateSytemTime(){
    	try{
    		Long systemTime=System.currentTimeMillis();
    		String tableName = "SystemParams";
        	SelectQuery sq = new SelectQueryImpl(Table.getTable(tableName));
        	Criteria crit = new Criteria(Column.getColumn(tableName, "PARAM_NAME"), "SystemTime", QueryConstants.EQUAL);
        	sq.setCriteria(crit);
        	sq.addSelectColumn(Column.getColumn(tableName, "*"));
        	DataObject dataObj = CommonUtil.getPersistence().get(sq);
        	if(dataObj!=null){
    			Row row=dataObj.getRow(tableName);
    			if(systemTime!=null){
    				row.set("PARAM_VALUE",systemTime.toString());
    			}
    			dataObj.updateRow(row);
    			CommonUtil.getPersistence().update(dataObj);
    		}
    	}
    	catch(Exception ex){
    		ex.printStackTrace();
    	}
    }

    /**
     * 
     * @param value
     *            string to be converted into search pattern string
     * @return String search pattern
     */
    public static String getSearchString(String value) throws Exception {
        // Escapes the value for SQL LIKE. It then turns a leading or trailing *, or a trailing %,
        // into the % wildcard, and wraps a value with neither in % on both sides. An empty value
        // throws from charAt.
        int len = value.length();
        value = EscapeUtil.escSplCharsAsSQLForLike(value);
        if (value.charAt(0) == '*' && value.charAt(len - 1) == '*') {
            value = value.substring(1, len - 1);
            value = "%" + value + "%";
        }
        else if (value.charAt(len - 1) == '*') {
            value = value.substring(0, len - 1);
            value = value + "%";
        }
        else if (value.charAt(len - 1) == '%') {
            value = value.substring(0, len - 1);
            value = value + "%";
        }
        else if (value.charAt(0) == '*') {
            value = value.substring(1, len);
            value = "%" + value;
        }
        else {
            value = "%" + value + "%";
        }

        return value;
    }

    /**
     * @param str
     *            an array of strings which has to be concatenated
     * @param strBuilder
     *            a StringBuilder object. if null, empty StringBuilder will be
     *            created.
     * @return the concatenated string
     */
    public static String constructString(String[] str, Appendable strBuilder) throws Exception {
        return appendString(str, strBuilder).toString();
    }
    
    /**
     * @param str
     *            an array of strings which has to be appended
     * @param strBuilder
     *            a StringBuilder object. if null, empty StringBuilder will be
     *            created.
     * @return StringBuilder object with the strings appended
     */
    public static Appendable appendString(String[] str, Appendable strBuilder) throws Exception {
        if (strBuilder == null) {
            strBuilder = new StringBuilder();
        }
        for (int i = 0; i < str.length; i++) {
            strBuilder.append(str[i]);
        }
        return strBuilder;
    }
    
    /**
     * Maps a Windows version string by its prefix. 5.0 is tested before the broader 5. prefix, so
     * 5.0 gives 2k while 5.1 or 5.2 give 2k3, and any unmatched version falls back to 2k8r2. A
     * null argument is caught and yields null.
     */
    public static String getOSVersion(String windowsVersion)
	{
		String OsVersion=null;
		try{
			if(windowsVersion.startsWith("5.0"))
			{
				OsVersion="2k";
			}
			else if(windowsVersion.startsWith("5."))
			{
				OsVersion="2k3";
			}
			else if(windowsVersion.startsWith("6.0"))
			{
				OsVersion="2k8";
			}
			else if(windowsVersion.startsWith("6.1"))
			{
				OsVersion="2k8r2";
			}
			else if(windowsVersion.startsWith("6.2"))
			{
				OsVersion="2k12";
			}
			else
			{
				OsVersion="2k8r2";
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return OsVersion;
	}
	
	/**
	 * Updates the row when any row already matches primaryKey = primaryKeyValue and adds it
	 * otherwise. Each branch gets the bean again through the cached getPersistence, and exceptions
	 * propagate to the caller.
	 */
	public static void addOrUpdateRow(String primaryKey,Object primaryKeyValue, Row row, String tableName) throws Exception {
		Criteria crit = new Criteria(Column.getColumn(tableName, primaryKey), primaryKeyValue, QueryConstants.EQUAL);
    	DataObject dObj = CommonUtil.getPersistence().get(tableName, crit);
    	if(!dObj.isEmpty()) {
    		dObj.updateRow(row);
    		CommonUtil.getPersistence().update(dObj);
    	} else {
    		dObj.addRow(row);
    		CommonUtil.getPersistence().add(dObj);
    	}
	}	
	
	public static String getStackTraceToString(Throwable e) {
		return ExceptionUtils.getStackTrace(e);
	}
}
