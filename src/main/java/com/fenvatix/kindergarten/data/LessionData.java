/*
 * Holds an id, a name and a page read from JSON; LessionDetailData copies these three fields into
 * its own result.
 */
package com.fenvatix.kindergarten.data;

import com.fenvatix.kindergarten.json.JsonObject;

public class LessionData {
	public String id;
	public String name;
	public String page;
	/**
	 * Null input returns null.
	 */
	public static LessionData parser(JsonObject jsonObject){
		LessionData lessionData = null;
		if (jsonObject !=null) {
			lessionData = new LessionData();
			lessionData.id = jsonObject.getString("id");
			lessionData.name = jsonObject.getString("name");
			lessionData.page = jsonObject.getString("page");
		}

		return lessionData;
	}
}
