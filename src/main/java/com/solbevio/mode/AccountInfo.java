/*
 * Holds the account's fields as plain values with a getter and setter each and no checks, so
 * whatever is set, including null strings or a zero id, is stored and returned as given.
 */
package com.solbevio.mode;

/**
 * 账号信息 (login reply "account"; fields named as the JSON keys).
 */
public class AccountInfo {
	/**
	 * The account id; StandardUtil.csDeviceDataToRoleDataInfo stamps it onto each new scale
	 * reading as that reading's account_id, taken from the account PrefsUtil returns.
	 */
	private int id;
	private int company_id;
	private String email;
	private String password;
	private String qq;
	private String sina_blog;
	private String phone;
	private int grade_id;
	private int days;
	private String last_login;
	/**
	 * StandardUtil takes the chosen weight unit from PrefsUtil.getIntWeightUnit, not from this
	 * field, and nothing here checks the range of either unit value.
	 */
	private int weight_unit;
	private int length_unit;

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public int getCompany_id() { return company_id; }
	public void setCompany_id(int company_id) { this.company_id = company_id; }
	public String getEmail() { return email; }
	public void setEmail(String email) { this.email = email; }
	public String getPassword() { return password; }
	public void setPassword(String password) { this.password = password; }
	public String getQq() { return qq; }
	public void setQq(String qq) { this.qq = qq; }
	public String getSina_blog() { return sina_blog; }
	public void setSina_blog(String sina_blog) { this.sina_blog = sina_blog; }
	public String getPhone() { return phone; }
	public void setPhone(String phone) { this.phone = phone; }
	public int getGrade_id() { return grade_id; }
	public void setGrade_id(int grade_id) { this.grade_id = grade_id; }
	public int getDays() { return days; }
	public void setDays(int days) { this.days = days; }
	public String getLast_login() { return last_login; }
	public void setLast_login(String last_login) { this.last_login = last_login; }
	public int getWeight_unit() { return weight_unit; }
	public void setWeight_unit(int weight_unit) { this.weight_unit = weight_unit; }
	public int getLength_unit() { return length_unit; }
	public void setLength_unit(int length_unit) { this.length_unit = length_unit; }
}
