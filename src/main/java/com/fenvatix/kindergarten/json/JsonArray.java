/*
 * Read-only wrapper over the org.json JSONArray that returns its elements wrapped.
 */
package com.fenvatix.kindergarten.json;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonArray {
	private final JSONArray array;

	public JsonArray(JSONArray array) {
		this.array = array;
	}

	public int size() {
		return array.length();
	}

	/** 对象元素返回JsonObject，数组元素返回JsonArray，其余原样返回 */
	public Object get(int index) {
		// opt gives null for an out-of-range index, and JSON null also becomes null, so callers
		// can't tell the two apart.
		Object value = array.opt(index);
		if (value instanceof JSONObject) return new JsonObject((JSONObject) value);
		if (value instanceof JSONArray) return new JsonArray((JSONArray) value);
		return value == JSONObject.NULL ? null : value;
	}
}
