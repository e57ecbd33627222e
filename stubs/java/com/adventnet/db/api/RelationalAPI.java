// Stand-in for the outside framework's relational API: pooled JDBC connections to the PostgreSQL named in
// conf/database_params.conf (close() hands a connection back) and select queries run as DataSets.
package com.adventnet.db.api;

import com.adventnet.db.adapter.DBAdapter;
import com.adventnet.db.adapter.postgres.PostgresDBAdapter;
import com.adventnet.ds.query.DataSet;
import com.adventnet.ds.query.QuerySQL;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.persistence.PersistenceInitializer;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Deque;
import java.util.Properties;
import java.util.concurrent.ConcurrentLinkedDeque;

public class RelationalAPI
{
	private static final RelationalAPI INSTANCE = new RelationalAPI();
	private final Deque<Connection> idle = new ConcurrentLinkedDeque<>();
	private final DBAdapter adapter = new PostgresDBAdapter();

	public static RelationalAPI getInstance()
	{
		return INSTANCE;
	}

	public Connection getConnection()
	{
		try {
			Connection c = idle.poll();
			while (c != null && c.isClosed()) {
				c = idle.poll();
			}
			if (c == null) {
				Properties p = new Properties();
				p.setProperty("user", PersistenceInitializer.getConfigurationValue("username"));
				p.setProperty("password", PersistenceInitializer.getConfigurationValue("password"));
				// Untyped string parameters let PostgreSQL convert them to the column's type.
				p.setProperty("stringtype", "unspecified");
				c = DriverManager.getConnection(PersistenceInitializer.getConfigurationValue("url"), p);
			}
			Connection real = c;
			boolean[] closed = {false};
			return (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(), new Class<?>[] {Connection.class}, (proxy, m, args) -> {
				if (m.getName().equals("close")) {
					if (!closed[0]) {
						closed[0] = true;
						if (!real.getAutoCommit()) {
							real.rollback();
							real.setAutoCommit(true);
						}
						idle.push(real);
					}
					return null;
				}
				if (m.getName().equals("isClosed") && closed[0]) {
					return true;
				}
				try {
					return m.invoke(real, args);
				} catch (InvocationTargetException e) {
					throw e.getCause();
				}
			});
		} catch (SQLException e) {
			throw new IllegalStateException("Cannot connect to the database", e);
		}
	}

	public DataSet executeQuery(SelectQuery query, Connection connection)
	{
		try {
			return QuerySQL.execute(query, connection);
		} catch (SQLException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	public DBAdapter getDBAdapter()
	{
		return adapter;
	}
}
