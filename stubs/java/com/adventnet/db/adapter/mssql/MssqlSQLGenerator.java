// Stand-in for the outside framework's SQL Server DDL generator: the base DDL with SQL Server types.
package com.adventnet.db.adapter.mssql;

import com.adventnet.db.adapter.SQLGenerator;
import com.adventnet.db.persistence.metadata.ColumnDefinition;

public class MssqlSQLGenerator extends SQLGenerator
{
	@Override
	protected String type(ColumnDefinition c)
	{
		String t = super.type(c);
		switch (t) {
		case "BIGSERIAL":
			return "BIGINT IDENTITY(1,1)";
		case "SERIAL":
			return "INT IDENTITY(1,1)";
		case "TEXT":
		case "CITEXT":
			return "NVARCHAR(MAX)";
		case "BOOLEAN":
			return "BIT";
		case "TIMESTAMP":
			return "DATETIME";
		case "BYTEA":
			return "VARBINARY(MAX)";
		case "DOUBLE PRECISION":
			return "FLOAT";
		default:
			return t.startsWith("VARCHAR") ? "N" + t : t;
		}
	}
}
