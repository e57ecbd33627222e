/*
 * Converts Map, Collection and array values into org.json objects recursively through toJSON, and
 * converts JSON back into HashMap and ArrayList through fromJSON. It also deep-merges two JSON
 * objects. Instances come from a lazily created singleton, and the static fromJSON reaches
 * jsonToMap through that singleton.
 */
package com.calvodex.fap.common.server;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts maps and lists to JSON and back, nested values included.
 */
public class ServerUtil {

	/**
	 * Declared volatile for the double-checked locking below; the second null check inside the
	 * lock stops two threads from each creating an instance.
	 */
	private static volatile ServerUtil serverUtil = null;

	public static ServerUtil getInstance() {
		if (serverUtil == null) {
			synchronized (ServerUtil.class) {
				if (serverUtil == null) {
					serverUtil = new ServerUtil();
				}
			}
		}
		return serverUtil;
	}

	protected ServerUtil() {
	}

	public String mapToJSONString(Map map) {
		return mapToJSONObject(map).toString();
	}

	public String listToJSON(List list) {
		return listToJSONArray(list).toString();
	}

	/**
	 * Keys become strings; nested maps, collections and arrays are converted too.
	 */
	public JSONObject mapToJSONObject(Map map) {
		HashMap<String, Object> json = new HashMap<String, Object>();
		// A null map gives {}.
		if (map != null) {
			for (Object o : map.entrySet()) {
				Map.Entry e = (Map.Entry) o;
				// Keys go through String.valueOf, so a null key becomes "null", and the keys 1 and
				// "1" collide, with the later one in iteration order winning.
				json.put(String.valueOf(e.getKey()), toJSON(e.getValue()));
			}
		}
		return new JSONObject(json);
	}

	public JSONArray listToJSONArray(List list) {
		// A null list gives []; the cast holds because toJSON turns any Collection into a
		// JSONArray.
		return (JSONArray) toJSON(list == null ? new ArrayList() : list);
	}

	private Object toJSON(Object value) {
		if (value == null) {
			// JSONObject.NULL keeps the key or array slot in the output instead of dropping it.
			return JSONObject.NULL;
		}
		if (value instanceof Map) {
			return mapToJSONObject((Map) value);
		}
		// Arrays are read by reflection, so primitive arrays work too: an int[] of {1, 2} gives
		// [1,2].
		if (value instanceof Collection || value.getClass().isArray()) {
			JSONArray array = new JSONArray();
			if (value instanceof Collection) {
				for (Object o : (Collection) value) {
					array.put(toJSON(o));
				}
			} else {
				for (int i = 0; i < Array.getLength(value); i++) {
					array.put(toJSON(Array.get(value, i)));
				}
			}
			return array;
		}
		// Scalars and any other objects are passed to org.json as they are.
		return value;
	}

	public HashMap jsonToMap(JSONObject json) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		for (Iterator keys = json.keys(); keys.hasNext();) {
			String key = (String) keys.next();
			map.put(key, fromJSON(json.opt(key)));
		}
		return map;
	}

	/**
	 * Objects in the array become HashMaps, nested arrays ArrayLists.
	 */
	public static List JsonObjectArrayToList(JSONArray array) {
		ArrayList<Object> list = new ArrayList<Object>();
		for (int i = 0; i < array.length(); i++) {
			list.add(fromJSON(array.opt(i)));
		}
		return list;
	}

	private static Object fromJSON(Object value) {
		if (value instanceof JSONObject) {
			return getInstance().jsonToMap((JSONObject) value);
		}
		if (value instanceof JSONArray) {
			return JsonObjectArrayToList((JSONArray) value);
		}
		// JSONObject.NULL becomes a Java null again, mirroring toJSON.
		return value == JSONObject.NULL ? null : value;
	}

	public ArrayList<Long> jsonArrayToLongArrayList(JSONArray array) throws JSONException {
		ArrayList<Long> list = new ArrayList<Long>();
		for (int i = 0; i < array.length(); i++) {
			// getLong throws JSONException for an element that is neither a number nor numeric
			// text.
			list.add(array.getLong(i));
		}
		return list;
	}

	/**
	 * Deep merge into a copy of target: nested objects are merged key by key, any other source
	 * value replaces the target's.
	 */
	public static JSONObject mergeJsonObject(JSONObject source, JSONObject target) throws JSONException {
		// Copying target through its text form leaves the caller's target unmodified.
		JSONObject merged = target == null ? new JSONObject() : new JSONObject(target.toString());
		if (source != null) {
			for (Iterator keys = source.keys(); keys.hasNext();) {
				String key = (String) keys.next();
				Object value = source.get(key);
				Object old = merged.opt(key);
				// Only when both sides hold objects are they merged recursively: target
				// {"a":{"x":1,"y":2},"b":1} with source {"a":{"y":3},"b":[1]} gives
				// {"a":{"x":1,"y":3},"b":[1]}.
				if (value instanceof JSONObject && old instanceof JSONObject) {
					value = mergeJsonObject((JSONObject) value, (JSONObject) old);
				}
				merged.put(key, value);
			}
		}
		return merged;
	}
}
