/*
 * Pulls the paging, grouping, column and data directory settings for a facet query out of the
 * report configuration map once, into fields that facet code reads directly.
 */
package com.calvodex.fileauditplus.objects.reports.querybuilder.lucene;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.lucene.facet.FacetResult;

public class FacetParams
{
	protected int offset;
	protected int limit;
	protected String groupByColumn;
	protected String associationFiledName;
	protected List<String> columnList;
	protected FacetResult result;
	protected String dataDir;
	protected int pageSize;
	
	public FacetParams(Map<String,Object> reportConfigMap)
	{				
		if(reportConfigMap.get("${GROUP_BY}") != null){
			groupByColumn = (String)reportConfigMap.get("${GROUP_BY}");
		}
		
		// ${INNERLIMIT} must be present with string values. Otherwise the lookups below throw.
		Map<String,Object> innerLimitMap = (HashMap<String,Object>)reportConfigMap.get("${INNERLIMIT}");
		pageSize = Integer.parseInt((String)innerLimitMap.get("pageSize"));
		offset = Integer.parseInt((String)innerLimitMap.get("rowNumber"));
		// The limit is the inclusive last row. For example, rowNumber 1 with pageSize 25 gives
		// offset 1 and limit 25.
		limit = offset + pageSize - 1;
		columnList = Arrays.asList(((String)reportConfigMap.get("${COLUMNS}")).split(","));	
		dataDir =  (String)((List)reportConfigMap.get("TABLE_LIST")).get(0);
	}
}
