package com.solbevio.mode.json;

import com.solbevio.mode.WeightEntity;

/**
 * 未匹配角色的称重数据 (a row of cs_tmp_weight_data), kept until the user assigns it to a role.
 */
public class WeightTmpEntity {
	private int id;
	private float weight;
	private String weight_time;
	private float impedance;
	private String scaleweight;
	private byte scaleproperty;
	private int account_id;

	/** A measurement record of this reading; the role and its body figures are filled in later. */
	public WeightEntity getWeightEntity() {
		// id is not copied, since it numbers a row of cs_tmp_weight_data; the new record keeps id
		// 0 and role_id 0 until they are set.
		WeightEntity entity = new WeightEntity();
		entity.setWeight(weight);
		entity.setWeight_time(weight_time);
		// The scale's impedance goes into r1, the field the full record holds it in.
		entity.setR1(impedance);
		entity.setScaleWeight(scaleweight);
		entity.setScaleProperty(scaleproperty);
		entity.setAccount_id(account_id);
		return entity;
	}

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public float getWeight() { return weight; }
	public void setWeight(float weight) { this.weight = weight; }
	public String getWeight_time() { return weight_time; }
	public void setWeight_time(String weight_time) { this.weight_time = weight_time; }
	public float getImpedance() { return impedance; }
	public void setImpedance(float impedance) { this.impedance = impedance; }
	public String getScaleweight() { return scaleweight; }
	public void setScaleweight(String scaleweight) { this.scaleweight = scaleweight; }
	public byte getScaleproperty() { return scaleproperty; }
	public void setScaleproperty(byte scaleproperty) { this.scaleproperty = scaleproperty; }
	public int getAccount_id() { return account_id; }
	public void setAccount_id(int account_id) { this.account_id = account_id; }
}
