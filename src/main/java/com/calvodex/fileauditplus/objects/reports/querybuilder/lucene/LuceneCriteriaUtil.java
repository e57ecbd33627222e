/*
 * Turns a report config map into Lucene queries and a Sort. getSearchQuery puts first either an
 * AND of contains-style wildcard clauses built from ${searchCriteria} or a match-all query, then
 * appends what getCustomQuery builds. getCustomQuery adds queries for custom criteria, the share
 * filter and report generation ids. Each list element is a separate query for the caller to apply.
 * getSortObject builds a one-field sort from ${ORDER_BY} and the column type map.
 */
package com.calvodex.fileauditplus.objects.reports.querybuilder.lucene;

import com.calvodex.fileauditplus.modules.reports.querybuilder.lucene.LuceneTableHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.lucene.queryparser.classic.QueryParser;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.NumericRangeQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.Sort;
import org.apache.lucene.search.SortField;
import org.apache.lucene.search.SortedNumericSortField;

public class LuceneCriteriaUtil {

    /**
     * The first list element is always the search or match-all query, and any custom queries
     * follow it.
     */
    public static List<Query> getSearchQuery(Map<String, Object> reportConfigMap) throws Exception {
        List<Query> queryList = new ArrayList<>();

        BooleanQuery.Builder booleanQuery = new BooleanQuery.Builder();
        if (reportConfigMap.get("${searchCriteria}") != null) {
            Map<String, Object> searchCriteriaMap = (HashMap) reportConfigMap.get("${searchCriteria}");
            Iterator<String> iter = searchCriteriaMap.keySet().iterator();

            String key;
            while (iter.hasNext()) {
                key = iter.next();
                // A parser per key makes that key the default field for the clause built from its
                // value.
                QueryParser queryParser = new QueryParser(key, LuceneTableHandler.getAnalyzer());
                // Leading wildcards must be allowed because every pattern built below begins with
                // "*".
                queryParser.setAllowLeadingWildcard(Boolean.TRUE);
                String queryString = (String) searchCriteriaMap.get(key);
                // Special characters are escaped and spaces become single-character wildcards, so
                // key NAME with value "my file" gives "(NAME : *my?file*)", matching values that
                // contain that text.
                queryString = "(" + key + " : *" + QueryParser.escape(queryString).replace(" ", "?") + "*)";
                Query query = queryParser.parse(queryString);
                // MUST means a document has to match every search key.
                booleanQuery.add(query, BooleanClause.Occur.MUST);
            }

            queryList.add(booleanQuery.build());

        } else {
            // The default field name has no effect, since "*:*" matches every document.
            QueryParser queryParser = new QueryParser("Building query", LuceneTableHandler.getAnalyzer());
            queryParser.setAllowLeadingWildcard(Boolean.TRUE);
            queryList.add(queryParser.parse("*:*"));
        }
        queryList.addAll(getCustomQuery(reportConfigMap));

        return queryList;
    }

    private static List<Query> getCustomQuery(Map<String, Object> params) throws Exception {
        List<Query> queryList = new ArrayList<>();

        List<HashMap<String, Object>> customCriteriaList;
        // ${CUSTOM_CRITERIA} may be a list of maps or a single map; a single map is wrapped in a
        // new list.
        if (params.get("${CUSTOM_CRITERIA}") != null) {
            customCriteriaList = new ArrayList<>();
            if (params.get("${CUSTOM_CRITERIA}") instanceof ArrayList) {
                customCriteriaList = (ArrayList) params.get("${CUSTOM_CRITERIA}");
            } else {
                customCriteriaList.add((HashMap) params.get("${CUSTOM_CRITERIA}"));
            }

            BooleanQuery.Builder booleanQuery = new BooleanQuery.Builder();
            Query criteriaQuery;
            boolean booleanQry = Boolean.FALSE;
            for (HashMap<String, Object> customCriteriaMap : customCriteriaList) {
                String lhs = (String) customCriteriaMap.get("LHS");
                Object rhs = customCriteriaMap.get("RHS");
                criteriaQuery = null;
                // A Boolean RHS is parsed as a term query such as "FLAG : true"; any other RHS is
                // cast to Long and compared using Operator.
                if (rhs instanceof Boolean) {
                    QueryParser queryParser = new QueryParser(lhs, LuceneTableHandler.getAnalyzer());
                    String searchQuery = " " + lhs + " : " + rhs;
                    criteriaQuery = queryParser.parse(searchQuery);
                } else if (((String) customCriteriaMap.get("Operator")).equalsIgnoreCase(">=")) {
                    // ">=" keeps both bounds inclusive up to Long.MAX_VALUE, so ">= 10" matches 10
                    // and above.
                    criteriaQuery = NumericRangeQuery.newLongRange(lhs, (Long) rhs, Long.MAX_VALUE, Boolean.TRUE, Boolean.TRUE);
                } else if (((String) customCriteriaMap.get("Operator")).equalsIgnoreCase("<=")) {
                    criteriaQuery = NumericRangeQuery.newLongRange(lhs, Long.MIN_VALUE, (Long) rhs, Boolean.TRUE, Boolean.TRUE);
                } else if (((String) customCriteriaMap.get("Operator")).equalsIgnoreCase("<")) {
                    // "<" excludes the upper bound, so "< 10" matches up to 9.
                    criteriaQuery = NumericRangeQuery.newLongRange(lhs, Long.MIN_VALUE, (Long) rhs, Boolean.TRUE, Boolean.FALSE);
                } else if (((String) customCriteriaMap.get("Operator")).equalsIgnoreCase(">")) {
                    // ">" excludes the lower bound, so "> 10" matches 11 and above.
                    criteriaQuery = NumericRangeQuery.newLongRange(lhs, (Long) rhs, Long.MAX_VALUE, Boolean.FALSE, Boolean.TRUE);
                }

                // Criteria with an OCCUR entry are OR'ed into one shared query, while the others
                // are each added on their own.
                if (customCriteriaMap.get("OCCUR") != null) {
                    booleanQry = Boolean.TRUE;
                    booleanQuery.add(criteriaQuery, BooleanClause.Occur.SHOULD);
                } else {
                    queryList.add(criteriaQuery);
                }
            }
            // The OR query is added only when at least one criterion had OCCUR, so an empty
            // BooleanQuery is never appended.
            if (booleanQry) {
                queryList.add(booleanQuery.build());
            }
        }
        // The share flag adds a wildcard clause keeping documents whose OBJECT_TYPE contains
        // "SHARE".
        if (params.get("${IS_SHARE_CRITERIA}") != null && (Boolean) params.get("${IS_SHARE_CRITERIA}")) {
            String lhs = "OBJECT_TYPE";
            QueryParser queryParser = new QueryParser(lhs, LuceneTableHandler.getAnalyzer());
            queryParser.setAllowLeadingWildcard(Boolean.TRUE);
            String searchQuery = " " + lhs + " : " + "*SHARE*";
            queryList.add(queryParser.parse(searchQuery));
        }
        if (params.get("${GENERATION_ID_CRITERIA}") != null) {
            Query query = null;
            Object reportGenerationID = params.get("${GENERATION_ID_CRITERIA}");

            // A list of ids matches any one of them, as the SQL "IN" does, e.g. [5, 9, 7] matches
            // 5, 7 and 9 only. The caller's list is sorted in place, and an empty list adds no query.
            if (reportGenerationID instanceof ArrayList) {
                List<Long> genIdList = (ArrayList<Long>) reportGenerationID;
                int length = genIdList.size();
                if (length > 0) {
                    Collections.sort(genIdList);
                    LuceneQuery.getInstance().logger.fine("  the genId list  " + genIdList);
                    BooleanQuery.Builder genIdQuery = new BooleanQuery.Builder();
                    for (Long genId : genIdList) {
                        genIdQuery.add(NumericRangeQuery.newLongRange("REPORT_GENERATION_ID", genId, genId, Boolean.TRUE, Boolean.TRUE), BooleanClause.Occur.SHOULD);
                    }
                    query = genIdQuery.build();
                }
            } else {
                // A single Long id becomes an exact range, so 42 matches only generation 42.
                query = NumericRangeQuery.newLongRange("REPORT_GENERATION_ID", (Long) reportGenerationID, (Long) reportGenerationID, Boolean.TRUE, Boolean.TRUE);
            }
            if (query != null) {
                queryList.add(query);
            }

        }

        return queryList;
    }

    /**
     * Returns null when ${ORDER_BY} is absent, and callers then search in index order. A sortOrder
     * of "DESC" in any case reverses the order.
     */
    public static Sort getSortObject(Map<String, Object> params) throws Exception {
        Sort sortObject = null;
        if (params.get("${ORDER_BY}") != null) {
            Map<String, Object> orderByMap = (HashMap) params.get("${ORDER_BY}");
            Map<String, Object> returnTypeMap = (HashMap) params.get("columnReturnTypeMap");
            boolean descending = ((String) orderByMap.get("sortOrder")).equalsIgnoreCase("DESC");
            String sortColumn = (String) orderByMap.get("sortColumn");
            SortField field;
            String returnType = (String) returnTypeMap.get(sortColumn);
            // columnReturnTypeMap must hold a type for the sort column; "String" or "text" sorts
            // by string value.
            if (returnType.equalsIgnoreCase("String") || returnType.equalsIgnoreCase("text")) {
                field = new SortField(sortColumn, SortField.Type.STRING, descending);
            } else {
                // Every other type sorts as a long read from sorted-numeric doc values.
                field = new SortedNumericSortField(sortColumn, SortField.Type.LONG, descending);
            }
            sortObject = new Sort(field);
        }
        return sortObject;
    }
}
