/*
 * Carries one member of an account: nickname, height, sex, birthday, icon, weight goal, several
 * timestamps as text and two int state values. Parcelable lets a RoleInfo pass between screens
 * under ROLE_KEY. writeToParcel flattens the fields, and CREATOR rebuilds them through the Parcel
 * constructor, which must read them back in the same order.
 */
package com.solbevio.mode;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 成员(角色)信息; sex holds the literal "男" or "女" that the code compares with.
 */
public class RoleInfo implements Parcelable {
	/** Intent extra key under which a RoleInfo travels between screens. */
	public static final String ROLE_KEY = "ROLE_KEY";

	private int id;
	private int account_id;
	private String nickname;
	private int height;
	/**
	 * Sex is text here, unlike WeightEntity's int sex, so copying between the two needs a
	 * conversion.
	 */
	private String sex;
	private String birthday;
	private String create_time;
	private String modify_time;
	private int current_state;
	private String period_time;
	private String icon_image_path;
	private String icon_image_create_time;
	private String sync_time;
	private float weight_goal;
	private int isSkip;

	/**
	 * Leaves every field at its default: 0 for numbers and null for text.
	 */
	public RoleInfo() {
	}

	/**
	 * Each read must match the write at the same position and be of the same kind (int, string or
	 * float); adding a field in only one of the two places shifts every later value.
	 */
	protected RoleInfo(Parcel in) {
		id = in.readInt();
		account_id = in.readInt();
		nickname = in.readString();
		height = in.readInt();
		sex = in.readString();
		birthday = in.readString();
		create_time = in.readString();
		modify_time = in.readString();
		current_state = in.readInt();
		period_time = in.readString();
		icon_image_path = in.readString();
		icon_image_create_time = in.readString();
		sync_time = in.readString();
		// The weight goal is a float, so both the read and the write use the float calls;
		// switching one side to int would corrupt isSkip, which comes after it.
		weight_goal = in.readFloat();
		isSkip = in.readInt();
	}

	/**
	 * The order here is the wire format the constructor above expects; id comes first and isSkip
	 * last.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeInt(account_id);
		dest.writeString(nickname);
		dest.writeInt(height);
		dest.writeString(sex);
		dest.writeString(birthday);
		dest.writeString(create_time);
		dest.writeString(modify_time);
		dest.writeInt(current_state);
		dest.writeString(period_time);
		dest.writeString(icon_image_path);
		dest.writeString(icon_image_create_time);
		dest.writeString(sync_time);
		dest.writeFloat(weight_goal);
		dest.writeInt(isSkip);
	}

	/**
	 * Returns 0 because the parcel carries no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Android looks up this public static field by name to recreate a RoleInfo, and uses newArray
	 * to build arrays of them.
	 */
	public static final Creator<RoleInfo> CREATOR = new Creator<RoleInfo>() {
		@Override
		public RoleInfo createFromParcel(Parcel in) {
			return new RoleInfo(in);
		}

		@Override
		public RoleInfo[] newArray(int size) {
			return new RoleInfo[size];
		}
	};

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public int getAccount_id() { return account_id; }
	public void setAccount_id(int account_id) { this.account_id = account_id; }
	public String getNickname() { return nickname; }
	public void setNickname(String nickname) { this.nickname = nickname; }
	public int getHeight() { return height; }
	public void setHeight(int height) { this.height = height; }
	public String getSex() { return sex; }
	public void setSex(String sex) { this.sex = sex; }
	public String getBirthday() { return birthday; }
	public void setBirthday(String birthday) { this.birthday = birthday; }
	public String getCreate_time() { return create_time; }
	public void setCreate_time(String create_time) { this.create_time = create_time; }
	public String getModify_time() { return modify_time; }
	public void setModify_time(String modify_time) { this.modify_time = modify_time; }
	public int getCurrent_state() { return current_state; }
	public void setCurrent_state(int current_state) { this.current_state = current_state; }
	public String getPeriod_time() { return period_time; }
	public void setPeriod_time(String period_time) { this.period_time = period_time; }
	public String getIcon_image_path() { return icon_image_path; }
	public void setIcon_image_path(String icon_image_path) { this.icon_image_path = icon_image_path; }
	public String getIcon_image_create_time() { return icon_image_create_time; }
	public void setIcon_image_create_time(String icon_image_create_time) { this.icon_image_create_time = icon_image_create_time; }
	public String getSync_time() { return sync_time; }
	public void setSync_time(String sync_time) { this.sync_time = sync_time; }
	public float getWeight_goal() { return weight_goal; }
	public void setWeight_goal(float weight_goal) { this.weight_goal = weight_goal; }
	public int getIsSkip() { return isSkip; }
	public void setIsSkip(int isSkip) { this.isSkip = isSkip; }
}
