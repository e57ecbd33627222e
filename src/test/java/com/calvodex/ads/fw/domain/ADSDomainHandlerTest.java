package com.calvodex.ads.fw.domain;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calvodex.ads.fw.FwTestSupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A domain is added with its credential and DCs, updated, and made the default. */
class ADSDomainHandlerTest
{
	@BeforeAll
	static void setUp() throws Exception
	{
		FwTestSupport.initDatabase();
	}

	@Test
	void addUpdateAndDefault() throws Exception
	{
		String first = "fwtest-a.example";
		String second = "fwtest-b.example";
		String previousDefault = ADSDomainHandler.getDefaultDomainName();
		try {
			Properties a = domain(first, "FWTESTA", "true", "dc1." + first, "dc2." + first);
			a.put("USER_DISTINGUISHED_NAME", "FWTESTA\\admin");
			a.put("PASSWORD", "secret");
			ADSDomainHandler.addDomainDetails(a, true);
			JSONObject details = ADSDomainHandler.getDomainDetails(first);
			assertEquals("FWTESTA", details.getString("DOMAIN_FLAT_NAME"));
			assertEquals("true", String.valueOf(details.get("IS_AUTHENTICATION_REQUIRED")));
			assertEquals("FWTESTA\\admin", details.getString("USER_NAME"));
			assertEquals("secret", details.getString("PASSWORD"));
			assertEquals(details.getLong("DOMAIN_ID"), ADSDomainHandler.getDomainDetails("FWTESTA").getLong("DOMAIN_ID"));
			assertEquals(Arrays.asList("dc1." + first, "dc2." + first), ADSDomainHandler.getDCList(first));
			assertThrows(Exception.class, () -> ADSDomainHandler.addDomainDetails(domain(first, "FWTESTA", "false"), true));

			Properties update = new Properties();
			update.put("DOMAIN_NAME", first);
			update.put("DOMAIN_DNS_NAME", first);
			update.put("DOMAIN_CONTROLLER_LIST", new ArrayList<Object>(Arrays.asList(dc("dc3." + first, 2L), dc("dc4." + first, 1L))));
			assertTrue(ADSDomainHandler.updateDomainDetails(update, new boolean[] {true}));
			assertEquals(first, ADSDomainHandler.getDomainDetails(first).getString("DOMAIN_DNS_NAME"));
			Properties credentials = ADSDomainHandler.getDomainCredentialValues(first);
			assertEquals("admin", credentials.getProperty("USER_NAME"));
			assertEquals("FWTESTA\\admin", credentials.getProperty("USER_DISTINGUISHED_NAME"));
			assertEquals("FWTESTA", credentials.getProperty("USER_DOMAIN_NAME"));
			assertEquals("secret", credentials.getProperty("PASSWORD"));
			assertEquals(Arrays.asList("dc4." + first, "dc3." + first), credentials.get("DOMAIN_CONTROLLER_LIST"));
			assertFalse(ADSDomainHandler.updateDomainDetails(domain("fwtest-none.example", "NONE", "false")));

			assertEquals(first, ADSDomainHandler.getDefaultDomainName());
			ADSDomainHandler.addDomainDetails(domain(second, "FWTESTB", "true", "dc1." + second), new boolean[] {false});
			assertEquals(second, ADSDomainHandler.getDefaultDomainName());
			assertEquals("false", String.valueOf(ADSDomainHandler.getDomainDetails(first).get("IS_DEFAULT_DOMAIN")));
			assertEquals("false", String.valueOf(ADSDomainHandler.getDomainDetails(second).get("IS_AUTHENTICATION_REQUIRED")));
			ADSDomainHandler.setDefaultDomain(first, true);
			assertEquals(first, ADSDomainHandler.getDefaultDomainName());
			assertEquals("false", String.valueOf(ADSDomainHandler.getDomainDetails(second).get("IS_DEFAULT_DOMAIN")));
			List ids = ADSDomainHandler.getDomainIDList(new ArrayList<Object>(Arrays.asList(first, "fwtest-none.example", second)));
			assertEquals(2, ids.size());
		} finally {
			ADSDomainHandler.deleteDomain(first, false);
			ADSDomainHandler.deleteDomain(second, false);
			if (previousDefault != null) {
				ADSDomainHandler.setDefaultDomain(previousDefault);
			}
		}
		assertFalse(ADSDomainHandler.checkDomainExists(first));
		assertFalse(ADSDomainHandler.deleteDomain(first, false));
	}

	private static Properties domain(String name, String flatName, String isDefault, String... dcs)
	{
		Properties p = new Properties();
		p.put("DOMAIN_NAME", name);
		p.put("DOMAIN_FLAT_NAME", flatName);
		p.put("IS_DEFAULT_DOMAIN", isDefault);
		p.put("MESSAGE", "Success");
		p.put("DOMAIN_CONTROLLER_LIST", new ArrayList<Object>(Arrays.asList(dcs)));
		return p;
	}

	private static Properties dc(String name, Long priority)
	{
		Properties p = new Properties();
		p.put("DOMAIN_CONTROLLER_NAME", name);
		p.put("PRIORITY_ID", priority);
		return p;
	}
}
