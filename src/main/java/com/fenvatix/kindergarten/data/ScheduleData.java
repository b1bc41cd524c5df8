/*
 * Copies a schedule entry's five string fields from a JSON object onto public fields through the
 * static parser.
 */
package com.fenvatix.kindergarten.data;

import com.fenvatix.kindergarten.json.JsonObject;

public class ScheduleData {
	public String start_time;
	public String end_time;
	public String content;
	public String type;
	public String uname;

	/**
	 * Returns null when json is null, so callers must null-check the result before reading its
	 * fields.
	 */
	public static ScheduleData parser(JsonObject json) {
		if (null == json) {
			return null;
		}
		ScheduleData schedule_data = new ScheduleData();
		schedule_data.start_time = json.getString("start_time");
		schedule_data.end_time = json.getString("end_time");
		schedule_data.content = json.getString("content");
		schedule_data.type = json.getString("type");
		schedule_data.uname = json.getString("uname");
		return schedule_data;
	}
}
