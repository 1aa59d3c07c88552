package com.solbevio.mode.json;

/**
 * 服务器回复的外层: {code, msg, data}; data is left untyped and converted by each receiver.
 */
public class JsonCommonInfo {
	private int code;
	private String msg;
	/**
	 * Gson fills an Object field with maps, lists, strings, booleans or doubles;
	 * JsonRoleDataIdInfo.gson re-reads such data.
	 */
	private Object data;

	public int getCode() { return code; }
	public void setCode(int code) { this.code = code; }
	public String getMsg() { return msg; }
	public void setMsg(String msg) { this.msg = msg; }
	public Object getData() { return data; }
	public void setData(Object data) { this.data = data; }
}
