// Stand-in for the outside framework's select query.
package com.adventnet.ds.query;

import java.util.List;

public interface SelectQuery
{
	void addJoin(Join join);

	void addSelectColumn(Column column);

	void addSelectColumns(List columns);

	void addSortColumn(SortColumn sortColumn);

	void addSortColumns(List sortColumns);

	Criteria getCriteria();

	void setCriteria(Criteria criteria);

	void setGroupByClause(GroupByClause groupBy);

	void setRange(Range range);
}
