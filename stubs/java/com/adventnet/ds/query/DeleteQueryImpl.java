// Stand-in for the outside framework's delete query: the rows of one table matching a criteria (all rows without one).
package com.adventnet.ds.query;

public class DeleteQueryImpl implements DeleteQuery
{
	final String table;
	Criteria criteria;

	public DeleteQueryImpl(String table)
	{
		this.table = table;
	}

	public void setCriteria(Criteria criteria)
	{
		this.criteria = criteria;
	}
}
