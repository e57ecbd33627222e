// Stand-in for the outside framework's table definition: columns in table order and the primary key.
package com.adventnet.db.persistence.metadata;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class TableDefinition
{
	private String tableName;
	private final Map<String, ColumnDefinition> columns = new LinkedHashMap<>();
	private PrimaryKeyDefinition primaryKey;

	public void addColumnDefinition(ColumnDefinition column)
	{
		columns.put(column.getColumnName().toUpperCase(), column);
	}

	@Override
	public Object clone()
	{
		TableDefinition t = new TableDefinition();
		t.tableName = tableName;
		columns.values().forEach(c -> t.addColumnDefinition(c.copy()));
		t.primaryKey = primaryKey == null ? null : primaryKey.copy();
		return t;
	}

	public ColumnDefinition getColumnDefinitionByName(String name)
	{
		return columns.get(name.toUpperCase());
	}

	public ArrayList<String> getColumnNames()
	{
		return new ArrayList<>(columns.keySet());
	}

	public PrimaryKeyDefinition getPrimaryKey()
	{
		return primaryKey;
	}

	public String getTableName()
	{
		return tableName;
	}

	public void setPrimaryKey(PrimaryKeyDefinition primaryKey)
	{
		this.primaryKey = primaryKey;
	}

	public void setTableName(String tableName)
	{
		this.tableName = tableName;
	}
}
