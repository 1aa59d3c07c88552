/*
 * Maps the product reply: a logo path and one ProductInfo each under zh and en, either of which is
 * left null when its key is missing. getType returns the TypeToken type, which for this
 * non-generic class is the class itself.
 */
package com.solbevio.mode.json;

import com.solbevio.mode.ProductInfo;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 产品信息回复: the logo and the maker's details in Chinese and in English.
 */
public class JsonProductInfo {
	private String logo_path;
	private ProductInfo zh;
	private ProductInfo en;

	public static Type getType() {
		return new TypeToken<JsonProductInfo>() { }.getType();
	}

	public String getLogo_path() { return logo_path; }
	public void setLogo_path(String logo_path) { this.logo_path = logo_path; }
	public ProductInfo getZh() { return zh; }
	public void setZh(ProductInfo zh) { this.zh = zh; }
	public ProductInfo getEn() { return en; }
	public void setEn(ProductInfo en) { this.en = en; }
}
