/*
 * Turns an already-parsed object into a map from string keys to WeightEntity by serializing it
 * with Gson and parsing it back through a typed token.
 */
package com.solbevio.mode.json;

import com.solbevio.mode.WeightEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

public class JsonRoleDataWeekInfo {

	public static Type getType() {
		return new TypeToken<JsonRoleDataWeekInfo>() { }.getType();
	}

	public static Map<String, WeightEntity> gson(Object data){
		Gson gson = new Gson();
		return gson.fromJson(gson.toJson(data),new TypeToken<Map<String ,WeightEntity>>() { }.getType());
	}
}
