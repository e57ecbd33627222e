// Stand-in for the outside framework's PostgreSQL adapter; setUpDB checks that the database answers.
package com.adventnet.db.adapter.postgres;

import com.adventnet.db.adapter.DBAdapter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class PostgresDBAdapter extends DBAdapter
{
	public PostgresDBAdapter()
	{
		setSQLGenerator(new PostgresSQLGenerator());
	}

	public void setUpDB(String connectionURL, String userName, String password) throws IOException
	{
		try (Connection c = DriverManager.getConnection(connectionURL, userName, password)) {
			c.getMetaData();
		} catch (SQLException e) {
			throw new IOException("Cannot connect to " + connectionURL + ": " + e.getMessage(), e);
		}
	}
}
