/*
 * Parses, from one JSON object, a class record, a list of school key and value pairs, and a list
 * of area trees.
 */
package com.fenvatix.kindergarten.data;

import com.fenvatix.kindergarten.json.JsonArray;
import com.fenvatix.kindergarten.json.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class InfoData {
	public ClassInfoData classInfo;
	public List<ObjectData> schoolList = new ArrayList<ObjectData>();
	public List<AreaData> areaList = new ArrayList<AreaData>();

	public static InfoData parse(JsonObject jObj) {
		InfoData data = new InfoData();
		data.classInfo = ClassInfoData.parser(jObj.getJsonObject("classInfo"));

		JsonArray array = jObj.getJsonArray("schoolList");
		// The lists start empty and are appended in array order; each school element becomes an
		// ObjectData.
		for (int i = 0; i < array.size(); ++i) {
			data.schoolList.add(ObjectData.parser((JsonObject) array.get(i)));
		}
		
		array = jObj.getJsonArray("areaList");
		for (int i = 0; i < array.size(); ++i) {
			// Each area element is parsed together with its whole child tree.
			data.areaList.add(AreaData.parse((JsonObject) array.get(i)));
		}
		return data;
	}
}
