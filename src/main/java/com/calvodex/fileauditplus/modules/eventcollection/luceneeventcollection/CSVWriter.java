/*
 * Reads a caret-delimited text file line by line, puts each field under the template table's
 * column at the same position, and hands the finished rows to the inherited indexing step. With
 * the rows it passes the column-type map for the table's prefix. That type map is built once, in a
 * static block, from the template table of every prefix LuceneTableHandler knows.
 */
package com.calvodex.fileauditplus.modules.eventcollection.luceneeventcollection;

import com.adventnet.persistence.Row;
import com.calvodex.fap.common.server.util.CommonUtil;
import com.calvodex.fileauditplus.modules.reports.querybuilder.lucene.LuceneTableHandler;
import com.calvodex.fileauditplus.objects.reports.querybuilder.lucene.LuceneQuery;
import com.calvodex.fileauditplus.objects.reports.querybuilder.lucene.StringHandler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CSVWriter extends Indexer {

    /**
     * Keyed by lowercase table prefix; each inner map goes from column name to the type Row
     * reports for it, which Indexer compares with "BIGINT" to choose a numeric or text field.
     */
    private static Map<String, Map<String, Object>> dataFieldMapping = new HashMap<>();

    static {
        loadDataFieldMapping();
    }

    /**
     * The try wraps the whole loop, so an exception on one prefix stops the loop and later
     * prefixes get no entry; IndexFile then passes null as their type map.
     */
    private static void loadDataFieldMapping() {
        try {
            for (String tablePrefixName : LuceneTableHandler.getPrefixTemplateMap().keySet()) {
                String tableName = LuceneTableHandler.getTemplateTableName(tablePrefixName);
                Row row = new Row(tableName);

                Map<String, Object> returnTypeMapping = new HashMap<>();
                List<String> columns = row.getColumns();
                for (String columnName : columns) {
                    returnTypeMapping.put(columnName, row.getColumnType(columnName));
                }
                dataFieldMapping.put(tablePrefixName, returnTypeMapping);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void IndexFile(String fileName, String templateTableName) throws Exception {

        File csvFile = new File(fileName);
        String line = "";
        // The prefix is the text before the first underscore, lowercased, so "ABC_Events" gives
        // "abc"; a name with no underscore makes indexOf return -1 and substring throw.
        int prefixTableIndex = templateTableName.indexOf("_");
        String prefixTableName = templateTableName.substring(0, prefixTableIndex).toLowerCase();
        List<Map<String, Object>> dataList = new ArrayList<>();

        try {
            try (BufferedReader br = new BufferedReader(new FileReader(csvFile))) {
                Row row = new Row(LuceneTableHandler.getTemplateTableName(prefixTableName));
                List<String> columns = row.getColumns();
                while ((line = br.readLine()) != null) {
                    String[] values = null;
                    // split on '^' outside quotes, except for the file/folder properties table
                    if (!templateTableName.contains("FileFolderPrope")) {
                        // The lookahead matches a caret only when an even number of double quotes
                        // follows it to the end of the line, so carets inside quotes are kept:
                        // a^"b^c"^d gives three values. Limit -1 keeps trailing empty fields, so
                        // positions stay aligned with columns.
                        values = line.split("\\^(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)", -1);
                    } else {
                        // Without a limit, trailing empty fields are dropped here, so a short line
                        // fills only the first columns.
                        values = line.split("\\^");
                    }
                    Map<String, Object> dataMap = new HashMap<String, Object>();
                    // Value i goes to column i, so a line with more fields than the table has
                    // columns throws from columns.get.
                    for (int i = 0; i < values.length; i++) {
                        if (values[i] != null) {
                            if (templateTableName.contains("FileFolderPrope")) {
                                // Values over 8000 characters go through
                                // StringHandler.SplitValuesinRows, and all the entries it returns
                                // are merged into the row.
                                if (values[i].length() > 8000) {
                                    dataMap.putAll(StringHandler.SplitValuesinRows(values[i], columns.get(i)));
                                } else {
                                    dataMap.put(columns.get(i), values[i]);
                                }
                            } else {
                                dataMap.put(columns.get(i), values[i]);
                            }
                        }
                    }
                    // dataMap is never null at this point, so every line read adds a row, a blank
                    // line included: it yields one empty value in the first column.
                    if (dataMap != null) {
                        dataList.add(dataMap);
                    }
                }
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
            LuceneQuery.getInstance().getLuceneLogger().info(CommonUtil.getStackTraceToString(ex));
            throw ex;
        }
        // Indexing runs once, after the whole file is read, so a file that fails part way indexes
        // nothing.
        super.IndexFile(dataList, templateTableName, dataFieldMapping.get(prefixTableName));
    }
}
