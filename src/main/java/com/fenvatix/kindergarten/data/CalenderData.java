/*
 * Holds the solar and lunar date parts of one calendar day, plus the week and several further text
 * fields, all as strings. parser fills an instance from JSON, and getData returns a hard-coded
 * instance that needs no server response.
 */
package com.fenvatix.kindergarten.data;

import com.fenvatix.kindergarten.json.JsonObject;

public class CalenderData {
	public String solar_year;
	public String solar_month;
	public String solar_day;
	public String lunar_year;
	public String lunar_month;
	public String lunar_day;
	public String week;
	public String jieqi;
	public String ganzhi;
	public String festival;
	public String shengxiao;
	/**
	 * Returns null for a null object, so callers can pass an optional nested object straight in.
	 * Each field takes whatever getString gives for its own key, with no conversion.
	 */
	public static CalenderData parser(JsonObject jsonObject){
		CalenderData calenderData = null;
		if (jsonObject !=null) {
			calenderData = new CalenderData();
			calenderData.solar_year = jsonObject.getString("solar_year");
			calenderData.solar_month = jsonObject.getString("solar_month");
			calenderData.solar_day = jsonObject.getString("solar_day");
			calenderData.lunar_year = jsonObject.getString("lunar_year");
			calenderData.lunar_month = jsonObject.getString("lunar_month");
			calenderData.lunar_day = jsonObject.getString("lunar_day");
			calenderData.week = jsonObject.getString("week");
			calenderData.jieqi = jsonObject.getString("jieqi");
			calenderData.ganzhi = jsonObject.getString("ganzhi");
			calenderData.festival = jsonObject.getString("festival");
			calenderData.shengxiao = jsonObject.getString("shengxiao");
		}

		return calenderData;
	}
	// Builds fixed sample data.
	public static CalenderData getData(){
		// A new object is built on each call, so a caller may change the result without affecting
		// later calls.
		CalenderData calenderData = new CalenderData();
		calenderData.solar_year = "2017";
		calenderData.solar_month = "6";
		calenderData.solar_day = "13";
		calenderData.lunar_year = "2017";
		calenderData.lunar_month = "十二";
		calenderData.lunar_day = "二十六";
		calenderData.week = "四";
		calenderData.jieqi = "春节";
		calenderData.festival = "儿童节";
		calenderData.ganzhi = "甲午";
		calenderData.shengxiao = "鸡";
		return calenderData;
	}
}
