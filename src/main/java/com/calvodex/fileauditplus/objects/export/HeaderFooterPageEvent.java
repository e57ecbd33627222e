/*
 * Draws a running header and footer on each PDF page through iText's end-of-page callback: the
 * report title at top left, a phrase at top right, the product name at bottom left and the page
 * number at bottom right. The phrases are rebuilt on every call because the page number changes.
 * All of them use one 8-point black font made from the base font passed in.
 */
package com.calvodex.fileauditplus.objects.export;

import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.ColumnText;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPageEventHelper;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;

class HeaderFooterPageEvent extends PdfPageEventHelper {

  private Font font = null;
  private Phrase headerTitle = null;
  private Phrase headerPeriod = null;
  private Phrase footerProduct = null;
  private Phrase footerPageNo = null;
  private ExportParams inputParams = null;

  public HeaderFooterPageEvent(ExportParams inputParams, BaseFont bf) {
    this.inputParams = inputParams;
    this.font = new Font(bf, 8, Font.NORMAL, Color.BLACK);
  }

  @Override
  public void onEndPage(PdfWriter writer, Document document) {
    PdfContentByte cb = writer.getDirectContent();

    headerTitle = new Phrase(inputParams.export_header_title, font);
    footerProduct = new Phrase(inputParams.export_footer_product_name, font);
    footerPageNo = new Phrase(""+document.getPageNumber(),font);

    // Header text sits 15 points above the top margin and footer text 15 points below the bottom
    // margin, both outside the body area.
    ColumnText.showTextAligned(cb, Element.ALIGN_LEFT,
      headerTitle,
      document.leftMargin(),
      document.top() + 15, 0);

    ColumnText.showTextAligned(cb, Element.ALIGN_RIGHT,
      headerPeriod,
      document.right(),
      document.top() + 15, 0);

    ColumnText.showTextAligned(cb, Element.ALIGN_LEFT,
      footerProduct,
      document.leftMargin(),
      document.bottom() - 15, 0);

    ColumnText.showTextAligned(cb, Element.ALIGN_RIGHT,
      footerPageNo,
      document.right(),
      document.bottom() - 15, 0);
  }
}
