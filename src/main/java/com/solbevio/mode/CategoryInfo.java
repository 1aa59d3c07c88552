/*
 * Holds one push category as plain fields with getters and setters and no checks: an id, a
 * background colour kept as text, and a title with a separate English title.
 */
package com.solbevio.mode;

/**
 * 推送分类
 */
public class CategoryInfo {
	private int id;
	private String bgcolor;
	private String title;
	private String title_en;

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public String getBgcolor() { return bgcolor; }
	public void setBgcolor(String bgcolor) { this.bgcolor = bgcolor; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getTitle_en() { return title_en; }
	public void setTitle_en(String title_en) { this.title_en = title_en; }
}
