/*
 * Builds report SQL by replacing ${...} placeholder tokens in a template string with SQL
 * fragments. setCriteria is the entry point. It walks a caller-supplied list of tokens, looks up
 * each token's value in the report config map, and dispatches to a string-in, string-out helper
 * that substitutes that token. Tokens whose value is null are simply erased. A final pass tidies
 * the joins left by erased fragments. The helpers keep no state apart from the shared logger, and
 * business-hour clauses pull hour and day settings from BusinessServerSettings through
 * getBusinessSearchCriteria.
 */
package com.calvodex.fileauditplus.objects.reports.querybuilder;

import com.calvodex.fap.common.server.admin.BusinessServerSettings;
import com.calvodex.fap.common.server.sql.FAPSQLQueryUtil;
import com.calvodex.fap.common.server.util.DBObjectUtil;
import com.calvodex.fap.common.server.util.EscapeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CriteriaUtil {
	/**
	 * Shared by every helper, and used to log each failure that setCriteria catches for a single
	 * token.
	 */
	protected static Logger logger = Logger.getLogger("ReportLogger");

	/**
	 * Reads "FROM" and "TO" through toString, so numbers and strings both work; a missing key
	 * throws NullPointerException, which setCriteria logs while leaving the token in place. With
	 * FROM=100 and TO=200 the token becomes " TIME_GENERATED BETWEEN 100 AND 200", and SQL BETWEEN
	 * includes both ends.
	 */
	public static String setTimePeriod(HashMap timePeriodMap, String constructedSql)
  {
    String from_time = timePeriodMap.get("FROM").toString();
    String to_time = timePeriodMap.get("TO").toString();
    constructedSql = constructedSql.replace("${TIME_GENERATED}", " TIME_GENERATED BETWEEN " + from_time + " AND " + to_time);
    return constructedSql;
  }
	/**
	 * Same shape as setTimePeriod, but wraps SCAN_TIME in PostgreSQL's extract(epoch from ...) so
	 * a timestamp column can be compared with epoch-second bounds.
	 */
	public static String setScanTimeCriteria(HashMap timePeriodMap, String constructedSql)
  {
    String from_time = timePeriodMap.get("FROM").toString();
    String to_time = timePeriodMap.get("TO").toString();
    constructedSql = constructedSql.replace("${SCAN_TIME}", " extract(epoch from SCAN_TIME) BETWEEN " + from_time + " AND " + to_time);
    return constructedSql;
  }

	/**
	 * An empty column list selects "*"; a null list throws inside the try, its stack trace is
	 * printed and the string comes back unchanged.
	 */
	public static String replaceColumns(String unionQueryString, String columns)
	{
		try {
		unionQueryString = unionQueryString.replace("${COLUMNS}", columns.length() > 0 ? columns : "*");
		} catch (Exception ex) {ex.printStackTrace();}
		
		return unionQueryString;
	}

	/**
	 * The range strings are inserted after "LIMIT " as given, so "10 OFFSET 20" yields "LIMIT 10
	 * OFFSET 20"; both TOP tokens are then handed to FAPSQLQueryUtil.removeCharSequence.
	 */
	public static String replaceRangeValues(String constructedSQL, String rangeString, String innerRangeString)
	{
		constructedSQL = constructedSQL.replace("${LIMIT}", "LIMIT " + rangeString);
		constructedSQL = constructedSQL.replace("${INNERLIMIT}", "LIMIT " + innerRangeString);
		constructedSQL = FAPSQLQueryUtil.removeCharSequence(constructedSQL, new String[] { "${TOPVAL}", "${INNERTOPVAL}" });
		return constructedSQL;
	}

	/*
	 * Fills each placeholder in the list from the config map; placeholders without a value are removed.
	 */	
	public static String setCriteria(String queryString, ArrayList<String> criteriaList, Map<String, Object> reportConfigMap) throws Exception {

		// Each list entry is both the key looked up in reportConfigMap and the literal text
		// replaced in the query.
		for (String criteria : criteriaList) {
				// A key that is present but mapped to null is treated like a missing key and falls
				// to the erase branch at the bottom.
				if (reportConfigMap.get(criteria) != null) {
				// Every branch has its own try/catch, so a wrongly typed value
				// (ClassCastException) or a missing sub-key only logs, leaves that token
				// unreplaced and lets the remaining tokens proceed.
				if (criteria.equals("${actionCriteria}")) {
						try {
							queryString = setActionCriteria((HashMap) reportConfigMap.get(criteria), queryString);
						} catch (Exception e) {
							logger.log(Level.SEVERE, "Action criteria not set", e);
						}
					} else if (criteria.equals("${shareCriteria}")) {
						try {
							queryString = setShareCriteria((HashMap) reportConfigMap.get(criteria), queryString);
						} catch (Exception e) {
							logger.log(Level.SEVERE, "SHARE_CRITERIA not set", e);
						}
					
				} else if (criteria.equals("${userCriteria}")) {
						try {
							queryString = setUserCriteria((HashMap) reportConfigMap.get(criteria), queryString);
						} catch (Exception e) {
							logger.log(Level.SEVERE, "USER_CRITERIA not set", e);
						}
					
				} else if (criteria.equals("${SELECT_COLUMN}")) {
						try {
							// The configured text is inserted verbatim, without any prefix.
							queryString = queryString.replace("${SELECT_COLUMN}", (String) reportConfigMap.get("${SELECT_COLUMN}"));
						} catch (Exception e) {
							logger.log(Level.SEVERE, "CUMULATIVE CRITERIA not set", e);
						}
					
				} else if (criteria.equals("${TIME_GENERATED}")) {
						try {
							queryString = setTimePeriod((HashMap) reportConfigMap.get(criteria), queryString);
						} catch (Exception e) {
							logger.log(Level.SEVERE, "TIMEGENERATED_CRITERIA not set", e);
						}
					} 
					else if (criteria.equals("${SCAN_TIME}")) {
						try {
							queryString = setScanTimeCriteria((HashMap) reportConfigMap.get(criteria), queryString);
						} catch (Exception e) {
							logger.log(Level.SEVERE, "SHARE_CRITERIA not set", e);
						}
					} else if (criteria.equals("${searchCriteria}")) {
						try {
							queryString = setSearchCriteria((HashMap) reportConfigMap.get(criteria), queryString);
						} catch (Exception e) {
							logger.log(Level.SEVERE, "SEARCH_CRITERIA not set", e);
						}
					} else if (criteria.equals("${filterCriteria}")) {
						try {
							queryString = setFilterCriteria((HashMap) reportConfigMap.get(criteria), queryString);
						} catch (Exception e) {
							logger.log(Level.SEVERE, "SEARCH_CRITERIA not set", e);
						}
					} else if (criteria.equals("${businesHour}")) {
						try {
							// The Integer selects the business-hour mode; 3 yields no filter (see
							// getBusinessSearchCriteria).
							queryString = setBusinessHourCriteria((Integer) reportConfigMap.get(criteria), queryString);
						} catch (Exception e) {
							logger.log(Level.SEVERE, "BUSINESS_HOUR_CRITERIA not set", e);
						}
					} else if (criteria.equals("${COLUMNS}")) {
						try {
							queryString = setColumnOptions((String) reportConfigMap.get(criteria), queryString);
						} catch (Exception e) {
							logger.log(Level.SEVERE, "COLUMNS_CRITERIA not set", e);
						}
					} else if (criteria.equals("${fileSystemCriteria}")) {
						try {
							queryString = setFileSystemCriteria((Integer) reportConfigMap.get(criteria), queryString);
						} catch (Exception e) {
							logger.log(Level.SEVERE, "FILE_SYSTEM_CRITERIA not set", e);
						}
						
					} else if (criteria.equals("${LIMIT}")) {
						try {
							queryString = setLimitCriteria((HashMap) reportConfigMap.get(criteria), queryString);
						} catch (Exception e) {
							logger.log(Level.SEVERE, "LIMIT_CRITERIA not set", e);
						}
					} else if (criteria.equals("${GROUP_BY}")) {
						try {
							queryString = setGroupByCriteria((String) reportConfigMap.get(criteria), queryString);
						} catch (Exception e) {
							logger.log(Level.SEVERE, "GROUPBY_CRITERIA not set", e);
						}
					} else if (criteria.equals("${ORDER_BY}")) {
						try {
							queryString = setOrderByCriteria((HashMap) reportConfigMap.get(criteria), queryString);
						} catch (Exception e) {
							logger.log(Level.SEVERE, "ORDERBY_CRITERIA not set", e);
						}
					} else if (criteria.equals("${INNERLIMIT}")) {
						try {
							HashMap limitMap = (HashMap) reportConfigMap.get("${INNERLIMIT}");
							queryString = setInnerLimitCriteria(limitMap, queryString);
						} catch (Exception e) {
							logger.log(Level.SEVERE, "Inner LIMIT_CRITERIA not set", e);
						}
					} else if (criteria.equals("${CUSTOM_CRITERIA}")) {
						try {
							HashMap customCritMap = (HashMap) reportConfigMap.get("${CUSTOM_CRITERIA}");
							queryString = setCustomCriteria(customCritMap, queryString);
						} catch (Exception e) {
							logger.log(Level.SEVERE, "ORDERBY_CRITERIA not set", e);
						}
					} else if (criteria.equals("${GENERATION_ID_CRITERIA}")) {
						try {
							// Passed as a plain Object because setGenerationIDCriteria picks its
							// output by the runtime type (list or single value).
							Object generationId = reportConfigMap.get("${GENERATION_ID_CRITERIA}");
							queryString = setGenerationIDCriteria(generationId, queryString);
						} catch (Exception e) {
							logger.log(Level.SEVERE, "Generationid criteria not set", e);
						}
					}else if (criteria.equals("${OLD_FILE_USAGE_CRITERIA}")) {
						try {
							HashMap customCritMap = (HashMap) reportConfigMap.get("${OLD_FILE_USAGE_CRITERIA}");
							queryString = setOldileUsageCriteria(customCritMap, queryString);
						} catch (Exception e) {
							logger.log(Level.SEVERE, "old file usage criteria not set", e);
						}
					}else if (criteria.equals("${IS_SHARE_CRITERIA}")) {
						try {
							Boolean isShare = (Boolean) reportConfigMap.get("${IS_SHARE_CRITERIA}");
							// Only Boolean.TRUE adds the filter; a FALSE value removes the token,
							// and a non-Boolean value fails the cast and is logged.
							if (Boolean.TRUE.equals(isShare)) {
								queryString = queryString.replace("${IS_SHARE_CRITERIA}", "AND OBJECT_TYPE LIKE 'SHARE'");
							} else {
								queryString = queryString.replace("${IS_SHARE_CRITERIA}",
										"");
							}
						} catch (Exception e) {
							logger.log(Level.SEVERE, "Generationid criteria not set", e);
						}
						
					}
					else if(criteria.equals("${UNION_AGGREGATED_COLUMN}"))	{
						try {
							queryString = setUnionAggregatedColumn((HashMap)reportConfigMap.get("${UNION_AGGREGATED_COLUMN}"),queryString);
						} catch (Exception e) {
							logger.log(Level.SEVERE, "CUMULATIVE CRITERIA not set", e);
						}
					
				}else if(criteria.equals("${SQL_AGGREGATED_COLUMN}")){		
						try {
							queryString = setBaseAggregatedColumn((HashMap)reportConfigMap.get("${SQL_AGGREGATED_COLUMN}"), queryString);
						} catch (Exception e) {
							logger.log(Level.SEVERE, "CUMULATIVE CRITERIA not set", e);
						}
					} 
					else if (criteria.equals("${fileTypeCriteria}")) {
						try {
							queryString = setFileTypeCriteria((String) reportConfigMap.get(criteria), queryString);
						} catch (Exception e) {
							logger.log(Level.SEVERE, "FileType_CRITERIA not set", e);
						}
					}
					else if (criteria.equals("${tuidCriteria}")) {
						try {
							queryString = settuidCriteria((String) reportConfigMap.get(criteria), queryString);
						} catch (Exception e) {
							logger.log(Level.SEVERE, "tuid_CRITERIA not set", e);
						}
					
				}else if (criteria.equals("${alertCriteria}")) {
						try {
							queryString = setAlertCriteria((String) reportConfigMap.get(criteria), queryString);
						} catch (Exception e) {
							logger.log(Level.SEVERE, "ALERT_CRITERIA not set", e);
						}
					} else if (criteria.equals("${technicianCriteria}")) {
						try {
							queryString = setTechnicianCriteria((String) reportConfigMap.get(criteria), queryString);
						} catch (Exception e) {
							logger.log(Level.SEVERE, "TECHINICIAN_CRITERIA not set", e);
						}
					}
					
				}
			 else {
				 // Erasing the token lets the template's surrounding text close up, which is what
				 // the two clean-up replacements below rely on.
				 queryString = queryString.replace(criteria, ""); 
			}
		}
		// With a template such as "WHERE ${a} ${b}", erasing ${a} and filling ${b} with "AND X=1"
		// gives "WHERE  AND X=1" (two spaces), which this turns into "WHERE X=1"; it matches only
		// that exact spacing.
		queryString = queryString.replace("WHERE  AND", "WHERE");
		// When every fragment after WHERE was erased, "WHERE  ORDER BY ..." becomes "ORDER BY
		// ...".
		queryString = queryString.replace("WHERE  ORDER", "ORDER");
		return queryString;
	}

	/**
	 * The caller's text is inserted verbatim after "AND ".
	 */
	private static String setTechnicianCriteria(String criteria, String queryString) {
		queryString = queryString.replace("${technicianCriteria}", "AND " + criteria);
		return queryString;
	}

	/**
	 * Builds one counting column per listed value plus a total. For columnName SEVERITY and
	 * columnValue "1,3" the output is ",SUM ( CASE WHEN SEVERITY = 1 THEN 1 ELSE 0 END) as
	 * SEVERITY_1,SUM ( CASE WHEN SEVERITY = 3 THEN 1 ELSE 0 END) as SEVERITY_2,SUM ( CASE WHEN
	 * SEVERITY in (1,3) THEN 1 ELSE 0 END) as COUNT". Aliases are numbered by position from 1, not
	 * by value, and the leading comma appends to an existing select list.
	 */
	private static String setBaseAggregatedColumn(HashMap aggregateColumnMap, String queryString) {
		if(aggregateColumnMap != null && !aggregateColumnMap.isEmpty()){
			String columnName = (String)aggregateColumnMap.get("columnName");
			String columnValue = (String)aggregateColumnMap.get("columnValue");
			ArrayList<String> value=new ArrayList<String>(Arrays.asList(columnValue.split(",")));
			Iterator<String> iter=value.iterator();
		
			String columns="";
			Integer ID=1;
			// String.split always returns at least one element, so for any non-null columnValue
			// this is true; a null columnValue throws NullPointerException at the split.
			if (iter.hasNext()) {
				String criteria;
			   while (iter.hasNext()) {
			     String columnId=iter.next();
			     criteria = ",SUM ( CASE WHEN "+columnName+" = "+columnId +" THEN 1 ELSE 0 END) as "+columnName+"_"+ID.toString();
					columns+=criteria;
					ID++;
			   }
			   criteria = ",SUM ( CASE WHEN "+columnName+" in ("+ columnValue +") THEN 1 ELSE 0 END) as COUNT";
			   columns+=criteria;
			}
			queryString = queryString.replace("${SQL_AGGREGATED_COLUMN}", columns);
		}else{
			// An empty map falls back to a plain row count under the same COUNT alias, so callers
			// can read COUNT in either case.
			String columns = ",COUNT(*) as COUNT";
			queryString = queryString.replace("${SQL_AGGREGATED_COLUMN}", columns);
		}
		return queryString;
	}

	/**
	 * Only columnName reaches the output, as ",columnName"; a null map erases the token.
	 */
	private static String setUnionAggregatedColumn(HashMap aggregateColumnMap, String queryString) {
		if(aggregateColumnMap != null){	
			String columnName = (String)aggregateColumnMap.get("columnName");
			String columnValue = (String)aggregateColumnMap.get("columnValue");
			queryString = queryString.replace("${UNION_AGGREGATED_COLUMN}", ","+columnName);
		}else{		
			queryString = queryString.replace("${UNION_AGGREGATED_COLUMN}","");
		}
		
		return queryString;
	}

	/**
	 * Missing sortColumn or sortOrder keys print as the text "null" in the clause.
	 */
	private static String setOrderByCriteria(HashMap orderByMap, String queryString) {
		String sortColumn = (String) orderByMap.get("sortColumn");
		String sortOrder = (String) orderByMap.get("sortOrder");
		queryString = queryString.replace("${ORDER_BY}", "ORDER BY " + sortColumn + " "+sortOrder);
		return queryString;
	}

	private static String setGroupByCriteria(String columnList, String queryString) {
		queryString = queryString.replace("${GROUP_BY}", "GROUP BY " + columnList);
		return queryString;
	}

	/**
	 * Fetches from row 0 up to the end of the requested page. With pageSize 25 and rowNumber 51,
	 * offset is 50 and the clause is " LIMIT  75 OFFSET 0". A later skip of rowNumber-1 rows can
	 * then still find a full page. A rowNumber of 0 or less is clamped, giving just LIMIT
	 * pageSize.
	 */
	private static String setInnerLimitCriteria(HashMap limitMap, String queryString){
		Integer pageSize = Integer.valueOf(limitMap.get("pageSize").toString());
		Integer rowNumber=  Integer.valueOf(limitMap.get("rowNumber").toString()); 
		Integer offset = rowNumber- 1;
		
		if(offset<0){
			offset=0;
		}
		pageSize=pageSize+offset;
		queryString = queryString.replace("${INNERLIMIT}", " LIMIT  " + pageSize + " OFFSET " + 0 );
		return queryString;
	}
	
	/**
	 * pageSize must be stored as a String, because an Integer fails the cast and setCriteria logs
	 * it. rowNumber is 1-based, so rowNumber 51 with pageSize "25" gives " LIMIT  25 OFFSET 50".
	 */
	private static String setLimitCriteria(HashMap limitMap, String queryString) {
		String pageSize = (String) limitMap.get("pageSize");
		Integer offset = Integer.valueOf(limitMap.get("rowNumber").toString()) - 1;
		queryString = queryString.replace("${LIMIT}", " LIMIT  " + pageSize + " OFFSET " + offset.toString());
		return queryString;
	}

	/**
	 * 1 keeps only files, 2 keeps only directories, and any other value removes the filter.
	 */
	private static String setFileSystemCriteria(Integer fileSystem, String queryString){
		if(fileSystem==1){
			queryString = queryString.replace("${fileSystemCriteria}", "AND IS_DIRECTORY = FALSE");
		}else if(fileSystem==2){
			queryString = queryString.replace("${fileSystemCriteria}", "AND IS_DIRECTORY = TRUE");
		} else{
			queryString = queryString.replace("${fileSystemCriteria}", "");
		}
		return queryString;
	}
	
	/**
	 * QUERY_TYPE defaults to IN and is inserted as given (for example "NOT IN"). Ids "4,7" give
	 * "AND ACTION_ID IN (4,7)". A missing or empty list gives "AND ACTION_ID IS NULL", which keeps
	 * only rows with no action id rather than all rows.
	 */
	private static String setActionCriteria(HashMap<String, String> actionIdMap, String constructedSql) {

		String queryType = "IN";
		if (actionIdMap.containsKey("QUERY_TYPE")) {
			queryType = actionIdMap.get("QUERY_TYPE");
		}

		String actionIdList = actionIdMap.get("actionIdList");
		if (actionIdList != null && (actionIdList != null && actionIdList.isEmpty() == false)) {
			constructedSql = constructedSql.replace("${actionCriteria}", "AND ACTION_ID " + queryType + " (" + actionIdList + ")");
		}else{
			constructedSql = constructedSql.replace("${actionCriteria}", "AND ACTION_ID IS NULL");
		}
	return constructedSql;
	}
	
	
	/**
	 * Same substitution as replaceColumns but without its catch, so failures surface in
	 * setCriteria's logging instead.
	 */
	private static String setColumnOptions(String columnList,String queryString){
		queryString = queryString.replace("${COLUMNS}", columnList.length() > 0 ? columnList : "*");
		return queryString;
	}
	
	/**
	 * Same pattern as setActionCriteria for USER_ID: the list comes from "userIdList", and an
	 * empty list matches only rows whose USER_ID is null.
	 */
	private static String setUserCriteria(HashMap<String, String> userIDMap, String queryString) {

		String queryType = "IN";
		if (userIDMap.containsKey("QUERY_TYPE")) {
			queryType = userIDMap.get("QUERY_TYPE");
		}

		String userIDList = userIDMap.get("userIdList");
		if (userIDList != null && (userIDList != null && userIDList.isEmpty() == false)) {
			queryString = queryString.replace("${userCriteria}", "AND USER_ID " + queryType + " (" + userIDList + ")");
		}else {
	    	queryString = queryString.replace("${userCriteria}", "AND USER_ID IS NULL");
	    }
	
		return queryString;
	}

	/**
	 * A list becomes "REPORT_GENERATION_ID IN (5,9)" for [5,9] with no leading AND, while a single
	 * value becomes " AND REPORT_GENERATION_ID=5 ". The template's placement of the token must
	 * therefore suit the type passed. An empty list erases the token.
	 */
	private static String setGenerationIDCriteria(Object reportGenerationID, String queryString) {
		if (reportGenerationID instanceof ArrayList) {
			if (((ArrayList) reportGenerationID).size() > 0) {
				// genID starts as the first element and becomes a String once concatenation
				// begins, building "5,9" element by element.
				Object genID = ((ArrayList) reportGenerationID).get(0);
				for (int i = 1; i < ((ArrayList) reportGenerationID).size(); i++) {
					genID = genID + "," + (((ArrayList) reportGenerationID).get(i));
				}
				queryString = queryString.replace("${GENERATION_ID_CRITERIA}", "REPORT_GENERATION_ID IN (" + genID + ")");
			} else {
				queryString = queryString.replace("${GENERATION_ID_CRITERIA}", "");
			}
		} else{
			queryString = queryString.replace("${GENERATION_ID_CRITERIA}"," AND " + "REPORT_GENERATION_ID" + "="+reportGenerationID+" ");
		}
		return queryString;
	}	
	
	/**
	 * Same pattern for SHARE_ID from "shareIdList"; an empty list matches only rows whose SHARE_ID
	 * is null.
	 */
	private static String setShareCriteria(HashMap<String, String> shareIDMap, String queryString) {

		String queryType = "IN";
		if (shareIDMap.containsKey("QUERY_TYPE")) {
			queryType = shareIDMap.get("QUERY_TYPE");
		}
		String shareIDList = shareIDMap.get("shareIdList");
		if (shareIDList != null && (shareIDList != null && shareIDList.isEmpty() == false)) {
			queryString = queryString.replace("${shareCriteria}", "AND SHARE_ID " + queryType + " (" + shareIDList + ")");
		}else{
			queryString = queryString.replace("${shareCriteria}", "AND SHARE_ID IS NULL");
		}	
	
		
		return queryString;
	}	
	
	
	
	/**
	 * Unlike the action, user and share filters, an empty or null list here drops the filter
	 * entirely instead of matching nulls.
	 */
	private static String setFileTypeCriteria(String fileTypeIDList, String queryString) {

		
		if (fileTypeIDList != null && !fileTypeIDList.isEmpty()) {
			queryString = queryString.replace("${fileTypeCriteria}", "AND FILETYPE_ID IN (" + fileTypeIDList + ")");
		}else{
			queryString = queryString.replace("${fileTypeCriteria}", "");
		}	
	
		return queryString;
	}	
	
	/**
	 * The value is appended unquoted after "TUID=", so it must already be valid SQL for that
	 * comparison, such as a number.
	 */
	private static String settuidCriteria(String tuid, String queryString) {

		if (tuid != null && !tuid.isEmpty()) {
			queryString = queryString.replace("${tuidCriteria}", "AND TUID=" + tuid);
		} else{
			queryString = queryString.replace("${tuidCriteria}", "");
		}
		return queryString;
	}
	
	/**
	 * Empty or null text removes the token; otherwise the text is inserted verbatim after "AND ".
	 */
	private static String setAlertCriteria(String alertCriteria, String queryString) {
		if (alertCriteria != null && !alertCriteria.isEmpty()) {
			queryString = queryString.replace("${alertCriteria}", "AND " + alertCriteria);
		} else{
			queryString = queryString.replace("${alertCriteria}", "");
		}
		return queryString;
	}
	
	/**
	 * The identity check against "" works because both empty results of getBusinessSearchCriteria
	 * are string literals, which Java interns.
	 */
	private static String setBusinessHourCriteria(Integer businessSettingString,String queryString){
		String businessString = getBusinessSearchCriteria(businessSettingString);
		queryString = queryString.replace("${businesHour}", businessString == ""? "":" AND " + businessString);
		return queryString;
	}

	/**
	 * Each key becomes "key like '%value%'", with the value passed through EscapeUtil, and the
	 * terms are joined with AND in map iteration order. {FILE_NAME:"report"} gives "AND FILE_NAME
	 * like '%report%'". Keys are inserted as written.
	 */
	private static String setSearchCriteria(Map<String, String> searchKeyMap, String queryString) {
		String searchString = "";
		if (searchKeyMap != null && !searchKeyMap.isEmpty()) {
			Iterator iter = searchKeyMap.keySet().iterator();
			while (iter.hasNext()) {
				String key = (String) iter.next();
				searchString += key + " like '%" + EscapeUtil.escSplCharsAsSQLForLike(searchKeyMap.get(key)) + "%'";
				if (iter.hasNext()) {
					searchString += " AND ";
				}
			}
			if (queryString != null) {

				queryString = queryString.replace("${searchCriteria}", "AND " + searchString);
			}
		}else{
			return queryString.replace("${searchCriteria}", "");
		}	
		return queryString;
	}
	
	/**
	 * USER_ID, ACTION_ID and SEVERITY compare with "=", and other keys use LIKE without added %
	 * wildcards. {USER_ID:"5", FILE_NAME:"a.txt"} gives "AND USER_ID = '5' AND FILE_NAME like
	 * 'a.txt'", in map iteration order.
	 */
	private static String setFilterCriteria(Map<String, Object> searchKeyMap, String queryString) {
		String searchString = "";
		if (searchKeyMap != null && !searchKeyMap.isEmpty()) {
			Iterator iter = searchKeyMap.keySet().iterator();
			while (iter.hasNext()) {
				String key = (String) iter.next();
				Object values = searchKeyMap.get(key);
				if (!key.equals("USER_ID") && !key.equals("ACTION_ID") && !key.equals("SEVERITY")) {
					searchString += key + " like '" + EscapeUtil.escSplCharsAsSQLForLike(values) + "'";
				} else {
					searchString += key + " = '" + EscapeUtil.escSplCharsAsSQLForLike(values) + "'";
				}
				if (iter.hasNext()) {
					searchString += " AND ";
				}
			}
			if (queryString != null) {
				queryString = queryString.replace("${filterCriteria}", "AND " + searchString);
			}
		}else{
			return queryString.replace("${filterCriteria}", "");
		}	
		return queryString;
	}
	
	
	/**
	 * Excludes rows whose time columns are 0 and keeps those where TIME_GENERATED minus the last
	 * write time exceeds daysValue, so daysValue must be in the same units as those columns. The
	 * report whose id matches DBObjectUtil's "FapReports:REPORT_ID:12" entry also applies the same
	 * test to the last access time. Failures are caught here, so the token stays unreplaced.
	 */
	private static String setOldileUsageCriteria(Map<String, String> customCritMap, String queryString) {
		try {
			logger.log(Level.SEVERE, "oldfileusage querystring" + queryString);
			Object daysValue = customCritMap.get("daysValue");
			Long reportId = Long.parseLong(customCritMap.get("reportId").toString());

			if (reportId.equals(DBObjectUtil.getUVHValues("FapReports", "FapReports:REPORT_ID:12"))) {
				queryString = queryString.replace("${OLD_FILE_USAGE_CRITERIA}",
						"AND LAST_ACCESS_TIME != 0 AND (TIME_GENERATED-LAST_ACCESS_TIME)>" + daysValue.toString() + " AND LAST_WRITE_TIME != 0 AND (TIME_GENERATED-LAST_WRITE_TIME)>" + daysValue.toString());
			} else {
				queryString = queryString.replace("${OLD_FILE_USAGE_CRITERIA}",
						"AND LAST_WRITE_TIME != 0 AND (TIME_GENERATED-LAST_WRITE_TIME)>" + daysValue.toString());
			}
			logger.log(Level.SEVERE, "oldfileusage querystring" + queryString);
		} catch (Exception e) {
			logger.log(Level.SEVERE, "Generationid criteria not set", e);
		}
		return queryString;
	}
/**
 * 3 means no filter, 1 keeps rows inside business hours and days, and any other value keeps rows
 * outside them. With FromTime 9 and ToTime 18, mode 1 tests the HH24 hour "between 9 and 17",
 * because an hour value of 17 covers 17:00 to 17:59, so ToTime acts as an exclusive end. The
 * day-of-week expression is tested against BusinessServerSettings.getQueryDays().
 */
public static String getBusinessSearchCriteria(Integer businessParams){
	
	// A null Integer would fail unboxing here, but setCriteria never passes a null value.
	if(businessParams == 3)
		return "";
	String searchCriteria1 = null;
	String searchCriteria2 = null;
	HashMap businessAlertValues = BusinessServerSettings.getBusinessHourSettings();
	try{
		// timeString only serves as an emptiness test; an empty settings map leaves both criteria
		// null, so the result is "".
		String timeString = businessAlertValues.isEmpty()?"":Integer.toString((Integer)businessAlertValues.get("FromTime"));
		if(!timeString.equals("")){
			int fromTime = (Integer) businessAlertValues.get("FromTime");
			int toTime = (Integer) businessAlertValues.get("ToTime");
			searchCriteria1 = "to_number(to_char(TO_TIMESTAMP(time_generated),'HH24'),'99G999D9S')" ;
			searchCriteria2 = " to_number(to_char(TO_TIMESTAMP(time_generated),'D'),'99G999D9S')";
			String queryDays = BusinessServerSettings.getQueryDays();
			
			if(businessParams == 1 ){
				searchCriteria1 += " between  "+ fromTime +" and "+ (toTime-1) ;
				searchCriteria2 = " and "+searchCriteria2+" in "+queryDays ;
			}else{
				// The outside-hours form is parenthesised so its OR does not bind with the ANDs
				// around it in the WHERE clause.
				searchCriteria1 = "("+searchCriteria1 + " not between  "+ fromTime +" and "+ (toTime - 1)+" or " 
										+searchCriteria2+" not in "+queryDays+")" ;
				searchCriteria2 = "";
				}
					
		}
		
	}catch(Exception ex){
		// A failure while reading FromTime or ToTime happens before either criteria string is set,
		// so the method returns "".
		ex.printStackTrace();
	}
	
	return searchCriteria1!=null?searchCriteria1+searchCriteria2:"";
	
}

/**
 * Concatenates LHS, Operator and RHS with no added spaces or AND, so "SIZE", ">", "100" gives
 * "SIZE>100"; the template must supply any connector, and a missing key prints "null".
 */
public static String setCustomCriteria (Map<String, String> customCritMap , String queryString){

	queryString = queryString.replace("${CUSTOM_CRITERIA}" , customCritMap.get("LHS") + customCritMap.get("Operator") + customCritMap.get("RHS"));

return queryString;
}
	
}
