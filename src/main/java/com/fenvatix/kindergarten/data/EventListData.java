/*
 * Parses a list of events: the total as a string, and each element of eventList through
 * EventData.parser.
 */
package com.fenvatix.kindergarten.data;

import com.fenvatix.kindergarten.json.JsonArray;
import com.fenvatix.kindergarten.json.JsonObject;

import java.util.ArrayList;

public class EventListData {
	public String total;
	public ArrayList<EventData> eventList;
	public static EventListData parser(JsonObject jsonObject){
		EventListData eventListData = null;
		if (jsonObject !=null) {
			eventListData = new EventListData();
			eventListData.total = jsonObject.getString("total");
			JsonArray jsonArray = jsonObject.getJsonArray("eventList");
			// An absent or empty array leaves eventList null rather than empty, so readers must
			// check for null before iterating.
			if (jsonArray != null && jsonArray.size() > 0) {
				eventListData.eventList = new ArrayList<EventData>();
				for (int j = 0; j <jsonArray.size(); j++) {
					eventListData.eventList.add(EventData.parser((JsonObject) jsonArray.get(j)));
				}
			}
		}
		return eventListData;
	}
}
