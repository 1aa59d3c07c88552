/*
 * Maps a role-update reply: up to seven changed properties, each as text, with getType giving the
 * Gson type. Nothing here applies them to a RoleInfo.
 */
package com.solbevio.mode.json;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 角色更新回复: each field is present only when the server changed it, so all are text or null.
 */
public class JsonRoleInfo {
	private String nickname;
	/**
	 * Sex stays text, the same kind as RoleInfo's sex field.
	 */
	private String sex;
	private String birthday;
	/**
	 * Height and weight goal arrive as text, though RoleInfo keeps them as int and float, so a
	 * receiver must parse them and handle null.
	 */
	private String height;
	private String weight_goal;
	private String icon_image_path;
	private String modify_time;

	public static Type getType() {
		return new TypeToken<JsonRoleInfo>() { }.getType();
	}

	public String getNickname() { return nickname; }
	public void setNickname(String nickname) { this.nickname = nickname; }
	public String getSex() { return sex; }
	public void setSex(String sex) { this.sex = sex; }
	public String getBirthday() { return birthday; }
	public void setBirthday(String birthday) { this.birthday = birthday; }
	public String getHeight() { return height; }
	public void setHeight(String height) { this.height = height; }
	public String getWeight_goal() { return weight_goal; }
	public void setWeight_goal(String weight_goal) { this.weight_goal = weight_goal; }
	public String getIcon_image_path() { return icon_image_path; }
	public void setIcon_image_path(String icon_image_path) { this.icon_image_path = icon_image_path; }
	public String getModify_time() { return modify_time; }
	public void setModify_time(String modify_time) { this.modify_time = modify_time; }
}
