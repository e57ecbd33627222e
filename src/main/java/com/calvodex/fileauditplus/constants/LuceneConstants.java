/*
 * Holds the Lucene index directory, facet writer name parts, comparison operator strings and a row
 * cap reached through getMaxLimit.
 */
package com.calvodex.fileauditplus.constants;

import java.io.File;

public class LuceneConstants {

    public static final String GROUP_BY_NEEDED = "GROUP_BY_NEEDED";

    /**
     * This is built once, when the class loads, from the server.dir system property. With
     * server.dir set to /opt/app on a Unix system, it is /opt/app/lucene. If the property is
     * unset, concatenation turns null into the text null. Setting the property after load has no
     * effect.
     */
    public static final String DIRECTORY_NAME = System.getProperty("server.dir") + File.separator + "lucene";

    public static final String DATA_DIR_NAME = "TABLE_LIST";

    public static final String FACET_INDEX_WRITER = "_Facet_Count_writer";

    public static final String FACET_TAXONOMY_WRITER = "_Facet_Count";

    public static final String FACET_ASSOCIATION_INDEX_WRITER = "_Facet_Association_Writer_";

    public static final String FACET_ASSOCIATION_TAXONOMY_WRITER = "_Facet_Association_";

    public static final String INDEX_SEARCHER = "indexSearcher";

    /**
     * This field is private, so other classes, ExportConstants among them, read it only through
     * getMaxLimit.
     */
    private static final int MAX_LIMIT = 300000;

    /**
     * LESS_THAN and GREATER_THAN hold the inclusive operators, while the _ONLY pair holds the
     * strict ones.
     */
    public static final String LESS_THAN = "<=";

    public static final String GREATER_THAN = ">=";

    public static final String LESS_THAN_ONLY = "<";

    public static final String GREATER_THAN_ONLY = ">";

    public static final String LHS = "LHS";

    public static final String RHS = "RHS";

    public static final String OPERATOR = "Operator";

    public static final String TABLE_NAME = "TABLE_NAME";

    public static int getMaxLimit() {
        return MAX_LIMIT;
    }
}
