/*
 * Combines a LessionData summary with a detail JSON object. id, name and page come from the
 * summary, while size, image, voice and a list of LessionPointData come from the JSON.
 */
package com.fenvatix.kindergarten.data;

import com.fenvatix.kindergarten.json.JsonArray;
import com.fenvatix.kindergarten.json.JsonObject;

import java.util.ArrayList;

public class LessionDetailData {
	public String id;
	public String name;
	public String page;
	public long height;
	public String image;
	public String voice;
	public long width;
	public ArrayList<LessionPointData> pointList;
	/**
	 * Both arguments must be non-null, or the result is null. height and width are read through
	 * getNum as longs, not as strings.
	 */
	public static LessionDetailData parser(LessionData lessionData ,JsonObject jsonObject){
		LessionDetailData lessionDetailData = null;
		if (jsonObject !=null && lessionData !=null) {
			lessionDetailData = new LessionDetailData();
			lessionDetailData.id = lessionData.id;
			lessionDetailData.name = lessionData.name;
			lessionDetailData.page = lessionData.page;
			lessionDetailData.height = jsonObject.getNum("height");
			lessionDetailData.image = jsonObject.getString("image");
			lessionDetailData.voice = jsonObject.getString("voice");
			lessionDetailData.width = jsonObject.getNum("width");
			JsonArray jsonArray = jsonObject.getJsonArray("point");
			// A missing or empty point array leaves pointList null, so a detail with no points has
			// no list at all.
			if (jsonArray != null && jsonArray.size() > 0) {
				lessionDetailData.pointList = new ArrayList<LessionPointData>();
				for (int j = 0; j <jsonArray.size(); j++) {
					lessionDetailData.pointList.add(LessionPointData.parser((JsonObject) jsonArray.get(j)));
	    		}
			}
		}

		return lessionDetailData;
	}
}
