/*
 * Sets the export formats, PDF page and font settings, and batch sizes.
 */
package com.calvodex.fileauditplus.constants;

public class ExportConstants
{
	public static final String EXPORT_PDF_PAGE_SIZE = "auto";
	
	public static final int EXPORT_PDF_FONT_SIZE = 9;

	/**
	 * This value comes from a method call, so it is not a compile-time constant. It is read from
	 * LuceneConstants when this class loads, which also initialises LuceneConstants. The 300000
	 * rows split into 30 PDF flushes of 10000 and 60 status updates of 5000.
	 */
	public static final int SINGLE_BATCH_SIZE = LuceneConstants.getMaxLimit();

	public static final int PDF_FLUSH_SIZE = 10000;
	
	public static final int STATUS_UPDATE_SIZE = 5000;
	
	public static final String PDF = "pdf";
	
	public static final String HTML = "html";
	
	/**
	 * Although the constant is named XLS, it holds xlsx.
	 */
	public static final String XLS = "xlsx";
	
	public static final String CSV = "csv";
	
	public static final String PRODUCT_NAME = "CalvoDex DataSecurity Plus";
	
	public static final int SHEET_SIZE = 60000; 

}
