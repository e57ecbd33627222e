// Stand-in for the outside framework's sort column.
package com.adventnet.ds.query;

public class SortColumn
{
	final Column column;
	final boolean ascending;

	public SortColumn(Column column, boolean ascending)
	{
		this.column = column;
		this.ascending = ascending;
	}

	public SortColumn(String table, String column, Object ascending)
	{
		this(Column.getColumn(table, column), !Boolean.FALSE.equals(ascending));
	}

	public Column getColumn()
	{
		return column;
	}

	public boolean isAscending()
	{
		return ascending;
	}
}
