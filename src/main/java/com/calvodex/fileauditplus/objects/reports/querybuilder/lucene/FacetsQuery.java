/*
 * Builds grouped count reports from the Lucene index directory named by the data dir plus
 * "_Facet_Count_writer". getReports runs the query from getQuery through a FacetsCollector and
 * counts the sorted-set doc values of the "facet_" group-by field. getFacetReportsList then slices
 * the requested rows out of that FacetResult and merges in per-label sums read from association
 * directories through CSVWriter. getCount runs the same query to learn how many distinct labels
 * the group-by field has. One shared instance is reached through getInstance, and each call opens
 * its own reader and closes it in a finally block.
 */
package com.calvodex.fileauditplus.objects.reports.querybuilder.lucene;

import com.calvodex.fileauditplus.constants.LuceneConstants;
import com.calvodex.fileauditplus.modules.eventcollection.luceneeventcollection.CSVWriter;
import com.calvodex.fileauditplus.modules.reports.querybuilder.lucene.FacetsTableHandler;
import com.calvodex.fileauditplus.objects.reports.querybuilder.FAPQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.lucene.facet.FacetResult;
import org.apache.lucene.facet.Facets;
import org.apache.lucene.facet.FacetsCollector;
import org.apache.lucene.facet.LabelAndValue;
import org.apache.lucene.facet.sortedset.DefaultSortedSetDocValuesReaderState;
import org.apache.lucene.facet.sortedset.SortedSetDocValuesFacetCounts;
import org.apache.lucene.facet.sortedset.SortedSetDocValuesReaderState;
import org.apache.lucene.facet.taxonomy.directory.DirectoryTaxonomyReader;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.Sort;
import org.apache.lucene.search.TopDocs;

/**
 * Singleton query that builds facet count reports from a Lucene index.
 */
@SuppressWarnings("rawtypes")
public class FacetsQuery extends AbstractQuery implements Cloneable, FAPQuery {

    /**
     * Being volatile lets the double-checked locking in getInstance publish a fully built instance
     * to other threads.
     */
    public static volatile FacetsQuery facetsQuery = null;

    /**
     * The first null test skips locking once the instance exists; the second test, under the class
     * lock, stops two threads that both saw null from each creating one.
     */
    public static FacetsQuery getInstance() {
        if (facetsQuery == null) {
            synchronized (FacetsQuery.class) {
                if (facetsQuery == null) {
                    facetsQuery = new FacetsQuery();
                }
            }
        }
        return facetsQuery;
    }

    /**
     * Private, so other classes can only get the shared instance through getInstance.
     */
    private FacetsQuery() {

    }

    /**
     * Facet reports produce no graph data here; callers get null.
     */
    public ArrayList<HashMap<String, Object>> getGraph(Map<String, Object> params) throws Exception {
        return null;
    }

    /**
     * Method to get the facet reports for given config map
     *
     * @param params
     * @return
     * @throws Exception
     * @Method getReports
     *
     * @returns List
     */
    public ArrayList<HashMap<String, Object>> getReports(Map<String, Object> params) throws Exception {
        logger.info(" getting facets reports with following  input configuration -->  " + params + "<--- \n");
        DirectoryTaxonomyReader taxoReader = null;
        IndexReader indexReader = null;
        // FacetParams supplies dataDir, offset, limit and groupByColumn below, and carries the
        // FacetResult forward to getFacetReportsList.
        FacetParams facetParams = new FacetParams(params);
        try {
            // maxLimit caps how many hits a single search or searchAfter call returns while pages
            // are skipped.
            int maxLimit = LuceneConstants.getMaxLimit();
            indexReader = getIndexReader(facetParams.dataDir + "_Facet_Count_writer");
            int offset = facetParams.offset;
            IndexSearcher indexSearcher = new IndexSearcher(indexReader);
            FacetsCollector fc = new FacetsCollector();
            Sort sortObject = LuceneCriteriaUtil.getSortObject(params);
            TopDocs topDocs = null;
            Query query = getQuery(params);
            logger.info("  the query  is  " + query);
            String groupBycolumn = (String) params.get("${GROUP_BY}");
            // The doc-values state reads the field "facet_" plus the ${GROUP_BY} value, so
            // grouping by OWNER reads facet_OWNER.
            SortedSetDocValuesReaderState state = new DefaultSortedSetDocValuesReaderState(indexReader, "facet_" + groupBycolumn);
            ScoreDoc[] docs = null;
            // Offsets past maxLimit are reached by paging forward in maxLimit-sized steps.
            // Example: maxLimit 1000 and offset 2500 give one search plus two searchAfter calls.
            if (offset > maxLimit) {
                // First page of maxLimit hits, sorted when ${ORDER_BY} produced a Sort, collected
                // into fc.
                topDocs = sortObject != null ? FacetsCollector.search(indexSearcher, query, maxLimit, sortObject, fc) : FacetsCollector.search(indexSearcher, getQuery(params), maxLimit, fc);
                // Number of further full pages to step over, by integer division of offset by
                // maxLimit.
                int totalIteration = (offset) / maxLimit;

                while (totalIteration-- > 0) {
                    docs = topDocs.scoreDocs;
                    // Each step resumes after the last hit of the page before it, with fc still
                    // collecting.
                    topDocs = FacetsCollector.searchAfter(indexSearcher, docs[maxLimit - 1], query, maxLimit, sortObject, fc);
                }
                // A fresh collector lets the final search alone supply the facet counts.
                fc = new FacetsCollector();
            }
            TopDocs hits;
            // topDocs is non-null only when skipping ran, so the final search resumes after the
            // skipped pages; otherwise it starts from the first hit.
            if (topDocs != null) {
                hits = sortObject != null ? FacetsCollector.searchAfter(indexSearcher, docs[maxLimit - 1], query, facetParams.limit, sortObject, fc) :
                        FacetsCollector.searchAfter(indexSearcher, docs[maxLimit - 1], query, facetParams.limit, fc);
            } else {
                hits = sortObject != null ? FacetsCollector.search(indexSearcher, query, facetParams.limit, sortObject, fc) :
                        FacetsCollector.search(indexSearcher, query, facetParams.limit, fc);
            }
            // Label counts are taken only over the documents that fc collected during the final
            // search.
            Facets facets = new SortedSetDocValuesFacetCounts(state, fc);
            // Returns enough labels for the group-by dimension to reach the requested end index.
            FacetResult result = facets.getTopChildren(Math.max(maxLimit, facetParams.limit), facetParams.groupByColumn);
            // Stored on facetParams so getFacetReportsList can slice the labels without the
            // reader.
            facetParams.result = result;
        } finally {
            // Runs whether the search succeeds or throws, so the index reader opened above is
            // closed on every path.
            CloseReaders(taxoReader, indexReader);
        }
        logger.info(" returning reports");
        // Rows are built after the readers are closed, from the labels and values held in the
        // stored FacetResult.
        return getFacetReportsList(facetParams, params);
    }

    /**
     * Method to get the facet report count for given config map
     *
     * @param params
     * @return
     * @throws Exception
     * @Method getCount
     *
     * @returns int
     */
    public int getCount(Map<String, Object> params) throws Exception {
        FacetResult result;
        logger.info(" getting facets reports count with following  input configuration -->  " + params + "<--- \n");
        DirectoryTaxonomyReader taxoReader = null;
        IndexReader indexReader = null;
        int count = 0;
        try {
            // The first TABLE_LIST entry names the index; later entries are ignored.
            String dataDir = ((List<String>) params.get("TABLE_LIST")).get(0);
            String groupBycolumn = (String) params.get("${GROUP_BY}");
            SortedSetDocValuesReaderState state;
            // If the index cannot be opened or the facet field cannot be read, the count is 0
            // instead of an error.
            try {
                indexReader = getIndexReader(dataDir + "_Facet_Count_writer");
                state = new DefaultSortedSetDocValuesReaderState(indexReader, "facet_" + groupBycolumn);
            } catch (Exception ex) {
                return 0;
            }
            IndexSearcher indexSearcher = new IndexSearcher(indexReader);
            FacetsCollector fc = new FacetsCollector();
            // Only one top hit is kept; the search matters because it fills fc with the matching
            // documents to count.
            FacetsCollector.search(indexSearcher, getQuery(params), 1, fc);
            Facets facetsFolder = new SortedSetDocValuesFacetCounts(state, fc);
            // childCount counts every label that had a hit, so it can exceed the 100 labels
            // actually returned.
            result = facetsFolder.getTopChildren(100, groupBycolumn);
            // A null result means no matching document had a label in that dimension.
            if (result == null) {
                return 0;
            }
            count = result.childCount;
        } finally {
            CloseReaders(taxoReader, indexReader);
        }
        logger.info(" returning the total  count as  -->  " + count + "<--- \n");

        return count;
    }

    /**
     * @param facetParams
     * @param params Map
     * @throws Exception
     * @Method getFacetReportsList Description builds the report rows from the
     * facet result and adds the association counts of each row.
     * For ex, if we select inaccessible detail, objectType count will be
     * populated
     */
    private ArrayList<HashMap<String, Object>> getFacetReportsList(FacetParams facetParams, Map<String, Object> params) throws Exception {
        ArrayList<HashMap<String, Object>> reportsList = new ArrayList<>();

        // Field names, looked up by REPORT_ID, whose per-label sums are added to each row as extra
        // columns.
        List<String> associationFields = FacetsTableHandler.getSumAsciationFieldsByRprt((Long) params.get("REPORT_ID"));
        List<Map<String, Object>> associationListMap = new LinkedList<>();

        // One label-to-sum map per field, kept in associationFields order so the row loop can pair
        // each map with its field name by position.
        for (String fieldName : associationFields) {
            // The field name reaches getAsscoiationCountMap through facetParams, so it is
            // overwritten before each call.
            facetParams.associationFiledName = fieldName;
            Map<String, Object> associationMap = getAsscoiationCountMap(params, facetParams);
            associationListMap.add(associationMap);
        }

        // offset is 1-based and limit acts as an exclusive end index: offset 3 with limit 5 reads
        // labelValues 2, 3 and 4, stopping earlier if childCount is smaller.
        for (int i = facetParams.offset - 1; i < facetParams.limit && i < facetParams.result.childCount; i++) {
            try {
                LabelAndValue lv = facetParams.result.labelValues[i];
                HashMap<String, Object> map = new HashMap<>();
                // Each row holds the label under the group-by column name and its hit count, as a
                // String, under that name plus "_COUNT".
                map.put(facetParams.groupByColumn, lv.label);
                map.put(facetParams.groupByColumn + "_COUNT", String.valueOf(lv.value));
                int count = 0;
                for (Map<String, Object> associationMap : associationListMap) {
                    // count advances once per map, so each map is matched with the field name at
                    // the same position.
                    String countColumnName = associationFields.get(count++);
                    // A label with no recorded sum gets 0, which is also written back into the
                    // shared map.
                    if (associationMap.get(lv.label) == null) {
                        associationMap.put(lv.label, 0);
                    }
                    // Sums may arrive as Long or Integer; both are emitted as Long so every row
                    // has the same column type.
                    if (associationMap.get(lv.label) instanceof Long) {
                        map.put(countColumnName + "_COUNT", associationMap.get(lv.label));
                    } else {
                        map.put(countColumnName + "_COUNT", ((Integer) associationMap.get(lv.label)).longValue());
                    }
                }
                reportsList.add(map);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return reportsList;
    }

    /**
     * @param params Map
     * @throws Exception
     * @Method getAsscoiationCountMap Description: get the association filed
     * info. For ex, if we select inaccessible detail, objectType count will be
     * populated
     */
    private Map<String, Object> getAsscoiationCountMap(Map<String, Object> params, FacetParams facetParams) throws Exception {
        String tableName = ((List<String>) params.get("TABLE_LIST")).get(0);
        // The directory name is lowercased, so table "Files" with field "SIZE" gives
        // "files_facet_association_writer_size".
        String luceneDirectory = (tableName + "_Facet_Association_Writer_" + facetParams.associationFiledName).toLowerCase();
        // This cast requires ${GENERATION_ID_CRITERIA} to hold a single Long; a list would throw
        // ClassCastException.
        long report_gen_id = (Long) params.get("${GENERATION_ID_CRITERIA}");
        return new CSVWriter().getFacetSumReportInfo(luceneDirectory, report_gen_id);
    }

    @Override
    public FAPQuery clone() throws CloneNotSupportedException {
        // Returns the shared instance rather than a copy, so only one instance exists.
        return facetsQuery;
    }

    @Override
    public String getQueryString(Map<String, Object> params) throws Exception {
        // Index-backed queries have no SQL text, so null is returned here and for the export
        // string.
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
