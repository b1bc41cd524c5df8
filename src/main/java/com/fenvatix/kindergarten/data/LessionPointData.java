/*
 * Describes one region by a voice string, an x and y position, and a width and height, all numbers
 * read through getNum as longs.
 */
package com.fenvatix.kindergarten.data;

import com.fenvatix.kindergarten.json.JsonObject;

public class LessionPointData {

	public String voice;
	public long x;
	public long y;
	public long width;
	public long height;

	/**
	 * Null input returns null. LessionDetailData calls this for each element of its point array.
	 */
	public static LessionPointData parser(JsonObject jsonObject){
		LessionPointData lessionPointData = null;
		if (jsonObject !=null) {
			lessionPointData = new LessionPointData();
			lessionPointData.voice = jsonObject.getString("voice");
			lessionPointData.x = jsonObject.getNum("x");
			lessionPointData.y = jsonObject.getNum("y");
			lessionPointData.width = jsonObject.getNum("width");
			lessionPointData.height = jsonObject.getNum("height");
		}
		return lessionPointData;
	}
}
