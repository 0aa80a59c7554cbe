package com.soldeno.hifusion.utils;

import java.util.List;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONArray;

public class JsonHelper {
	private static final ObjectMapper mapper = new ObjectMapper().configure(
			DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	/** The bean read from the JSON text, unknown fields ignored; null when it does not parse. */
	public static <T> T parseJson(String json, Class<T> cls) {
		try {
			return mapper.readValue(json, cls);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static JSONArray toJsonArray(List<?> list) throws Exception {
		return new JSONArray(mapper.writeValueAsString(list));
	}
}
