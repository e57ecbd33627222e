// Stand-in for the outside framework's alter-table query: columns to add and columns to change, in call order.
package com.adventnet.ds.query;

import com.adventnet.db.persistence.metadata.ColumnDefinition;
import java.util.ArrayList;
import java.util.List;

public class AlterTableQueryImpl implements AlterTableQuery
{
	final String table;
	final List<Object[]> changes = new ArrayList<>();

	public AlterTableQueryImpl(String table)
	{
		this.table = table;
	}

	public void addColumn(ColumnDefinition column)
	{
		changes.add(new Object[] {null, column});
	}

	public void modifyColumn(String name, ColumnDefinition column)
	{
		changes.add(new Object[] {name, column});
	}
}
