// Stand-in for the outside framework's query column: table.column, "*" for all columns, or COUNT of it.
package com.adventnet.ds.query;

import java.util.Objects;

public class Column
{
	final String table;
	final String name;
	boolean count;

	public Column(String table, String name)
	{
		this.table = table;
		this.name = name;
	}

	public static Column getColumn(String table, String name)
	{
		return new Column(table, name);
	}

	public Column count()
	{
		Column c = new Column(table, name);
		c.count = true;
		return c;
	}

	@Override
	public boolean equals(Object o)
	{
		if (!(o instanceof Column)) {
			return false;
		}
		Column c = (Column) o;
		return count == c.count && name.equalsIgnoreCase(c.name) && (table == null ? c.table == null : table.equalsIgnoreCase(c.table));
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(name.toLowerCase(), table == null ? null : table.toLowerCase(), count);
	}
}
