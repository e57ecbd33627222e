package com.calvodex.ads.fw.i18n;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Messages come from the bundle of the requested locale, falling back to en_US, then to the key. */
class I18NTest
{
	@Test
	void lookupByLocale(@TempDir Path dir) throws Exception
	{
		Path fap = Files.createDirectories(dir.resolve("resources").resolve("fap"));
		Files.writeString(fap.resolve("ApplicationResources_en_US.properties"), "fwtest.greeting=Hello\n");
		Files.writeString(fap.resolve("ApplicationResources_fr_FR.properties"), "fwtest.greeting=Bonjour\n");
		Files.writeString(fap.resolve("ApplicationResources_Rule_Variables.properties"), "");
		String serverDir = System.getProperty("server.dir");
		System.setProperty("server.dir", dir.toString());
		try {
			assertEquals(Locale.FRANCE, I18NUtil.getLocale("fr_FR"));
			assertEquals(new Locale("pt", "BR"), I18NUtil.getLocale("pt-BR"));
			assertEquals("Bonjour", I18N.getInstance().getBundle(I18NUtil.getLocale("fr_FR")).getString("fwtest.greeting"));
			assertEquals("Hello", I18N.getInstance().getBundle(I18NUtil.getLocale("pt-BR")).getString("fwtest.greeting"));
			assertEquals("fwtest.missing", I18N.getInstance().getBundle(Locale.FRANCE).getString("fwtest.missing"));
		} finally {
			if (serverDir == null) {
				System.clearProperty("server.dir");
			} else {
				System.setProperty("server.dir", serverDir);
			}
		}
	}
}
