package com.calvodex.fap.common.server.sql.query;

import com.calvodex.fap.common.server.util.CommonUtil;

/**
 * QueryBuilderAPI is a class which is used to construct and return the query
 * builder instance depending upon the database server (MSSQL/PostgreSQL) .
 *
 * @see com.calvodex.fap.common.server.sql.query.QueryBuilder
 */
public class QueryBuilderAPI {

    /**
     * QueryBuilderAPI instance.
     *
     */
    private static volatile QueryBuilderAPI queryBuilderAPI = null;

    /**
     * QueryBuilder instance.
     *
     * @see com.calvodex.fap.common.server.sql.query.QueryBuilder
     *
     */
    private static volatile QueryBuilder queryBuilder = null;

    /**
     * Used to get an instance of QueryBuilderAPI class.
     *
     * @return QueryBuilderAPI - Returns the QueryBuilderAPI instance.
     *
     */
    public static QueryBuilderAPI getInstance() {
        // Double-checked locking on a volatile field, so only one instance is ever built.
        if (QueryBuilderAPI.queryBuilderAPI == null) {
            synchronized (QueryBuilderAPI.class) {
                if (QueryBuilderAPI.queryBuilderAPI == null) {
                    QueryBuilderAPI.queryBuilderAPI = new QueryBuilderAPI();
                }
            }
        }
        return QueryBuilderAPI.queryBuilderAPI;
    }

    /**
     * Constructs a QueryBuilderAPI object.
     *
     * @see com.calvodex.fap.common.server.sql.query.SQLServerQueryBuilder
     * @see com.calvodex.fap.common.server.sql.query.PSQLQueryBuilder
     *
     */
    private QueryBuilderAPI() {
        // The builder is chosen once, when the singleton is constructed. A null server name throws
        // here and leaves no instance.
        String dbServerName = CommonUtil.getDBServerName();

        // "mssql" in any case selects SQL Server; every other value falls through to PostgreSQL.
        if (dbServerName.equalsIgnoreCase("mssql")) {
            queryBuilder = SQLServerQueryBuilder.getInstance();
        } else {
            queryBuilder = PSQLQueryBuilder.getInstance();
        }
    }

    /**
     * Gets the QueryBuilder based on the database server used.
     *
     * @return QueryBuilder - Returns the QueryBuilder instance based on the
     * database used.
     * @see com.calvodex.fap.common.server.sql.query.QueryBuilder
     *
     */
    public QueryBuilder getQueryBuilder() {
        // This is the static builder set by the constructor and shared by all callers.
        return queryBuilder;
    }

}
