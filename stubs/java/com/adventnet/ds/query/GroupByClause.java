// Stand-in for the outside framework's GROUP BY clause: a list of Columns.
package com.adventnet.ds.query;

import java.util.List;

public class GroupByClause
{
	final List columns;

	public GroupByClause(List columns)
	{
		this.columns = columns;
	}
}
