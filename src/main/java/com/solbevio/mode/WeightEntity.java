/*
 * Holds one weighing record: weight and body figures as floats, the owning account and role, the
 * sex, height and age used for it, sync and delete markers, the scale's raw weight text and
 * property byte, and further values. Parcelable lets a record pass between screens, and
 * writeToParcel and the Parcel constructor mirror each other field by field. getTypeValue picks
 * one figure by a trend key, and WeightTmpEntity builds records of this class from unassigned
 * readings.
 */
package com.solbevio.mode;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一笔称重数据 (a row of cs_role_data; fields named as the JSON keys and the table's columns).
 */
public class WeightEntity implements Parcelable {
	/**
	 * id is a long, so the Parcel calls are readLong and writeLong; changing its type means
	 * changing both.
	 */
	private long id;
	private float weight;
	private String weight_time;
	private float bmi;
	private float axunge;
	private float bone;
	private float muscle;
	private float water;
	private float metabolism;
	private float body_age;
	private float viscera;
	private int account_id;
	private int role_id;
	private String sync_time;
	/**
	 * An int flag rather than a boolean; nothing here limits it to 0 or 1.
	 */
	private int isdelete;
	private String scaleweight;
	private byte scaleproperty;
	private long productid;
	private int height;
	/**
	 * sex is an int here, while RoleInfo keeps sex as text, so copying from a role needs a
	 * conversion.
	 */
	private int sex;
	private int age;
	/**
	 * WeightTmpEntity.getWeightEntity fills this from its impedance value.
	 */
	private float r1;
	private int score;
	private float bw;
	/**
	 * isOKOKV15 is an int here, while ScaleInfo computes a boolean of the same name; nothing here
	 * links the two.
	 */
	private int isOKOKV15;
	private String invalid;

	/**
	 * Leaves all fields at their defaults (0 for numbers and the byte, null for text);
	 * WeightTmpEntity uses this constructor before calling the setters.
	 */
	public WeightEntity() {
	}

	/**
	 * Reads 26 values, from id to invalid, in the same order and of the same kinds as
	 * writeToParcel writes them; a single mismatch shifts every later field.
	 */
	protected WeightEntity(Parcel in) {
		id = in.readLong();
		weight = in.readFloat();
		weight_time = in.readString();
		bmi = in.readFloat();
		axunge = in.readFloat();
		bone = in.readFloat();
		muscle = in.readFloat();
		water = in.readFloat();
		metabolism = in.readFloat();
		body_age = in.readFloat();
		viscera = in.readFloat();
		account_id = in.readInt();
		role_id = in.readInt();
		sync_time = in.readString();
		isdelete = in.readInt();
		scaleweight = in.readString();
		scaleproperty = in.readByte();
		productid = in.readLong();
		height = in.readInt();
		sex = in.readInt();
		age = in.readInt();
		r1 = in.readFloat();
		score = in.readInt();
		bw = in.readFloat();
		isOKOKV15 = in.readInt();
		invalid = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeFloat(weight);
		dest.writeString(weight_time);
		dest.writeFloat(bmi);
		dest.writeFloat(axunge);
		dest.writeFloat(bone);
		dest.writeFloat(muscle);
		dest.writeFloat(water);
		dest.writeFloat(metabolism);
		dest.writeFloat(body_age);
		dest.writeFloat(viscera);
		dest.writeInt(account_id);
		dest.writeInt(role_id);
		dest.writeString(sync_time);
		dest.writeInt(isdelete);
		dest.writeString(scaleweight);
		// Writes one byte, which readByte in the constructor reads back.
		dest.writeByte(scaleproperty);
		dest.writeLong(productid);
		dest.writeInt(height);
		dest.writeInt(sex);
		dest.writeInt(age);
		dest.writeFloat(r1);
		dest.writeInt(score);
		dest.writeFloat(bw);
		dest.writeInt(isOKOKV15);
		dest.writeString(invalid);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Android looks up this static field by name to rebuild records from a Parcel.
	 */
	public static final Creator<WeightEntity> CREATOR = new Creator<WeightEntity>() {
		@Override
		public WeightEntity createFromParcel(Parcel in) {
			return new WeightEntity(in);
		}

		@Override
		public WeightEntity[] newArray(int size) {
			return new WeightEntity[size];
		}
	};

	/**
	 * The value a trend type plots ("weight", "fat", "muscle", "metabolism", "bmi", "viscera",
	 * "water", "bone"); 0 for any other type.
	 */
	public static float getTypeValue(String type, WeightEntity entity) {
		// Keys are compared constant-first and case-sensitively: a null or "Weight" type falls
		// through to 0 without touching entity, while a matching key with a null entity throws
		// NullPointerException.
		if ("weight".equals(type)) return entity.getWeight();
		if ("fat".equals(type)) return entity.getAxunge();
		if ("muscle".equals(type)) return entity.getMuscle();
		if ("metabolism".equals(type)) return entity.getMetabolism();
		if ("bmi".equals(type)) return entity.getBmi();
		if ("viscera".equals(type)) return entity.getViscera();
		if ("water".equals(type)) return entity.getWater();
		if ("bone".equals(type)) return entity.getBone();
		// A 0 returned for an unknown key cannot be told apart from a recorded 0.
		return 0;
	}

	public long getId() { return id; }
	public void setId(long id) { this.id = id; }
	public float getWeight() { return weight; }
	public void setWeight(float weight) { this.weight = weight; }
	public String getWeight_time() { return weight_time; }
	public void setWeight_time(String weight_time) { this.weight_time = weight_time; }
	public float getBmi() { return bmi; }
	public void setBmi(float bmi) { this.bmi = bmi; }
	public float getAxunge() { return axunge; }
	public void setAxunge(float axunge) { this.axunge = axunge; }
	public float getBone() { return bone; }
	public void setBone(float bone) { this.bone = bone; }
	public float getMuscle() { return muscle; }
	public void setMuscle(float muscle) { this.muscle = muscle; }
	public float getWater() { return water; }
	public void setWater(float water) { this.water = water; }
	public float getMetabolism() { return metabolism; }
	public void setMetabolism(float metabolism) { this.metabolism = metabolism; }
	public float getBody_age() { return body_age; }
	public void setBody_age(float body_age) { this.body_age = body_age; }
	public float getViscera() { return viscera; }
	public void setViscera(float viscera) { this.viscera = viscera; }
	public int getAccount_id() { return account_id; }
	public void setAccount_id(int account_id) { this.account_id = account_id; }
	public int getRole_id() { return role_id; }
	public void setRole_id(int role_id) { this.role_id = role_id; }
	public String getSync_time() { return sync_time; }
	public void setSync_time(String sync_time) { this.sync_time = sync_time; }
	public int getIsdelete() { return isdelete; }
	public void setIsdelete(int isdelete) { this.isdelete = isdelete; }
	/**
	 * getScaleWeight and getScaleweight read the same field, as do the two scaleproperty getters
	 * below; only the camel-case setters exist.
	 */
	public String getScaleWeight() { return scaleweight; }
	public void setScaleWeight(String scaleweight) { this.scaleweight = scaleweight; }
	public String getScaleweight() { return scaleweight; }
	public byte getScaleProperty() { return scaleproperty; }
	public void setScaleProperty(byte scaleproperty) { this.scaleproperty = scaleproperty; }
	public byte getScaleproperty() { return scaleproperty; }
	public long getProductid() { return productid; }
	public void setProductid(long productid) { this.productid = productid; }
	public int getHeight() { return height; }
	public void setHeight(int height) { this.height = height; }
	public int getSex() { return sex; }
	public void setSex(int sex) { this.sex = sex; }
	public int getAge() { return age; }
	public void setAge(int age) { this.age = age; }
	public float getR1() { return r1; }
	public void setR1(float r1) { this.r1 = r1; }
	public int getScore() { return score; }
	public void setScore(int score) { this.score = score; }
	public float getBw() { return bw; }
	public void setBw(float bw) { this.bw = bw; }
	public int getIsOKOKV15() { return isOKOKV15; }
	public void setIsOKOKV15(int isOKOKV15) { this.isOKOKV15 = isOKOKV15; }
	public String getInvalid() { return invalid; }
	public void setInvalid(String invalid) { this.invalid = invalid; }
}
