package com.solbevio.mode.json;

import com.solbevio.mode.AccountInfo;
import com.solbevio.mode.RemindeWeightTimeInfo;
import com.solbevio.mode.RoleInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 登录/注册回复: the account, its roles and its weighing reminders.
 */
public class JsonLoginInfo {
	private AccountInfo account;
	/**
	 * role and remind stay null when the reply omits them, and their names must match the reply's
	 * keys.
	 */
	private ArrayList<RoleInfo> role;
	private ArrayList<RemindeWeightTimeInfo> remind;

	/** The class itself: listeners compare the reply type with JsonLoginInfo.class. */
	public static Type getType() {
		return JsonLoginInfo.class;
	}

	public AccountInfo getAccount() { return account; }
	public void setAccount(AccountInfo account) { this.account = account; }
	public ArrayList<RoleInfo> getRole() { return role; }
	public void setRole(ArrayList<RoleInfo> role) { this.role = role; }
	public ArrayList<RemindeWeightTimeInfo> getRemind() { return remind; }
	public void setRemind(ArrayList<RemindeWeightTimeInfo> remind) { this.remind = remind; }
}
