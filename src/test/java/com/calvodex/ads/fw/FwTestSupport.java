package com.calvodex.ads.fw;

import com.adventnet.persistence.PersistenceInitializer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Properties;

/**
 * Opens the database for the framework tests: the program's own (conf/schema.sql) when it has a
 * schema, else a scratch database "fap_fwtest" holding just the tables these tests use.
 */
public final class FwTestSupport {

	private static final String[] TABLES = {
		"ADSCredentials (CREDENTIAL_ID BIGSERIAL PRIMARY KEY, USER_NAME VARCHAR(255), PASSWORD VARCHAR(255), DOMAIN_NAME VARCHAR(255))",
		"ADSDomainConfiguration (DOMAIN_ID BIGSERIAL PRIMARY KEY, DOMAIN_NAME VARCHAR(255), DOMAIN_DNS_NAME VARCHAR(255), DOMAIN_FLAT_NAME VARCHAR(255),"
			+ " DEFAULT_NAMING_CONTEXT VARCHAR(255), DOMAIN_DNS_ZONES VARCHAR(255), IS_AUTHENTICATION_REQUIRED VARCHAR(10), IS_DEFAULT_DOMAIN VARCHAR(10),"
			+ " DOMAIN_FUNCTIONAL_LEVEL VARCHAR(50), ADMIN_STATUS VARCHAR(50), STATUS_MESSAGE VARCHAR(1000), CREDENTIAL_ID BIGINT, FOREST_ID BIGINT)",
		"ADSDCConfiguration (DOMAIN_CONTROLLER_ID BIGSERIAL PRIMARY KEY, DOMAIN_CONTROLLER_NAME VARCHAR(255), DOMAIN_ID BIGINT, PRIORITY_ID BIGINT, MESSAGE VARCHAR(1000))",
		"ADSLogForwardConfig (CONFIG_ID BIGSERIAL PRIMARY KEY, FORWARDER_NAME VARCHAR(255), FORWARDER_CLASS VARCHAR(255), TYPE VARCHAR(50), HOST VARCHAR(255),"
			+ " PORT INTEGER, IS_DEFAULT BOOLEAN, IS_ENABLED BOOLEAN)",
		"ADSLogForwardConfigParams (CONFIG_ID BIGINT, PARAM_NAME VARCHAR(255), PARAM_VALUE VARCHAR(1000))",
		"ADSProducts (PRODUCT_ID BIGSERIAL PRIMARY KEY, PRODUCT_NAME VARCHAR(255), TAG_NAME VARCHAR(255))"};
	private static boolean initialized;

	public static synchronized void initDatabase() throws Exception {
		if (initialized) {
			return;
		}
		String home = System.getProperty("server.home", System.getProperty("user.dir"));
		if (!new File(home, "conf/schema.sql").exists()) {
			Properties db = new Properties();
			try (FileInputStream in = new FileInputStream(new File(home, "conf/database_params.conf"))) {
				db.load(in);
			}
			String server = "jdbc:postgresql://" + db.getProperty("host") + ":" + db.getProperty("port") + "/";
			try (Connection c = DriverManager.getConnection(server + "postgres", db.getProperty("username"), db.getProperty("password")); Statement s = c.createStatement()) {
				s.execute("DROP DATABASE IF EXISTS fap_fwtest");
				s.execute("CREATE DATABASE fap_fwtest");
			}
			try (Connection c = DriverManager.getConnection(server + "fap_fwtest", db.getProperty("username"), db.getProperty("password")); Statement s = c.createStatement()) {
				for (String table : TABLES) {
					s.execute("CREATE TABLE " + table);
				}
			}
			home = Files.createTempDirectory("fwtest").toString();
			new File(home, "conf").mkdirs();
			db.setProperty("url", server + "fap_fwtest");
			db.setProperty("database", "fap_fwtest");
			try (FileOutputStream out = new FileOutputStream(new File(home, "conf/database_params.conf"))) {
				db.store(out, null);
			}
		}
		System.setProperty("server.home", home);
		PersistenceInitializer.initialize(home);
		initialized = true;
	}
}
