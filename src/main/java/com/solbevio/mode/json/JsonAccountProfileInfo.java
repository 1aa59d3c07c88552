/*
 * Gson-backed holder for a profile record: a role id, a last-sync time and a list of WeightEntity
 * rows, built from an already-parsed object by the static gson method.
 */
package com.solbevio.mode.json;

import com.solbevio.mode.WeightEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class JsonAccountProfileInfo {
	private int role_id;
	private long lastsync;
	private ArrayList<WeightEntity> mdata;

	public static Type getType() {
		return new TypeToken<JsonAccountProfileInfo>() { }.getType();
	}

	public int getRole_id() {
		return role_id;
	}

	public void setRole_id(int role_id) {
		this.role_id = role_id;
	}

	public long getLastsync() {
		return lastsync;
	}

	public void setLastsync(long lastsync) {
		this.lastsync = lastsync;
	}

	public ArrayList<WeightEntity> getMdata() {
		return mdata;
	}

	public void setMdata(ArrayList<WeightEntity> mdata) {
		this.mdata = mdata;
	}

	public static JsonAccountProfileInfo gson(Object data){
		Gson gson = new Gson();
		// Round-trips the input through JSON so that a generic map with keys role_id, lastsync and
		// mdata becomes a typed instance; Gson skips unknown keys, and null input yields null.
		return gson.fromJson(gson.toJson(data),JsonAccountProfileInfo.class);
	}

	@Override
	public String toString() {
		return "JsonAccountProfileInfo{" +
				"role_id=" + role_id +
				", lastsync=" + lastsync +
				", mdata=" + mdata +
				'}';
	}
}
