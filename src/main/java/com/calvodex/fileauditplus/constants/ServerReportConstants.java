/*
 * Holds keys for server report categories, inputs, result data, and table paging and sorting. The
 * private constructor and the final class keep it a holder of static keys only.
 */
package com.calvodex.fileauditplus.constants;

public final class ServerReportConstants 
{
	private ServerReportConstants()
	{
		
	}
	/**
	 * REPORT_CATEGORIES and REPORTCATEGORIES hold upper-case and camelCase spellings of one name.
	 * Case-sensitive matching keeps them as distinct keys.
	 */
	public static final String REPORT_CATEGORIES = "REPORT_CATEGORIES";
	
	public static final String REPORT_INPUT_MAP = "REPORT_INPUT_MAP";

	public static final String REPORTCATEGORIES = "reportCategories";

	public static final String INPUTS = "inputs";

	public static final String DISK_USAGE = "DISK_USAGE";

	public static final String TREND = "TREND";

	public static final String REPORT_DATA = "REPORT_DATA";

	public static final String ERROR_MESSAGE = "ERROR_MESSAGE";
	
	/**
	 * This has the same value as AuditReportViewConstants.TABLE_LIST and
	 * LuceneConstants.DATA_DIR_NAME.
	 */
	public static final String TABLE_LIST = "TABLE_LIST";
	
	public static final String COLUMN_RETURNTYPE_MAP = "columnReturnTypeMap";
	
	public static final String SORTCOLUMN = "sortColumn";
	
	public static final String SORTORDER = "sortOrder";
	
	public static final String PAGESIZE = "pageSize";
	
	public static final String ROWNUMBER = "rowNumber";
	
	public static final String CHECKBOX_ID = "CHECKBOX_ID";

	public static final String REPORTS = "REPORTS";

	public static final String DATA = "data";

}
