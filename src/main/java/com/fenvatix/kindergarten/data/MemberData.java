/*
 * Holds one member's profile parsed from JSON, and turns the ship code into display text.
 */
package com.fenvatix.kindergarten.data;

import android.text.TextUtils;

import com.fenvatix.kindergarten.json.JsonObject;

public class MemberData {

	public String user_id;
	public String name;
	public String avator;
	public String birth;
	public String sex;
	public String guardian;
	public String ship;
	/**
	 * Null input returns null; each field is the string under its own key.
	 */
	public static MemberData parser(JsonObject jsonObject){
		MemberData memberData = null;
		if (jsonObject !=null) {
			memberData = new MemberData();
			memberData.user_id = jsonObject.getString("user_id");
			memberData.name = jsonObject.getString("name");
			memberData.avator = jsonObject.getString("avator");
			memberData.birth = jsonObject.getString("birth");
			memberData.sex = jsonObject.getString("sex");
			memberData.guardian = jsonObject.getString("guardian");
			memberData.ship = jsonObject.getString("ship");
		}
		return memberData;
	}
	/**
	 * Codes "1" through "7" are checked in order, and each maps to one fixed label. Any other
	 * value, such as null or " 1" with a space, falls to the unknown label, because
	 * TextUtils.equals compares exactly.
	 */
	public String getShip(){
		String shipText = "";
		if (TextUtils.equals("1",ship)) {
			shipText = "爸爸";
		}else if (TextUtils.equals("2",ship)) {
			shipText = "妈妈";
		}else if (TextUtils.equals("3",ship)) {
			shipText = "爷爷";
		}else if (TextUtils.equals("4",ship)) {
			shipText = "奶奶";
		}else if (TextUtils.equals("5",ship)) {
			shipText = "姥爷";
		}else if (TextUtils.equals("6",ship)) {
			shipText = "姥姥";
		}else if (TextUtils.equals("7",ship)) {
			shipText = "其他";
		}else{
			shipText = "未知";
		}
		return shipText;
	}
}
