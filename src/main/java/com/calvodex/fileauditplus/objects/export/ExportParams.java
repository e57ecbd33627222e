/*
 * Carries everything one export run needs, as public fields that the caller sets and the exporters
 * read: report metadata, output naming and password, the servlet response, the query and batching
 * state. exportParamsMap also holds keys the exporters read, such as columnReturnTypeMap,
 * ${INNERLIMIT} and storagePath.
 */
package com.calvodex.fileauditplus.objects.export;

import com.calvodex.fileauditplus.constants.ExportConstants;
import com.calvodex.fileauditplus.objects.reports.querybuilder.FAPQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.apache.lucene.search.IndexSearcher;

public class ExportParams {

	public long report_id;
	public String report_name;
	public List<String> report_col_name_list;
	public int report_visible_col_count;
	public int report_result_count;
	public String export_file_name;
	public String export_file_absolute_path;
	public String export_file_format;
	public String export_annotation;
	public String export_formatted_file_name;
	public String password;
	public String export_pdf_page_size="auto";
	public int export_pdf_font_size = 9;
	public String export_header_title;
	public String export_header_period;
	public String export_footer_product_name = "CalvoDex DataSecurity Plus";
	public int export_batch_count;
	public HashMap<String, Object> exportParamsMap = null;
	public HttpServletResponse response = null;
	public IndexSearcher indexSearcher = null;
	public List<String> visible_column_display_list = null;
	public boolean isLuceneReport = false;
	public Map<String, String> headerData = null;
	public boolean isReportTimedOut = false;
	public int batchCount = 1;
	public FAPQuery exportQuery = null;

	/**
	 * Rounds report_result_count up to whole batches. Twice the batch size plus one row gives 3
	 * batches, and zero rows gives 0, which replaces the default of 1.
	 */
	public void setBatchCount() {

		this.batchCount = (report_result_count / ExportConstants.SINGLE_BATCH_SIZE)
				+ (report_result_count % ExportConstants.SINGLE_BATCH_SIZE == 0 ? 0 : 1);

	}

	/**
	 * Replaces report_col_name_list with each map's column_display_name, in list order. An element
	 * that is not a HashMap throws ClassCastException.
	 */
	public void setVisibleColumnList(ArrayList arrayList) {

		this.report_col_name_list = new ArrayList<String>();

		for (Object object : arrayList) {

			HashMap columnMap = (HashMap) object;

			this.report_col_name_list.add((String) columnMap.get("column_display_name"));

		}

	}
}
