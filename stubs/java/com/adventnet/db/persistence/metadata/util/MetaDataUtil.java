// Stand-in for the outside framework's metadata lookup: table definitions read from the JDBC metadata of PostgreSQL.
package com.adventnet.db.persistence.metadata.util;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.db.persistence.metadata.ColumnDefinition;
import com.adventnet.db.persistence.metadata.PrimaryKeyDefinition;
import com.adventnet.db.persistence.metadata.TableDefinition;
import com.adventnet.db.persistence.metadata.UniqueValueGeneration;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class MetaDataUtil
{
	/** Null when the table does not exist. */
	public static TableDefinition getTableDefinitionByName(String tableName)
	{
		try (Connection c = RelationalAPI.getInstance().getConnection()) {
			DatabaseMetaData md = c.getMetaData();
			String name = tableName.toLowerCase(Locale.ROOT);
			TableDefinition td = new TableDefinition();
			td.setTableName(tableName);
			try (ResultSet rs = md.getColumns(null, c.getSchema(), name.replace("_", md.getSearchStringEscape() + "_"), null)) {
				while (rs.next()) {
					ColumnDefinition cd = new ColumnDefinition();
					String column = rs.getString("COLUMN_NAME").toUpperCase(Locale.ROOT);
					cd.setTableName(tableName);
					cd.setColumnName(column);
					String type = rs.getString("TYPE_NAME");
					cd.setDataType(type(type));
					if (type.equals("varchar") || type.equals("bpchar")) {
						cd.setMaxLength(rs.getInt("COLUMN_SIZE"));
					}
					cd.setNullable(rs.getInt("NULLABLE") != DatabaseMetaData.columnNoNulls);
					String def = rs.getString("COLUMN_DEF");
					if ("YES".equals(rs.getString("IS_AUTOINCREMENT"))) {
						UniqueValueGeneration g = new UniqueValueGeneration();
						g.setGeneratorName(tableName + "." + column);
						cd.setUniqueValueGeneration(g);
					} else if (def != null) {
						cd.setDefaultValue(def.replaceAll("^'(.*)'::[a-z ]+$", "$1").replace("''", "'"));
					}
					td.addColumnDefinition(cd);
				}
			}
			if (td.getColumnNames().isEmpty()) {
				return null;
			}
			Map<Integer, String> keys = new TreeMap<>();
			PrimaryKeyDefinition pk = new PrimaryKeyDefinition();
			try (ResultSet rs = md.getPrimaryKeys(null, c.getSchema(), name)) {
				while (rs.next()) {
					keys.put(rs.getInt("KEY_SEQ"), rs.getString("COLUMN_NAME").toUpperCase(Locale.ROOT));
					pk.setName(rs.getString("PK_NAME"));
				}
			}
			if (!keys.isEmpty()) {
				keys.values().forEach(pk::addColumnName);
				pk.setTableName(tableName);
				td.setPrimaryKey(pk);
			}
			return td;
		} catch (Exception e) {
			throw new IllegalStateException("Reading the definition of " + tableName + " failed", e);
		}
	}

	private static String type(String pgType)
	{
		switch (pgType) {
		case "int8":
		case "bigserial":
			return "BIGINT";
		case "int4":
		case "serial":
			return "INTEGER";
		case "int2":
		case "smallserial":
			return "SMALLINT";
		case "bool":
			return "BOOLEAN";
		case "varchar":
		case "bpchar":
		case "text":
			return "CHAR";
		case "citext":
			return "NCHAR";
		case "float8":
			return "DOUBLE";
		case "float4":
			return "FLOAT";
		case "numeric":
			return "DECIMAL";
		case "bytea":
			return "BLOB";
		case "timestamptz":
			return "TIMESTAMP";
		default:
			return pgType.toUpperCase(Locale.ROOT);
		}
	}
}
