// Stand-in for the outside framework's persistence start-up: database settings from conf/database_params.conf;
// an empty database gets conf/schema.sql, and one without seed data gets every conf/seed/*.xml.
package com.adventnet.persistence;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.ds.query.Criteria;
import com.adventnet.persistence.xml.Xml2DoConverter;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Logger;

public class PersistenceInitializer
{
	private static final Logger LOGGER = Logger.getLogger(PersistenceInitializer.class.getName());
	private static String serverHome = System.getProperty("server.home", ".");
	private static Properties configuration;

	/** Host-only: called by the launcher before anything uses the database. */
	public static void initialize(String home) throws Exception
	{
		serverHome = home;
		configuration = null;
		try (Connection c = RelationalAPI.getInstance().getConnection(); Statement s = c.createStatement()) {
			boolean empty;
			try (ResultSet rs = c.getMetaData().getTables(null, c.getSchema(), "%", new String[] {"TABLE"})) {
				empty = !rs.next();
			}
			if (empty) {
				LOGGER.info("Creating the tables of conf/schema.sql");
				c.setAutoCommit(false);
				s.execute(new String(Files.readAllBytes(Paths.get(home, "conf", "schema.sql")), StandardCharsets.UTF_8));
				c.commit();
			}
		}
		Persistence p = new Persistence();
		File seed = new File(home, "conf/seed");
		if (seed.isDirectory() && p.get("UVHValues", (Criteria) null).isEmpty()) {
			LOGGER.info("Loading the seed data of " + seed);
			p.add(Xml2DoConverter.transform(seed.getPath()));
		}
	}

	public static String getConfigurationValue(String key)
	{
		if (configuration == null) {
			Properties p = new Properties();
			try (Reader r = Files.newBufferedReader(Paths.get(serverHome, "conf", "database_params.conf"))) {
				p.load(r);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			configuration = p;
		}
		return configuration.getProperty(key);
	}
}
