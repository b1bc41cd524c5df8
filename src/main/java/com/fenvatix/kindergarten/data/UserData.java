/*
 * Parses a user's id, username, nick, head portrait, role and sex from a JSON object into public
 * string fields, returning null for null input.
 */
package com.fenvatix.kindergarten.data;

import com.fenvatix.kindergarten.json.JsonObject;

public class UserData {
	public String id;
	public String username;
	public String nick;
	public String head_portrait;
	public String role;
	public String sex;
	/**
	 * Role and sex are kept as raw strings with no value checking.
	 */
	public static UserData parser(JsonObject json){
		if(null == json){
			return null;
		}
		UserData user_data=new UserData();
		user_data.id=json.getString("id");
		user_data.username=json.getString("username");
		user_data.nick=json.getString("nick");
		user_data.head_portrait=json.getString("head_portrait");
		user_data.role=json.getString("role");
		user_data.sex=json.getString("sex");
		return user_data;
	}
}
