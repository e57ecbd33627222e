package com.calvodex.start;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartupUtilTest {

	@Test
	void storeMergesIntoTheExistingFile(@TempDir Path dir) throws Exception {
		Path conf = dir.resolve("product.conf");
		Files.write(conf, "webserver.port=8080\nproduct.keystorepass.encrypt=false\n".getBytes());
		Properties change = new Properties();
		change.setProperty("product.keystorepass.encrypt", "true");
		change.setProperty("ssl.port", "8443");
		StartupUtil.storeProperties(change, conf.toString());

		Properties props = StartupUtil.getProperties(conf.toString());
		assertEquals(3, props.size());
		assertEquals("8080", props.getProperty("webserver.port"));
		assertEquals("true", props.getProperty("product.keystorepass.encrypt"));
		assertEquals("8443", props.getProperty("ssl.port"));
	}
}
