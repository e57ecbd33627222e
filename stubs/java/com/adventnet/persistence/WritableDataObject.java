// Stand-in for the outside framework's data object (see DataObject). Rows are matched by primary key.
package com.adventnet.persistence;

import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QuerySQL;
import com.adventnet.ds.query.SortColumn;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class WritableDataObject implements DataObject
{
	final Map<String, List<Row>> tables = new LinkedHashMap<>();
	final List<Row> deleted = new ArrayList<>();

	public WritableDataObject()
	{
	}

	private static String key(String table)
	{
		return table.toLowerCase(Locale.ROOT);
	}

	void put(Row row)
	{
		tables.computeIfAbsent(key(row.table), k -> new ArrayList<>()).add(row);
	}

	List<Row> rows()
	{
		List<Row> l = new ArrayList<>();
		tables.values().forEach(l::addAll);
		return l;
	}

	private List<Row> select(String table, Criteria criteria)
	{
		List<Row> l = new ArrayList<>();
		for (Row r : tables.getOrDefault(key(table), List.of())) {
			if (QuerySQL.matches(criteria, r)) {
				l.add(r);
			}
		}
		return l;
	}

	/** The row itself if held here, else the held row of the same table with the same primary key. */
	private Row find(Row row)
	{
		List<Row> l = tables.getOrDefault(key(row.table), List.of());
		List<String> pk = Persistence.primaryKey(row.table);
		for (Row r : l) {
			if (r == row) {
				return r;
			}
		}
		for (Row r : l) {
			if (!pk.isEmpty() && pk.stream().allMatch(c -> row.get(c) != null && QuerySQL.same(r.get(c), row.get(c), true))) {
				return r;
			}
		}
		return null;
	}

	public void addRow(Row row)
	{
		row.op = Row.INSERT;
		put(row);
	}

	public boolean containsTable(String table)
	{
		return !select(table, null).isEmpty();
	}

	public void deleteRow(Row row)
	{
		Row r = find(row);
		if (r != null) {
			tables.get(key(r.table)).remove(r);
			if (r.op != Row.INSERT) {
				r.op = Row.DELETE;
				deleted.add(r);
			}
		}
	}

	public void deleteRows(String table, Criteria criteria)
	{
		select(table, criteria).forEach(this::deleteRow);
	}

	/** What update() has to write to turn this data object's rows into those of newer: rows of newer that
	 * are new or changed (set columns only), and rows of this data object that newer no longer has, whatever their table. */
	public DataObject diff(DataObject newer)
	{
		WritableDataObject n = (WritableDataObject) newer;
		WritableDataObject d = new WritableDataObject();
		Set<Row> matched = Collections.newSetFromMap(new IdentityHashMap<>());
		for (Row r : n.rows()) {
			Row o = find(r);
			if (o == null) {
				d.addRow(r);
				continue;
			}
			matched.add(o);
			r.dirty.removeIf(c -> QuerySQL.same(r.values.get(c), o.values.get(c), true));
			if (!r.dirty.isEmpty()) {
				r.original = new HashMap<>(o.values);
				r.op = Row.UPDATE;
				d.put(r);
			}
		}
		tables.forEach((t, l) -> l.stream().filter(o -> !matched.contains(o)).forEach(o -> {
			o.op = Row.DELETE;
			d.deleted.add(o);
		}));
		return d;
	}

	public Row getFirstRow(String table) throws DataAccessException
	{
		return getRow(table, null);
	}

	public Object getFirstValue(String table, Object column)
	{
		Row r = getRow(table);
		return r == null ? null : column instanceof Integer ? r.get((Integer) column) : r.get(column.toString());
	}

	public Row getRow(String table)
	{
		return getRow(table, null);
	}

	public Row getRow(String table, Criteria criteria)
	{
		List<Row> l = select(table, criteria);
		return l.isEmpty() ? null : l.get(0);
	}

	public Iterator getRows(String table) throws DataAccessException
	{
		return getRows(table, null);
	}

	public Iterator getRows(String table, Criteria criteria)
	{
		return select(table, criteria).iterator();
	}

	public Object getValue(String table, String column, Criteria criteria)
	{
		Row r = getRow(table, criteria);
		return r == null ? null : r.get(column);
	}

	public boolean isEmpty()
	{
		return rows().isEmpty();
	}

	/** -1 when no row of the table was ever held. */
	public int size(String table)
	{
		List<Row> l = tables.get(key(table));
		return l == null ? -1 : l.size();
	}

	public void sortRows(String table, SortColumn[] sortColumns)
	{
		List<Row> l = tables.get(key(table));
		if (l != null) {
			l.sort((a, b) -> QuerySQL.compare(sortColumns, a, b));
		}
	}

	public void updateRow(Row row)
	{
		Row r = find(row);
		if (r == null) {
			r = row;
			put(row);
		} else if (r != row) {
			for (String c : row.dirty) {
				r.set(c, row.values.get(c));
			}
		}
		if (r.op == 0) {
			r.op = Row.UPDATE;
		}
	}
}
