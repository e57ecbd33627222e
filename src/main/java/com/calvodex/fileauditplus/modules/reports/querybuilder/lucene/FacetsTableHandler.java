/*
 * Holds one shared Lucene facet configuration and opens per-table index directories. It also
 * caches lists of sum-association field names read from the database. A static block sets up the
 * FacetsConfig at class load: each column of a FAP_FILEINFO_REPORT row becomes a hierarchical,
 * multi-valued facet. Field lists are looked up by table prefix or by report id. Both lookups read
 * association rows, turn each FIELD_ID into a FIELD_NAME through a second query on
 * FAPSumAssociationFields, and keep the list in a static map so later calls skip the database.
 */
package com.calvodex.fileauditplus.modules.reports.querybuilder.lucene;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.fap.common.server.util.CommonUtil;
import com.calvodex.fileauditplus.constants.LuceneConstants;

import java.io.File;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.lucene.facet.FacetsConfig;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;

public class FacetsTableHandler {

	/**
	 * Shared by every caller of getFacetConfig; the static block sets all of its dimensions before
	 * any method of the class can run.
	 */
	private static FacetsConfig facetsConfig = new FacetsConfig();

	/**
	 * Only exposed through getMaxmSumAssociationLimt; nothing in this class checks list sizes
	 * against it.
	 */
	private static final int FACET_SUMM_ASSOCIATION_LIMIT = 30000;

	// tableprefix<facet_summ_field_name>
	private static final Map<String, List<String>> SUM_ASSOCIATION_LIST_MAP = new HashMap<>();

	/**
	 * Keyed by report id. Empty lists are stored as well, and an empty list is not null, so a
	 * report with no associations hits the database only once.
	 */
	private static final Map<Long, List<String>> SUM_ASSOCIATION_REPORT_LIST_MAP = new HashMap<>();

	static {
		loadFacetConfigs();
	}

	private static void loadFacetConfigs() {
		Row row = new Row("FAP_FILEINFO_REPORT");
		for (Object columnObj : row.getColumns()) {
			String column = (String) columnObj;
			// For example, a column named X is indexed under the field "facet_X", which keeps
			// facet data apart from the plain X field.
			facetsConfig.setIndexFieldName(column, "facet_" + column);
			facetsConfig.setHierarchical(column, Boolean.TRUE);
			facetsConfig.setMultiValued(column, true);
		}
	}

	public static FacetsConfig getFacetConfig() {
		return facetsConfig;
	}

	/**
	 * The lowercased name becomes a subdirectory of the Lucene base directory, so "ABC" and "abc"
	 * share one index. mkdir creates only this last level, so the base directory must already
	 * exist.
	 */
	public static Directory getFacetsDirectory(String tableName) throws Exception {
		tableName = tableName.toLowerCase();
		String luceneDirName = LuceneConstants.DIRECTORY_NAME;
		luceneDirName = luceneDirName + File.separator + tableName;
		File luceneDirecFile = new File(luceneDirName);
		if (!luceneDirecFile.exists()) {
			luceneDirecFile.mkdir();
		}
		return FSDirectory.open(Paths.get(luceneDirName));
	}

	public static int getMaxmSumAssociationLimt() throws Exception {
		return FACET_SUMM_ASSOCIATION_LIMIT;
	}

	public static boolean isSumAssociationNeeded(String tableName) throws Exception {
		return Boolean.TRUE;
	}

	public static List<String> getSumAssociationFields(String tableName) throws Exception {
		tableName = tableName.toLowerCase();
		// The cache key is lowercase but the query uses the uppercase name, so "Abc", "abc" and
		// "ABC" share one entry and all match TABLE_PREFIX_NAME "ABC".
		if (SUM_ASSOCIATION_LIST_MAP.get(tableName) != null) {
			return SUM_ASSOCIATION_LIST_MAP.get(tableName);
		}
		List<String> sumAssociationList = new LinkedList<>();
		Criteria criteria = new Criteria(Column.getColumn("FacetSumTableAssociations", "TABLE_PREFIX_NAME"),
				tableName.toUpperCase(), QueryConstants.EQUAL);
		DataObject dataObject = CommonUtil.getPersistence().get("FacetSumTableAssociations", criteria);
		Iterator<Row> iter = dataObject.getRows("FacetSumTableAssociations");
		while (iter.hasNext()) {
			Row row = iter.next();

			criteria = new Criteria(Column.getColumn("FAPSumAssociationFields", "FIELD_ID"), row.get("FIELD_ID"),
					QueryConstants.EQUAL);
			DataObject fieldDataObj = CommonUtil.getPersistence().get("FAPSumAssociationFields", criteria);
			// Each association row needs a matching field row; this costs one extra query per
			// association.
			Row filedRow = fieldDataObj.getFirstRow("FAPSumAssociationFields");

			sumAssociationList.add((String) filedRow.get("FIELD_NAME"));
		}

		// Stored even when empty, so a prefix with no associations is not queried again.
		SUM_ASSOCIATION_LIST_MAP.put(tableName, sumAssociationList);
		return SUM_ASSOCIATION_LIST_MAP.get(tableName);
	}

	/**
	 * Same two-step lookup as getSumAssociationFields, but it matches REPORT_ID in
	 * FacetSumReportAssociations and caches by report id without changing the case of any value.
	 */
	public static List<String> getSumAsciationFieldsByRprt(Long reportId) throws Exception {
		if (SUM_ASSOCIATION_REPORT_LIST_MAP.get(reportId) != null) {
			return SUM_ASSOCIATION_REPORT_LIST_MAP.get(reportId);
		}
		List<String> sumAssociationList = new LinkedList<>();
		Criteria criteria = new Criteria(Column.getColumn("FacetSumReportAssociations", "REPORT_ID"), reportId,
				QueryConstants.EQUAL);
		DataObject dataObject = CommonUtil.getPersistence().get("FacetSumReportAssociations", criteria);
		Iterator<Row> iter = dataObject.getRows("FacetSumReportAssociations");
		while (iter.hasNext()) {
			Row row = iter.next();

			criteria = new Criteria(Column.getColumn("FAPSumAssociationFields", "FIELD_ID"), row.get("FIELD_ID"),
					QueryConstants.EQUAL);
			DataObject fieldDataObj = CommonUtil.getPersistence().get("FAPSumAssociationFields", criteria);
			Row filedRow = fieldDataObj.getFirstRow("FAPSumAssociationFields");

			sumAssociationList.add((String) filedRow.get("FIELD_NAME"));
		}

		SUM_ASSOCIATION_REPORT_LIST_MAP.put(reportId, sumAssociationList);
		return SUM_ASSOCIATION_REPORT_LIST_MAP.get(reportId);
	}
}
