// Stand-in for the outside framework's query join: equal columns and/or a criteria, inner or left.
package com.adventnet.ds.query;

public class Join
{
	public static final int LEFT_JOIN = 1;
	public static final int INNER_JOIN = 2;

	String base;
	String table;
	String[] baseColumns;
	String[] columns;
	Criteria criteria;
	int type = INNER_JOIN;

	public Join()
	{
	}

	public Join(String base, String table, Criteria criteria, int type)
	{
		this.base = base;
		this.table = table;
		this.criteria = criteria;
		this.type = type;
	}

	public Join(String base, String table, String[] baseColumns, String[] columns, int type)
	{
		this(base, table, null, type);
		this.baseColumns = baseColumns;
		this.columns = columns;
	}

	public Join(Table base, Table table, String[] baseColumns, String[] columns, int type)
	{
		this(base.name, table.name, baseColumns, columns, type);
	}

	public void setCriteria(Criteria criteria)
	{
		this.criteria = criteria;
	}
}
