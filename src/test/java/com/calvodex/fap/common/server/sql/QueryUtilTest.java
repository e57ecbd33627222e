package com.calvodex.fap.common.server.sql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.FileReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class QueryUtilTest {

	@Test
	void copyLoadsACaretDelimitedFile(@TempDir Path dir) throws Exception {
		Properties db = new Properties();
		try (FileReader r = new FileReader(System.getProperty("server.home", ".") + "/conf/database_params.conf")) {
			db.load(r);
		}
		try (Connection c = DriverManager.getConnection(db.getProperty("url"), db.getProperty("username"), db.getProperty("password"));
				Statement s = c.createStatement()) {
			s.execute("DROP TABLE IF EXISTS QU_CopyTest");
			s.execute("CREATE TABLE QU_CopyTest (ID BIGINT, NAME TEXT, PATH TEXT)");
			try {
				Path file = dir.resolve("QU_CopyTest_1.csv");
				Files.write(file, "1^\"a^b\"^C:\\share\\x\n2^^\"say \"\"hi\"\"\"\n".getBytes());
				assertEquals(2, QueryUtil.copyDataToDB("QU_CopyTest", "ID,NAME,PATH", file.toString()));
				try (ResultSet rs = s.executeQuery("SELECT NAME, PATH FROM QU_CopyTest ORDER BY ID")) {
					rs.next();
					assertEquals("a^b", rs.getString(1));
					assertEquals("C:\\share\\x", rs.getString(2));
					rs.next();
					assertNull(rs.getString(1));
					assertEquals("say \"hi\"", rs.getString(2));
				}
			} finally {
				s.execute("DROP TABLE QU_CopyTest");
			}
		}
	}
}
