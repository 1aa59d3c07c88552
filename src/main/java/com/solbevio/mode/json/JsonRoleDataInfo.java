/*
 * Holder for a list of WeightEntity rows under the key data, filled by the static gson method from
 * a list or JSON array.
 */
package com.solbevio.mode.json;

import com.solbevio.mode.WeightEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class JsonRoleDataInfo {
	private List<WeightEntity> data;

	public static Type getType() {
		return new TypeToken<JsonRoleDataInfo>() { }.getType();
	}

	public List<WeightEntity> getData() {
		return data;
	}

	public void setData(List<WeightEntity> data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "JsonRoleDataInfo{" +
				"data=" + data +
				'}';
	}

	public static JsonRoleDataInfo gson(Object data){
		Gson gson = new Gson();
		// The serialized input is wrapped as {data:...} so that a top-level array lands in the
		// data field; Gson accepts the unquoted key here.
		return gson.fromJson("{"+"data:"+gson.toJson(data)+"}",JsonRoleDataInfo.class);
	}

}
