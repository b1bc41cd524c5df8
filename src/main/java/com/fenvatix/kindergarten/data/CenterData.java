/*
 * Combines a class record and a member record parsed from the classInfo and memberInfo objects of
 * one JSON response.
 */
package com.fenvatix.kindergarten.data;

import com.fenvatix.kindergarten.json.JsonObject;

public class CenterData {
	public ClassInfoData classInfo;
	public MemberData memberInfo;
	/**
	 * Null input gives null; each nested object is handed to its own parser as is.
	 */
	public static CenterData parser(JsonObject jsonObject){
		CenterData centerData = null;
		if (jsonObject!=null) {
			centerData = new CenterData();
			centerData.classInfo = ClassInfoData.parser(jsonObject.getJsonObject("classInfo"));
			centerData.memberInfo = MemberData.parser(jsonObject.getJsonObject("memberInfo"));
		}

		return centerData;
	}
}
