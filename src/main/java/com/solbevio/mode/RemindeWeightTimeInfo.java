/*
 * Carries one weighing reminder for an account: a time of day as text, an on/off value, seven
 * weekday flags and one more flag. It holds no logic. JsonLoginInfo receives a list of these with
 * the login reply, and Serializable lets a whole instance ride in an Intent or Bundle.
 */
package com.solbevio.mode;

import java.io.Serializable;

/**
 * 称重提醒 (a row of cs_weight_remind; the day flags are 1 for on, 0 for off).
 */
public class RemindeWeightTimeInfo implements Serializable {
	/**
	 * The fields have no serialized-name annotations, so under Gson's default mapping each name
	 * must equal its JSON key; renaming a field leaves that value at its default.
	 */
	private int id;
	private int account_id;
	private String remind_time;
	private int is_open;
	/**
	 * The weekday flags run Monday to Sunday; because they are ints, any value other than 0 or 1
	 * is kept as given.
	 */
	private int mon_open;
	private int tue_open;
	private int wed_open;
	private int thu_open;
	private int fri_open;
	private int sat_open;
	private int sun_open;
	private int once_open;

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public int getAccount_id() { return account_id; }
	public void setAccount_id(int account_id) { this.account_id = account_id; }
	public String getRemind_time() { return remind_time; }
	public void setRemind_time(String remind_time) { this.remind_time = remind_time; }
	public int getIs_open() { return is_open; }
	public void setIs_open(int is_open) { this.is_open = is_open; }
	public int getMon_open() { return mon_open; }
	public void setMon_open(int mon_open) { this.mon_open = mon_open; }
	public int getTue_open() { return tue_open; }
	public void setTue_open(int tue_open) { this.tue_open = tue_open; }
	public int getWed_open() { return wed_open; }
	public void setWed_open(int wed_open) { this.wed_open = wed_open; }
	public int getThu_open() { return thu_open; }
	public void setThu_open(int thu_open) { this.thu_open = thu_open; }
	public int getFri_open() { return fri_open; }
	public void setFri_open(int fri_open) { this.fri_open = fri_open; }
	public int getSat_open() { return sat_open; }
	public void setSat_open(int sat_open) { this.sat_open = sat_open; }
	public int getSun_open() { return sun_open; }
	public void setSun_open(int sun_open) { this.sun_open = sun_open; }
	public int getOnce_open() { return once_open; }
	public void setOnce_open(int once_open) { this.once_open = once_open; }
}
