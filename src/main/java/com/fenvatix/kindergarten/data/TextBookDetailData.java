/*
 * Turns textbook detail JSON into two parallel lists. Lesson summaries come from the "menu" array,
 * and each lesson's details come from the "list" object, looked up by that lesson's id.
 */
package com.fenvatix.kindergarten.data;

import com.fenvatix.kindergarten.json.JsonArray;
import com.fenvatix.kindergarten.json.JsonObject;

import java.util.ArrayList;

public class TextBookDetailData {
	public ArrayList<LessionData> lessionSimpleList;
	public ArrayList<LessionDetailData> lessionDetailList;
	/**
	 * The parser never sets count, so it stays 0.
	 */
	public long count;

	public static TextBookDetailData parser(JsonObject json) {
		if (null == json) {
			return null;
		}
		TextBookDetailData textbook_detail_data = new TextBookDetailData();
		JsonArray menu_json = json.getJsonArray("menu");
		JsonObject list_json = json.getJsonObject("list");
		// Both lists stay null, not empty, when "menu" is absent or has no items, so callers must
		// check for null.
		if (null != menu_json && menu_json.size() > 0) {
			textbook_detail_data.lessionSimpleList = new ArrayList<LessionData>();
			textbook_detail_data.lessionDetailList = new ArrayList<LessionDetailData>();
			LessionData lession_data;
			for (int i = 0; i < menu_json.size(); i++) {
				lession_data = LessionData.parser((JsonObject) menu_json
						.get(i));
				textbook_detail_data.lessionSimpleList.add(lession_data);
				// Both lists are appended in the same iteration, so index i pairs them. For
				// example, a menu item with id "7" is paired with list_json's "7" object.
				textbook_detail_data.lessionDetailList
						.add(LessionDetailData.parser(lession_data,
								list_json.getJsonObject(lession_data.id)));
			}
		}
		return textbook_detail_data;
	}
}
