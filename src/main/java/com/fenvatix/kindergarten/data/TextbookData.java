/*
 * Holds one textbook's id, cover URL, name, package URL, package version and package size as
 * strings, filled from JSON by parse. TextbookListData calls parse for each element of its "list"
 * array.
 */
package com.fenvatix.kindergarten.data;

import com.fenvatix.kindergarten.json.JsonObject;

/**
 * 教材数据
 */

public class TextbookData {
	public String id;
	public String cover_url;
	public String name;
	public String package_url;
	public String package_version;// 教材包版本
	public String package_size;// 升级包大小

	/**
	 * A null json returns null; otherwise each field is copied from the key of the same name.
	 */
	public static TextbookData parse(JsonObject json) {
		if (null == json) {
			return null;
		}
		TextbookData textbook_data = new TextbookData();
		textbook_data.id = json.getString("id");
		textbook_data.cover_url = json.getString("cover_url");
		textbook_data.name = json.getString("name");
		textbook_data.package_url = json.getString("package_url");
		textbook_data.package_version = json.getString("package_version");
		textbook_data.package_size = json.getString("package_size");
		return textbook_data;
	}

}
