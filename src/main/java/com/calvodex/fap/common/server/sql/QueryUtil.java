package com.calvodex.fap.common.server.sql;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.ds.query.SelectQuery;
import com.calvodex.fap.common.server.objects.ObjectUpdateHandler;

import java.io.FileReader;
import java.io.FileWriter;
import java.io.Reader;
import java.io.Writer;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.postgresql.PGConnection;

/**
 * Raw SQL over RelationalAPI connections, and PostgreSQL COPY between tables and files.
 */
public class QueryUtil {

	private static Logger logger = Logger.getLogger(QueryUtil.class.getName());

	/**
	 * Count of a query that selects one count column; 0 when it fails.
	 */
	public static int getCount(SelectQuery query) {
		Integer count = ObjectUpdateHandler.getCount(query);
		return count == null ? 0 : count;
	}

	public static ResultSet executeQuery(String label, Statement statement, String sql) throws SQLException {
		logger.log(Level.FINE, "{0} {1}", new Object[]{label, sql});
		return statement.executeQuery(sql);
	}

	public static void executeUpdate(String label, Statement statement, String sql) throws SQLException {
		logger.log(Level.FINE, "{0} {1}", new Object[]{label, sql});
		statement.executeUpdate(sql);
	}

	/**
	 * Runs one statement on its own connection; failures are logged only.
	 */
	public static void executeSingleQuery(String label, String sql, Object... params) {
		try (Connection connection = RelationalAPI.getInstance().getConnection();
				PreparedStatement statement = prepare(connection, sql, params)) {
			statement.execute();
		} catch (Exception e) {
			logger.log(Level.WARNING, label + " failed: " + sql, e);
		}
	}

	/**
	 * First column of the first row; 0 when there is none or the query fails.
	 */
	public static Integer getRowsCount(String sql) {
		try (Connection connection = RelationalAPI.getInstance().getConnection();
				Statement statement = connection.createStatement();
				ResultSet rs = statement.executeQuery(sql)) {
			if (rs.next() && rs.getObject(1) != null) {
				return ((Number) rs.getObject(1)).intValue();
			}
		} catch (Exception e) {
			logger.log(Level.WARNING, "Row count failed: " + sql, e);
		}
		return 0;
	}

	/**
	 * One map per row holding the named result columns; an empty list when the query fails.
	 */
	public static ArrayList<HashMap<String, Object>> getRows(String sql, List columns, Object... params) {
		ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
		try (Connection connection = RelationalAPI.getInstance().getConnection();
				PreparedStatement statement = prepare(connection, sql, params);
				ResultSet rs = statement.executeQuery()) {
			while (rs.next()) {
				HashMap<String, Object> row = new HashMap<String, Object>();
				for (Object column : columns) {
					String name = column.toString().trim();
					row.put(name, rs.getObject(name));
				}
				rows.add(row);
			}
		} catch (Exception e) {
			logger.log(Level.WARNING, "Fetching rows failed: " + sql, e);
		}
		return rows;
	}

	private static PreparedStatement prepare(Connection connection, String sql, Object[] params) throws SQLException {
		PreparedStatement statement = connection.prepareStatement(sql);
		for (int i = 0; i < params.length; i++) {
			statement.setObject(i + 1, params[i]);
		}
		return statement;
	}

	/**
	 * Loads a '^'-delimited CSV file (empty unquoted field = NULL) and returns the row count.
	 * columns is a comma list, optionally in parentheses; null or empty means all columns.
	 */
	public static Integer copyDataToDB(String table, String columns, String file) throws Exception {
		return (int) copyIn(table, columns, file, "FORMAT csv, DELIMITER '^'");
	}

	/**
	 * csv: CSV rather than text format (text reads empty as NULL); caret: '^' as delimiter.
	 */
	public static void copyDataToDB(String table, String columns, String file, boolean header, boolean caret, boolean csv) throws Exception {
		copyIn(table, columns, file, options(csv, caret) + (csv && header ? ", HEADER" : ""));
	}

	/**
	 * Writes the query's rows to file without a header, as copyDataToDB reads them.
	 */
	public static void copyDataToFile(String query, String file, boolean csv, boolean caret) throws Exception {
		String sql = "COPY (" + query.trim().replaceAll(";$", "") + ") TO STDOUT WITH (" + options(csv, caret) + ")";
		try (Connection connection = RelationalAPI.getInstance().getConnection(); Writer writer = new FileWriter(file)) {
			connection.unwrap(PGConnection.class).getCopyAPI().copyOut(sql, writer);
		}
	}

	private static String options(boolean csv, boolean caret) {
		return (csv ? "FORMAT csv" : "FORMAT text, NULL ''") + (caret ? ", DELIMITER '^'" : "");
	}

	private static long copyIn(String table, String columns, String file, String options) throws Exception {
		String list = columns == null ? "" : columns.trim();
		if (list.startsWith("(") && list.endsWith(")")) {
			list = list.substring(1, list.length() - 1).trim();
		}
		String sql = "COPY " + table + (list.isEmpty() ? "" : " (" + list + ")") + " FROM STDIN WITH (" + options + ")";
		try (Connection connection = RelationalAPI.getInstance().getConnection(); Reader reader = new FileReader(file)) {
			return connection.unwrap(PGConnection.class).getCopyAPI().copyIn(sql, reader);
		}
	}
}
