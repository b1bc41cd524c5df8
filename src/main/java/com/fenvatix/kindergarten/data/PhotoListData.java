/*
 * Carries a total and a list of photos, either parsed from a JSON response or built as sample
 * pages. parser passes each photoList element to PhotoData.parser, while getData builds fifty
 * PhotoData objects in five runs, each run sharing an image and a show_date. Both paths stamp
 * isShowSellect from PhotoListActivity.status when each photo is created.
 */
package com.fenvatix.kindergarten.data;

import com.fenvatix.kindergarten.PhotoListActivity;
import com.fenvatix.kindergarten.json.JsonArray;
import com.fenvatix.kindergarten.json.JsonObject;

import java.util.ArrayList;

public class PhotoListData {
	public String total;
	public ArrayList<PhotoData> photoList;

	public static PhotoListData parser(JsonObject jsonObject) {
		PhotoListData photoListData = null;
		if (jsonObject != null) {
			photoListData = new PhotoListData();
			photoListData.total = jsonObject.getString("total");
			JsonArray jsonArray = jsonObject.getJsonArray("photoList");
			// photoList stays null when the array is absent or empty.
			if (jsonArray != null && jsonArray.size() > 0) {
				photoListData.photoList = new ArrayList<PhotoData>();
				for (int j = 0; j < jsonArray.size(); j++) {
					photoListData.photoList.add(PhotoData
							.parser((JsonObject) jsonArray.get(j)));
				}
			}
		}
		return photoListData;
	}

	// Builds fixed sample data: five groups of ten photos, one date per group.
	public static PhotoListData getData(int mIndex) {
		PhotoListData photoListData = new PhotoListData();
		// total is a fixed value, unrelated to the fifty items actually added.
		photoListData.total = "1000";
		photoListData.photoList = new ArrayList<PhotoData>();

		for (int i = 0; i < 10; i++) {
			PhotoData photoData = new PhotoData();
			photoData.image_url = "http://img.taopic.com/uploads/allimg/131229/235022-13122Z9213761.jpg";
			// The day number is mIndex*5 plus the group offset of 1 to 5. mIndex 0 gives 1 to 5
			// and mIndex 2 gives 11 to 15, so consecutive indexes produce runs that do not
			// overlap.
			photoData.show_date = "2017年10月"
					+ ((mIndex * 5) + 1) + "号";
			// Only image_url, show_date and isShowSellect are set, so id, image_thumb_url and
			// update_time stay null.
			photoData.isShowSellect = PhotoListActivity.status;
			photoListData.photoList.add(photoData);
		}
		for (int i = 0; i < 10; i++) {
			PhotoData photoData = new PhotoData();
			photoData.image_url = "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1495110148328&di=d6e23467f5ba196b01b275e635f7b233&imgtype=0&src=http%3A%2F%2Fimg01.taopic.com%2F151206%2F240399-1512060Z91783.jpg";
			photoData.show_date = "2017年10月"
					+ ((mIndex * 5) + 2) + "号";
			photoData.isShowSellect = PhotoListActivity.status;
			photoListData.photoList.add(photoData);
		}
		for (int i = 0; i < 10; i++) {
			PhotoData photoData = new PhotoData();
			photoData.image_url = "http://www.yesky.com/uploadImages/2015/131/58/65SEU3NW27X5.jpg";
			photoData.show_date = "2017年10月"
					+ ((mIndex * 5) + 3) + "号";
			photoData.isShowSellect = PhotoListActivity.status;
			photoListData.photoList.add(photoData);
		}
		for (int i = 0; i < 10; i++) {
			PhotoData photoData = new PhotoData();
			photoData.image_url = "http://img4.imgtn.bdimg.com/it/u=1685832855,2293642024&fm=214&gp=0.jpg";
			photoData.show_date = "2017年10月"
					+ ((mIndex * 5) + 4) + "号";
			photoData.isShowSellect = PhotoListActivity.status;
			photoListData.photoList.add(photoData);
		}
		for (int i = 0; i < 10; i++) {
			PhotoData photoData = new PhotoData();
			photoData.image_url = "http://img5.niutuku.com/phone/1301/3712/3712-niutuku.com-436263.jpg";
			photoData.show_date = "2017年10月"
					+ ((mIndex * 5) + 5) + "号";
			photoData.isShowSellect = PhotoListActivity.status;
			photoListData.photoList.add(photoData);
		}
		// Photos are ordered group by group, with ten consecutive items per group.
		return photoListData;
	}
}
