// Stand-in for the outside framework's primary key definition.
package com.adventnet.db.persistence.metadata;

import java.util.ArrayList;
import java.util.List;

public class PrimaryKeyDefinition
{
	private String name;
	private String tableName;
	private final List<String> columnNames = new ArrayList<>();

	PrimaryKeyDefinition copy()
	{
		PrimaryKeyDefinition p = new PrimaryKeyDefinition();
		p.name = name;
		p.tableName = tableName;
		p.columnNames.addAll(columnNames);
		return p;
	}

	public void addColumnName(String column)
	{
		columnNames.add(column);
	}

	public List<String> getColumnList()
	{
		return columnNames;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setTableName(String tableName)
	{
		this.tableName = tableName;
	}
}
