/*
 * Holds one message's id, title, content, creation time and action string, read from a JSON
 * object.
 */
package com.fenvatix.kindergarten.data;

import com.fenvatix.kindergarten.json.JsonObject;

public class MessageData {

	public String id;
	public String title;
	public String content;
	public String create_time;
	public String action;
	/**
	 * Null input returns null; create_time is kept as the raw string.
	 */
	public static MessageData parser(JsonObject jsonObject){
		MessageData messageData= null;
		if (jsonObject !=null) {
			messageData = new MessageData();
			messageData.id = jsonObject.getString("id");
			messageData.title = jsonObject.getString("title");
			messageData.content = jsonObject.getString("content");
			messageData.create_time = jsonObject.getString("create_time");
			messageData.action = jsonObject.getString("action");
		}
		return messageData;
	}
}
