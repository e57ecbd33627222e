/*
 * Builds an XLSX workbook from a report export and streams it to the response output stream.
 * exportReport creates a streaming workbook and its first sheet, then writes a title and header
 * block. It then fills data rows either from a batched query (generateLuceneTable) or from a SQL
 * result dumped to a CSV file (generatePGTable). Both routes end in addColumns, which writes one
 * row per record and starts a new sheet every SHEET_SIZE rows. The workbook is written and its
 * temp files disposed even when generation throws.
 */
package com.calvodex.fileauditplus.objects.export;

import com.calvodex.fileauditplus.constants.ExportConstants;
import com.calvodex.fileauditplus.objects.reports.querybuilder.FAPQuery;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.json.JSONObject;

public class XLSXExporter extends Exporter {

	private Workbook xssfWorkbook = null;

	private Sheet sheet = null;

	/**
	 * Row limit per sheet; because header rows share rowNum, the first sheet's data rows number
	 * fewer than this.
	 */
	private static final int SHEET_SIZE = 300000;

	/**
	 * Next free row index on the current sheet; generateSheet resets it to 0, so it never exceeds
	 * SHEET_SIZE.
	 */
	private int rowNum = 0;

	private int sheetCount = 1;

	/**
	 * Created on first use and shared by every permission cell, so the workbook holds at most one
	 * such style however many rows are written.
	 */
	private CellStyle wrapStyle = null;

	@Override
	public void exportReport(ExportParams exportParams) throws IOException {
		try {
			setResponseParams(exportParams);
			returnTypeMap = (Map<String, Object>) exportParams.exportParamsMap.get("columnReturnTypeMap");
			colNameList = exportParams.report_col_name_list;
			// The streaming workbook keeps only 100 rows in memory and spills older ones to
			// temporary files, which is why dispose is called in the finally block.
			xssfWorkbook = new SXSSFWorkbook(100);
			generateSheet();
			generateHeader();
			if (exportParams.isLuceneReport) {
				generateLuceneTable();
			} else {
				generatePGTable();
			}
			// Sets widths on the last sheet only; sheets that filled up had their widths set in
			// addColumns before the rollover.
			for (int i = 0; i < this.colNameList.size() + 100; i++) {
				sheet.setColumnWidth(i, 5000);
			}
		} catch (Throwable e) {
			e.printStackTrace();
			throw new IOException(e);
		} finally {
			// Runs even after a failure, so whatever rows were built are still written and the
			// stream closed before the IOException propagates.
			try {
				xssfWorkbook.write(outStream);
			} finally {
				try {
					outStream.close();
				} finally {
					((SXSSFWorkbook) xssfWorkbook).dispose();
				}
			}
		}
		// Reached only when generation and writing succeeded, since a failure rethrows above.
		checkGDPRZipExport();
	}

	@Override
	public Exporter getNewInstance() {
		return new XLSXExporter();
	}
	
	private void generatePGTable() throws Exception {
		// With no SQL string, the export falls back to the batched query path and the flag is
		// switched so later code sees it as that kind of report.
		if (exportParams.exportQuery.getExportSQLString(exportParams.exportParamsMap) == null) {
			exportParams.isLuceneReport = Boolean.TRUE;
			generateLuceneTable();
			return;
		}
		String fileName = writetoCSVFile(exportParams.exportQuery.getExportSQLString(exportParams.exportParamsMap));
		String line = "";
		int count = 0;
		LinkedList<Object> ids = new LinkedList<Object>();
		try {
		// When a column has return type "String_id", the CSV is read twice: first to collect ids
		// for initializeValueForIdMap, then again to build rows.
		if (returnTypeMap.values().contains("String_id")) {
			String columnName = "";
			Iterator iter = returnTypeMap.keySet().iterator();
			while (iter.hasNext()) {
				String colName = (String) iter.next();
				if (returnTypeMap.get(colName).equals("String_id")) {
					columnName = colName;
					break;
				}
			}
			if (!columnName.equals("")) {
				while ((line = br.readLine()) != null) {
					String data[] = splitLines(line);
					// Takes the first field of every line as the id, whichever column carries the
					// "String_id" type.
					ids.add(Long.parseLong(data[0]));
				}
				initializeValueForIdMap(ids, columnName);
				br.close();
				// Reopens the file because the first pass consumed the reader.
				br = new BufferedReader(new FileReader(fileName));
			}
		}
		while ((line = br.readLine()) != null) {
			count++;
			Map<String, Object> dataMap = new HashMap<String, Object>();
			String data[] = splitLines(line);
			int colNo = 0;
			// CSV fields are matched to colNameList by position, so the file's column order must
			// equal that list's order.
			for (String column : colNameList) {
				Object value = data[colNo++];
				String returnType = (String) returnTypeMap.get(column);
				if (returnType.equalsIgnoreCase("time")) {
					// Empty "time" values become null; any other value must parse as a long or the
					// export aborts.
					value = ((String) value).isEmpty() ? null : Long.parseLong((String) value);
				}
				dataMap.put(column, value);
			}
			addColumns(dataMap);
		}
		} finally {
			br.close();
			deleteFile(fileName);
		}
		// count counts CSV lines, so the message appears only when the file was empty.
		if (count == 0) {
			addEmptyTableMessage();
		}

	}
	
	private void generateLuceneTable() throws Exception {
		int total_count_temp = exportParams.report_result_count;
		int count = 0;
		for (int batchNo = 1; batchNo <= exportParams.batchCount; batchNo++) {
			count++;
			int batchSize = ExportConstants.SINGLE_BATCH_SIZE;
			Map<String, Object> innerLimitMap = (HashMap<String, Object>) exportParams.exportParamsMap
					.get("${INNERLIMIT}");
			// rowNumber is computed from the unclamped batch size. For example, with a batch size
			// of 1000 and 2500 results, batch 3 gets rowNumber 2001 and pageSize 500.
			innerLimitMap.put("rowNumber", Integer.toString(1 + batchSize * (batchNo - 1)));
			FAPQuery fapQuery = exportParams.exportQuery;
			if (total_count_temp - batchSize < 0) {
				batchSize = total_count_temp;
			}
			innerLimitMap.put("pageSize", Integer.toString(batchSize));
			total_count_temp -= batchSize;
			for (Map<String, Object> map : fapQuery.getReports(exportParams.exportParamsMap)) {
				addColumns(map);
			}
		}
		// count counts batches, not rows, so the message appears only when batchCount is below 1.
		if (count == 0) {
			addEmptyTableMessage();
		}
	}

	private void addColumns(Map<String, Object> map) throws Exception {
		Row row = sheet.createRow(rowNum++);
		// Data starts in column 1, leaving column 0 blank to line up with the header rows.
		int cellNum = 1;
		for (String column : colNameList) {
			Cell cell = row.createCell(cellNum++);

			if (returnTypeMap.get(column).equals("PermissionsJson") || returnTypeMap.get(column).equals("OdUserPermission")) {
				if (wrapStyle == null) {
					wrapStyle = xssfWorkbook.createCellStyle();
				}
				CellStyle cs = wrapStyle;
				// Height is set per cell, so the last column in colNameList decides the row's
				// final height, 20 or 3 default rows.
				row.setHeightInPoints((20 * sheet.getDefaultRowHeightInPoints()));
				cs.setWrapText(true);
				cell.setCellStyle(cs);
				cell.setCellValue(permissionsJsontoString((JSONObject) map.get(column)));
			} else {
				row.setHeightInPoints((3 * sheet.getDefaultRowHeightInPoints()));
				Object value = getStringValue(map, column);
				cell.setCellValue((String) value);
			}

		}

		// Since rowNum restarts at 0 on each sheet, this fires exactly when a sheet reaches
		// SHEET_SIZE rows; the new sheet gets no header block.
		if (rowNum % SHEET_SIZE == 0) {
			for (int i = 0; i < this.colNameList.size() + 100; i++) {
				sheet.setColumnWidth(i, 5000);
			}
			generateSheet();
		}
		// Flushes the output stream after every 10000 rows, skipping the very first call.
		if (flushCount != 0 && flushCount % 10000 == 0) {
			outStream.flush();
		}
		flushCount++;

	}

	private void generateSheet() throws Exception {
		this.rowNum = 0;
		sheet = xssfWorkbook.createSheet("Sheet" + sheetCount++);

	}

	private void generateHeader() throws Exception {
		int cellCount = 1;

		CellStyle cellStyle = sheet.getWorkbook().createCellStyle();
		cellStyle.setBorderLeft(CellStyle.BORDER_THICK);
		cellStyle.setBorderRight(CellStyle.BORDER_THICK);
		cellStyle.setBorderTop(CellStyle.BORDER_THICK);
		cellStyle.setBorderBottom(CellStyle.BORDER_THICK);

		Font font = this.sheet.getWorkbook().createFont();
		font.setFontHeightInPoints((short) 12);
		font.setBoldweight(Font.BOLDWEIGHT_BOLD);
		cellStyle.setFont(font);

		Row row = sheet.createRow(rowNum++);
		Cell cellTitle = row.createCell(1);
		cellTitle.setCellStyle(cellStyle);
		cellTitle.setCellValue(exportParams.export_annotation);

		Map<String, String> headerMap = exportParams.headerData;
		for (String key : headerMap.keySet()) {
			cellCount = 1;
			row = sheet.createRow(rowNum++);
			cellTitle = row.createCell(cellCount++);
			cellTitle.setCellStyle(cellStyle);
			cellTitle.setCellValue(key);

			cellTitle = row.createCell(cellCount++);
			cellTitle.setCellStyle(cellStyle);
			cellTitle.setCellValue(":");

			cellTitle = row.createCell(cellCount++);
			cellTitle.setCellStyle(cellStyle);

			cellTitle.setCellValue(headerMap.get(key));
		}
		row = sheet.createRow(rowNum++);
		cellCount = 1;
		for (String key : this.exportParams.visible_column_display_list) {

			cellTitle = row.createCell(cellCount++);
			cellTitle.setCellStyle(cellStyle);
			cellTitle.setCellValue(key);

		}

	}

	private void addEmptyTableMessage() throws Exception {
		// Uses rowNum + 1 rather than rowNum++, leaving one blank row; the message goes in column
		// 4.
		Row row = sheet.createRow(rowNum + 1);
		row.createCell(1);
		row.createCell(2);
		row.createCell(3);
		CellStyle cellStyle = sheet.getWorkbook().createCellStyle();
		Cell cell3 = row.createCell(4);
		cell3.setCellStyle(cellStyle);
		Font font = this.sheet.getWorkbook().createFont();
		font.setFontHeightInPoints((short) 12);
		font.setBoldweight(Font.BOLDWEIGHT_BOLD);
		cellStyle.setFont(font);
		if (exportParams.isReportTimedOut) {
			cell3.setCellValue(rb.getString("fap.ExportUtil.report_timed_out"));
		} else {
			cell3.setCellValue(rb.getString("fap.ExportUtil.No_data_available_to_generate"));
		}
	}

}
