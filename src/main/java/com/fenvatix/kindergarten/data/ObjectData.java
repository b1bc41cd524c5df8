/*
 * Holds one key string and one value string; InfoData uses it for school list entries, and parser
 * returns null for null input.
 */
package com.fenvatix.kindergarten.data;

import com.fenvatix.kindergarten.json.JsonObject;

public class ObjectData {

	public String key;
	public String value;

	public static ObjectData parser(JsonObject jsonObject) {
		ObjectData objectData = null;
		if (jsonObject != null) {
			objectData = new ObjectData();
			objectData.key = jsonObject.getString("key");
			objectData.value = jsonObject.getString("value");
		}
		return objectData;
	}
}
