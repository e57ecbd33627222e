// Stand-in for the outside framework's column definition. Data types use the framework's names
// (BIGINT, INTEGER, BOOLEAN, CHAR, NCHAR, TIMESTAMP, ...); the SQL generator maps them to PostgreSQL.
package com.adventnet.db.persistence.metadata;

public class ColumnDefinition
{
	private String tableName;
	private String columnName;
	private String dataType;
	private String description;
	private int maxLength = -1;
	private Boolean nullable;
	private boolean unique;
	private Object defaultValue;
	private UniqueValueGeneration uniqueValueGeneration;

	ColumnDefinition copy()
	{
		ColumnDefinition c = new ColumnDefinition();
		c.tableName = tableName;
		c.columnName = columnName;
		c.dataType = dataType;
		c.description = description;
		c.maxLength = maxLength;
		c.nullable = nullable;
		c.unique = unique;
		c.defaultValue = defaultValue;
		c.uniqueValueGeneration = uniqueValueGeneration;
		return c;
	}

	public String getColumnName()
	{
		return columnName;
	}

	public String getDataType()
	{
		return dataType;
	}

	public int getMaxLength()
	{
		return maxLength;
	}

	/** TRUE or FALSE when set, null when left unset. */
	public Boolean getNullable()
	{
		return nullable;
	}

	public boolean isUnique()
	{
		return unique;
	}

	public Object getDefaultValue()
	{
		return defaultValue;
	}

	public UniqueValueGeneration getUniqueValueGeneration()
	{
		return uniqueValueGeneration;
	}

	public void setColumnName(String columnName)
	{
		this.columnName = columnName;
	}

	public void setDataType(String dataType)
	{
		this.dataType = dataType;
	}

	public void setDefaultValue(Object defaultValue) throws MetaDataException
	{
		this.defaultValue = defaultValue;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public void setMaxLength(int maxLength)
	{
		this.maxLength = maxLength;
	}

	public void setNullable(boolean nullable)
	{
		this.nullable = nullable;
	}

	public void setTableName(String tableName)
	{
		this.tableName = tableName;
	}

	public void setUnique(boolean unique)
	{
		this.unique = unique;
	}

	public void setUniqueValueGeneration(UniqueValueGeneration uniqueValueGeneration)
	{
		this.uniqueValueGeneration = uniqueValueGeneration;
	}
}
