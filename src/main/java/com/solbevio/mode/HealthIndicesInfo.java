/*
 * Carries one health index, its name and type, between Android components as a Parcelable.
 * writeToParcel writes the name and then the type, and the Parcel constructor reads them back in
 * that same order, so the two must always change together.
 */
package com.solbevio.mode;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 健康指标项 (name and type of one index in the health-indices list).
 */
public class HealthIndicesInfo implements Parcelable {
	private String indexName;
	private int indexType;

	public HealthIndicesInfo(Parcel in) {
		indexName = in.readString();
		indexType = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(indexName);
		dest.writeInt(indexType);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The static CREATOR field is what the Android Parcelable contract uses to rebuild objects;
	 * newArray only allocates, leaving every slot null.
	 */
	public static final Creator<HealthIndicesInfo> CREATOR = new Creator<HealthIndicesInfo>() {
		@Override
		public HealthIndicesInfo createFromParcel(Parcel in) {
			return new HealthIndicesInfo(in);
		}

		@Override
		public HealthIndicesInfo[] newArray(int size) {
			return new HealthIndicesInfo[size];
		}
	};

	public String getIndexName() { return indexName; }
	public void setIndexName(String indexName) { this.indexName = indexName; }
	public int getIndexType() { return indexType; }
	public void setIndexType(int indexType) { this.indexType = indexType; }
}
