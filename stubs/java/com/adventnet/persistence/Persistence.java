// Stand-in for the outside framework's persistence service: data objects read from and written to
// PostgreSQL over JDBC. add/update run in one transaction, each statement as a JDBC batch; generated ids are written back into the rows.
package com.adventnet.persistence;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.db.persistence.metadata.TableDefinition;
import com.adventnet.db.persistence.metadata.util.MetaDataUtil;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DeleteQuery;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.QuerySQL;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.ds.query.UpdateQuery;
import com.adventnet.persistence.internal.UniqueValueHolder;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import org.postgresql.PGResultSetMetaData;

public class Persistence
{
	private static final Map<String, TableDefinition> DEFINITIONS = new ConcurrentHashMap<>();

	public Persistence()
	{
	}

	static TableDefinition definition(String table)
	{
		TableDefinition td = DEFINITIONS.get(table.toLowerCase(Locale.ROOT));
		if (td == null && (td = MetaDataUtil.getTableDefinitionByName(table)) != null) {
			DEFINITIONS.put(table.toLowerCase(Locale.ROOT), td);
		}
		return td;
	}

	static void forget(String table)
	{
		DEFINITIONS.remove(table.toLowerCase(Locale.ROOT));
	}

	static List<String> primaryKey(String table)
	{
		TableDefinition td = definition(table);
		return td == null || td.getPrimaryKey() == null ? List.of() : td.getPrimaryKey().getColumnList();
	}

	static DataAccessException error(String sql, Exception e)
	{
		DataAccessException d = new DataAccessException(e.getMessage() + (sql == null ? "" : " [" + sql + "]"));
		d.initCause(e);
		return d;
	}

	public DataObject constructDataObject()
	{
		return new WritableDataObject();
	}

	public DataObject get(SelectQuery query) throws DataAccessException
	{
		List<Object> p = new ArrayList<>();
		String sql = QuerySQL.select(query, p);
		try (Connection c = RelationalAPI.getInstance().getConnection(); PreparedStatement ps = c.prepareStatement(sql)) {
			QuerySQL.bind(ps, p);
			try (ResultSet rs = ps.executeQuery()) {
				return rows(rs, QuerySQL.tables(query));
			}
		} catch (SQLException e) {
			throw error(sql, e);
		}
	}

	public DataObject get(String table, Criteria criteria) throws DataAccessException
	{
		SelectQuery q = new SelectQueryImpl(Table.getTable(table));
		q.addSelectColumn(Column.getColumn(table, "*"));
		q.setCriteria(criteria);
		return get(q);
	}

	/** The rows whose columns equal the values set on the given row (all rows for null). */
	public DataObject get(String table, Row row) throws DataAccessException
	{
		Criteria c = new Criteria();
		for (Map.Entry<String, Object> e : row == null ? Map.<String, Object>of().entrySet() : row.values.entrySet()) {
			if (QuerySQL.value(e.getValue()) != null) {
				c = c.and(new Criteria(Column.getColumn(table, e.getKey()), e.getValue(), QueryConstants.EQUAL));
			}
		}
		return get(table, c);
	}

	public DataObject get(List tables, Criteria criteria) throws DataAccessException
	{
		return get(QueryConstructor.get(tables, criteria));
	}

	public DataObject get(ArrayList tables, ArrayList leftJoinTables, Criteria criteria)
	{
		try {
			return get(QueryConstructor.query(tables, leftJoinTables, criteria));
		} catch (DataAccessException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	/**
	 * The rows matching the criteria and, through foreign keys, the rows of the tables that refer to them; a
	 * schedule's run history (Schedule_Audit, written by the task engine's runs) is no part of a personality.
	 */
	public DataObject getForPersonality(String personality, Criteria criteria)
	{
		try (Connection c = RelationalAPI.getInstance().getConnection()) {
			WritableDataObject d = (WritableDataObject) get(QuerySQL.table(criteria), criteria);
			Deque<String> parents = new ArrayDeque<>(d.tables.keySet());
			Set<String> seen = new HashSet<>(parents);
			while (!parents.isEmpty()) {
				String parent = parents.poll();
				for (List<String[]> fk : QueryConstructor.groups(QueryConstructor.keys(c, parent, true))) {
					String child = fk.get(0)[0];
					if (!seen.add(child) || child.equalsIgnoreCase("Schedule_Audit")) {
						continue;
					}
					Criteria cc = null;
					for (Row r : d.tables.get(parent)) {
						Criteria rc = new Criteria();
						for (String[] k : fk) {
							rc = rc.and(new Criteria(Column.getColumn(child, k[2]), r.get(k[1]), QueryConstants.EQUAL));
						}
						cc = cc == null ? rc : cc.or(rc);
					}
					WritableDataObject cd = (WritableDataObject) get(child, cc);
					if (!cd.isEmpty()) {
						cd.rows().forEach(d::put);
						parents.add(child);
					}
				}
			}
			return d;
		} catch (SQLException | DataAccessException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	public DataObject add(DataObject dataObject) throws DataAccessException
	{
		write((WritableDataObject) dataObject, true);
		return dataObject;
	}

	public void update(DataObject dataObject) throws DataAccessException
	{
		write((WritableDataObject) dataObject, false);
	}

	public void update(UpdateQuery query) throws DataAccessException
	{
		List<Object> p = new ArrayList<>();
		execute(QuerySQL.update(query, p), p, null);
	}

	public void delete(Criteria criteria) throws DataAccessException
	{
		List<Object> p = new ArrayList<>();
		execute("DELETE FROM " + QuerySQL.q(QuerySQL.table(criteria)) + " WHERE " + QuerySQL.where(criteria, p), p, null);
	}

	public void delete(DeleteQuery query) throws DataAccessException
	{
		List<Object> p = new ArrayList<>();
		execute(QuerySQL.delete(query, p), p, null);
	}

	public void createTable(String module, TableDefinition td)
	{
		DataAccess.createTable(module, td);
	}

	public void dropTable(String table)
	{
		DataAccess.ddl("DROP TABLE IF EXISTS " + table, table);
	}

	/** Runs one statement; with a table name, returns the rows it touched (RETURNING *) as rows of that table. */
	static WritableDataObject execute(String sql, List<Object> p, String table) throws DataAccessException
	{
		WritableDataObject d = new WritableDataObject();
		try (Connection c = RelationalAPI.getInstance().getConnection(); PreparedStatement ps = c.prepareStatement(table == null ? sql : sql + " RETURNING *")) {
			QuerySQL.bind(ps, p);
			if (table == null) {
				ps.executeUpdate();
				return d;
			}
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					Row r = Row.of(table);
					read(rs, r);
					d.put(r);
				}
			}
			return d;
		} catch (SQLException e) {
			throw error(sql, e);
		}
	}

	/** A select's rows split per table by the columns' base tables; rows seen before (same key) are skipped. */
	private static WritableDataObject rows(ResultSet rs, List<String> names) throws SQLException
	{
		WritableDataObject d = new WritableDataObject();
		PGResultSetMetaData md = rs.getMetaData().unwrap(PGResultSetMetaData.class);
		String[] tables = new String[rs.getMetaData().getColumnCount() + 1];
		for (int i = 1; i < tables.length; i++) {
			String t = md.getBaseTableName(i);
			tables[i] = t == null || t.isEmpty() ? null : names.stream().filter(t::equalsIgnoreCase).findFirst().orElse(t);
		}
		Set<List<Object>> seen = new HashSet<>();
		while (rs.next()) {
			Map<String, Row> rows = new LinkedHashMap<>();
			for (int i = 1; i < tables.length; i++) {
				if (tables[i] != null) {
					rows.computeIfAbsent(tables[i], Row::of).values.put(md.getBaseColumnName(i).toUpperCase(Locale.ROOT), QuerySQL.value(rs.getObject(i)));
				}
			}
			for (Row r : rows.values()) {
				List<Object> key = new ArrayList<>(List.of(r.table));
				List<String> pk = primaryKey(r.table);
				if (!pk.isEmpty() && r.values.keySet().containsAll(pk)) {
					pk.forEach(c -> key.add(r.values.get(c)));
				} else {
					key.addAll(r.values.values());
				}
				if (r.values.values().stream().anyMatch(Objects::nonNull) && seen.add(key)) {
					r.original = new HashMap<>(r.values);
					d.put(r);
				}
			}
		}
		return d;
	}

	/** Takes a written row's stored values (ids, defaults) into the row and its unfilled UniqueValueHolders. */
	private static void read(ResultSet rs, Row r) throws SQLException
	{
		ResultSetMetaData md = rs.getMetaData();
		for (int i = 1; i <= md.getColumnCount(); i++) {
			String c = md.getColumnName(i).toUpperCase(Locale.ROOT);
			Object v = QuerySQL.value(rs.getObject(i));
			if (r.values.get(c) instanceof UniqueValueHolder && QuerySQL.value(r.values.get(c)) == null) {
				((UniqueValueHolder) r.values.get(c)).setValue(v);
			}
			r.values.put(c, v);
		}
		clean(r);
	}

	private static void clean(Row r)
	{
		r.original = new HashMap<>(r.values);
		r.dirty.clear();
		r.op = 0;
	}

	/** Deleted rows, then added rows (a row waits for the rows whose generated ids it holds), then updated rows. */
	private static void write(WritableDataObject d, boolean addAll) throws DataAccessException
	{
		String sql = null;
		List<Row> rows = d.rows();
		try (Connection c = RelationalAPI.getInstance().getConnection()) {
			c.setAutoCommit(false);
			for (int i = addAll ? -1 : d.deleted.size() - 1; i >= 0; i--) {
				List<Object> p = new ArrayList<>();
				sql = "DELETE FROM " + QuerySQL.q(d.deleted.get(i).table) + " WHERE " + key(d.deleted.get(i), p);
				run(c, sql, p);
			}
			List<Row> todo = new ArrayList<>();
			rows.stream().filter(r -> addAll || r.op == Row.INSERT).forEach(todo::add);
			while (!todo.isEmpty()) {
				int n = todo.size();
				for (Iterator<Row> it = todo.iterator(); it.hasNext();) {
					Row r = it.next();
					if (ready(r)) {
						sql = insert(c, r);
						it.remove();
					}
				}
				if (todo.size() == n) {
					throw new DataAccessException("Generated values held by rows of " + todo.get(0).table + " are never filled");
				}
			}
			for (Row r : rows) {
				if (!addAll && r.op == Row.UPDATE && !r.dirty.isEmpty()) {
					List<Object> p = new ArrayList<>();
					List<String> set = new ArrayList<>();
					for (String col : r.dirty) {
						set.add(QuerySQL.q(col) + " = ?");
						p.add(r.values.get(col));
					}
					sql = "UPDATE " + QuerySQL.q(r.table) + " SET " + String.join(", ", set) + " WHERE " + key(r, p);
					run(c, sql, p);
				}
			}
			c.commit();
		} catch (SQLException e) {
			throw error(sql, e);
		}
		if (!addAll) {
			d.deleted.clear();
		}
		rows.forEach(Persistence::clean);
	}

	/** Runs one statement of add/update as a JDBC batch, so a failure reads "Batch entry 0 ...". */
	private static void run(Connection c, String sql, List<Object> p) throws SQLException
	{
		try (PreparedStatement ps = c.prepareStatement(sql)) {
			QuerySQL.bind(ps, p);
			ps.addBatch();
			ps.executeBatch();
		}
	}

	/** True when every unfilled UniqueValueHolder of the row sits in a column this row's insert generates. */
	private static boolean ready(Row r)
	{
		TableDefinition td = definition(r.table);
		for (Map.Entry<String, Object> e : r.values.entrySet()) {
			if (e.getValue() instanceof UniqueValueHolder && QuerySQL.value(e.getValue()) == null
					&& (td == null || td.getColumnDefinitionByName(e.getKey()) == null || td.getColumnDefinitionByName(e.getKey()).getUniqueValueGeneration() == null)) {
				return false;
			}
		}
		return true;
	}

	private static String insert(Connection c, Row r) throws SQLException
	{
		List<String> cols = new ArrayList<>();
		List<Object> p = new ArrayList<>();
		r.values.forEach((col, v) -> {
			if (QuerySQL.value(v) != null) {
				cols.add(QuerySQL.q(col));
				p.add(v);
			}
		});
		String sql = "INSERT INTO " + QuerySQL.q(r.table) + (cols.isEmpty() ? " DEFAULT VALUES" : " (" + String.join(", ", cols) + ") VALUES (" + "?, ".repeat(cols.size() - 1) + "?)");
		try (PreparedStatement ps = c.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
			QuerySQL.bind(ps, p);
			ps.addBatch();
			ps.executeBatch();
			try (ResultSet rs = ps.getGeneratedKeys()) {
				rs.next();
				read(rs, r);
			}
		}
		return sql;
	}

	/** The row's primary key (all its stored columns when the table has none) as a WHERE condition. */
	private static String key(Row r, List<Object> p)
	{
		Map<String, Object> stored = r.original != null ? r.original : r.values;
		List<String> cols = primaryKey(r.table).isEmpty() ? new ArrayList<>(stored.keySet()) : primaryKey(r.table);
		List<String> l = new ArrayList<>();
		for (String col : cols) {
			Object v = QuerySQL.value(stored.containsKey(col) ? stored.get(col) : r.values.get(col));
			l.add(QuerySQL.q(col) + (v == null ? " IS NULL" : " = ?"));
			if (v != null) {
				p.add(v);
			}
		}
		return String.join(" AND ", l);
	}
}
