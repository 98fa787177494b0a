/*
 * Holds one day's menu, four meal strings plus a Date, mapped to JSON keys and passable as an
 * Android Parcel. The Parcel constructor reads the strings in writeToParcel's order, which puts
 * breakfast second rather than in declaration order, and a missing date is encoded as 0. clone
 * copies a menu through a Gson round trip, and equals and hashCode both cover all five fields with
 * null checks.
 */
package com.minelor.preschoolgazette.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.minelor.preschoolgazette.rest.GsonSerializer;
import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class MenuEntity extends Entity implements Parcelable {	
	private static final long serialVersionUID = -3772127009175976231L;
	
	@Expose
	@SerializedName("AMSnack")
	public String amSnack = "";
	
	@Expose
	@SerializedName("PMSnack")
	public String pmSnack = "";
	
	@Expose
	@SerializedName("Breakfast")
	public String breakfast = "";
	
	@Expose
	@SerializedName("Lunch")
	public String lunch = "";
	
	@Expose
	@SerializedName("Date")
	public Date date = null;
	
	public MenuEntity() { }
	
	/*
	 * Parcelable Methods
	 */
	
	public MenuEntity(Parcel in) {
		// Reading order is amSnack, breakfast, pmSnack, lunch, then the date as epoch
		// milliseconds, matching writeToParcel exactly.
		this.amSnack = in.readString();
		this.breakfast = in.readString();
		this.pmSnack = in.readString();
		this.lunch = in.readString();
		long dateLong = in.readLong();
	
		// Zero stands for no date, so a null date round-trips as null. A Date of exactly 0
		// milliseconds also reads back as null.
		if (dateLong != 0) {
			this.date = new Date(dateLong);
		}
	}
	
	/**
	 * Copies the menu by writing it to JSON and reading it back as the runtime class of other, so
	 * the copied strings come from the JSON.
	 */
	public static MenuEntity clone(MenuEntity other) {
		Gson gson = GsonSerializer.createInstance();
		String jsonString = gson.toJson(other);		
		MenuEntity result = gson.fromJson(jsonString, other.getClass());
		// The date is then set to the source's own Date object instead of the one parsed from
		// JSON, so both menus share that instance.
		result.date = other.date;
		return result;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.amSnack);
		dest.writeString(this.breakfast);
		dest.writeString(this.pmSnack);
		dest.writeString(this.lunch);
		dest.writeLong((this.date != null) ? this.date.getTime() : 0);
	}
	
	public static Parcelable.Creator<MenuEntity> CREATOR = new Parcelable.Creator<MenuEntity>() {
		public MenuEntity createFromParcel(Parcel in) {
			return new MenuEntity(in);
		}
		public MenuEntity[] newArray(int size) {
			return new MenuEntity[size];
		}
	};
	
	/*
	 * Object Methods
	 */
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((amSnack == null) ? 0 : amSnack.hashCode());
		result = prime * result + ((breakfast == null) ? 0 : breakfast.hashCode());
		result = prime * result + ((date == null) ? 0 : date.hashCode());
		result = prime * result + ((lunch == null) ? 0 : lunch.hashCode());
		result = prime * result + ((pmSnack == null) ? 0 : pmSnack.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		MenuEntity other = (MenuEntity) obj;
		if (amSnack == null) {
			if (other.amSnack != null)
				return false;
		} else if (!amSnack.equals(other.amSnack))
			return false;
		if (breakfast == null) {
			if (other.breakfast != null)
				return false;
		} else if (!breakfast.equals(other.breakfast))
			return false;
		if (date == null) {
			if (other.date != null)
				return false;
		} else if (!date.equals(other.date))
			return false;
		if (lunch == null) {
			if (other.lunch != null)
				return false;
		} else if (!lunch.equals(other.lunch))
			return false;
		if (pmSnack == null) {
			if (other.pmSnack != null)
				return false;
		} else if (!pmSnack.equals(other.pmSnack))
			return false;
		return true;
	}
}
