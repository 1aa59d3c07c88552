/*
 * Carries one push message as a plain bean: an id, a category number, a link, a cover, a title, a
 * timestamp and a local address. It holds no logic and checks nothing, and each field has one
 * getter and one setter, so values pass through exactly as they were set.
 */
package com.solbevio.mode;

/**
 * 推送消息 (a row of cs_push_data).
 */
public class PushInfo {
	private int id;
	private int categories;
	private String uri;
	private String cover;
	private String title;
	private long ts;
	private String localUrl;

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public int getCategories() { return categories; }
	public void setCategories(int categories) { this.categories = categories; }
	public String getUri() { return uri; }
	public void setUri(String uri) { this.uri = uri; }
	public String getCover() { return cover; }
	public void setCover(String cover) { this.cover = cover; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public long getTs() { return ts; }
	public void setTs(long ts) { this.ts = ts; }
	public String getLocalUrl() { return localUrl; }
	public void setLocalUrl(String localUrl) { this.localUrl = localUrl; }
}
