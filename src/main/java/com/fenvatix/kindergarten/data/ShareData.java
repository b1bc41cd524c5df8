/*
 * Holds a share item's content, image URL, target URL and title, parsed from JSON. It is
 * Serializable so instances can go through Java serialization.
 */
package com.fenvatix.kindergarten.data;

import com.fenvatix.kindergarten.json.JsonObject;

import java.io.Serializable;

public class ShareData implements Serializable {
	public static final String TAG = "com.fenvatix.patiread.data.ShareData";
	/**
	 * A fixed serialVersionUID means adding fields does not by itself break the version check on
	 * deserialization.
	 */
	private static final long serialVersionUID = 1L;
	public String content;
	public String image_url;
	public String click_url;// 分享页面的url
	public String title;

	/**
	 * A null json yields null.
	 */
	public static ShareData parser(JsonObject json) {
		if (null == json) {
			return null;
		}
		ShareData share_data = new ShareData();
		share_data.content = json.getString("content");
		share_data.image_url = json.getString("image_url");
		share_data.click_url = json.getString("click_url");
		share_data.title = json.getString("title");
		return share_data;
	}
}
