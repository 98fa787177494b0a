/*
 * A user in the teacher role that returns its name and ID through IPerson. It keeps UserEntity's
 * Parcel layout by passing the Parcel to the superclass constructor, and its own CREATOR rebuilds
 * objects as TeacherEntity instead of plain UserEntity.
 */
package com.minelor.preschoolgazette.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TeacherEntity extends UserEntity implements IPerson, Parcelable {
	
	private static final long serialVersionUID = -3071899963113333968L;

	public static Parcelable.Creator<TeacherEntity> CREATOR = new Parcelable.Creator<TeacherEntity>() {
		@Override
		public TeacherEntity createFromParcel(Parcel source) {
			return new TeacherEntity(source);
		};

		@Override
		public TeacherEntity[] newArray(int size) {
			return new TeacherEntity[size];
		}
	};

	public TeacherEntity() {
		
	}
	
	public TeacherEntity(Parcel source) {
		super(source);
	}
	
	
	@Override
	public String getFirstName() {
		return firstName;
	}

	@Override
	public String getLastName() {
		return lastName;
	}
	
	@Override
	public String getFullName() {
		// Joins the two names with one space; a null part prints as "null", so a first name "Ann"
		// with a null last name gives "Ann null".
		return firstName + " " + lastName;
	}

	@Override
	public int getID() {
		return ID;
	}
}
