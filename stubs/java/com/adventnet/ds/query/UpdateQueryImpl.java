// Stand-in for the outside framework's update query: new column values for the rows of one table matching a criteria.
package com.adventnet.ds.query;

import java.util.LinkedHashMap;
import java.util.Map;

public class UpdateQueryImpl implements UpdateQuery
{
	final String table;
	final Map<String, Object> values = new LinkedHashMap<>();
	Criteria criteria;

	public UpdateQueryImpl(String table)
	{
		this.table = table;
	}

	public void setCriteria(Criteria criteria)
	{
		this.criteria = criteria;
	}

	public void setUpdateColumn(String column, Object value)
	{
		values.put(column, value);
	}
}
