package com.solbevio.mode.json;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;

/**
 * 版本更新回复; Serializable because it is handed to the update service in an Intent.
 */
public class JsonAppUpdateInfo implements Serializable {
	private String version;
	private String upgrade_time;

	public static Type getType() {
		// The anonymous subclass captures the type for Gson; for this non-generic class it equals
		// JsonAppUpdateInfo.class.
		return new TypeToken<JsonAppUpdateInfo>() { }.getType();
	}

	public String getVersion() { return version; }
	public void setVersion(String version) { this.version = version; }
	public String getUpgrade_time() { return upgrade_time; }
	public void setUpgrade_time(String upgrade_time) { this.upgrade_time = upgrade_time; }
}
