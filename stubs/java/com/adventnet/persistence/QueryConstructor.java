// Stand-in for the outside framework's query builder: a select over several tables, each joined to an
// earlier one by a foreign key between them (or else by the other table's single-column primary key).
package com.adventnet.persistence;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.db.persistence.metadata.TableDefinition;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class QueryConstructor
{
	public static SelectQuery get(List tables, Criteria criteria)
	{
		return query(tables, List.of(), criteria);
	}

	static SelectQuery query(List tables, List leftJoinTables, Criteria criteria)
	{
		SelectQuery q = new SelectQueryImpl(Table.getTable((String) tables.get(0)));
		try (Connection c = RelationalAPI.getInstance().getConnection()) {
			for (int i = 1; i < tables.size(); i++) {
				String t = (String) tables.get(i);
				Join j = null;
				for (int k = 0; k < i && j == null; k++) {
					j = join(c, (String) tables.get(k), t, leftJoinTables.contains(t) ? Join.LEFT_JOIN : Join.INNER_JOIN);
				}
				if (j == null) {
					throw new IllegalArgumentException("No key relates " + t + " to " + tables.subList(0, i));
				}
				q.addJoin(j);
			}
		} catch (SQLException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
		q.addSelectColumn(Column.getColumn(null, "*"));
		q.setCriteria(criteria);
		return q;
	}

	private static Join join(Connection c, String a, String b, int type) throws SQLException
	{
		List<String[]> l = keys(c, b, false);
		l.addAll(keys(c, b, true));
		for (List<String[]> fk : groups(l)) {
			if (fk.get(0)[0].equalsIgnoreCase(a)) {
				return new Join(a, b, fk.stream().map(k -> k[2]).toArray(String[]::new), fk.stream().map(k -> k[1]).toArray(String[]::new), type);
			}
		}
		for (String[] t : new String[][] {{a, b}, {b, a}}) {
			List<String> pk = Persistence.primaryKey(t[1]);
			TableDefinition other = Persistence.definition(t[0]);
			if (pk.size() == 1 && other != null && other.getColumnDefinitionByName(pk.get(0)) != null) {
				return new Join(a, b, new String[] {pk.get(0)}, new String[] {pk.get(0)}, type);
			}
		}
		return null;
	}

	/** Foreign key columns of the table: {other table, column here, column there, key name}, exported = keys
	 * of other tables that refer to this one. */
	static List<String[]> keys(Connection c, String table, boolean exported) throws SQLException
	{
		List<String[]> l = new ArrayList<>();
		DatabaseMetaData md = c.getMetaData();
		String t = table.toLowerCase(Locale.ROOT);
		try (ResultSet rs = exported ? md.getExportedKeys(null, c.getSchema(), t) : md.getImportedKeys(null, c.getSchema(), t)) {
			while (rs.next()) {
				String fk = rs.getString("FKCOLUMN_NAME"), pk = rs.getString("PKCOLUMN_NAME");
				l.add(new String[] {rs.getString(exported ? "FKTABLE_NAME" : "PKTABLE_NAME"), exported ? pk : fk, exported ? fk : pk, rs.getString("FK_NAME")});
			}
		}
		return l;
	}

	static Collection<List<String[]>> groups(List<String[]> keys)
	{
		Map<String, List<String[]>> m = new LinkedHashMap<>();
		keys.forEach(k -> m.computeIfAbsent(k[0] + "." + k[3], x -> new ArrayList<>()).add(k));
		return m.values();
	}
}
