package com.solbevio.mode.json;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 推送列表回复; only its type tag is used so far.
 */
public class JsonPushInfo {

	/**
	 * With no fields, converting any reply to this type yields an empty object.
	 */
	public static Type getType() {
		return new TypeToken<JsonPushInfo>() { }.getType();
	}
}
