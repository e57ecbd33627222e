// Stand-in for the outside framework's id generator: the next value of a BIGSERIAL column's sequence.
package com.adventnet.db.persistence;

import com.adventnet.db.api.RelationalAPI;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class SequenceGenerator
{
	private final String table;
	private final String column;

	public SequenceGenerator(String table, String column)
	{
		this.table = table;
		this.column = column;
	}

	public Object nextValue()
	{
		try (Connection c = RelationalAPI.getInstance().getConnection();
				PreparedStatement ps = c.prepareStatement("SELECT nextval(pg_get_serial_sequence(?, ?))")) {
			ps.setString(1, table.toLowerCase());
			ps.setString(2, column.toLowerCase());
			try (ResultSet rs = ps.executeQuery()) {
				rs.next();
				return rs.getLong(1);
			}
		} catch (SQLException e) {
			throw new IllegalStateException("No sequence for " + table + "." + column, e);
		}
	}
}
