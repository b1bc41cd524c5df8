/*
 * Wraps the org.json JSONObject with lookups that return null or 0 instead of throwing; used for
 * server replies.
 */
package com.fenvatix.kindergarten.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonObject {
	private final JSONObject json;

	public JsonObject(JSONObject json) {
		this.json = json;
	}

	/** 不是JSON对象的文本返回null */
	public static JsonObject parse(String text) {
		if (text == null) {
			return null;
		}
		try {
			return new JsonObject(new JSONObject(text));
		} catch (JSONException e) {
			return null;
		}
	}

	/** 数字、布尔值也以文本返回；没有该键时返回null */
	public String getString(String key) {
		// {"code":1} gives "1", the same as {"code":"1"}.
		Object value = json.opt(key);
		return value == null || value == JSONObject.NULL ? null : value.toString();
	}

	public JsonObject getJsonObject(String key) {
		JSONObject value = json.optJSONObject(key);
		return value == null ? null : new JsonObject(value);
	}

	public JsonArray getJsonArray(String key) {
		JSONArray value = json.optJSONArray(key);
		return value == null ? null : new JsonArray(value);
	}

	public long getNum(String key) {
		// 0 when the key is missing or can't be read as a number.
		return json.optLong(key);
	}
}
