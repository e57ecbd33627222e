/*
 * Streams a report into a PDF with the iText library: it opens the document on outStream, adds a
 * two-column table of header data, then fills a report table with a repeating heading row from
 * batched report queries or from a file built from the export SQL. The report table is kept
 * incomplete, so each time it is added to the document the rows gathered so far are written and
 * dropped; this happens every 10000 rows and once at the end. Fields hold the document, writer,
 * table, fonts and page size shared by these steps. openPdfDocument must run before the header,
 * addReportTable before any cell, and closeReportTable before the last flush.
 */
package com.calvodex.fileauditplus.objects.export;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.html.simpleparser.HTMLWorker;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;
import com.calvodex.fap.common.server.util.CommonUtil;
import com.calvodex.fileauditplus.constants.ExportConstants;
import com.calvodex.fileauditplus.objects.reports.querybuilder.FAPQuery;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;

public class PDFExporter extends Exporter {

  private Document document = null;
  private PdfWriter pdfWriter = null;
  private PdfPTable reportTable = null;

  /**
   * Margins in points; the 60-point top and bottom leave room for the header and footer drawn 15
   * points outside the body.
   */
  private float docTopMargin = 60;
  private float docBottomMargin = 60;
  private float docLeftMargin = 35;
  private float docRightMargin = 35;
  
  private Font reportHeaderFont = null;
  private Font tableHeaderFont = null;
  private Font tableDataFont = null;
  private Rectangle pageSize;

  @Override
  public PDFExporter getNewInstance() {
    return new PDFExporter();
  }

  @Override
  public void exportReport(ExportParams exportParams) throws Exception {
    try {
      LOGGER.log(Level.INFO, "started the PDF export process ");
      setResponseParams(exportParams);
      openPdfDocument(exportParams);
      addReportHeader(exportParams.headerData);
      addReportTable(exportParams.visible_column_display_list);
      // Set after the header and empty table are built, since only the row-filling code reads
      // them.
      returnTypeMap = (Map<String, Object>)exportParams.exportParamsMap.get("columnReturnTypeMap");
      colNameList = exportParams.report_col_name_list;
      if(exportParams.isLuceneReport){
        fillLuceneTable();
      }else {
        fillPGTable();
      }
      // Marks the table complete, then writes the rows still held in it before the document is
      // closed.
      closeReportTable();
      flushReportTable();
      closePdfDocument();
    }finally {
      // Closed whether or not the export succeeded; checkGDPRZipExport runs only when no exception
      // escaped.
      outStream.close();
    }
    checkGDPRZipExport();
    LOGGER.log(Level.INFO, "finished  the PDF export process ");
  }

  private void fillLuceneTable() throws Exception {
    int records_to_export;
    int total_count_temp = this.exportParams.report_result_count;
    Map<String,Object> exportParamsMap = exportParams.exportParamsMap;
    int batchNo;
    // Each batch writes its start row and page size into the shared ${INNERLIMIT} map before
    // getReports runs. For example, 1200 results with a batch size of 500 give pages of 500, 500
    // and 200 starting at rows 1, 501 and 1001.
    for(batchNo = 1; batchNo <= this.exportParams.batchCount; ++batchNo) {
      records_to_export = ExportConstants.SINGLE_BATCH_SIZE;
      Map<String,Object> innerLimitMap = (Map<String, Object>) exportParamsMap.get("${INNERLIMIT}");
      innerLimitMap.put("rowNumber", Integer.toString( 1 +  records_to_export * (batchNo -1) ));
      FAPQuery fapQuery = this.exportParams.exportQuery;
      if(total_count_temp - records_to_export < 0) {
        records_to_export = total_count_temp;
      }
      innerLimitMap.put("pageSize", Integer.toString(records_to_export));
      total_count_temp -= records_to_export;
      ArrayList<HashMap<String, Object>> reportsList = fapQuery.getReports(exportParamsMap);
      for(Map<String,Object> map :reportsList){
          this.addColumns(map);
      }
    }
    // After the loop batchNo is batchCount + 1, so it is still 1 only when batchCount is zero or
    // less, and only then is the message added.
    if(batchNo == 1) {
      this.addEmptyTableMessage();
    }
  }

  private void fillPGTable() throws Exception {
    // With no export SQL the report takes the batched query path instead and is flagged as a
    // Lucene report.
    if(this.exportParams.exportQuery.getExportSQLString(this.exportParams.exportParamsMap) == null) {
      this.exportParams.isLuceneReport = Boolean.valueOf(true);
      this.fillLuceneTable();
    } else {
      // writetoCSVFile is given the export SQL and returns a file name read through br; the
      // finally block deletes that file whether or not filling succeeds.
      String fileName = this.writetoCSVFile(this.exportParams.exportQuery.getExportSQLString(this.exportParams.exportParamsMap));
      try {
      String line = "";
      int count = 0;
      List ids = new LinkedList();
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
            // The id is always taken from the first field of a line and parsed as a long, so a
            // non-numeric first field throws NumberFormatException.
            ids.add(Long.valueOf(Long.parseLong(data[0])));
          }
          this.initializeValueForIdMap(ids, columnName);
          this.br.close();
          // Opening the file again restarts reading at its first line, since the id pass used up
          // the previous reader.
          this.br = new BufferedReader(new FileReader(fileName));
        }
      }
      while((line = this.br.readLine()) != null) {
        HashMap dataMap = new HashMap();
        String[] data = this.splitLines(line);
        int j = 0;
        for(String column:this.colNameList){
          // Fields match columns by position, so a line with fewer fields than columns throws;
          // time columns turn empty text into null and anything else into a Long.
          Object value = data[j++];
          String returnType = (String)this.returnTypeMap.get(column);
          if(returnType.equalsIgnoreCase("time")) {
            value = ((String) value).isEmpty() ? null : Long.parseLong((String) value);
          }
          dataMap.put(column, value);
        }
        this.addColumns(dataMap);
        ++count;
      }

      if(count == 0) {
        this.addEmptyTableMessage();
      }
      } finally {
      this.deleteFile(fileName);
      }
    }
  }
  private void addColumns(Map<String, Object> map) throws Exception{
    for(String column:this.colNameList) {
        Object value = this.getStringValue(map, column);
      // Every column needs a return type or this lookup throws NullPointerException; permission
      // types are parsed as HTML, and all others become plain text cells.
      if(returnTypeMap.get(column).equals("PermissionsJson") || returnTypeMap.get(column).equals("OdUserPermission")) {
        this.addHTMLString((String) value);
      }else {
        this.addReportTableCell((String) value);
      }
    }
      // The check runs before the increment, so the first flush follows the row added while
      // flushCount reads 10000. Each flush writes pending rows, flushes the stream and pauses the
      // thread for 100 ms.
      if(this.flushCount != 0 && this.flushCount % 1_0_000 == 0) {
          this.flushReportTable();
          this.outStream.flush();
          Thread.sleep(100);
           }
      ++this.flushCount;
  }
  private void addEmptyTableMessage() throws Exception{
    // Adds a centered blue paragraph straight to the document rather than to the report table;
    // timed-out text takes precedence over the no-data text.
    Paragraph pr = new Paragraph();
    Font blue = new Font();
    blue.setColor(Color.BLUE);

    Chunk blueText = null;
    if(exportParams.isReportTimedOut){
      blueText = new Chunk(rb.getString("fap.ExportUtil.report_timed_out"),blue);
    }
    else{
      blueText = new Chunk(rb.getString("fap.ExportUtil.No_data_available_to_generate"),blue);      
    }
    pr.setAlignment(Paragraph.ALIGN_CENTER);
    pr.add(blueText);
    document.add(pr);
    outStream.flush();
  }

  protected void addValue(String value) throws Exception {
    addReportTableCell(value);
  }

  /**
   * Writes the rows gathered so far, then pushes the bytes out of the stream.
   */
  protected void flushData() throws Exception {
    flushReportTable();
    outStream.flush();
  }

  public PDFExporter() {}

  public void initDefaultParams(ExportParams inputParams) throws Exception {
    String pageSizeStr = inputParams.export_pdf_page_size;
    int fontSize = inputParams.export_pdf_font_size;
    setPageSize(pageSizeStr, inputParams.report_visible_col_count);
    BaseFont bf = getBaseFont();
    // Cell text uses the configured size, header-data text one point more, and column headings the
    // same size in bold; a size of 8 gives 9-point header data.
    reportHeaderFont = new Font(bf, fontSize + 1, Font.NORMAL, Color.BLACK);
    tableHeaderFont = new Font(bf, fontSize, Font.BOLD, Color.BLACK);
    tableDataFont = new Font(bf, fontSize, Font.NORMAL, Color.BLACK);
  }

  public void openPdfDocument(ExportParams inputParams) throws Exception {
    initDefaultParams(inputParams);
    // Writer, encryption, page event and margins are all set before document.open, so the first
    // page already has them.
    document = new Document(pageSize);
    pdfWriter = PdfWriter.getInstance(document, outStream);
    // A non-empty password encrypts the file, serving as both user and owner password and granting
    // only printing.
    if(exportParams.password != null && exportParams.password.length() > 0) {
      String password = exportParams.password;
      pdfWriter.setEncryption(password.getBytes(), password.getBytes(), PdfWriter.ALLOW_PRINTING, 2);
    }
    pdfWriter.setPageEvent(new HeaderFooterPageEvent(inputParams, getBaseFont()));
    document.setMargins(docLeftMargin, docRightMargin, docTopMargin, docBottomMargin);
    document.addTitle(inputParams.export_header_title);
    document.open();
  }

  public void addReportHeader(Map<String,String> headerData) throws Exception {
    // The key column takes one fifth of the width and the value column four fifths; rows are never
    // split across pages.
    PdfPTable docHeaderTable = new PdfPTable(2);
    docHeaderTable.setSplitRows(false);
    docHeaderTable.setWidthPercentage(100);
            docHeaderTable.setWidths(new float[] {1, 4});        docHeaderTable.setSpacingAfter(30);
    // One cell object is reused for every cell, so each branch below sets the border and both
    // paddings again.
    PdfPCell hcell = new PdfPCell();
    hcell.setBorderWidth((float) .9);
    hcell.setPaddingLeft(5);
    hcell.setVerticalAlignment(Element.ALIGN_MIDDLE);

    int mapSize = headerData.size();
    int index=1;
    for(String key:headerData.keySet()) {
      for(int i=0;i<2;i++) {
        String phrase="";
        if(i==0){
          phrase =key;
        }else{
          phrase=": "+headerData.get(key);
        }
        hcell.setPhrase(new Phrase(phrase,reportHeaderFont));
        // Entries count from 1: the first gets a top border, the last a bottom border, the rest
        // none. With three entries that is top, none, bottom; with one entry only the top border
        // is drawn, since the first test wins.
        if(index==1) {
          hcell.setBorder(Rectangle.TOP);
          hcell.setPaddingTop(9);
          hcell.setPaddingBottom(5);
        }else if(index == mapSize) {
          hcell.setBorder(Rectangle.BOTTOM);
          hcell.setPaddingTop(5);
          hcell.setPaddingBottom(10);
        }else {
          hcell.setBorder(Rectangle.NO_BORDER);
          hcell.setPaddingTop(5);
          hcell.setPaddingBottom(5);
        }
        docHeaderTable.addCell(hcell);
      }
      index++;
    }
    document.add(docHeaderTable);
  }

  public void addReportTable(List<String> colList) throws Exception {
    // One column per visible display name; addColumns adds cells in colNameList order, so both
    // lists must match in length and order.
    reportTable = new PdfPTable(colList.size());
    reportTable.setWidthPercentage(100);
    // Kept incomplete so each later add to the document writes only new rows, and the one heading
    // row repeats at the top of every page.
    reportTable.setComplete(false);
    reportTable.setHeaderRows(1);
    for(String colName:colList) {
      PdfPCell cell = new PdfPCell(new Phrase(colName, tableHeaderFont));
      cell.setBackgroundColor(Color.LIGHT_GRAY);
      cell.setBorderColor(new Color(155, 166, 109));
      cell.setPaddingTop(8);
      cell.setPaddingBottom(8);
      cell.setPaddingLeft(5);
      reportTable.addCell(cell);
    }

    // A row that does not fit at the bottom of a page is split there instead of moving whole to
    // the next page.
    reportTable.setSplitLate(false);
  }

  private void addHTMLString(String html) throws Exception {
    PdfPCell cell = new PdfPCell();
    cell.setBorderColor(new Color(155, 166, 109));
    cell.setVerticalAlignment(Element.ALIGN_TOP);
    cell.setPaddingLeft(5);
    cell.setPaddingTop(3);
    cell.setPaddingBottom(3);
    // HTMLWorker turns the markup into iText elements, and all of them are stacked into this one
    // cell.
    for(Object e : HTMLWorker.parseToList(new StringReader(html), null)) {
      cell.addElement((Element)e);
    }
    reportTable.addCell(cell);
  }

  public void addReportTableCell(String cellVal) throws Exception {
    PdfPCell cell = new PdfPCell(new Phrase(cellVal, tableDataFont));
    cell.setBorderColor(new Color(155, 166, 109));
    cell.setVerticalAlignment(Element.ALIGN_TOP);
    cell.setPaddingLeft(5);
    cell.setPaddingTop(3);
    cell.setPaddingBottom(3);
    reportTable.addCell(cell);
  }

  public void flushReportTable() throws Exception {
    // While the table is incomplete this writes the rows gathered since the last add; after
    // closeReportTable it writes the rest and ends the table.
    document.add(reportTable);
  }

  public void closeReportTable() throws Exception {
    reportTable.setComplete(true);
  }

  public void addText(String text, int alignment) throws Exception {
    Paragraph p = new Paragraph(text);
    p.setAlignment(alignment);
    document.add(p);
  }

  public void closePdfDocument() throws Exception {
    // Closing the document writes its remaining content and ends the PDF.
    document.close();
    outStream.close();
  }

  private void setPageSize(String pageSizeStr, int colCount) {
    // "auto" picks the sheet from the visible column count: above 15 gives A1, 9 to 15 gives A2,
    // fewer gives A3, so 10 columns give A2. Any other name is looked up by PageSize, and a null
    // name throws.
    if(pageSizeStr.equals("auto")) {
      if(colCount > 15) {
        pageSize = PageSize.getRectangle("A1");
      }else if(colCount > 8) {
        pageSize = PageSize.getRectangle("A2");
      }else {
        pageSize = PageSize.getRectangle("A3");
      }
    } else {
      pageSize = PageSize.getRectangle(pageSizeStr);
    }
  }

  private String getFontLocationFromDB() {
    try {
      // Reads the pdf_font_file row of SystemParams; a missing data object, a missing row, an
      // empty value or any exception all give null.
      String tableName = "SystemParams";
      SelectQuery sq = new SelectQueryImpl(Table.getTable(tableName));
      Criteria crit = new Criteria(Column.getColumn(tableName, "PARAM_NAME"), "pdf_font_file", QueryConstants.EQUAL);
      sq.setCriteria(crit);
      sq.addSelectColumn(Column.getColumn(tableName, "*"));
      DataObject dataObj = CommonUtil.getPersistence().get(sq);
      if(dataObj == null) {
        return null;
      }
      Row row = dataObj.getRow(tableName);
      if(row == null) {
        return null;
      }
      String fontLocation = (String)row.get("PARAM_VALUE");
      return "".equals(fontLocation)?null:(fontLocation);
    } catch(Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  private boolean isValidFontLocation(String fontLocation) {
    try {
      // A font counts as valid only if iText can load it with Identity-H encoding and embedding;
      // any failure is logged and gives false.
      BaseFont.createFont(fontLocation, BaseFont.IDENTITY_H, true);
      return true;
    } catch (Exception e) {
      LOGGER.log(Level.INFO, "Unrecognized pdf font from systemparams 'pdf_font_file' - " + fontLocation);
    }
    return false;
  }

  private BaseFont getBaseFont() throws Exception {
    // The default is Helvetica in CP1252.
    String pdfEncoding = "CP1252";
    String pdfFont = BaseFont.HELVETICA;
    String dbFont = getFontLocationFromDB();
    // A loadable font from SystemParams replaces the default and switches to Identity-H encoding.
    if(dbFont != null && isValidFontLocation(dbFont)) {
      pdfFont = dbFont;
      pdfEncoding = BaseFont.IDENTITY_H;
      LOGGER.log(Level.INFO, "Font for pdf has been obtained from systemparams 'pdf_font_file' - " + pdfFont);
    }
    Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        // Checked after the stored font, so a Japanese or Chinese default locale replaces even a
        // configured font with a built-in CJK font and encoding.
        if ("ja".equals(language)) {
            pdfFont = "KozMinPro-Regular";
            pdfEncoding = "UniJIS-UCS2-H";
        } else if ("zh".equals(language)) {
            pdfFont = "STSong-Light";
            pdfEncoding = "UniGB-UCS2-H";
    }
    // Embedding is requested; this method runs twice per export, once for the fonts and once for
    // the page event, so SystemParams is read twice.
    return BaseFont.createFont(pdfFont, pdfEncoding, true);
  }
}
