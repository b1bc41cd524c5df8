/*
 * Holds one category node parsed from JSON, with id, parent_id, name and a checked flag string,
 * and builds a one-level tree. addData collects top-level nodes, those whose parent_id is "0", and
 * addChild attaches a node under the parent whose id matches its parent_id.
 */
package com.fenvatix.kindergarten.view.fliter;

import android.text.TextUtils;

import com.fenvatix.kindergarten.json.JsonObject;

import java.util.ArrayList;

public class CategoryData {

	public final String TAG = "com.db.sublist.subjectListData";

	/**
	 * 主键
	 */
	public String id = "";
	/**
	 * 父ID（分类表提供关联，如包含父ID表明为子分类，反之为顶级分类）
	 */
	public String parent_id = "";
	/**
	 * 分类名称
	 */
	public String name = "";

	/**
	 * 是否选中标记
	 */
	public String checked = "0";

	public ArrayList<CategoryData> childs;

	public CategoryData() {

	}

	public CategoryData(String id, String parent_id, String name) {
		this.id = id;
		this.parent_id = parent_id;
		this.name = name;
	}

	public static CategoryData parser(JsonObject obj) {
		CategoryData data = new CategoryData();
		data.id = obj.getString("id");
		data.parent_id = obj.getString("parent_id");
		data.name = obj.getString("name");
		data.checked = obj.getString("checked");
		return data;
	}

	public boolean addChild(CategoryData category) {
		if (category == null) {
			return false;
		}
		// A top-level node is refused even if this node's id were also "0". A match needs
		// parent_id equal to this.id, and childs is created on the first accepted child.
		if (TextUtils.equals(category.parent_id, "0") == false) {
			if (TextUtils.equals(category.parent_id, this.id)) {
				if (this.childs == null) {
					this.childs = new ArrayList<CategoryData>();
				}
				this.childs.add(category);
				return true;
			}
		}
		return false;
	}

	public static <T extends CategoryData> boolean addData(ArrayList<T> result, T data) {
		if (TextUtils.equals(data.parent_id, "0") == true) {
			result.add(data);
			return true;
		}
		return false;
	}

	@Override
	public String toString() {
		return name;
	}

	@Override
	public boolean equals(Object o) {
		// Two nodes are equal when they are the same object or share the same id string, whatever
		// their names.
		boolean result = super.equals(o);
		if (!result) {
			if (o instanceof CategoryData) {
				CategoryData other = (CategoryData) o;
				result = TextUtils.equals(other.id, this.id);
			}
		}
		return result;
	}

	public String toString2() {
		String result = "CategoryData [id=" + this.id + "\n" + " parent_id=" + this.parent_id + "\n" + " name=" + this.name + "\n" + " childs=\n" + " checked=" + this.checked + "]";
		return result;
	}

}
