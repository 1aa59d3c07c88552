/*
 * Maps the sync reply's added and deleted lists and its lastsync value.
 */
package com.solbevio.mode.json;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 同步回复: the records added and deleted on the server since lastsync, each as [type, id].
 */
public class JsonRoleDataIdInfo {
	/**
	 * These are raw nested lists, so Gson fills them with untyped values, and numbers arrive as
	 * Double.
	 */
	private List<List> added;
	private List<List> deleted;
	private long lastsync;

	public static Type getType() {
		return new TypeToken<JsonRoleDataIdInfo>() { }.getType();
	}

	/**
	 * Rebuilds this class from a reply's untyped data by writing it back to JSON and parsing it
	 * again; null data yields null.
	 */
	public static JsonRoleDataIdInfo gson(Object data) {
		Gson gson = new Gson();
		return gson.fromJson(gson.toJson(data), JsonRoleDataIdInfo.class);
	}

	public List<List> getAdded() { return added; }
	public void setAdded(List<List> added) { this.added = added; }
	public List<List> getDeleted() { return deleted; }
	public void setDeleted(List<List> deleted) { this.deleted = deleted; }
	public long getLastsync() { return lastsync; }
	public void setLastsync(long lastsync) { this.lastsync = lastsync; }
}
