/*
 * Builds a tree of areas from JSON, where each node carries a code, a name and its child nodes,
 * parsed recursively from the same object shape.
 */
package com.fenvatix.kindergarten.data;

import com.fenvatix.kindergarten.json.JsonArray;
import com.fenvatix.kindergarten.json.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class AreaData {
	public String code;
	public String name;
	public List<AreaData> childs = new ArrayList<AreaData>();

	public static AreaData parse(JsonObject jObj) {
		AreaData data = new AreaData();
		data.code = jObj.getString("code");
		data.name = jObj.getString("name");
		JsonArray array = jObj.getJsonArray("childs");
		// A missing childs array leaves the list empty rather than null, and the recursion stops
		// at nodes that have no childs.
		for (int i = 0; array != null && i < array.size(); ++i) {
			data.childs.add(parse((JsonObject) array.get(i)));
		}
		return data;
	}
}
