/*
 * Pages through the raw hits of the Lucene index directory named by the data dir plus
 * "_Facet_Count_writer". getReports opens a reader, builds the query with getQuery, and lets
 * searchResults choose the ScoreDocs of the requested page. It then hands them and the searcher to
 * getReportsList before the reader is closed. searchResults and getScoreDocsinBatch store a
 * "scoredoc" cursor in the params map, so a later call with the same map resumes after the last
 * hit returned. getCount reports total hits, and one shared instance is reached through
 * getInstance.
 */
package com.calvodex.fileauditplus.objects.reports.querybuilder.lucene;

import com.calvodex.fileauditplus.constants.LuceneConstants;
import com.calvodex.fileauditplus.objects.reports.querybuilder.FAPQuery;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.lucene.index.IndexReader;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.LRUQueryCache;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.QueryCache;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.Sort;
import org.apache.lucene.search.TopDocs;

/**
 * Singleton query that builds paged reports from a Lucene index.
 */
public class LuceneQuery extends AbstractQuery implements Cloneable, FAPQuery {

    public static volatile LuceneQuery luceneQuery = null;

    /**
     * Same double-checked locking as the facet query: the lock is taken only while the instance is
     * still null.
     */
    public static LuceneQuery getInstance() {
        if (luceneQuery == null) {
            synchronized (LuceneQuery.class) {
                if (luceneQuery == null) {
                    luceneQuery = new LuceneQuery();
                }
            }
        }
        return luceneQuery;
    }

    private LuceneQuery() {

    }

    public ArrayList<HashMap<String, Object>> getGraph(Map<String, Object> params) throws Exception {
        return null;
    }

    /**
     * Method to get the reports for given config map
     *
     * @param params
     * @return
     * @throws Exception
     * @Method getReports
     */
    public ArrayList<HashMap<String, Object>> getReports(Map<String, Object> params) throws Exception {
        logger.info(" getting reports with following  input configuration -->  " + params + "<--- \n");
        ArrayList<HashMap<String, Object>> reportsList = new ArrayList<>();
        String dataDir = ((List<String>) params.get("TABLE_LIST")).get(0);
        IndexSearcher indexSearcher = null;
        IndexReader indexReader = null;
        try {
            try {
                indexReader = getIndexReader(dataDir + "_Facet_Count_writer");
                indexSearcher = new IndexSearcher(indexReader);
            } catch (Exception ex) {
                ex.printStackTrace();
                return reportsList;
            }
            Query query = getQuery(params);

            ScoreDoc[] scoredocs = searchResults(params, query, indexSearcher);
            // getReportsList runs before the finally block closes the reader, so the searcher it
            // receives is still open.
            reportsList = getReportsList(scoredocs, params, indexSearcher);
        } finally {
            CloseReaders(indexReader);
        }
        logger.info(" returning reports");
        return reportsList;
    }

    /**
     * Returns the next batchSize hits: with no "scoredoc" it starts at the top, otherwise it
     * resumes after that hit. It returns null when the index cannot be opened.
     */
    public ScoreDoc[] getScoreDocsinBatch(Map<String, Object> reportConfigMap, int batchSize) throws Exception {
        String dataDir = ((List<String>) reportConfigMap.get("TABLE_LIST")).get(0);
        IndexSearcher indexSearcher;
        try {
            indexSearcher = getIndexSearcher(dataDir + "_Facet_Count_writer");
        } catch (Exception ex) {
            return null;
        }
        Query query = getQuery(reportConfigMap);
        Sort sortObj = LuceneCriteriaUtil.getSortObject(reportConfigMap);
        TopDocs hits = null;
        TopDocs topDocs;
        if (reportConfigMap.get("scoredoc") == null) {
            topDocs = sortObj != null ? indexSearcher.search(query, batchSize, sortObj) : indexSearcher.search(query, batchSize);
        } else {
            ScoreDoc lastDoc = (ScoreDoc) reportConfigMap.get("scoredoc");
            topDocs = sortObj != null ? indexSearcher.searchAfter(lastDoc, query, batchSize, sortObj) : indexSearcher.searchAfter(lastDoc, query, batchSize);
        }
        int totalHits = topDocs.scoreDocs.length;
        // An empty batch leaves the old cursor in place, so a repeated call keeps returning an
        // empty array.
        if (totalHits > 0) {
            reportConfigMap.put("scoredoc", topDocs.scoreDocs[totalHits - 1]);
        }
        // The searcher is put into the map so the caller can load the documents behind the
        // returned hits.
        reportConfigMap.put("indexSearcher", indexSearcher);
        return topDocs.scoreDocs;
    }

    public ScoreDoc[] searchResults(Map<String, Object> params, Query query, IndexSearcher indexSearcher) throws Exception {
        int maxLimit = LuceneConstants.getMaxLimit();
        Map<String, Object> innerLimitMap = (HashMap) params.get("${INNERLIMIT}");
        // rowNumber is a 1-based row index and pageSize a row count, both stored as Strings.
        int offset = Integer.parseInt((String) innerLimitMap.get("rowNumber"));
        Sort sortObject = LuceneCriteriaUtil.getSortObject(params);
        int pageSize = Integer.parseInt((String) innerLimitMap.get("pageSize"));
        TopDocs topDocs = null;
        int maxNumberOfCachedQueries = 256;
        long maxRamBytesUsed = 50L * 1024L * 1024L;
        // The LRU cache holds up to 256 queries and 50 MB (52,428,800 bytes), and it is attached
        // only to this searcher.
        QueryCache queryCache = new LRUQueryCache(maxNumberOfCachedQueries, maxRamBytesUsed);
        indexSearcher.setQueryCache(queryCache);
        // For offsets beyond maxLimit with no cursor, whole pages of maxLimit hits are skipped
        // first.
        if (offset > maxLimit) {
            if (params.get("scoredoc") == null) {
                topDocs = sortObject != null ? indexSearcher.search(query, maxLimit, sortObject) : indexSearcher.search(query, maxLimit);
                // With maxLimit 1000 and rowNumber 2500, 2499/1000 - 1 = 1, so one searchAfter
                // follows the first search and topDocs ends holding hits 1001 to 2000.
                int totalIteration = (offset - 1) / maxLimit - 1;
                // A short page means the results ran out, so skipping stops early.
                while (totalIteration-- > 0 && topDocs.scoreDocs.length == maxLimit) {
                    ScoreDoc[] docs = topDocs.scoreDocs;
                    topDocs = sortObject != null ? indexSearcher.searchAfter(docs[maxLimit - 1], query, maxLimit, sortObject) : indexSearcher.searchAfter(docs[maxLimit - 1], query, maxLimit);
                    Thread.sleep(100L);
                }
                // If the last skipped page is short, the requested row lies past the end and null
                // is returned.
                if (topDocs.scoreDocs.length < maxLimit) {
                    return null;
                }
            }
        }
        // A cursor stored by an earlier call takes precedence: the next pageSize hits after it are
        // fetched and returned from index 0.
        boolean fromCursor = params.get("scoredoc") != null;
        if (fromCursor) {
            ScoreDoc lastDoc = (ScoreDoc) params.get("scoredoc");
            topDocs = sortObject != null ? indexSearcher.searchAfter(lastDoc, query, pageSize, sortObject) : indexSearcher.searchAfter(lastDoc, query, pageSize);
            Thread.sleep(10000L);
        }
        // Reduces the offset to its position within the current block of maxLimit: 2500 becomes
        // 500, while 250 stays 250.
        offset = (offset - 1) % maxLimit + 1;
        // Hits needed to reach the end of the page from the block start: offset 500 and pageSize
        // 50 give 549.
        int total = ((offset + pageSize) - 1);
        // Writes the reduced offset back into INNERLIMIT as a String.
        innerLimitMap.put("rowNumber", String.valueOf(offset));
        // After skipping, the search resumes from the last skipped hit, so the example reads hits
        // 2001 to 2549.
        if (topDocs != null && params.get("scoredoc") == null) {
            topDocs = sortObject != null ? indexSearcher.searchAfter(topDocs.scoreDocs[maxLimit - 1], query, total, sortObject) : indexSearcher.searchAfter(topDocs.scoreDocs[maxLimit - 1], query, total);
        } else if (topDocs == null) {
            topDocs = sortObject != null ? indexSearcher.search(query, total, sortObject) : indexSearcher.search(query, total);
        }
        ScoreDoc[] scoreDocs = topDocs.scoreDocs;
        if (scoreDocs.length == 0) {
            return null;
        }
        // The last hit becomes the cursor for the next call on the same map.
        params.put("scoredoc", topDocs.scoreDocs[topDocs.scoreDocs.length - 1]);
        // Without a cursor, the first offset-1 hits are dropped, so the example returns hits 2500
        // to 2549.
        return Arrays.copyOfRange(scoreDocs, fromCursor ? 0 : offset - 1, scoreDocs.length);
    }

    /**
     * Method to get the report count for given config map
     *
     * @param params
     * @return
     * @throws Exception
     * @Method getCount
     */
    public int getCount(Map<String, Object> params) throws Exception {
        logger.info(" getting reports count with following  input configuration -->  " + params + "<--- \n");
        IndexSearcher indexSearcher = null;
        String dataDir = ((List<String>) params.get("TABLE_LIST")).get(0);
        TopDocs results = null;
        IndexReader indexReader = null;
        try {
            try {
                indexReader = getIndexReader(dataDir + "_Facet_Count_writer");
                indexSearcher = new IndexSearcher(indexReader);
            } catch (Exception ex) {
                // If the index cannot be opened, the count is 0.
                return 0;
            }
            Query query = getQuery(params);
            results = indexSearcher.search(query, LuceneConstants.getMaxLimit());
        } finally {
            CloseReaders(indexReader);
        }
        logger.info(" returning the total  count as  -->  " + results.totalHits + "<--- \n");

        return results.totalHits;
    }

    @Override
    public FAPQuery clone() throws CloneNotSupportedException {
        return luceneQuery;
    }

    @Override
    public String getQueryString(Map<String, Object> params) throws Exception {
        return null;
    }

    @Override
    public String getExportSQLString(Map<String, Object> params) throws Exception {
        return null;
    }

    @Override
    public void deleteReports(Map<String, Object> params) throws Exception {

    }
}
