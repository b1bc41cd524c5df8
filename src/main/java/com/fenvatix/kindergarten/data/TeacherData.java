/*
 * Parses a teacher's id, user id, name, tel, prov and city from JSON into public fields, returning
 * null when the JSON object is null.
 */
package com.fenvatix.kindergarten.data;

import com.fenvatix.kindergarten.json.JsonObject;

/**
 * 教师数据
 *教师与成员的区别就是 教师有tel、prov、city
 */
public class TeacherData {
	public String id;
	public String user_id;
	public String name;
	public String tel;
	public String prov;//省
	public String city;//城市
	/**
	 * Each field is read with getString under a key identical to the field name.
	 */
	public static TeacherData parser(JsonObject json){
		if(null == json){
			return null;
		}
		TeacherData teacher_data=new TeacherData();
		teacher_data.id=json.getString("id");
		teacher_data.user_id=json.getString("user_id");
		teacher_data.name=json.getString("name");
		teacher_data.tel=json.getString("tel");
		teacher_data.prov=json.getString("prov");
		teacher_data.city=json.getString("city");
		return teacher_data;
	}
}
