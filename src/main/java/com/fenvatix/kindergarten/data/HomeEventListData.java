/*
 * Builds the home day view: a calendar record, a total, a holiday flag and a list of schedule
 * entries. parser reads the calendar object, the scalar fields and scheduleList from JSON, passing
 * the nested objects to CalenderData.parser and ScheduleData.parser. getData assembles a
 * comparable object from literals and reuses CalenderData.getData for the calendar.
 */
package com.fenvatix.kindergarten.data;

import com.fenvatix.kindergarten.json.JsonArray;
import com.fenvatix.kindergarten.json.JsonObject;

import java.util.ArrayList;

public class HomeEventListData {
    public CalenderData theCalendar;
    public ArrayList<ScheduleData> eventList;
    public String total;
    public String isHoliday;
    /**
     * Null input returns null. The calendar comes from the "calendar" key even though the field is
     * named theCalendar.
     */
    public static HomeEventListData parser(JsonObject jsonObject){
        HomeEventListData eventListData = null;
        if (jsonObject !=null) {
            eventListData = new HomeEventListData();
            eventListData.theCalendar = CalenderData.parser(jsonObject.getJsonObject("calendar"));
            eventListData.total = jsonObject.getString("total");
            eventListData.isHoliday  = jsonObject.getString("isHoliday");
            JsonArray jsonArray = jsonObject.getJsonArray("scheduleList");
            // When scheduleList is absent or empty, eventList stays null rather than empty; total
            // and isHoliday are still set from their own keys.
            if (jsonArray != null && jsonArray.size() > 0) {
                eventListData.eventList = new ArrayList<ScheduleData>();
                for (int j = 0; j <jsonArray.size(); j++) {
                    eventListData.eventList.add(ScheduleData.parser((JsonObject) jsonArray.get(j)));
                }
            }
        }
        return eventListData;
    }

    // Builds fixed sample data.
    public static HomeEventListData getData(){
        // isHoliday is never assigned here, so it stays null. total is "6" to match the six
        // entries added below.
        HomeEventListData eventListData = new HomeEventListData();
        eventListData.theCalendar = CalenderData.getData();
        eventListData.total = "6";
        eventListData.eventList = new ArrayList<ScheduleData>();

        // Each entry sets start_time, end_time, content, type and uname; type takes the values 1,
        // 2 and 3 across the sample.
        ScheduleData data1 = new ScheduleData();
        data1.start_time = "7:00";
        data1.end_time = "7:30";
        data1.content = "以敦煌为圆心的东北东，这民族的海岸线像一张弓，那长城像五千年来待射的梦，我用手臂拉开这整个土地的种。";
        data1.type = "1";
        data1.uname = "八度空间";
        eventListData.eventList.add(data1);

        ScheduleData data2 = new ScheduleData();
        data2.start_time = "8:00";
        data2.end_time = "9:30";
        data2.content = "黄土高原南下的风写些什么内容，汉字到底懂不懂一样肤色和脸孔";
        data2.type = "2";
        data2.uname = "八度空间";
        eventListData.eventList.add(data2);

        ScheduleData data3 = new ScheduleData();
        data3.start_time = "17:00";
        data3.end_time = "17:30";
        data3.content = "跨越黄河东 登上泰山顶峰，我向西引北风 晒上一身古铜。";
        data3.type = "1";
        data3.uname = "八度空间";
        eventListData.eventList.add(data3);

        // data6 is added fourth, so the list follows insertion order and keeps start times
        // ascending, whatever the variable names suggest.
        ScheduleData data6 = new ScheduleData();
        data6.start_time = "18:00";
        data6.end_time = "18:30";
        data6.content = "渴望着血脉相通 无限个千万弟兄 我把天地拆封 将长江水掏空 人在古老河床中蜕变";
        data6.type = "2";
        data6.uname = "八度空间";
        eventListData.eventList.add(data6);

        ScheduleData data4 = new ScheduleData();
        data4.start_time = "19:00";
        data4.end_time = "19:30";
        data4.content = "我左拳打开了天，化身为龙，将山和重新移动填平裂缝 将东方的日出调整了时空 回到洪荒去支配去操纵";
        data4.type = "1";
        data4.uname = "八度空间";
        eventListData.eventList.add(data4);

        ScheduleData data5 = new ScheduleData();
        data5.start_time = "22:00";
        data5.end_time = "22:30";
        data5.content = "我右拳打开了天化身为龙，那大地心脏汹涌不安跳动，全世界的表情只剩下一种，等待英雄 我就是那条龙。";
        data5.type = "3";
        data5.uname = "八度空间";
        eventListData.eventList.add(data5);

        // The list now holds, in order, data1, data2, data3, data6, data4 and data5.
        return eventListData;
    }
}
