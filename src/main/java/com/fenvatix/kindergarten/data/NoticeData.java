/*
 * Holds one notice's id, content, receipt state and creation time, parsed from JSON, with two
 * checks on the receipt code.
 */
package com.fenvatix.kindergarten.data;

import android.text.TextUtils;

import com.fenvatix.kindergarten.json.JsonObject;

public class NoticeData {
	/**
	 * Returns null at once for null input, so the fields are filled only for a real object.
	 */
	public static NoticeData parse(JsonObject jObj) {
		if (jObj == null) {
			return null;
		}
		NoticeData data = new NoticeData();
		data.id = jObj.getString("id");
		data.content = jObj.getString("content");
		data.is_receipt = jObj.getString("is_receipt");
		data.create_time = jObj.getString("create_time");

		return data;
	}

	/**
	 * Only "2" counts as receipted, and dontReceipt is true only for "0". Any other value, null
	 * included, makes both methods false.
	 */
	public boolean isReceipted() {
		return TextUtils.equals("2", is_receipt);
	}

	public boolean dontReceipt() {
		return TextUtils.equals("0", is_receipt);
	}

	public String id;
	public String content;
	public String is_receipt;
	public String create_time;
}
