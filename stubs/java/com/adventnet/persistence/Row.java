// Stand-in for the outside framework's row: the column values of one table row, column names in any case.
// A new Row(table) holds a UniqueValueHolder in each generated (BIGSERIAL) column until it is added.
package com.adventnet.persistence;

import com.adventnet.db.persistence.metadata.ColumnDefinition;
import com.adventnet.db.persistence.metadata.TableDefinition;
import com.adventnet.ds.query.QuerySQL;
import com.adventnet.persistence.internal.UniqueValueHolder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import org.json.JSONObject;

public class Row
{
	static final int INSERT = 1, UPDATE = 2, DELETE = 3;

	String table;
	final Map<String, Object> values = new LinkedHashMap<>();
	/** The values as last read from or written to the database; null for a row not stored yet. */
	Map<String, Object> original;
	final Set<String> dirty = new LinkedHashSet<>();
	int op;

	public Row()
	{
	}

	public Row(String table)
	{
		this.table = table;
		TableDefinition td = getTableDefinition();
		if (td != null) {
			for (String c : td.getColumnNames()) {
				if (td.getColumnDefinitionByName(c).getUniqueValueGeneration() != null) {
					values.put(c, new UniqueValueHolder());
				}
			}
		}
	}

	static Row of(String table)
	{
		Row r = new Row();
		r.table = table;
		return r;
	}

	private static String key(String column)
	{
		return column.toUpperCase(Locale.ROOT);
	}

	public Object get(String column)
	{
		return values.get(key(column));
	}

	public Object get(int index)
	{
		return get((String) getColumns().get(index - 1));
	}

	public void set(String column, Object value)
	{
		values.put(key(column), value);
		dirty.add(key(column));
	}

	public void set(String column, UniqueValueHolder value)
	{
		set(column, (Object) value);
	}

	public void set(int index, Object value)
	{
		set((String) getColumns().get(index - 1), value);
	}

	/** The table's columns in table order, then any other column set on the row. */
	public List getColumns()
	{
		TableDefinition td = getTableDefinition();
		List<String> l = td == null ? new ArrayList<>() : td.getColumnNames();
		for (String c : values.keySet()) {
			if (!l.contains(c)) {
				l.add(c);
			}
		}
		return l;
	}

	public Object getColumnType(String column)
	{
		TableDefinition td = getTableDefinition();
		ColumnDefinition cd = td == null ? null : td.getColumnDefinitionByName(column);
		return cd == null ? null : cd.getDataType();
	}

	public TableDefinition getTableDefinition()
	{
		return table == null ? null : Persistence.definition(table);
	}

	public String getTableName()
	{
		return table;
	}

	public String getOriginalTableName()
	{
		return table;
	}

	public Object getOriginalValue(String column)
	{
		return original == null ? null : original.get(key(column));
	}

	/** 0 unchanged, 1 added, 2 updated, 3 deleted. */
	public int getOperationIndex()
	{
		return op;
	}

	public JSONObject getAsJSON()
	{
		LinkedHashMap<String, Object> json = new LinkedHashMap<>();
		values.forEach((c, v) -> json.put(c, QuerySQL.value(v)));
		json.values().removeIf(v -> v == null);
		return new JSONObject(json);
	}

	@Override
	public String toString()
	{
		return table + values;
	}
}
