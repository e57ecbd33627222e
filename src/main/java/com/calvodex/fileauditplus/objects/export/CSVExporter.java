package com.calvodex.fileauditplus.objects.export;

import com.calvodex.fileauditplus.constants.ExportConstants;
import com.calvodex.fileauditplus.objects.reports.querybuilder.FAPQuery;
import com.opencsv.CSVWriter;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONObject;

/**
 * Writes a report as CSV: key : value header lines, a row of column titles, then one row per
 * result, taken either from Lucene batches or from a PostgreSQL copy file.
 */
public class CSVExporter extends Exporter {

	private CSVWriter csvWriter = null;

	public void exportReport(ExportParams exportParams) throws Exception {
		try {

			this.setResponseParams(exportParams);

			returnTypeMap = (Map<String, Object>) exportParams.exportParamsMap.get("columnReturnTypeMap");

			colNameList = exportParams.report_col_name_list;

			csvWriter = new CSVWriter(new OutputStreamWriter(outStream));

			this.generateHeader();

			/** If the report is lucene based, the next method will be called **/
			if (exportParams.isLuceneReport) {

				this.generateLuceneTable();

			} else {

				this.generatePGTable();

			}

		} catch (Throwable e) {

			// Errors are printed and passed on to the caller. The streams are still closed.
			e.printStackTrace();

			throw e;

		} finally {

			csvWriter.close();

			if (outStream != null) {

				outStream.close();

			}
		}

		// This runs only after the writer and stream are closed, because it zips or copies the
		// finished file from the ExportTemp folder.
		this.checkGDPRZipExport();

	}

	public Exporter getNewInstance() {

		return new CSVExporter();

	}

	/** Adding a header to the exported CSV file **/
	private void generateHeader() throws Exception {

		/**
		 * Adding the general header lines (key : value) for the exported CSV file
		 */
		Map<String, String> headerMap = exportParams.headerData;

		for (String key : headerMap.keySet()) {

			csvWriter.writeNext(new String[] { key, ":", headerMap.get(key) });

		}

		/** Adding the table column name with the generated header **/
		csvWriter.writeNext(exportParams.visible_column_display_list.toArray(new String[exportParams.visible_column_display_list.size()]));
	}

	/** If report is lucene based, table will be generated from here **/
	private void generateLuceneTable() throws Exception {

		/**
		 * Based on the value of exportParams.batchCount, the below loop will be
		 * executed exportParams.batchCount times.
		 **/

		int total_count_temp = exportParams.report_result_count;

		// Row windows are 1-based. With a batch size of 1000 and 2500 results, batch 3 starts at
		// row 2001 with pageSize 500.
		for (int batchNo = 1; batchNo <= exportParams.batchCount; batchNo++) {

			int batchSize = ExportConstants.SINGLE_BATCH_SIZE;

			// This map lives inside exportParamsMap, so the rowNumber and pageSize put here are
			// what getReports reads. They must be set before the query runs.
			Map<String, Object> innerLimitMap = (HashMap<String, Object>) exportParams.exportParamsMap.get("${INNERLIMIT}");

			/** Updating the value for row number condition **/
			innerLimitMap.put("rowNumber", (Integer.toString(1 + (batchSize * (batchNo - 1)))));

			/** Updating the value for row size condition **/
			FAPQuery fapQuery = exportParams.exportQuery;

			if ((total_count_temp - batchSize) < 0) {

				batchSize = total_count_temp;

			}

			String pageSize = Integer.toString(batchSize);

			innerLimitMap.put("pageSize", pageSize);

			total_count_temp = total_count_temp - batchSize;

			int rowCount = 0;

			for (Map<String, Object> map : fapQuery.getReports(exportParams.exportParamsMap)) {

				addColumns(map);

				rowCount++;

			}

			if (rowCount == 0) {

				addEmptyTableMessage();

			}
		}

		/** Checking if there is no result in an empty CSV **/
		if (exportParams.batchCount == 0) {

			addEmptyTableMessage();
		}

	}

	/** If report is PosgresSQL based, table will be generated from here **/
	private void generatePGTable() throws Exception {

		// With no export SQL, the report is served through the Lucene path instead and marked as
		// Lucene.
		if (exportParams.exportQuery.getExportSQLString(exportParams.exportParamsMap) == null) {

			exportParams.isLuceneReport = Boolean.TRUE;

			generateLuceneTable();

			return;
		}

		String photosFile = writetoCSVFile(exportParams.exportQuery.getExportSQLString(exportParams.exportParamsMap));
		try {

		String line = "";

		int rowCount = 0;
		LinkedList<Object> ids = new LinkedList<Object>();
		// Ids are read from the first field of each line, and only the first String_id column
		// found is resolved. The reader is then reopened for the second pass.
		if(returnTypeMap.values().contains("String_id")) {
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

				ids.add(Long.parseLong(data[0]));

			}
			initializeValueForIdMap(ids, columnName);

			br.close();

			br = new BufferedReader(new FileReader(photosFile));

		  }
		}
		while ((line = br.readLine()) != null) {

			Map<String, Object> dataMap = new HashMap<String, Object>();

			String data[] = splitLines(line);

			int colNo = 0;

			// Fields must come in the order of colNameList, and every column needs an entry in
			// returnTypeMap.
			for (String column : colNameList) {

				Object value = data[colNo++];

				String returnType = (String) returnTypeMap.get(column);

				// Time fields become Long because getStringValue casts them to Long.
				if (returnType.equalsIgnoreCase("time")) {

					value = ((String) value).isEmpty() ? null : Long.parseLong((String) value);

				}

				dataMap.put(column, value);
			}

			addColumns(dataMap);

			rowCount++;

		}

		if (rowCount == 0) {

			addEmptyTableMessage();

		}
		} finally {
		deleteFile(photosFile);
		}

	}

	private void addEmptyTableMessage() throws Exception {

		int total = colNameList.size();

		String[] lines = new String[colNameList.size()];

		// The message goes in the middle cell, e.g. index 2 of 5 columns. The other cells stay
		// null.
		lines[total / 2] = rb.getString("fap.ExportUtil.No_data_available_to_generate");

		csvWriter.writeNext(lines);

		csvWriter.flush();

	}

	/** This method is used to add column values to the CSV **/
	private void addColumns(Map<String, Object> map) throws Exception {

		String lines[] = new String[colNameList.size()];

		int count = 0;

		Object value = null;

		for (String column : colNameList) {

			if (returnTypeMap.get(column).equals("PermissionsJson") || returnTypeMap.get(column).equals("OdUserPermission")) {

				value = permissionsJsontoString((JSONObject) map.get(column));

			} else {

				value = this.getStringValue(map, column);
			}

			lines[count++] = (String) value;
		}

		csvWriter.writeNext(lines);

		// flushCount is kept across batches, so this flushes on the 10001st, 20001st row and so
		// on.
		if (flushCount != 0 && flushCount % 10000 == 0) {

			csvWriter.flush();

		}

		flushCount++;

	}

}
