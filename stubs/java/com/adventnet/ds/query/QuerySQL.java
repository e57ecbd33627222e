// Stand-in internals: turns the outside framework's query objects into parameterised PostgreSQL and
// evaluates criteria on rows held in memory. Shared by the persistence and relational stand-ins.
package com.adventnet.ds.query;

import com.adventnet.persistence.Row;
import com.adventnet.persistence.internal.UniqueValueHolder;
import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;
import org.postgresql.util.PGobject;

public final class QuerySQL
{
	private static final int ENDS_WITH = 11, CONTAINS = 12, NOT_CONTAINS = 13;
	private static final String[] OPS = {"=", "<>", null, null, ">=", ">", "<=", "<"};

	private QuerySQL()
	{
	}

	public static String q(String identifier)
	{
		return '"' + identifier.toLowerCase(Locale.ROOT) + '"';
	}

	public static Object value(Object o)
	{
		if (o instanceof UniqueValueHolder) {
			return ((UniqueValueHolder) o).getValue();
		}
		return o instanceof PGobject ? ((PGobject) o).getValue() : o;
	}

	public static void bind(PreparedStatement ps, List<Object> params) throws SQLException
	{
		for (int i = 0; i < params.size(); i++) {
			Object v = value(params.get(i));
			if (v == null || v instanceof byte[] || v instanceof java.util.Date) {
				ps.setObject(i + 1, v);
			} else {
				ps.setString(i + 1, v.toString());
			}
		}
	}

	public static List<String> tables(SelectQuery query)
	{
		SelectQueryImpl q = (SelectQueryImpl) query;
		List<String> l = new ArrayList<>(List.of(q.table.name));
		for (Join j : q.joins) {
			if (j.table != null) {
				l.add(j.table);
			}
		}
		return l;
	}

	public static String select(SelectQuery query, List<Object> p)
	{
		SelectQueryImpl q = (SelectQueryImpl) query;
		List<Column> columns = q.columns.isEmpty() ? List.of(new Column(null, "*")) : q.columns;
		List<String> l = new ArrayList<>();
		boolean aggregate = q.groupBy == null;
		for (Column c : columns) {
			String r = "*".equals(c.name) ? (c.table == null ? "*" : q(c.table) + ".*") : ref(c);
			l.add(c.count ? "CAST(COUNT(" + (c.table == null && "*".equals(c.name) ? "*" : r) + ") AS INTEGER)" : r);
			aggregate &= c.count;
		}
		StringBuilder s = new StringBuilder("SELECT ").append(String.join(", ", l)).append(" FROM ").append(q(q.table.name));
		for (Join j : q.joins) {
			if (j.table == null) {
				continue;
			}
			List<String> on = new ArrayList<>();
			for (int i = 0; j.baseColumns != null && i < j.baseColumns.length; i++) {
				on.add(q(j.base) + "." + q(j.baseColumns[i]) + " = " + q(j.table) + "." + q(j.columns[i]));
			}
			String w = where(j.criteria, p);
			if (w != null) {
				on.add(w);
			}
			s.append(j.type == Join.LEFT_JOIN ? " LEFT JOIN " : " INNER JOIN ").append(q(j.table)).append(" ON ").append(on.isEmpty() ? "TRUE" : String.join(" AND ", on));
		}
		String w = where(q.criteria, p);
		if (w != null) {
			s.append(" WHERE ").append(w);
		}
		if (q.groupBy != null) {
			l.clear();
			for (Object c : q.groupBy.columns) {
				l.add(ref((Column) c));
			}
			s.append(" GROUP BY ").append(String.join(", ", l));
		}
		if (!aggregate && !q.sortColumns.isEmpty()) {
			l.clear();
			for (SortColumn c : q.sortColumns) {
				l.add(ref(c.column) + (c.ascending ? " ASC" : " DESC"));
			}
			s.append(" ORDER BY ").append(String.join(", ", l));
		}
		if (q.range != null && q.range.count > 0) {
			s.append(" LIMIT ? OFFSET ?");
			p.add(q.range.count);
			p.add(Math.max(q.range.start - 1, 0));
		}
		return s.toString();
	}

	public static DataSet execute(SelectQuery query, Connection c) throws SQLException
	{
		List<Object> p = new ArrayList<>();
		PreparedStatement ps = c.prepareStatement(select(query, p));
		bind(ps, p);
		return new DataSet(ps.executeQuery());
	}

	public static String update(UpdateQuery query, List<Object> p)
	{
		UpdateQueryImpl q = (UpdateQueryImpl) query;
		List<String> l = new ArrayList<>();
		for (String c : q.values.keySet()) {
			l.add(q(c) + " = ?");
			p.add(q.values.get(c));
		}
		String w = where(q.criteria, p);
		return "UPDATE " + q(q.table) + " SET " + String.join(", ", l) + (w == null ? "" : " WHERE " + w);
	}

	public static String table(UpdateQuery query)
	{
		return ((UpdateQueryImpl) query).table;
	}

	public static String delete(DeleteQuery query, List<Object> p)
	{
		DeleteQueryImpl q = (DeleteQueryImpl) query;
		String w = where(q.criteria, p);
		return "DELETE FROM " + q(q.table) + (w == null ? "" : " WHERE " + w);
	}

	public static String alterTable(AlterTableQuery query)
	{
		return ((AlterTableQueryImpl) query).table;
	}

	public static List<Object[]> changes(AlterTableQuery query)
	{
		return ((AlterTableQueryImpl) query).changes;
	}

	/** The table of the first column the criteria names. */
	public static String table(Criteria c)
	{
		return c.left != null ? table(c.left) : c.column.table;
	}

	public static String where(Criteria c, List<Object> p)
	{
		if (c == null || c.isEmpty()) {
			return null;
		}
		if (c.left != null) {
			return "(" + where(c.left, p) + (c.or ? " OR " : " AND ") + where(c.right, p) + ")";
		}
		String r = ref(c.column);
		Object v = value(c.value);
		int op = c.comparator;
		if (v instanceof Column) {
			return r + " " + OPS[op] + " " + ref((Column) v);
		}
		if (op == QueryConstants.IN || op == QueryConstants.NOT_IN) {
			List<Object> l = list(v);
			p.addAll(l);
			return l.isEmpty() ? (op == QueryConstants.IN ? "FALSE" : "TRUE") : r + (op == QueryConstants.IN ? " IN (" : " NOT IN (") + "?, ".repeat(l.size() - 1) + "?)";
		}
		boolean like = op == QueryConstants.LIKE || op >= ENDS_WITH;
		if (v == null) {
			return r + (op == QueryConstants.EQUAL || op == QueryConstants.LIKE ? " IS NULL" : " IS NOT NULL");
		}
		if (like && v instanceof String) {
			p.add(like(c));
			Object t = c.column.table == null ? null : new Row(c.column.table).getColumnType(c.column.name);
			r = t == null || String.valueOf(t).endsWith("CHAR") ? r : "CAST(" + r + " AS TEXT)";
			return r + (op == NOT_CONTAINS ? " NOT" : "") + (c.caseSensitive ? " LIKE ?" : " ILIKE ?");
		}
		if (like) {
			op = op == NOT_CONTAINS ? QueryConstants.NOT_EQUAL : QueryConstants.EQUAL;
		}
		p.add(v);
		return !c.caseSensitive && v instanceof String ? "LOWER(" + r + ") " + OPS[op] + " LOWER(?)" : r + " " + OPS[op] + " ?";
	}

	public static boolean matches(Criteria c, Row row)
	{
		if (c == null || c.isEmpty()) {
			return true;
		}
		if (c.left != null) {
			return c.or ? matches(c.left, row) || matches(c.right, row) : matches(c.left, row) && matches(c.right, row);
		}
		Object a = value(row.get(c.column.name));
		Object v = value(c.value instanceof Column ? row.get(((Column) c.value).name) : c.value);
		int op = c.comparator;
		switch (op) {
		case QueryConstants.IN:
		case QueryConstants.NOT_IN:
			boolean in = false;
			for (Object o : list(v)) {
				in |= same(a, o, c.caseSensitive);
			}
			return in == (op == QueryConstants.IN);
		case QueryConstants.EQUAL:
			return same(a, v, c.caseSensitive);
		case QueryConstants.NOT_EQUAL:
			return v == null ? a != null : a != null && !same(a, v, c.caseSensitive);
		default:
		}
		if (op == QueryConstants.LIKE || op >= ENDS_WITH) {
			if (v == null || a == null || !(v instanceof String)) {
				return (op == NOT_CONTAINS) != same(a, v, c.caseSensitive);
			}
			String s = like(c).replace("\\\\", "\u0000");
			StringBuilder b = new StringBuilder();
			for (int i = 0; i < s.length(); i++) {
				char ch = s.charAt(i);
				b.append(ch == '%' ? ".*" : ch == '_' ? "." : Pattern.quote(String.valueOf(ch == '\\' ? s.charAt(++i) : ch == 0 ? '\\' : ch)));
			}
			return (op == NOT_CONTAINS) != Pattern.compile(b.toString(), Pattern.DOTALL | (c.caseSensitive ? 0 : Pattern.CASE_INSENSITIVE)).matcher(a.toString()).matches();
		}
		if (a == null || v == null) {
			return false;
		}
		int d = compare(a, v);
		return op == 4 ? d >= 0 : op == 5 ? d > 0 : op == 6 ? d <= 0 : d < 0;
	}

	public static int compare(SortColumn[] sortColumns, Row a, Row b)
	{
		for (SortColumn s : sortColumns) {
			Object x = value(a.get(s.column.name)), y = value(b.get(s.column.name));
			int d = x == null ? (y == null ? 0 : -1) : y == null ? 1 : compare(x, y);
			if (d != 0) {
				return s.ascending ? d : -d;
			}
		}
		return 0;
	}

	/** Whether two column values are the same, numbers by value and anything else by text. */
	public static boolean same(Object a, Object b, boolean caseSensitive)
	{
		a = value(a);
		b = value(b);
		if (a == null || b == null) {
			return a == b;
		}
		if (a instanceof Number && b instanceof Number) {
			return compare(a, b) == 0;
		}
		return caseSensitive ? a.toString().equals(b.toString()) : a.toString().equalsIgnoreCase(b.toString());
	}

	private static int compare(Object a, Object b)
	{
		if (a instanceof Number && b instanceof Number) {
			return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString()));
		}
		if (a instanceof Comparable && a.getClass() == b.getClass()) {
			return ((Comparable) a).compareTo(b);
		}
		return a.toString().compareTo(b.toString());
	}

	private static String ref(Column c)
	{
		return (c.table == null ? "" : q(c.table) + ".") + q(c.name);
	}

	private static List<Object> list(Object v)
	{
		if (v instanceof Collection) {
			return new ArrayList<>((Collection<?>) v);
		}
		List<Object> l = new ArrayList<>();
		if (v != null && v.getClass().isArray()) {
			for (int i = 0; i < Array.getLength(v); i++) {
				l.add(Array.get(v, i));
			}
		} else if (v != null) {
			l.add(v);
		}
		return l;
	}

	/** The LIKE pattern: '*' is the wildcard for LIKE, the other comparators match the text as it is. */
	private static String like(Criteria c)
	{
		String v = (String) c.value;
		boolean wild = c.comparator == QueryConstants.LIKE;
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < v.length(); i++) {
			char ch = v.charAt(i);
			if (wild && ch == '\\' && i + 1 < v.length()) {
				b.append(ch).append(v.charAt(++i));
			} else if (wild && ch == '*') {
				b.append('%');
			} else {
				b.append(ch == '%' || ch == '_' || ch == '\\' ? "\\" : "").append(ch);
			}
		}
		return (c.comparator == QueryConstants.LIKE ? "" : "%") + b + (c.comparator == ENDS_WITH || c.comparator == QueryConstants.LIKE ? "" : "%");
	}
}
