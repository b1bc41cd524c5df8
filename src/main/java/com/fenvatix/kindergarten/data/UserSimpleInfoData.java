/*
 * Parses the id, nick and avator strings of a user summary. ReceiptData uses it for its nested
 * "user_info" object, and null JSON gives null.
 */
package com.fenvatix.kindergarten.data;

import com.fenvatix.kindergarten.json.JsonObject;

/*"id"://账号id 
"nick"://昵称 
"avator"://头像*/
public class UserSimpleInfoData {
	public String id;
	public String nick;
	public String avator;
	
	public static UserSimpleInfoData parse(JsonObject json){
		if(null == json){
			return null;
		}
		UserSimpleInfoData user_simple_info_data = new UserSimpleInfoData();
		user_simple_info_data.id = json.getString("id");
		user_simple_info_data.nick = json.getString("nick");
		user_simple_info_data.avator = json.getString("avator");
		return user_simple_info_data;
	}
}
