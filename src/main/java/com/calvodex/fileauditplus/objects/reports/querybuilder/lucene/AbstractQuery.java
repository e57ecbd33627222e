/*
 * Turns report criteria into one Lucene query and reads matching stored documents back as row maps
 * keyed by the requested columns. Index and taxonomy readers are opened per table under a shared
 * base directory, and each opener hands a fresh reader to the caller. The caller must release it
 * through CloseReaders. The logger is static, so every subclass instance shares it, and it stays
 * null until the first instance is built.
 */
package com.calvodex.fileauditplus.objects.reports.querybuilder.lucene;

import com.calvodex.fap.common.server.util.CommonUtil;
import com.calvodex.fileauditplus.constants.LuceneConstants;
import com.calvodex.fileauditplus.modules.reports.querybuilder.lucene.FacetsTableHandler;

import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.apache.lucene.document.Document;
import org.apache.lucene.facet.taxonomy.directory.DirectoryTaxonomyReader;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.store.FSDirectory;
import org.json.JSONObject;

/**
 * The main abstract LuceneQuery class which will be used to store the database queries in the form of objects in the memory.
 */
public abstract class AbstractQuery
{

	protected static Logger logger = null;

    /**********************************************************
     * Sets up the logger shared by the lucene queries.
     **********************************************************/
    public AbstractQuery()
    {
    	// Every construction reassigns the shared logger, but the same name always yields the same
    	// Logger, so earlier instances are unaffected.
    	logger = Logger.getLogger("LuceneReportLogger");
    }

    /**********************************************************
     * Combines all the search queries formed from the report criteria into a single query,
     * each of which must match.
     **********************************************************/
    public Query getQuery(Map<String,Object> reportConfigMap) throws Exception{

    	BooleanQuery.Builder booleanQuery = new BooleanQuery.Builder();
    	List<Query> queryList = null;
    	queryList = LuceneCriteriaUtil.getSearchQuery(reportConfigMap);
    	for(Query query : queryList)
    	{
    		// MUST makes the criteria an AND. An empty list builds a query with no clauses, which
    		// Lucene matches against no documents.
    		booleanQuery.add(query, BooleanClause.Occur.MUST);
    	}
    	Query query = booleanQuery.build();
    	logger.fine("  The final query is  "+query );
    	return query;
    }
    
    protected String getLuceneDirName(String tableName) throws Exception {
    	// Only the table part is lower-cased. For example, "FileAudit" becomes DIRECTORY_NAME +
    	// File.separator + "fileaudit".
    	tableName = tableName.toLowerCase();
    	String luceneDirName = LuceneConstants.DIRECTORY_NAME;
    	luceneDirName = luceneDirName + File.separator + tableName;
    	return luceneDirName;
    }

    protected ArrayList<HashMap<String,Object>> getReportsList(ScoreDoc[] scoredocs,Map<String,Object>reportConfigMap,IndexSearcher indexSearcher) throws Exception{

    	ArrayList<HashMap<String,Object>> reportsList = new ArrayList<HashMap<String,Object>>();
    	
    	Map<String,Object> returnTypeMap = (Map)reportConfigMap.get("columnReturnTypeMap");
    	// The ${COLUMNS} order sets which stored fields are read. Each row map has one key per
    	// listed column, except skipped permission columns.
    	List<String> colNameList = Arrays.asList(((String)reportConfigMap.get("${COLUMNS}")).split(","));
		for (int s = 0; s < scoredocs.length; s++) {
			
			ScoreDoc scoreDoc = scoredocs[s];
			Document doc = indexSearcher.doc(scoreDoc.doc);	
			HashMap<String,Object> result = new HashMap<String,Object>();
			for(int i=0;i<colNameList.size();i++)
			{
				String column = colNameList.get(i);
				String returnType = (String)returnTypeMap.get(column);				
				if(returnType != null && (returnType.equalsIgnoreCase("time") || returnType.equalsIgnoreCase("filesize") || returnType.equalsIgnoreCase("Integer")))
				{
					// Time, size and integer fields come back as Long. A field missing from the
					// document makes doc.get return null, and parseLong then throws, which aborts
					// the whole list.
					result.put(column,Long.parseLong(doc.get(column)));
				}				
				else if (returnType != null && (returnType.equalsIgnoreCase("PermissionsJson") || returnType.equalsIgnoreCase("OdUserPermission"))) {						
					String data = doc.get(column);						
					// A stored null or the literal text "null" leaves the column out of the row
					// map entirely, rather than putting null.
					if(data != null && !data.equalsIgnoreCase("null")){
						data = StringHandler.getLengthyStringValue(column,doc);
						
						try{
							// These three replacements undo doubled quoting. For example,
							// "{""a"":1}" with its outer quotes becomes {""a"":1}, then {"a":1}.
							// The order matters, because removing "" first would break the brace
							// rules.
							data = data.replace("\"{", "{");
							data = data.replace("}\"", "}");
							data = data.replace("\"\"", "\"");
							result.put(column,new JSONObject(data));
						}catch(Exception ex){
							logger.info(" Exception in json string  at AbstractQuery.getReportsList"+ CommonUtil.getStackTraceToString(ex));
							// Unparseable JSON is logged and the column is set to null, so one bad
							// value does not fail the report.
							result.put(column,null);
						}						
					}
				}
				else{
					result.put(column,doc.get(column));
				}
			}
	
			
			reportsList.add(result);
		}
		return reportsList;
		
    }
    
    protected String getLuceneFacetsDirName(Map<String,Object> reportConfigMap) throws Exception {
    	String luceneDirName =LuceneConstants.DIRECTORY_NAME + File.separator;
    	// The first TABLE_LIST entry picks the directory, so an empty list throws here.
    	String dataDir =  (String)((List)reportConfigMap.get("TABLE_LIST")).get(0);
    	luceneDirName = luceneDirName + dataDir;
    	// Unlike getLuceneDirName, this lower-cases the whole path, including the base directory.
    	luceneDirName = luceneDirName.toLowerCase();
    	return luceneDirName;
    }
	
	public DirectoryReader getIndexReader(String tableName) throws Exception{
		DirectoryReader reader = null;
		tableName = tableName.toLowerCase();		
		String luceneDirName = getLuceneDirName(tableName);		
		// Opens a new reader on every call, and ownership passes to the caller, who must close it.
		reader = DirectoryReader.open(FSDirectory.open( Paths.get(luceneDirName)));
		return reader;
		
	}

	protected DirectoryTaxonomyReader getDirectoryTaxonomyReader(String tableName) throws Exception{
		DirectoryTaxonomyReader reader = null;
		tableName = tableName.toLowerCase();
		reader = new DirectoryTaxonomyReader(FacetsTableHandler.getFacetsDirectory(tableName));
		return reader;
	}
	
    protected DirectoryReader getFacetsIndexReader(String tableName) throws Exception{
		DirectoryReader reader = null;
		tableName = tableName.toLowerCase();		
		String luceneDirName = getLuceneDirName(tableName);		
		reader = DirectoryReader.open(FSDirectory.open( Paths.get(luceneDirName)));
		return reader;
		
	}
    
    protected DirectoryReader getFacetsIndexReader(Map<String,Object> reportConfigMap) throws Exception{
		DirectoryReader reader = null;
		String luceneDirName = getLuceneFacetsDirName(reportConfigMap);
		reader = DirectoryReader.open(FSDirectory.open( Paths.get(luceneDirName)));
		return reader;
		
	}

	protected IndexSearcher getIndexSearcher(String tableName) throws Exception{
    	tableName = tableName.toLowerCase();
    	// The searcher wraps a newly opened reader, so callers close it through the searcher's
    	// getIndexReader.
    	return new IndexSearcher(getIndexReader(tableName));    
	}

	abstract public void deleteReports(Map<String,Object> reportConfigMap) throws Exception;

	
	
	protected TopDocs getDocs(Map<String,Object> reportConfigMap) throws Exception {
		// The default finds nothing and returns null, so callers must handle null unless a
		// subclass overrides it.
		return null;
	}
	
	protected void CloseReaders(IndexReader indexReader) throws Exception{
		CloseReaders(null,indexReader);
	}

	protected void CloseReaders(DirectoryTaxonomyReader taxoReader) throws Exception{
		CloseReaders(taxoReader,null);		
	}
	
	protected void CloseReaders(DirectoryTaxonomyReader taxoReader,IndexReader indexReader) throws Exception{
		// The index reader is closed first. If its close throws, the taxonomy reader is left open.
		if(indexReader != null){
			indexReader.close();
		}
		if(taxoReader != null){
		   taxoReader.close();
		}
	}
	
	public  Logger getLuceneLogger() throws Exception{
		return logger;
	}
	
	private String getTableName(Map<String,Object> reportConfigMap) throws Exception
	{		
		String tableName = null;			
		// An explicit TABLE_NAME takes precedence, and otherwise the first TABLE_LIST entry is
		// used.
		if(reportConfigMap.get("TABLE_NAME") != null)
		{
			tableName = (String)reportConfigMap.get("TABLE_NAME");
		}
		else
		{
			tableName =  (String)((List)reportConfigMap.get("TABLE_LIST")).get(0);	
		}	
		return tableName;
	}
    
}
