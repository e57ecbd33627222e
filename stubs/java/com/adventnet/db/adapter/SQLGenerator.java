// Stand-in for the outside framework's DDL generator: CREATE/ALTER TABLE text from table and column definitions.
package com.adventnet.db.adapter;

import com.adventnet.db.persistence.metadata.ColumnDefinition;
import com.adventnet.db.persistence.metadata.PrimaryKeyDefinition;
import com.adventnet.db.persistence.metadata.TableDefinition;
import com.adventnet.ds.query.AlterTableQuery;
import com.adventnet.ds.query.QuerySQL;
import java.util.ArrayList;
import java.util.List;

public class SQLGenerator
{
	public String getSQLForCreateTable(TableDefinition td)
	{
		List<String> l = new ArrayList<>();
		for (String c : td.getColumnNames()) {
			l.add(column(td.getColumnDefinitionByName(c)));
		}
		PrimaryKeyDefinition pk = td.getPrimaryKey();
		if (pk != null && !pk.getColumnList().isEmpty()) {
			l.add((pk.getName() == null ? "" : "CONSTRAINT " + pk.getName() + " ") + "PRIMARY KEY (" + String.join(", ", pk.getColumnList()) + ")");
		}
		return "CREATE TABLE " + td.getTableName() + " (" + String.join(", ", l) + ")";
	}

	public String getSQLForAlterTable(AlterTableQuery query)
	{
		List<String> l = new ArrayList<>();
		for (Object[] change : QuerySQL.changes(query)) {
			ColumnDefinition c = (ColumnDefinition) change[1];
			if (change[0] == null) {
				l.add("ADD COLUMN IF NOT EXISTS " + column(c));
				continue;
			}
			l.add("ALTER COLUMN " + change[0] + " TYPE " + type(c));
			if (c.getNullable() != null) {
				l.add("ALTER COLUMN " + change[0] + (c.getNullable() ? " DROP NOT NULL" : " SET NOT NULL"));
			}
			if (c.getDefaultValue() != null) {
				l.add("ALTER COLUMN " + change[0] + " SET DEFAULT " + literal(c.getDefaultValue()));
			}
		}
		return "ALTER TABLE " + QuerySQL.alterTable(query) + " " + String.join(", ", l);
	}

	/** The column's type in this database's SQL. */
	protected String type(ColumnDefinition c)
	{
		String t = c.getDataType() == null ? "CHAR" : c.getDataType().toUpperCase();
		boolean generated = c.getUniqueValueGeneration() != null;
		switch (t) {
		case "BIGINT":
			return generated ? "BIGSERIAL" : t;
		case "INTEGER":
		case "INT":
			return generated ? "SERIAL" : "INTEGER";
		case "TINYINT":
			return "SMALLINT";
		case "CHAR":
		case "SCHAR":
		case "VARCHAR":
			return c.getMaxLength() > 0 ? "VARCHAR(" + c.getMaxLength() + ")" : "TEXT";
		case "NCHAR":
		case "CITEXT":
			return "CITEXT";
		case "DOUBLE":
			return "DOUBLE PRECISION";
		case "DECIMAL":
			return "NUMERIC";
		case "BLOB":
			return "BYTEA";
		default:
			return t;
		}
	}

	private String column(ColumnDefinition c)
	{
		return c.getColumnName() + " " + type(c) + (Boolean.FALSE.equals(c.getNullable()) ? " NOT NULL" : "")
			+ (c.getDefaultValue() != null ? " DEFAULT " + literal(c.getDefaultValue()) : "") + (c.isUnique() ? " UNIQUE" : "");
	}

	private static String literal(Object v)
	{
		return v instanceof Number || v instanceof Boolean ? v.toString() : "'" + v.toString().replace("'", "''") + "'";
	}
}
