/*
 * Holds one potty visit: a time string, a location that defaults to "--", and three flags for BM,
 * Wet and Tried. It is mapped to JSON keys and passable as an Android Parcel, and the Parcel
 * constructor reads fields in the order writeToParcel writes them.
 */
package com.minelor.preschoolgazette.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PottyTimeEntity extends Entity implements Parcelable {
	private static final long serialVersionUID = 5256823535763552572L;
	
	@Expose
	@SerializedName("Time")
	public String time = "";
	
	@Expose
	@SerializedName("Location")
	public String location = "--";
	
	/**
	 * The three flags start null, so Gson or a caller must set them before writeToParcel unboxes
	 * them.
	 */
	@Expose
	@SerializedName("BM")
	public Boolean bm;
	
	@Expose
	@SerializedName("Wet")
	public Boolean wet;
	
	@Expose
	@SerializedName("Tried")
	public Boolean tried;
	
	public PottyTimeEntity() { }
	
	/*
	 * Parcelable Methods
	 */
	
	public PottyTimeEntity(Parcel in) {
		// Order is time, location, bm, wet, tried. Any nonzero flag int reads back as true.
		this.time = in.readString();
		this.location = in.readString();
		this.bm = (in.readInt() != 0);
		this.wet = (in.readInt() != 0);
		this.tried = (in.readInt() != 0);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.time);
		dest.writeString(this.location);
		dest.writeInt((this.bm ? 1 : 0));
		dest.writeInt((this.wet ? 1 : 0));
		dest.writeInt((this.tried ? 1 : 0));
	}
	
	public static Parcelable.Creator<PottyTimeEntity> CREATOR = new Parcelable.Creator<PottyTimeEntity>() {
		public PottyTimeEntity createFromParcel(Parcel in) {
			return new PottyTimeEntity(in);
		}
		
		public PottyTimeEntity[] newArray(int size) {
			return new PottyTimeEntity[size];
		}
	};
	
	/*
	 * Object Methods
	 */
	
	@Override
	public boolean equals(Object other) {
		boolean result = (this == other);
		if (!result) {
			if (other instanceof PottyTimeEntity) {
				PottyTimeEntity that = (PottyTimeEntity) other;
				// The location comparison ignores case, so "Room A" and "room a" count as the
				// same, while time must match exactly.
				result =  this.bm == that.bm &&
						  this.tried == that.tried &&
						  this.wet == that.wet &&
						  this.location.equalsIgnoreCase(that.location) &&
						  this.time.equals(that.time);
			}
		}
		return result;
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
