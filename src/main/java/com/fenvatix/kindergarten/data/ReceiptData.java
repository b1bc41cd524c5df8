/*
 * Builds a receipt record from a JSON object. It copies three string fields directly and hands the
 * nested "user_info" object to UserSimpleInfoData.parse.
 */
package com.fenvatix.kindergarten.data;

import com.fenvatix.kindergarten.json.JsonObject;

public class ReceiptData {
	public String id;
	public UserSimpleInfoData user_info;
	public String is_receipt;
	public String receipt_time;
	
	/**
	 * A null json gives null, not an empty record.
	 */
	public static ReceiptData parse(JsonObject json){
		if(null == json){
			return null;
		}
		ReceiptData receipt_data = new ReceiptData();
		receipt_data.id = json.getString("id");
		receipt_data.user_info = UserSimpleInfoData.parse(json.getJsonObject("user_info"));
		receipt_data.is_receipt = json.getString("is_receipt");
		receipt_data.receipt_time = json.getString("receipt_time");
		return receipt_data;
	}
}
