// Stand-in for the outside framework's static persistence access; DDL goes through the adapter's SQL generator.
package com.adventnet.persistence;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.db.persistence.SequenceGenerator;
import com.adventnet.db.persistence.metadata.TableDefinition;
import com.adventnet.ds.query.AlterTableQuery;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QuerySQL;
import com.adventnet.ds.query.UpdateQuery;
import com.adventnet.persistence.internal.UniqueValueHolder;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class DataAccess
{
	private static final Persistence PERSISTENCE = new Persistence();

	public static void alterTable(AlterTableQuery query)
	{
		ddl(RelationalAPI.getInstance().getDBAdapter().getSQLGenerator().getSQLForAlterTable(query), QuerySQL.alterTable(query));
	}

	public static void createTable(String module, TableDefinition td)
	{
		ddl(RelationalAPI.getInstance().getDBAdapter().getSQLGenerator().getSQLForCreateTable(td), td.getTableName());
	}

	static void ddl(String sql, String table)
	{
		try (Connection c = RelationalAPI.getInstance().getConnection(); Statement s = c.createStatement()) {
			s.execute(sql);
		} catch (SQLException e) {
			// A failed statement ends as an unchecked IllegalStateException in this stub, where
			// the framework's DataAccess.alterTable and createTable throw the checked
			// DataAccessException.
			throw new IllegalStateException(e.getMessage() + " [" + sql + "]", e);
		} finally {
			Persistence.forget(table);
		}
	}

	/** Fills the row's generated columns from their sequences. */
	public static void generateValues(Row row)
	{
		TableDefinition td = row.getTableDefinition();
		for (String c : td.getColumnNames()) {
			Object v = row.get(c);
			if (td.getColumnDefinitionByName(c).getUniqueValueGeneration() == null || QuerySQL.value(v) != null) {
				continue;
			}
			Object next = new SequenceGenerator(row.table, c).nextValue();
			if (v instanceof UniqueValueHolder) {
				((UniqueValueHolder) v).setValue(next);
			} else {
				row.set(c, next);
			}
		}
	}

	public static DataObject get(String table, Criteria criteria)
	{
		// Errors come out unchecked here and in both update methods, unlike the framework's
		// DataAccess, whose methods throw DataAccessException.
		try {
			return PERSISTENCE.get(table, criteria);
		} catch (DataAccessException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	/** The updated rows. */
	public static DataObject update(UpdateQuery query)
	{
		List<Object> p = new ArrayList<>();
		try {
			return Persistence.execute(QuerySQL.update(query, p), p, QuerySQL.table(query));
		} catch (DataAccessException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	public static DataObject update(DataObject dataObject)
	{
		try {
			PERSISTENCE.update(dataObject);
			return dataObject;
		} catch (DataAccessException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}
}
