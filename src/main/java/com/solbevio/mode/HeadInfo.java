/*
 * Holds the request header values as plain strings with getters and setters; nothing here checks,
 * refreshes or builds the headers.
 */
package com.solbevio.mode;

/**
 * 请求头信息 (token and the headers sent with each request).
 */
public class HeadInfo {
	private String token;
	/**
	 * The expiry is kept as text; nothing in this class parses it or compares it with the clock.
	 */
	private String token_expirytime;
	private String device_id;
	private String user_agent;

	public String getToken() { return token; }
	public void setToken(String token) { this.token = token; }
	public String getToken_expirytime() { return token_expirytime; }
	public void setToken_expirytime(String token_expirytime) { this.token_expirytime = token_expirytime; }
	public String getDevice_id() { return device_id; }
	public void setDevice_id(String device_id) { this.device_id = device_id; }
	public String getUser_agent() { return user_agent; }
	public void setUser_agent(String user_agent) { this.user_agent = user_agent; }
}
