// Stand-in for the outside framework's select query: a base table, joins, columns, criteria, sort, group by, range.
package com.adventnet.ds.query;

import java.util.ArrayList;
import java.util.List;

public class SelectQueryImpl implements SelectQuery
{
	final Table table;
	final List<Join> joins = new ArrayList<>();
	final List<Column> columns = new ArrayList<>();
	final List<SortColumn> sortColumns = new ArrayList<>();
	Criteria criteria;
	GroupByClause groupBy;
	Range range;

	public SelectQueryImpl(Table table)
	{
		this.table = table;
	}

	public void addJoin(Join join)
	{
		joins.add(join);
	}

	public void addSelectColumn(Column column)
	{
		columns.add(column);
	}

	public void addSelectColumns(List columns)
	{
		this.columns.addAll(columns);
	}

	public void addSortColumn(SortColumn sortColumn)
	{
		sortColumns.add(sortColumn);
	}

	public void addSortColumns(List sortColumns)
	{
		this.sortColumns.addAll(sortColumns);
	}

	public Criteria getCriteria()
	{
		return criteria;
	}

	public void setCriteria(Criteria criteria)
	{
		this.criteria = criteria;
	}

	public void setGroupByClause(GroupByClause groupBy)
	{
		this.groupBy = groupBy;
	}

	public void setRange(Range range)
	{
		this.range = range;
	}
}
