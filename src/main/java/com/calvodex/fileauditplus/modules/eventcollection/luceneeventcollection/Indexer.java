/*
 * Writes row maps into per-table Lucene directories and keeps running per-key sums of numeric
 * association fields. The protected IndexFile, called by subclasses such as CSVWriter, writes each
 * row as a document with doc values and facet fields through a cached writer, then commits. For
 * tables that need sums, it adds the association value into the in-memory sumAssociationMap, keyed
 * by directory and report generation id. The static initializer reloads that map from disk, then
 * starts a thread that every 30 seconds replaces each stored sum document with the cached total.
 * clearCache and deleteDocuments remove entries from the cache and the indexes respectively.
 */
package com.calvodex.fileauditplus.modules.eventcollection.luceneeventcollection;

import com.calvodex.fap.common.server.util.CommonUtil;
import com.calvodex.fileauditplus.constants.LuceneConstants;
import com.calvodex.fileauditplus.modules.reports.querybuilder.lucene.FacetsTableHandler;
import com.calvodex.fileauditplus.modules.reports.querybuilder.lucene.LuceneTableHandler;
import com.calvodex.fileauditplus.objects.reports.querybuilder.lucene.LuceneQuery;

import java.io.File;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.LongField;
import org.apache.lucene.document.SortedDocValuesField;
import org.apache.lucene.document.SortedNumericDocValuesField;
import org.apache.lucene.document.TextField;
import org.apache.lucene.facet.FacetsConfig;
import org.apache.lucene.facet.sortedset.SortedSetDocValuesFacetField;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.IndexableField;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.util.BytesRef;

public abstract class Indexer {

    /**
     * Row-index writers keyed by lowercased name ending in "_facet_count_writer"; created and
     * looked up only inside synchronized getIndexWriter.
     */
    private static Map<String, IndexWriter> indexWriterMap = new HashMap<>();
    /**
     * Writers for the sum directories, keyed by lowercased
     * "<table>_facet_association_writer_<field>" names.
     */
    private static Map<String, IndexWriter> sumIndexWriterMap = new HashMap<>();
    /**
     * Lowercase directory name, then report generation id, then a key value (owner, extension or
     * category), then its running sum. The indexing callers and the background thread share it,
     * which is why every level is a concurrent map.
     */
    private static ConcurrentHashMap<String, ConcurrentHashMap<Long, ConcurrentHashMap<String, Object>>> sumAssociationMap = new ConcurrentHashMap<>();

    /**
     * CSVWriter implements this by parsing the file and passing its rows to the protected
     * IndexFile below.
     */
    public abstract void IndexFile(String fileName, String templateTableName) throws Exception;

    static {
        // Loading before the thread starts lets new increments add onto sums already stored, and
        // the thread's first pass rewrites those same totals instead of starting from zero.
        try {
            loadSumAssociationDirMap();
        } catch (Exception e) {
            e.printStackTrace();
        }
        SumAssociationEventsQueue SumAssociationEventsQueue = new SumAssociationEventsQueue();
        SumAssociationEventsQueue.start();
    }

    /**
     * Drops cached ids below customCriteriaMap "RHS" in every directory whose name contains the
     * lowercased table name; with RHS 100, ids up to 99 go and 100 stays. RHS must unbox as a Long
     * or the cast fails and the error is only logged. Documents already written to disk are not
     * touched.
     */
    public void clearCache(Map<String, Object> customCriteriaMap, String tableName) {
        try {
            long report_gen_id_below = (long) customCriteriaMap.get("RHS");
            for (String dirName : sumAssociationMap.keySet()) {
                if (!dirName.contains(tableName.toLowerCase())) {
                    continue;
                }
                ConcurrentHashMap<Long, ConcurrentHashMap<String, Object>> directoryMap = sumAssociationMap.get(dirName);
                for (long report_gen_id : directoryMap.keySet()) {
                    if (report_gen_id < report_gen_id_below) {
                        if (directoryMap.get(report_gen_id) != null) {
                            directoryMap.remove(report_gen_id);
                            LuceneQuery.getInstance().getLuceneLogger().info("  clearing lucene record from cache for facet sum  for report_gen_id " + report_gen_id);
                        }
                    }
                }
                sumAssociationMap.put(dirName, directoryMap);
            }
        } catch (Exception ex) {
            try {
                LuceneQuery.getInstance().getLuceneLogger().info(CommonUtil.getStackTraceToString(ex));
            } catch (Exception ex1) {
                ex1.printStackTrace();
            }
        }
    }

    /**
     * Returns the live cached map, not a copy, so later increments show through it; a missing
     * directory or id gives a new empty map. The name is lowercased to match the cache keys.
     */
    public Map<String, Object> getFacetSumReportInfo(String luceneDirectory, Long report_gen_id) {
        luceneDirectory = luceneDirectory.toLowerCase();
        if (sumAssociationMap.get(luceneDirectory) == null) {
            return new HashMap<>();
        }
        return sumAssociationMap.get(luceneDirectory).get(report_gen_id) == null ? new HashMap<>() : sumAssociationMap.get(luceneDirectory).get(report_gen_id);
    }

    public Boolean isNoSqlData(String tablePrefixName) {
        return LuceneTableHandler.getNoSqlPrefixes().contains(tablePrefixName.toLowerCase());
    }

    /**
     * Rows always go to the count index; sums are accumulated only for tables FacetsTableHandler
     * marks as needing them.
     */
    private void addFacetDoc(List<Map<String, Object>> dataList, String tableName, Map<String, Object> longdataTypeMapping) throws Exception {
        addDocument(dataList, longdataTypeMapping, tableName);
        if (FacetsTableHandler.isSumAssociationNeeded(tableName)) {
            addFacetSumDocument(dataList, longdataTypeMapping, tableName);
        }
    }

    /**
     * Every value is cast to String, and keys missing from the type map are skipped. Each row
     * becomes one document, and a single commit follows the whole batch.
     */
    private void addDocument(List<Map<String, Object>> dataList, Map<String, Object> longdataTypeMapping, String tableName) throws Exception {
        IndexWriter indexWriter = getIndexWriter(tableName + "_Facet_Count_writer");
        FacetsConfig config = FacetsTableHandler.getFacetConfig();

        for (Map<String, Object> map : dataList) {
            Document doc = new Document();
            for (String key : map.keySet()) {
                String value = (String) map.get(key);
                Field field = null;
                IndexableField field1 = null;
                if (longdataTypeMapping.get(key) == null) {
                    continue;
                }
                if (((String) longdataTypeMapping.get(key)).equalsIgnoreCase("BIGINT")) {
                    // An empty BIGINT value is indexed as 0 so Long.valueOf and parseLong do not
                    // throw.
                    if (value == null || value.length() == 0) {
                        value = "0";
                    }
                    field1 = new LongField(key, Long.valueOf(value), Field.Store.YES);
                    doc.add(new SortedNumericDocValuesField(key, Long.parseLong(value)));
                } else {
                    field1 = new TextField(key, value, Field.Store.YES);
                    // The sort value is lowercased, so sorting on this column ignores case while
                    // the stored TextField keeps the original text.
                    doc.add(new SortedDocValuesField(key, new BytesRef(value.toLowerCase())));
                    if (value == null || (value != null && value.length() == 0)) {
                    } else {
                        // Empty strings get no facet field, so they never appear as a facet value.
                        doc.add(new SortedSetDocValuesFacetField(key, value));
                    }
                    // long values are split over numbered sub-columns (key2, key3, ...)
                    int index = 2;
                    boolean subcolumnfound = Boolean.TRUE;
                    // Numbered sub-columns are read until the first missing number: with key2 and
                    // key3 present and key4 absent, the loop stops after key3. They are indexed as
                    // text whatever the type map says.
                    while (subcolumnfound && map.get(key + index) != null) {
                        String Subcolumnkey = key + index;
                        value = (String) map.get(Subcolumnkey);
                        doc.add(new TextField(Subcolumnkey, value, Field.Store.YES));
                        doc.add(new SortedDocValuesField(Subcolumnkey, new BytesRef(value.toLowerCase())));
                        if (value == null || (value != null && value.length() == 0)) {
                        } else {
                            doc.add(new SortedSetDocValuesFacetField(Subcolumnkey, value));
                        }
                        index++;
                    }
                }
                doc.add(field1);
            }
            // build turns the SortedSetDocValuesFacetField entries into the doc-values form the
            // facet module reads, using the shared facet config.
            indexWriter.addDocument(config.build(doc));
        }
        indexWriter.commit();
    }

    private void addFacetSumDocument(List<Map<String, Object>> dataList, Map<String, Object> longdataTypeMapping, String tableName) throws Exception {
        try {
            // Association fields are looked up by the prefix before the first underscore, and each
            // one gets its own lowercased directory key, matching the names getDirectory creates.
            List<String> associationList = FacetsTableHandler.getSumAssociationFields(tableName.substring(0, tableName.indexOf("_")));
            for (String associateFiledName : associationList) {
                String mapKey = (tableName + "_Facet_Association_Writer_" + associateFiledName).toLowerCase();
                ConcurrentHashMap<Long, ConcurrentHashMap<String, Object>> directoryMap = sumAssociationMap.get(mapKey) == null ? new ConcurrentHashMap<>() : sumAssociationMap.get(mapKey);
                for (Map<String, Object> map : dataList) {
                    // Every row must carry a numeric REPORT_GENERATION_ID; otherwise parseLong
                    // throws, and the error is logged at FINE and rethrown.
                    Long reportGenId = Long.parseLong((String) map.get("REPORT_GENERATION_ID"));
                    String indexValue = (String) map.get(associateFiledName);
                    if (indexValue == null || indexValue.length() == 0) {
                        continue;
                    }
                    ConcurrentHashMap<String, Object> dataMap = new ConcurrentHashMap<>();
                    if (directoryMap.get(reportGenId) != null) {
                        dataMap = directoryMap.get(reportGenId);
                    }
                    // The three key columns share one inner map, so equal strings from different
                    // columns add into the same entry. Example: two rows of report 7 with owner
                    // "u1" and values 10 and 5 leave "u1" at 15.
                    String keyArray[] = {"FILE_OWNER", "FILETYPE_EXTENSION", "FILETYPE_EXTENSION_CATEGORY"};
                    for (String key : keyArray) {
                        // Each key starts from this row's value and adds the cached total, so the
                        // map always holds the running sum, not the last increment.
                        long sum = Long.parseLong(indexValue);
                        if (map.get(key) != null) {
                            String indexKey = (String) map.get(key);
                            if (dataMap.get(indexKey) != null) {
                                sum += (Long) dataMap.get(indexKey);
                            }
                            dataMap.put(indexKey, sum);
                        }
                    }
                    directoryMap.put(reportGenId, dataMap);
                }
                sumAssociationMap.put(mapKey, directoryMap);
            }
        } catch (Exception ex) {
            try {
                LuceneQuery.getInstance().getLuceneLogger().log(Level.FINE, CommonUtil.getStackTraceToString(ex));
            } catch (Exception ex1) {
                ex1.printStackTrace();
            }
            throw ex;
        }
    }

    /**
     * For each cached directory and report id, this deletes the stored documents for each cached
     * key, then adds one document per key holding KEY, KEY_SUM and REPORT_GENERATION_ID,
     * committing once per directory. Because the cache holds full totals, the rewrite replaces the
     * old value instead of doubling it. Every cached entry is rewritten on each pass, changed or
     * not.
     */
    private static void addFacetSumDocument() throws Exception {
        try {
            for (String dirName : sumAssociationMap.keySet()) {
                IndexWriter indexWriter = getIndexWriterFacetsSum(dirName);
                ConcurrentHashMap<Long, ConcurrentHashMap<String, Object>> directoryMap = sumAssociationMap.get(dirName);
                for (long report_gen_id : directoryMap.keySet()) {
                    if (directoryMap.get(report_gen_id) == null) {
                        continue;
                    }
                    ConcurrentHashMap<String, Object> dataMap = directoryMap.get(report_gen_id);
                    // delete the stored sums of these keys before writing the current ones
                    removeKeyValues(dataMap, indexWriter, report_gen_id);
                    // The writer is fetched again after the deletes; it is the same cached writer
                    // unless it was closed meanwhile, in which case a new one is opened.
                    indexWriter = getIndexWriterFacetsSum(dirName);
                    for (String key : dataMap.keySet()) {
                        if (key.length() == 0) {
                            continue;
                        }
                        Document doc = new Document();
                        // Sums built in this class are Longs; any other value is cast through int,
                        // which succeeds only for an Integer.
                        if (dataMap.get(key) instanceof Long) {
                            doc.add(new LongField("KEY_SUM", (long) dataMap.get(key), Field.Store.YES));
                        } else {
                            doc.add(new LongField("KEY_SUM", (long) (int) dataMap.get(key), Field.Store.YES));
                        }
                        doc.add(new TextField("KEY", key, Field.Store.YES));
                        doc.add(new LongField("REPORT_GENERATION_ID", report_gen_id, Field.Store.YES));
                        indexWriter.addDocument(doc);
                    }
                }
                indexWriter.commit();
            }
        } catch (Exception ex) {
            try {
                LuceneQuery.getInstance().getLuceneLogger().log(Level.FINE, CommonUtil.getStackTraceToString(ex));
            } catch (Exception ex1) {
                ex1.printStackTrace();
            }
            throw ex;
        }
    }

    /**
     * LuceneQuery builds each delete query from the generation id and a KEY search criterion.
     * Empty keys are skipped, matching the writer loop, and a commit follows every key, so a map
     * with N keys commits N times.
     */
    private static void removeKeyValues(ConcurrentHashMap<String, Object> dataMap, IndexWriter indexWriter, long report_gen_id) throws Exception {
        for (String key : dataMap.keySet()) {
            if (key.length() == 0) {
                continue;
            }
            Map<String, Object> reportConfigMap = new HashMap<>();
            reportConfigMap.put("${GENERATION_ID_CRITERIA}", report_gen_id);
            Map<String, Object> customCriteriaMap = new HashMap<>();
            customCriteriaMap.put("KEY", key);
            reportConfigMap.put("${searchCriteria}", customCriteriaMap);
            Query query = LuceneQuery.getInstance().getQuery(reportConfigMap);
            indexWriter.deleteDocuments(new Query[]{query});
            indexWriter.commit();
        }
    }

    /**
     * Rebuilds the sum cache from association directories on disk, reading up to the configured
     * maximum number of documents. Names are matched against the lowercase marker because
     * getDirectory creates lowercase folders. A directory that cannot be read is logged and
     * skipped, and the others are still loaded.
     */
    public static void loadSumAssociationDirMap() throws Exception {
        File folder = new File(LuceneConstants.DIRECTORY_NAME);
        File[] listOfFiles = folder.listFiles();
        // listFiles returns null when the folder is missing or not a directory, which leaves the
        // cache empty.
        if (listOfFiles == null) {
            return;
        }
        for (File file : listOfFiles) {
            String luceneDirectory = file.getName();
            if (luceneDirectory.contains("_Facet_Association_Writer_".toLowerCase())) {
                ConcurrentHashMap<Long, ConcurrentHashMap<String, Object>> directoryMap = new ConcurrentHashMap<>();
                Map<String, Object> reportConfigMap = new HashMap<>();
                Map<String, Object> innerLimitMap = new HashMap<>();
                innerLimitMap.put("rowNumber", "1");
                innerLimitMap.put("pageSize", Integer.toString(FacetsTableHandler.getMaxmSumAssociationLimt()));
                reportConfigMap.put("${INNERLIMIT}", innerLimitMap);
                Query query = LuceneQuery.getInstance().getQuery(reportConfigMap);
                ConcurrentHashMap<String, Object> dataMap = new ConcurrentHashMap<>();
                IndexSearcher indexSearcher = null;
                IndexReader indexReader = null;
                try {
                    indexReader = LuceneQuery.getInstance().getIndexReader(luceneDirectory);
                    indexSearcher = new IndexSearcher(indexReader);
                    ScoreDoc scoredocs[] = LuceneQuery.getInstance().searchResults(reportConfigMap, query, indexSearcher);
                    if (scoredocs != null) {
                        for (int docCount = 0; docCount < scoredocs.length; docCount++) {
                            ScoreDoc scoreDoc = scoredocs[docCount];
                            Document doc = indexSearcher.doc(scoreDoc.doc);
                            long report_gen_id = Long.parseLong(doc.get("REPORT_GENERATION_ID"));
                            // Documents are grouped by their generation id, and a later document
                            // with the same KEY and id overwrites the earlier one's sum.
                            if (directoryMap.get(report_gen_id) == null) {
                                dataMap = new ConcurrentHashMap<>();
                            } else {
                                dataMap = directoryMap.get(report_gen_id);
                            }
                            dataMap.put(doc.get("KEY"), Long.parseLong(doc.get("KEY_SUM")));
                            directoryMap.put(report_gen_id, dataMap);
                        }
                    }
                } catch (Exception ex) {
                    LuceneQuery.getInstance().getLuceneLogger().info(CommonUtil.getStackTraceToString(ex));
                    continue;
                }
                // Reached only when the read succeeded; the directory's entry is replaced as a
                // whole.
                sumAssociationMap.put(luceneDirectory, directoryMap);
            }
        }
    }

    /**
     * Synchronized so two threads cannot open two writers on one directory, which Lucene's write
     * lock rejects. A closed writer is replaced by a new one.
     */
    private static synchronized IndexWriter getIndexWriterFacetsSum(String luceneTableName) throws Exception {
        luceneTableName = luceneTableName.toLowerCase();
        if ((sumIndexWriterMap.get(luceneTableName) == null) || !sumIndexWriterMap.get(luceneTableName).isOpen()) {
            Directory directory = getDirectory(luceneTableName);
            IndexWriterConfig config = new IndexWriterConfig(LuceneTableHandler.getAnalyzer());
            IndexWriter indexWriter = new IndexWriter(directory, config);
            sumIndexWriterMap.put(luceneTableName, indexWriter);
        }
        return sumIndexWriterMap.get(luceneTableName);
    }

    /**
     * Same caching as the sum writers, kept in a separate map; names are lowercased, so mixed-case
     * callers share a writer.
     */
    private static synchronized IndexWriter getIndexWriter(String luceneTableName) throws Exception {
        luceneTableName = luceneTableName.toLowerCase();
        if (indexWriterMap.get(luceneTableName) == null || !indexWriterMap.get(luceneTableName).isOpen()) {
            Directory directory = getDirectory(luceneTableName);
            IndexWriterConfig config = new IndexWriterConfig(LuceneTableHandler.getAnalyzer());
            IndexWriter indexWriter = new IndexWriter(directory, config);
            indexWriterMap.put(luceneTableName, indexWriter);
            return indexWriter;
        } else {
            return indexWriterMap.get(luceneTableName);
        }
    }

    /**
     * One query built from reportConfigMap deletes matches from the count index and from each
     * association sum index of the table's prefix. TABLE_NAME must contain an underscore. The
     * in-memory sums are left as they are, so the next background pass writes cached totals back
     * unless clearCache removes them first.
     */
    public void deleteDocuments(Map<String, Object> reportConfigMap) throws Exception {
        Query query = LuceneQuery.getInstance().getQuery(reportConfigMap);
        String tableName = (String) reportConfigMap.get("TABLE_NAME");
        IndexWriter indexWriter = getIndexWriter(tableName + "_Facet_Count_writer");
        indexWriter.deleteDocuments(new Query[]{query});
        indexWriter.commit();
        List<String> associationList = FacetsTableHandler.getSumAssociationFields(tableName.substring(0, tableName.indexOf("_")));
        for (String associateFiledName : associationList) {
            indexWriter = getIndexWriterFacetsSum(tableName + "_Facet_Association_Writer_" + associateFiledName);
            indexWriter.deleteDocuments(new Query[]{query});
            indexWriter.commit();
        }
        LuceneQuery.getInstance().getLuceneLogger().info("  The deletion of records done successfully for the following configuration \n " + reportConfigMap);
    }

    /**
     * Subclasses call this entry point; a failure is logged at FINE and rethrown to them.
     */
    protected void IndexFile(List<Map<String, Object>> dataList, String tableName, Map<String, Object> longdataTypeMapping) throws Exception {
        try {
            addFacetDoc(dataList, tableName, longdataTypeMapping);
        } catch (Exception ex) {
            LuceneQuery.getInstance().getLuceneLogger().log(Level.FINE, "  exception has been caught   " + "\n" + CommonUtil.getStackTraceToString(ex));
            throw ex;
        }

    }

    private static Directory getDirectory(String luceneTableName) throws Exception {
        // Directory names are lowercased here too, so every writer and reader in this class agrees
        // on the folder.
        String filepath = LuceneConstants.DIRECTORY_NAME + File.separator + luceneTableName.toLowerCase();
        File luceneDirecFile = new File(filepath);
        if (!luceneDirecFile.exists()) {
            // mkdir creates only the last level, so LuceneConstants.DIRECTORY_NAME has to exist
            // already.
            luceneDirecFile.mkdir();
        }
        return FSDirectory.open(Paths.get(filepath));
    }

    /**
     * Commits every cached writer in both maps; the first failure stops the remaining commits and
     * is only logged.
     */
    private static void CommitInderWriters() {
        try {
            for (String tableName : indexWriterMap.keySet()) {
                IndexWriter indexWriter = indexWriterMap.get(tableName);
                indexWriter.commit();
            }
            for (String tableName : sumIndexWriterMap.keySet()) {
                IndexWriter indexWriter = sumIndexWriterMap.get(tableName);
                indexWriter.commit();
            }
        } catch (Exception ex) {
            try {
                LuceneQuery.getInstance().getLuceneLogger().log(Level.FINE, CommonUtil.getStackTraceToString(ex));
            } catch (Exception ex1) {
                ex1.printStackTrace();
            }
        }
    }

    /**
     * Flushes cached sums to disk every 30 seconds without end. An exception skips the sleep, so
     * the next pass begins at once.
     */
    public static class SumAssociationEventsQueue extends Thread {

        @Override
        public void run() {
            while (Boolean.TRUE) {
                try {
                    addFacetSumDocument();
                    Thread.sleep(30000);
                } catch (Exception ex) {
                    try {
                        LuceneQuery.getInstance().getLuceneLogger().log(Level.FINE, CommonUtil.getStackTraceToString(ex));
                    } catch (Exception ex1) {
                        ex1.printStackTrace();
                    }
                }
            }
        }
    }
}
