/*
 * Holds one photo's id, image and thumbnail URLs, show date and update time, plus section and
 * selection view state.
 */
package com.fenvatix.kindergarten.data;

import com.fenvatix.kindergarten.PhotoListActivity;
import com.fenvatix.kindergarten.json.JsonObject;

public class PhotoData {
	public String id;
	public String image_url;
	public String show_date;
	public String image_thumb_url;
	public String update_time;
	public int section;
	public boolean select;
	public boolean isShowSellect;
	/**
	 * section and select are left at 0 and false. isShowSellect copies PhotoListActivity.status as
	 * it stands when this runs, so later changes to that flag do not reach photos already parsed.
	 */
	public static PhotoData parser(JsonObject jsonObject){
		PhotoData photoData = null;
		if (jsonObject !=null) {
			photoData = new PhotoData();
			photoData.id = jsonObject.getString("id");
			photoData.image_url = jsonObject.getString("image_url");
			photoData.show_date = jsonObject.getString("show_date");
			photoData.image_thumb_url = jsonObject.getString("image_thumb_url");
			photoData.update_time = jsonObject.getString("update_time");
			photoData.isShowSellect = PhotoListActivity.status;
		}
		return photoData;
	}
}
