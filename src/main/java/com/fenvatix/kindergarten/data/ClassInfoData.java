/*
 * Holds a class's ids, school name, class name, invite code and is_league flag as strings, with
 * the teacher parsed separately through TeacherData.
 */
package com.fenvatix.kindergarten.data;

import com.fenvatix.kindergarten.json.JsonObject;

public class ClassInfoData {
	public String id;
	public String school_id;
	public String school_name;
	public String name;
	public String invite_code;
	public String is_league;
	public TeacherData teacher_info;
	/**
	 * Returns null for null input. teacher_info is passed to TeacherData.parser unchecked, so that
	 * field depends on how that parser treats what getJsonObject returns.
	 */
	public static ClassInfoData parser(JsonObject jsonObject){
		ClassInfoData classInfoData = null;
		if (jsonObject !=null) {
			classInfoData = new ClassInfoData();
			classInfoData.id = jsonObject.getString("id");
			classInfoData.school_id = jsonObject.getString("school_id");
			classInfoData.school_name = jsonObject.getString("school_name");
			classInfoData.name = jsonObject.getString("name");
			classInfoData.invite_code = jsonObject.getString("invite_code");
			classInfoData.is_league = jsonObject.getString("is_league");
			classInfoData.teacher_info = TeacherData.parser(jsonObject.getJsonObject("teacher_info"));
		}

		return classInfoData;
	}
}
