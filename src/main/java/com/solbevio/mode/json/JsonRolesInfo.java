/*
 * Holder for a list of RoleInfo entries under the key roles, filled by the static gson method from
 * a list or JSON array.
 */
package com.solbevio.mode.json;

import com.solbevio.mode.RoleInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class JsonRolesInfo {
	private List<RoleInfo> roles;

	public static Type getType() {
		return new TypeToken<JsonRolesInfo>() { }.getType();
	}

	public List<RoleInfo> getRoles() {
		return roles;
	}

	public void setRoles(List<RoleInfo> roles) {
		this.roles = roles;
	}

	@Override
	public String toString() {
		return "JsonRolesInfo{" +
				"roles=" + roles +
				'}';
	}

	public static JsonRolesInfo gson(Object data){
		Gson gson = new Gson();
		// Wraps the serialized input as {roles:...} so that a bare array parses into the roles
		// field.
		return gson.fromJson("{"+"roles:"+gson.toJson(data)+"}",JsonRolesInfo.class);
	}
}
