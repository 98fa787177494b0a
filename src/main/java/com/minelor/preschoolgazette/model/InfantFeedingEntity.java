/*
 * Holds one infant feeding record of time, type and amount strings, mapped to the JSON keys Time,
 * Type and Amount and passable as an Android Parcel. The Parcel constructor must read the three
 * strings in the order writeToParcel writes them.
 */
package com.minelor.preschoolgazette.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InfantFeedingEntity extends Entity implements Parcelable {
	private static final long serialVersionUID = 4447548401269396316L;
	
	@Expose
	@SerializedName("Time")
	public String time = "";
	
	@Expose
	@SerializedName("Type")
	public String type = "";
	
	@Expose
	@SerializedName("Amount")
	public String amount = "";
	
	public InfantFeedingEntity() { }
	
	/*
	 * Parcelable Methods
	 */
	
	public InfantFeedingEntity(Parcel in) {
		// Order must match writeToParcel: time, type, amount. All three are strings, so swapping
		// two reads would silently put one value in the other's field.
		this.time = in.readString();
		this.type = in.readString();
		this.amount = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.time);
		dest.writeString(this.type);
		dest.writeString(this.amount);
	}
	
	public static Parcelable.Creator<InfantFeedingEntity> CREATOR = new Parcelable.Creator<InfantFeedingEntity>() {
		public InfantFeedingEntity createFromParcel(Parcel in) {
			return new InfantFeedingEntity(in);
		}
		public InfantFeedingEntity[] newArray(int size) {
			return new InfantFeedingEntity[size];
		}
	};
	
	/*
	 * Object Methods
	 */
	
	@Override
	public boolean equals(Object other) {
		boolean result = (this == other);
		if (!result) {
			if (other instanceof InfantFeedingEntity) {
				InfantFeedingEntity that = (InfantFeedingEntity) other;
				// Compares all three strings. Each one must be non-null on this side, which the
				// empty-string defaults give unless a caller or the JSON sets it to null.
				result = this.amount.equals(that.amount) &&
						 this.time.equals(that.time) &&
						 this.type.equals(that.type);
			}
		}
		return result;
	}
}
