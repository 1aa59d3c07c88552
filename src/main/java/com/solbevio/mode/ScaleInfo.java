/*
 * Describes one weighing scale bound to an account: its name, MAC, type number, product id,
 * version, last-used time and protocol name. Two checks classify the scale from type_id and the
 * protocol text, and Serializable lets it travel in an Intent.
 */
package com.solbevio.mode;

import com.solbevio.btlib.util.CsBtUtil_v11.Protocal_Type;

import java.io.Serializable;

/**
 * 体重秤信息
 */
public class ScaleInfo implements Serializable {
	private int id;
	private int account_id;
	private String name;
	private String mac;
	private int type_id;
	private String last_time;
	private int product_id;
	private int version;
	/**
	 * Kept as text and compared with the enum's toString, so it must match that name exactly, case
	 * included.
	 */
	private String procotalType;

	/** Same rule as DataEngine.isFatScale: type 1 is a body-fat scale reached over GATT. */
	public boolean isFatScale() {
		// Any other type, including 0 from an unset field, counts as a non-fat scale.
		return type_id == 1;
	}

	/** A broadcast-only scale of the base protocol keeps no users: its readings go to a member by weight. */
	public boolean isOKOKV15() {
		// Putting the constant first means a null protocol gives false instead of throwing.
		return !isFatScale() && Protocal_Type.OKOK.toString().equals(procotalType);
	}

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public int getAccount_id() { return account_id; }
	public void setAccount_id(int account_id) { this.account_id = account_id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getMac() { return mac; }
	public void setMac(String mac) { this.mac = mac; }
	public int getType_id() { return type_id; }
	public void setType_id(int type_id) { this.type_id = type_id; }
	public String getLast_time() { return last_time; }
	public void setLast_time(String last_time) { this.last_time = last_time; }
	public int getProduct_id() { return product_id; }
	public void setProduct_id(int product_id) { this.product_id = product_id; }
	public int getVersion() { return version; }
	public void setVersion(int version) { this.version = version; }
	public String getProcotalType() { return procotalType; }
	public void setProcotalType(String procotalType) { this.procotalType = procotalType; }
}
