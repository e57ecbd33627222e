// Stand-in for the outside framework's query result cursor over a JDBC result set.
package com.adventnet.ds.query;

import java.sql.ResultSet;
import java.sql.SQLException;

public class DataSet
{
	private final ResultSet rs;

	DataSet(ResultSet rs)
	{
		this.rs = rs;
	}

	public boolean next()
	{
		return call(() -> rs.next());
	}

	public Object getValue(String column)
	{
		return call(() -> QuerySQL.value(rs.getObject(column)));
	}

	public Object getValue(int index)
	{
		return call(() -> QuerySQL.value(rs.getObject(index)));
	}

	public String getString(String column)
	{
		return call(() -> rs.getString(column));
	}

	public int getInt(String column)
	{
		return call(() -> rs.getInt(column));
	}

	public long getLong(String column)
	{
		return call(() -> rs.getLong(column));
	}

	public void close()
	{
		call(() -> {
			rs.getStatement().close();
			return null;
		});
	}

	private interface Call<T>
	{
		T run() throws SQLException;
	}

	private static <T> T call(Call<T> c)
	{
		try {
			return c.run();
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}
}
