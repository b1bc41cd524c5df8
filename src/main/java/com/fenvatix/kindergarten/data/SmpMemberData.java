/*
 * Parses a member's user id, name and avator string from JSON into public fields, returning null
 * for null input.
 */
package com.fenvatix.kindergarten.data;

import com.fenvatix.kindergarten.json.JsonObject;

public class SmpMemberData {
	public String user_id;
	public String name;
	public String avator;
	
	/**
	 * Each key read matches its field name exactly, including "avator".
	 */
	public static SmpMemberData parser(JsonObject json) {
		if (null == json) {
			return null;
		}
		SmpMemberData smp_member_data = new SmpMemberData();
		smp_member_data.user_id = json.getString("user_id");
		smp_member_data.name = json.getString("name");
		smp_member_data.avator = json.getString("avator");
		return smp_member_data;
	}

}
