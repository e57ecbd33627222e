package com.calvodex.fap.common.server;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

class ServerUtilTest {

	@Test
	void nestedMapsAndListsSurviveTheRoundTrip() throws Exception {
		HashMap<String, Object> inner = new HashMap<String, Object>();
		inner.put("ID", 7L);
		inner.put("TAGS", Arrays.asList("a", "b"));
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		map.put("NAME", "share");
		map.put("ROWS", new ArrayList<Object>(Arrays.asList(inner, Arrays.asList(1, 2))));
		map.put(5L, new HashMap<String, Object>());

		JSONObject json = new JSONObject(ServerUtil.getInstance().mapToJSONString(map));
		assertEquals("b", json.getJSONArray("ROWS").getJSONObject(0).getJSONArray("TAGS").getString(1));
		assertEquals(0, json.getJSONObject("5").length());

		HashMap back = ServerUtil.getInstance().jsonToMap(json);
		List rows = (List) back.get("ROWS");
		assertEquals(Arrays.asList("a", "b"), ((HashMap) rows.get(0)).get("TAGS"));
		assertEquals(Arrays.asList(1, 2), rows.get(1));
		assertEquals(7L, ((Number) ((HashMap) rows.get(0)).get("ID")).longValue());

		List list = ServerUtil.JsonObjectArrayToList(new JSONArray("[{\"A\":{\"B\":[1]}},null]"));
		assertEquals(Arrays.asList(1), ((HashMap) ((HashMap) list.get(0)).get("A")).get("B"));
		assertEquals(null, list.get(1));
	}
}
