/*
 * Maps one event JSON object to string fields covering identity, type, content, effective date,
 * start and end times, repeat settings, visibility and status. EventListData calls this parser for
 * each element of its event list.
 */
package com.fenvatix.kindergarten.data;

import com.fenvatix.kindergarten.json.JsonObject;

public class EventData {
	public String id;
	public String event_type;
	public String event_id;
	public String content;
	public String effective_date;
	public String start_time;
	public String end_time;
	public String repeat_cycle;
	public String repeat_num;
	public String is_public;
	public String status;
	/**
	 * Null input returns null. No value is converted or validated, so times, counts and flags keep
	 * the string form the JSON gives.
	 */
	public static EventData parser(JsonObject jsonObject){
		EventData eventData = null;
		if (jsonObject !=null) {
			eventData = new EventData();
			eventData.id = jsonObject.getString("id");
			eventData.event_type = jsonObject.getString("event_type");
			eventData.event_id = jsonObject.getString("event_id");
			eventData.content = jsonObject.getString("content");
			eventData.effective_date = jsonObject.getString("effective_date");
			eventData.start_time = jsonObject.getString("start_time");
			eventData.end_time = jsonObject.getString("end_time");
			eventData.repeat_cycle = jsonObject.getString("repeat_cycle");
			eventData.repeat_num = jsonObject.getString("repeat_num");
			eventData.is_public = jsonObject.getString("is_public");
			eventData.status = jsonObject.getString("status");
		}

		return eventData;
	}
}
