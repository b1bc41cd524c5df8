/*
 * Holds one leave request parsed from JSON, and formats its length and its status as display text.
 */
package com.fenvatix.kindergarten.data;

import android.text.TextUtils;

import com.fenvatix.kindergarten.json.JsonObject;

public class HolidayData {
    public String id;
    public String user_id;
    public String nick;
    public String date;
    public String content;
    public String days;
    public String update_time;
    public String status;
    /**
     * Returns null for null input; every field is copied as the string under its key.
     */
    public static HolidayData parse(JsonObject jsonObject){
        HolidayData holidayData = null;
        if (jsonObject !=null) {
            holidayData = new HolidayData();
            holidayData.id = jsonObject.getString("id");
            holidayData.user_id = jsonObject.getString("user_id");
            holidayData.nick = jsonObject.getString("nick");
            holidayData.date = jsonObject.getString("date");
            holidayData.content = jsonObject.getString("content");
            holidayData.days = jsonObject.getString("days");
            holidayData.update_time = jsonObject.getString("update_time");
            holidayData.status = jsonObject.getString("status");
        }
        return holidayData;
    }
    /**
     * Every result starts with the same prefix. A null days gives the unknown label, "am" and "pm"
     * give fixed half-day labels, and any other value is inserted as a count, so "3" gives the
     * prefix, then 3, then the day suffix.
     */
    public String getDays(){
        String week = "";
        if (days == null) {
            week = "请假天数：未知";
        }else{
            if (TextUtils.equals(days,"am")) {
                week = "请假天数：上午半天";
            }else if (TextUtils.equals(days, "pm")) {
                week = "请假天数：下午半天";
            }else{
                week = "请假天数："+days+"天";
            }
        }
        return week;
    }
    /**
     * Only status "1" gives the confirmed label. Any other value, null included, gives the pending
     * label, because TextUtils.equals treats null and "1" as different.
     */
    public String getStatus(){
        String text = "";
        if (TextUtils.equals(status,"1")) {
            text = "已确认";
        }else{
            text = "待确认";
        }
        return text;
    }
}
