package com.lanveria.entity.common.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * A map as JSON object text; a null value is written as null.
 */
public class JsonUtil {

	private final JSONObject mJson = new JSONObject();

	public JsonUtil(Map<String, ?> map) {
		try {
			for (Map.Entry<String, ?> entry : map.entrySet()) {
				// Keeps a key with a null value as JSON null; put with plain null would drop the
				// key.
				mJson.put(entry.getKey(), entry.getValue() == null ? JSONObject.NULL : entry.getValue());
			}
		} catch (JSONException e) {
			// A null key or a NaN or infinite number makes put throw.
			throw new IllegalArgumentException(e);
		}
	}

	@Override
	public String toString() {
		return mJson.toString();
	}
}
