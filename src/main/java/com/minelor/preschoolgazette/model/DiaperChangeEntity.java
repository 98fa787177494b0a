/*
 * Holds one diaper change record: a time string and two flags, mapped to the JSON keys Time, BM
 * and Wet, that can be passed between Android components as a Parcel. The Parcel constructor reads
 * fields in the exact order writeToParcel writes them, and equals and hashCode use the same three
 * fields.
 */
package com.minelor.preschoolgazette.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DiaperChangeEntity extends Entity implements Parcelable {
	private static final long serialVersionUID = -5272839348397862070L;
	
	@Expose
	@SerializedName("Time")
	public String time = "";
	
	@Expose
	@SerializedName("BM")
	public Boolean bm = false;
	
	@Expose
	@SerializedName("Wet")
	public Boolean wet = false;
	
	public DiaperChangeEntity() { }
	
	/*
	 * Parcelable Methods
	 */
	
	public DiaperChangeEntity(Parcel in) {
		// Reads must follow writeToParcel's order: time, then bm, then wet. Each flag arrives as
		// an int, and any nonzero value means true.
		this.time = in.readString();
		this.bm = (in.readInt() != 0);
		this.wet = (in.readInt() != 0);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.time);
		// Booleans go into the Parcel as 1 or 0. Unboxing here needs bm and wet to be non-null,
		// which the false defaults give.
		dest.writeInt((this.bm ? 1 : 0));
		dest.writeInt((this.wet ? 1 : 0));
	}
	
	public static Parcelable.Creator<DiaperChangeEntity> CREATOR = new Parcelable.Creator<DiaperChangeEntity>() {
		public DiaperChangeEntity createFromParcel(Parcel in) {
			return new DiaperChangeEntity(in);
		}
		public DiaperChangeEntity[] newArray(int size) {
			return new DiaperChangeEntity[size];
		}
	};
	
	/*
	 * Object Methods
	 */
	
	@Override
	public boolean equals(Object other) {
		boolean result = (this == other);
		if (!result) {
			if (other instanceof DiaperChangeEntity) {
				DiaperChangeEntity that = (DiaperChangeEntity) other;
				result = this.bm.equals(that.bm) && this.wet.equals(that.wet) && this.time.equals(that.time);
			}
		}
		return result;
	}

	@Override
	public int hashCode() {
		// Built from the same fields as equals, so equal diaper changes hash alike.
		int result = time.hashCode();
		result = (31 * result) + bm.hashCode();
		result = (31 * result) + wet.hashCode();
		return result;
	}
}
