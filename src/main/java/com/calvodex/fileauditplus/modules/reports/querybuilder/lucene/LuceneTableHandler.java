/*
 * Loads once, at class load, which table prefixes are kept in Lucene indexes and which report ids
 * use facets, and serves them together with one shared analyzer. The static block runs one query
 * that joins FAPTablePrefixes to FapReports on TABLE_PREFIX, keeping QUERY_TYPE 1 or 2. Prefix
 * rows fill both the prefix set and the prefix-to-template map; report rows fill the facet report
 * set. A load failure is only printed and leaves these collections partly or fully empty. The
 * getters return the live collections, so additions from addNoSqlTable are seen by
 * deleteDataDirectories and by every caller.
 */
package com.calvodex.fileauditplus.modules.reports.querybuilder.lucene;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.fap.common.server.util.CommonUtil;
import com.calvodex.fileauditplus.constants.LuceneConstants;
import com.calvodex.fileauditplus.objects.reports.querybuilder.lucene.CustomAnalyzer;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.apache.lucene.analysis.Analyzer;

public class LuceneTableHandler {

	private static final Set<String> NO_SQL_PREFIXES = new HashSet<>();
	/**
	 * Holds REPORT_ID values as strings, for example 5 is stored as "5", so lookups must pass the
	 * string form.
	 */
	private static final Set FACET_REPORTS = new HashSet<>();
	
	private static Map<String, String> prefixTemplateMap = new HashMap<>();
	private static final Analyzer ANALYZER = new CustomAnalyzer();

	static {
		loadPrefixTableNames();
	}

	public static Analyzer getAnalyzer() {
		return ANALYZER;
	}
	
	public static Set<String> getFacetReportIds() {
		return FACET_REPORTS;
	}

	public static Set<String> getNoSqlPrefixes() {
		return NO_SQL_PREFIXES;
	}
	
	private static void loadPrefixTableNames() {
		try{
			Table table =
				Table.getTable("FAPTablePrefixes");
			SelectQuery query = new SelectQueryImpl(table);
			Criteria criteria = new Criteria(Column.getColumn("FapReports","QUERY_TYPE"),new int[]{1,2},QueryConstants.IN);
			Join join = new Join("FAPTablePrefixes","FapReports",new String[]{"TABLE_PREFIX"},new String[]{"TABLE_PREFIX"},Join.LEFT_JOIN);
			query.addJoin(join);
			query.setCriteria(criteria);
			query.addSelectColumn(Column.getColumn("FapReports", "*"));
			query.addSelectColumn(Column.getColumn("FAPTablePrefixes", "*"));
			query.addSelectColumn(Column.getColumn("FAPTablePrefixes", "*"));
			DataObject dataObject = CommonUtil.getPersistence().get(query);
			Iterator iterator = dataObject.getRows("FAPTablePrefixes");
			while(iterator.hasNext()){
				Row row = (Row)iterator.next();
				// Keys are lowercased, and getTemplateTableName lowercases its argument, so the
				// lookup ignores case.
				prefixTemplateMap.put(((String)row.get("TABLE_PREFIX")).toLowerCase(),(String)row.get("TEMPLATE_TABLE_NAME"));
				NO_SQL_PREFIXES.add(((String)row.get("TABLE_PREFIX")).toLowerCase());
			}
			
			Iterator iterator1 = dataObject.getRows("FapReports");
			while(iterator1.hasNext()){
				Row row = (Row)iterator1.next();
				FACET_REPORTS.add(String.valueOf(row.get("REPORT_ID")));
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Adds the lowercased name to the same set the loader fills, so later deleteDataDirectories
	 * calls include it.
	 */
	public static void addNoSqlTable(String tableName) throws Exception {
		NO_SQL_PREFIXES.add(tableName.toLowerCase());
	}

	public static String getTemplateTableName(String tablePrefixName) throws Exception {
		return prefixTemplateMap.get(tablePrefixName.toLowerCase());
	}

	public static Map<String,String> getPrefixTemplateMap() {
		return prefixTemplateMap;
	}

	/**
	 * For each server id and each known prefix, builds the lowercased name "<prefix>_<serverId>".
	 * For example, prefix "abc" and server 7 give directory abc_7 under the Lucene base directory.
	 * The directory is emptied and deleted if it exists, then recreated empty. A failure on one
	 * directory is printed and the loops carry on with the rest.
	 */
	public static void deleteDataDirectories(List serverIdList) throws Exception {
		for (Object serverId : serverIdList) {
			Iterator<String> iter = NO_SQL_PREFIXES.iterator();
			while (iter.hasNext()) {
				String tableName = iter.next() + "_" + serverId;
				try {
					File dir = new File(LuceneConstants.DIRECTORY_NAME + File.separator + tableName.toLowerCase());
					if (dir.exists()) {
						FileUtils.cleanDirectory(dir);
						FileUtils.forceDelete(dir);
					}
					FileUtils.forceMkdir(dir);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}
}
