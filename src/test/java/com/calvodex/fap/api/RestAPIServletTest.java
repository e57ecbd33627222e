package com.calvodex.fap.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Map;

import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class RestAPIServletTest
{
	@BeforeAll
	static void start() throws Exception
	{
		RestTestSupport.start();
	}

	@Test
	void loggedInCallReachesHandlerOthersAreRefused() throws Exception
	{
		HttpResponse<String> tabs = RestTestSupport.post("/api/json/tabsHandler/listTabs", Map.of());
		assertEquals(200, tabs.statusCode());
		assertTrue(new JSONObject(tabs.body()).getBoolean("licenseFreeEdition"));
		assertEquals(404, RestTestSupport.post("/api/json/tabsHandler/noSuchMethod", Map.of()).statusCode());
		HttpResponse<String> anonymous = HttpClient.newHttpClient().send(
				HttpRequest.newBuilder(URI.create(RestTestSupport.url("/api/json/tabsHandler/listTabs"))).build(),
				HttpResponse.BodyHandlers.ofString());
		assertEquals(401, anonymous.statusCode());
	}
}
