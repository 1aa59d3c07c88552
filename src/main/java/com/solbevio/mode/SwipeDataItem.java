/*
 * Holds one row of the activity list: date and time text, the member's nickname and picture
 * address, weight and fat figures, the scale's weight text and property byte, and a flag. It has
 * only getters and setters, and nothing here derives one field from another.
 */
package com.solbevio.mode;

/**
 * 动态列表中的一行称重数据
 */
public class SwipeDataItem {
	private String date;
	private String time;
	private String nickName;
	private String imgeUrl;
	private float weight;
	private float axunge;
	/**
	 * The scale weight is text, separate from the float weight, like WeightEntity's scaleweight;
	 * the two are not kept in step.
	 */
	private String scaleWeight;
	/**
	 * A byte like WeightEntity's scaleproperty, so it copies across without conversion.
	 */
	private byte scaleProperty;
	private boolean hasHeadable;

	public String getDate() { return date; }
	public void setDate(String date) { this.date = date; }
	public String getTime() { return time; }
	public void setTime(String time) { this.time = time; }
	public String getNickName() { return nickName; }
	public void setNickName(String nickName) { this.nickName = nickName; }
	public String getImgeUrl() { return imgeUrl; }
	public void setImgeUrl(String imgeUrl) { this.imgeUrl = imgeUrl; }
	public float getWeight() { return weight; }
	public void setWeight(float weight) { this.weight = weight; }
	public float getAxunge() { return axunge; }
	public void setAxunge(float axunge) { this.axunge = axunge; }
	public String getScaleWeight() { return scaleWeight; }
	public void setScaleWeight(String scaleWeight) { this.scaleWeight = scaleWeight; }
	public byte getScaleProperty() { return scaleProperty; }
	public void setScaleProperty(byte scaleProperty) { this.scaleProperty = scaleProperty; }
	public boolean isHasHeadable() { return hasHeadable; }
	public void setHasHeadable(boolean hasHeadable) { this.hasHeadable = hasHeadable; }
}
