/*
 * Builds a student record from seven JSON string fields copied one-to-one under keys equal to the
 * field names.
 */
package com.fenvatix.kindergarten.data;

import com.fenvatix.kindergarten.json.JsonObject;

public class StudentData {
	public String std_id;
	public String user_id;
	public String name;
	public String avator;
	public String sex;
	public String mobile;
	public String birth;
	/**
	 * The parser never sets isSelect, so it stays false until other code changes it.
	 */
	public boolean isSelect;
	
	/**
	 * A null json returns null.
	 */
	public static StudentData parser(JsonObject json){
		if(null == json){
			return null;
		}
		StudentData student_data = new StudentData();
		student_data.std_id = json.getString("std_id");
		student_data.user_id = json.getString("user_id");
		student_data.name = json.getString("name");
		student_data.avator = json.getString("avator");
		student_data.sex = json.getString("sex");
		student_data.mobile = json.getString("mobile");
		student_data.birth = json.getString("birth");
		return student_data;
	}
}
