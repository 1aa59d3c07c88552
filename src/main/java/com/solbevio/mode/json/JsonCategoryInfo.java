/*
 * Wraps the push-category reply: the list of CategoryInfo under the key cate, which stays null
 * when the key is absent. getType gives the Gson type of this wrapper.
 */
package com.solbevio.mode.json;

import com.solbevio.mode.CategoryInfo;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 推送分类回复
 */
public class JsonCategoryInfo {
	private ArrayList<CategoryInfo> cate;

	public static Type getType() {
		return new TypeToken<JsonCategoryInfo>() { }.getType();
	}

	public ArrayList<CategoryInfo> getCate() { return cate; }
	public void setCate(ArrayList<CategoryInfo> cate) { this.cate = cate; }
}
