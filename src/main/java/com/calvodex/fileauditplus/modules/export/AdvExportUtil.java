/*
 * Exports reports as pdf, html, xlsx or csv and streams a finished export file to an HTTP
 * response. exportReport picks the exporter by lower-cased format. It fills
 * exportParams.headerData with the annotation, server name, generation time and optional period
 * and size lines, then lets the exporter write. downloadExportFile later copies the file at
 * export_file_absolute_path to the response as an attachment.
 */
package com.calvodex.fileauditplus.modules.export;

import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;
import com.calvodex.fap.common.server.util.TimeUtil;
import com.calvodex.fileauditplus.objects.export.CSVExporter;
import com.calvodex.fileauditplus.objects.export.ExportParams;
import com.calvodex.fileauditplus.objects.export.Exporter;
import com.calvodex.fileauditplus.objects.export.HTMLExporter;
import com.calvodex.fileauditplus.objects.export.PDFExporter;
import com.calvodex.fileauditplus.objects.export.XLSXExporter;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletResponse;

public class AdvExportUtil {

	/**
	 * Prototype exporters keyed by lower-case format; exportReport calls getNewInstance on them
	 * rather than using the shared objects.
	 */
	private static Map<String, Exporter> exporterClassMap = new HashMap<String, Exporter>();
	private static AdventNetResourceBundle rb = ResourceBundleMgr.getInstance().getBundle();
	private static Logger logger;
	static {
		exporterClassMap.put("pdf", new PDFExporter());
		exporterClassMap.put("html", new HTMLExporter());
		exporterClassMap.put("xlsx", new XLSXExporter());
		exporterClassMap.put("csv", new CSVExporter());
		logger = Logger.getLogger(AdvExportUtil.class.getName());
	}

	public static void exportReport(ExportParams exportParams) throws Exception {
		logger.info("  started exporting the report for the following configuration " + exportParams.exportParamsMap);
		// An unknown format gives a null lookup, which throws a NullPointerException before any
		// header is built.
		Exporter reportexporter = exporterClassMap.get(exportParams.export_file_format.toLowerCase()).getNewInstance();
		// Headers must be in place before the exporter runs, since they live on the exportParams
		// it receives.
		setHeaderMap(exportParams);
		reportexporter.exportReport(exportParams);
		logger.info("  finnished exporting the report ");
	}

	private static void setHeaderMap(ExportParams exportParams) throws Exception {
		DateFormat dateFormat = new SimpleDateFormat(TimeUtil.getDateFormat());
		// LinkedHashMap keeps insertion order: annotation, the localized server name label,
		// generation time, then any period and size lines added below.
		Map<String, String> headerData = new LinkedHashMap<>();
		headerData.put("Annotation", exportParams.export_annotation);
		headerData.put(rb.getString("fap.common.text.server_name"), (String) exportParams.exportParamsMap.get("SERVER_NAME"));
		headerData.put("Generated At", dateFormat.format(new Date()));
		exportParams.headerData = headerData;
		getExportTimeHeader(exportParams);
	}

	private static void getExportTimeHeader(ExportParams exportParams) {
		Map<String, String> headerData = exportParams.headerData;
		if (exportParams.exportParamsMap.get("TIME_PERIOD_MAP") != null) {
			Map timePeriodMap = (HashMap) exportParams.exportParamsMap.get("TIME_PERIOD_MAP");
			// TIME_PERIOD_MAP must be a HashMap with Long FROM and TO values. Each value is
			// multiplied by 1000 before formatting, so 1700 becomes 1700000.
			headerData.put("Period ", TimeUtil.formatDate((Long) timePeriodMap.get("FROM") * 1000) + "  to " + TimeUtil.formatDate((Long) timePeriodMap.get("TO") * 1000));
		}
		// This uses the same "Period " key, so when days is also set it replaces the range text
		// while keeping its position.
		if (exportParams.exportParamsMap.get("days") != null) {
			headerData.put("Period ", exportParams.exportParamsMap.get("days") + rb.getString("Days  Before "));
		}

		if (exportParams.exportParamsMap.get("size") != null) {
			// For example, a size of 50 gives "50MB".
			headerData.put("Size ", exportParams.exportParamsMap.get("size") + "MB");
		}

	}

	public static void downloadExportFile(ExportParams exportParams) throws Exception {
		OutputStream out = null;
		InputStream in = null;
		HttpServletResponse response = exportParams.response;
		try {
			// The response stream is taken before the file is opened. The content type is then
			// "application/" plus the format, for example application/csv.
			out = response.getOutputStream();
			in = new FileInputStream(new File(exportParams.export_file_absolute_path));
			response.setContentType("application/" + exportParams.export_file_format);

			response.setCharacterEncoding("UTF-8");

			response.setHeader("content-disposition", "attachment; filename=" + exportParams.export_file_name);
			byte[] buf = new byte[8192];
			int c = 0;
			// Copies the file in 8192-byte chunks and flushes after each chunk.
			while ((c = in.read(buf, 0, buf.length)) > 0) {
				out.write(buf, 0, c);
				out.flush();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} finally {
				if (in != null) {
					in.close();
				}
			}
		}
	}
}
