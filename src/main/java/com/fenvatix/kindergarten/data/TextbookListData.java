/*
 * Parses a textbook listing: a "total" string plus a "list" array, each element of which becomes a
 * TextbookData through TextbookData.parse. getData builds a fixed in-memory listing without any
 * JSON.
 */
package com.fenvatix.kindergarten.data;

import com.fenvatix.kindergarten.json.JsonArray;
import com.fenvatix.kindergarten.json.JsonObject;

import java.util.ArrayList;

/**
 * 教材数据 包含多个TextbookData
 */
public class TextbookListData {
	/**
	 * total is stored as the raw string from JSON and is not compared with list.size().
	 */
	public String total;
	public ArrayList<TextbookData> list;

	/**
	 * A null json returns null. When "list" is absent or empty, the list field stays null rather
	 * than becoming an empty ArrayList.
	 */
	public static TextbookListData parser(JsonObject json) {
		if (null == json) {
			return null;
		}
		TextbookListData textbook_list_data = new TextbookListData();
		textbook_list_data.total = json.getString("total");
		JsonArray list_json = json.getJsonArray("list");
		if (null != list_json && list_json.size() > 0) {
			textbook_list_data.list = new ArrayList<TextbookData>();
			// Each element is cast to JsonObject, so a non-object element throws
			// ClassCastException. TextbookData.parse returns null for a null element, so the list
			// can hold nulls.
			for (int i = 0; i < list_json.size(); i++) {
				textbook_list_data.list.add(TextbookData
						.parse((JsonObject) list_json.get(i)));
			}
		}
		return textbook_list_data;
	}

	/**
	 * Returns a new listing on every call, built without parsing. Only name and cover_url are set
	 * on each TextbookData, so id, package_url, package_version and package_size stay null.
	 */
	public static TextbookListData getData() {
		TextbookListData data = new TextbookListData();
		data.total="8";
		data.list = new ArrayList<TextbookData>();
		// Each entry is a fresh object, so changing one element does not affect the others. The
		// same assignment pattern repeats for ten entries in total.
		TextbookData textbook_data = new TextbookData();
		textbook_data.name = "金瓶梅";
		textbook_data.cover_url = "http://img1.cache.netease.com/catchpic/C/C4/C4BC2F946007AAEC1559D06A55806218.jpg";
		data.list.add(textbook_data);
		textbook_data = new TextbookData();
		textbook_data.name = "金瓶梅";
		textbook_data.cover_url = "http://img1.cache.netease.com/catchpic/C/C4/C4BC2F946007AAEC1559D06A55806218.jpg";
		data.list.add(textbook_data);
		textbook_data = new TextbookData();
		textbook_data.name = "金瓶梅";
		textbook_data.cover_url = "http://img1.cache.netease.com/catchpic/C/C4/C4BC2F946007AAEC1559D06A55806218.jpg";
		data.list.add(textbook_data);
		textbook_data = new TextbookData();
		textbook_data.name = "金瓶梅";
		textbook_data.cover_url = "http://img1.cache.netease.com/catchpic/C/C4/C4BC2F946007AAEC1559D06A55806218.jpg";
		data.list.add(textbook_data);
		textbook_data = new TextbookData();
		textbook_data.name = "金瓶梅";
		textbook_data.cover_url = "http://img1.cache.netease.com/catchpic/C/C4/C4BC2F946007AAEC1559D06A55806218.jpg";
		data.list.add(textbook_data);
		textbook_data = new TextbookData();
		textbook_data.name = "金瓶梅";
		textbook_data.cover_url = "http://img1.cache.netease.com/catchpic/C/C4/C4BC2F946007AAEC1559D06A55806218.jpg";
		data.list.add(textbook_data);
		textbook_data = new TextbookData();
		textbook_data.name = "金瓶梅";
		textbook_data.cover_url = "http://img1.cache.netease.com/catchpic/C/C4/C4BC2F946007AAEC1559D06A55806218.jpg";
		data.list.add(textbook_data);
		textbook_data = new TextbookData();
		textbook_data.name = "金瓶梅";
		textbook_data.cover_url = "http://img1.cache.netease.com/catchpic/C/C4/C4BC2F946007AAEC1559D06A55806218.jpg";
		data.list.add(textbook_data);
		textbook_data = new TextbookData();
		textbook_data.name = "金瓶梅";
		textbook_data.cover_url = "http://img1.cache.netease.com/catchpic/C/C4/C4BC2F946007AAEC1559D06A55806218.jpg";
		data.list.add(textbook_data);
		textbook_data = new TextbookData();
		textbook_data.name = "金瓶梅";
		textbook_data.cover_url = "http://img1.cache.netease.com/catchpic/C/C4/C4BC2F946007AAEC1559D06A55806218.jpg";
		data.list.add(textbook_data);
		return data;
	}
}
