/*
 * Writes a report as an HTML page to the output stream in pieces. It first builds a head with the
 * escaped title and a key/value table from the header data. It then builds a data table whose rows
 * come either from batched report queries or from a file built from the export SQL. Text gathers
 * in the tHtml buffer and is written out as UTF-8 at fixed points, after which a new buffer is
 * started, so only the output since the last write sits in memory. exportReport fixes the order:
 * head, header table, column metadata, data table, closing tag.
 */
package com.calvodex.fileauditplus.objects.export;

import com.calvodex.fileauditplus.constants.ExportConstants;
import com.calvodex.fileauditplus.objects.reports.querybuilder.FAPQuery;

import java.io.BufferedReader;
import java.io.FileReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public class HTMLExporter extends Exporter {
    public HTMLExporter(){}
   /**
    * Pending HTML not yet written to the stream; the code replaces it with a new builder after
    * most writes so text is not sent twice.
    */
   public StringBuilder tHtml = new StringBuilder();
    /**
     * Inline CSS placed inside the single-quoted style attributes of the outer tables and of every
     * header and data cell.
     */
    private String tableStyle="font-family: arial, sans-serif;border-collapse: collapse;width: 100%;";
    private String tabledata="border: 1px solid #dddddd;text-align: left;padding: 8px;";
    @Override
    public void exportReport(ExportParams exportParams) throws Exception {
        try{
            // Runs before any output is built; the steps below read this.exportParams and write
            // through this.outStream.
            this.setResponseParams(exportParams);
            this.generateTitle();
            this.generateHeader();
            // The return-type map and column list are set after the header because only the table
            // code and addColumns read them.
            this.returnTypeMap = (Map<String, Object>)exportParams.exportParamsMap.get("columnReturnTypeMap");
            this.colNameList = exportParams.report_col_name_list;
            if(exportParams.isLuceneReport){
                this.generateLuceneTable();
            }else {
                this.generatePGTable();
            }
            // The table generators have already written their output, so this new buffer holds
            // just the closing tag.
            tHtml = new StringBuilder();
            tHtml.append("</html>\n");
            this.flushData(tHtml);
        }finally {
            // The stream is closed whether or not the table was written; checkGDPRZipExport below
            // is reached only when no exception escaped.
            this.outStream.close();
        }
        this.checkGDPRZipExport();
    }

    @Override
    public Exporter getNewInstance() {
        return new HTMLExporter();
    }

    private void generateTitle() throws Exception {
        tHtml.append("<html lang='en-US'>\n");
       tHtml.append("<head>\n");
       tHtml.append("<meta charset=utf-8>\n");
        // The title is escaped like all other text from the export parameters, and the meta
        // charset matches the UTF-8 bytes written by flushData.
        tHtml.append(new StringBuilder().append("<title>").append(escapeHtml(this.exportParams.export_header_title)).append("</title>").append("\n").toString());

        tHtml.append("</head>\n");
    }

    private void generateHeader() throws Exception {
        Map<String,String> headerMap=exportParams.headerData;
      tHtml.append("<p>");
        tHtml.append("<table style='"+tableStyle+"'>");
        // Each header entry becomes one three-cell row: the escaped key, a colon cell and the
        // escaped value, in the map's key iteration order.
        for(String key:headerMap.keySet()){
            tHtml.append("<tr >");
            tHtml.append("<td style='"+tabledata+"'>"+escapeHtml(key)+"</td><td style='"+tabledata+"'>:</td><td style='"+tabledata+"'>"+escapeHtml(headerMap.get(key))+"</td>");
            tHtml.append("</tr>");
        }
       tHtml.append("</table></p>");
    }

    private void generateLuceneTable() throws Exception {
        int records_to_export;
        int total_count_temp = this.exportParams.report_result_count;
        // Writes the head and header table built so far before any data row is added.
        this.flushData(tHtml);
        tHtml = new StringBuilder();
        tHtml.append("<table style='"+tableStyle+"'>");
        this.setTableHeader(tHtml);
        int rowCount = 0;
        // Each batch sets its start row and page size in the shared ${INNERLIMIT} map before
        // getReports runs. For example, with a batch size of 500 and 1200 results, the batches
        // start at rows 1, 501 and 1001 with page sizes 500, 500 and 200.
        for(int batchNo = 1; batchNo <= this.exportParams.batchCount; ++batchNo) {
            records_to_export = ExportConstants.SINGLE_BATCH_SIZE;
            Map<String,Object> innerLimitMap = (HashMap)this.exportParams.exportParamsMap.get("${INNERLIMIT}");
            innerLimitMap.put("rowNumber", Integer.toString(1 + records_to_export * (batchNo -1)));
            FAPQuery fapQuery = this.exportParams.exportQuery;
            if(total_count_temp - records_to_export < 0) {
                records_to_export = total_count_temp;
            }

            innerLimitMap.put("pageSize", Integer.toString(records_to_export));
            total_count_temp -= records_to_export;

            for (Map<String, Object> map : fapQuery.getReports((exportParams.exportParamsMap))) {
                this.addColumns(map);
            }
            // This counts batches run, not rows, so the message below appears only when batchCount
            // is below one.
            ++rowCount;

        }
        if(rowCount == 0) {
            this.addEmptyTableMessage();
        }

       tHtml.append("</table>");
        this.flushData(tHtml);
    }

    private void generatePGTable() throws Exception {
        // With no export SQL the report takes the batched query path instead and is flagged as a
        // Lucene report.
        if(this.exportParams.exportQuery.getExportSQLString(this.exportParams.exportParamsMap) == null) {
            this.exportParams.isLuceneReport = Boolean.valueOf(true);
            this.generateLuceneTable();
        } else {
            // writetoCSVFile is given the export SQL and returns a file name; rows are then read
            // line by line through br, and the finally block deletes that file whether or not
            // writing succeeds.
            String fileName = this.writetoCSVFile(this.exportParams.exportQuery.getExportSQLString(this.exportParams.exportParamsMap));
            try {
            String line = "";
            this.flushData(tHtml);
            tHtml = new StringBuilder();
            tHtml.append("<table style='"+tableStyle+"'>");
            this.setTableHeader(tHtml);
            int rowCount = 0;
            LinkedList<Object> ids = new LinkedList<>();
            // Only the first column found with return type String_id, in key-iteration order, is
            // passed to initializeValueForIdMap.
            if(this.returnTypeMap.values().contains("String_id")) {
                String columnName = "";
                Iterator iter = this.returnTypeMap.keySet().iterator();

                while(iter.hasNext()) {
                    String colName = (String)iter.next();
                    if(((String)this.returnTypeMap.get(colName)).equals("String_id")) {
                        columnName = colName;
                        break;
                    }
                }

                if(!columnName.equals("")) {
                    // Collect the ids first so their values can be resolved, then reread the file
                    while((line = this.br.readLine()) != null) {
                        String[] data = this.splitLines(line);
                        // The id is always taken from the first field of a line and parsed as a
                        // long, so a non-numeric first field throws NumberFormatException.
                        ids.add(Long.valueOf(Long.parseLong(data[0])));
                    }
                    this.initializeValueForIdMap(ids, columnName);
                    this.br.close();
                    // Opening the file again restarts reading at its first line, since the id pass
                    // used up the previous reader.
                    this.br = new BufferedReader(new FileReader(fileName));
                }
            }

            while((line = this.br.readLine()) != null) {
                HashMap dataMap = new HashMap();
                String[] data = this.splitLines(line);
                int j = 0;
                // Fields are matched to columns by position, and a line with fewer fields throws.
                // Every column needs a return type, and time columns must hold a number or nothing.
                for(String column:this.colNameList){
                        Object value = data[j++];
                        String returnType = (String)this.returnTypeMap.get(column);
                        if(returnType.equalsIgnoreCase("time")) {
                            value = ((String) value).isEmpty() ? null : Long.parseLong((String) value);
                        }
                        dataMap.put(column, value);
                }
                this.addColumns(dataMap);
                ++rowCount;
            }

            // Here rowCount counts data lines, so an empty file yields the no-data or timed-out
            // message.
            if(rowCount == 0) {
                this.addEmptyTableMessage();
            }

            this.tHtml.append("</table>");
            this.flushData(this.tHtml);
            } finally {
            this.deleteFile(fileName);
            }
        }
    }
private void setTableHeader(StringBuilder tHtml) throws Exception{
        tHtml.append("<tr>");
    // Headings come from the visible display list, while cells follow colNameList, so both lists
    // must match in length and order for the columns to line up.
    for(String column:exportParams.visible_column_display_list){
        tHtml.append("<th style='"+tabledata+"'>"+escapeHtml(column)+"</th>");
    }
    tHtml.append("</tr>");
}
    private void addColumns(Map<String, Object> dataMap) throws Exception {
        this.tHtml.append("<tr>");
        for(String colName:this.colNameList) {
            Object value = this.getStringValue(dataMap, colName);
            String returnType = (String) this.returnTypeMap.get(colName);
            // Values of these two return types go in without escaping so their markup renders
            // inside the cell; every other value passes through escapeHtml.
            if(!"PermissionsJson".equals(returnType) && !"OdUserPermission".equals(returnType)) {
                value = escapeHtml(value);
            }
                tHtml.append("<td style='"+tabledata+"'>"+value+"</td>");
        }
        this.tHtml.append("</tr>");
        // The check runs before the increment, so the buffer is written after the row added while
        // flushCount reads 10000, 20000 and so on.
        if(this.flushCount != 0 && this.flushCount % 1_0_000 == 0) {
            this.flushData(tHtml);
            this.tHtml = new StringBuilder();
        }
        ++this.flushCount;
    }

    private void addEmptyTableMessage() throws Exception {
        // Closes the table first so the message sits outside it.
        this.tHtml.append("</table>");
        this.tHtml.append("<h2 align='center' style='color: blue;'>");
        // A timed-out report gets its own text instead of the no-data text; both come from the
        // resource bundle rb and are added without escaping.
        if(this.exportParams.isReportTimedOut) {
            tHtml.append(this.rb.getString("fap.ExportUtil.report_timed_out"));
        } else {
            this.tHtml.append(this.rb.getString("fap.ExportUtil.No_data_available_to_generate"));
        }
        this.tHtml.append("</h2>");
    }

    private void flushData(StringBuilder tHtml) throws Exception {
        this.flushData(tHtml.toString());
    }

    private void flushData(String tHtml) throws Exception {
       // Every chunk is encoded as UTF-8 and flushed at once.
       this.outStream.write(tHtml.toString().getBytes(StandardCharsets.UTF_8));
        this.outStream.flush();
    }

    /**
     * Replaces the five HTML-special characters with entities, so cell text can neither open a tag
     * nor end the single-quoted style attributes. A null value prints as the text null. Example:
     * a<b & 'c' becomes a&lt;b &amp; &#39;c&#39;.
     */
    private static String escapeHtml(Object value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
