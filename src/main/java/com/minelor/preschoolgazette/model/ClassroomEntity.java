/*
 * Holds a named classroom with its ID and student list, and passes it between Android components
 * through a Parcel or copies it by serializing to JSON and back. writeToParcel and the Parcel
 * constructor must handle name, ID and students in the same order. Equality and hashing use the
 * same three fields, so two instances match only when their students lists are equal element by
 * element.
 */
package com.minelor.preschoolgazette.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.minelor.preschoolgazette.rest.GsonSerializer;
import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ClassroomEntity  extends Entity implements Parcelable {

	private static final long	serialVersionUID	= -9047014746592326207L;

	@Expose
	@SerializedName("Name")
	public String				name				= "";
	@Expose
	@SerializedName("Students")
	public List<StudentEntity>	students			= new ArrayList<StudentEntity>();
	@Expose
	public Integer				ID					= 0;

	// ********* Parcelable Stuff *************
	public ClassroomEntity() {
		super();
	}

	/**
	 * Chains to this() so students already holds an empty list that readList can fill; the reads
	 * must follow the write order name, ID, students.
	 */
	public ClassroomEntity(Parcel src) {
		this();
		name = src.readString();
		ID = src.readInt();
		src.readList(students, StudentEntity.class.getClassLoader());
	}

	// Deep copy via a JSON round trip
	public static ClassroomEntity clone(ClassroomEntity copied) {
		Gson gson = GsonSerializer.createInstance();
		String json = gson.toJson(copied);
		return gson.fromJson(json, copied.getClass());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeInt(ID);
		dest.writeList(students);
	}

	public static Parcelable.Creator<ClassroomEntity>	CREATOR	= new Parcelable.Creator<ClassroomEntity>() {
																		public ClassroomEntity createFromParcel(Parcel in) {
																			return new ClassroomEntity(in);
																		}

																		public ClassroomEntity[] newArray(int size) {
																			return new ClassroomEntity[size];
																		}
																	};

	// ************** HashCode and Equals **********************

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = (prime * result) + ((ID == null) ? 0 : ID.hashCode());
		result = (prime * result) + ((name == null) ? 0 : name.hashCode());
		result = (prime * result) + ((students == null) ? 0 : students.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		// Uses getClass rather than instanceof, so an instance never equals an instance of a
		// subclass.
		if (getClass() != obj.getClass()) return false;
		ClassroomEntity other = (ClassroomEntity) obj;
		if (ID == null) {
			if (other.ID != null) return false;
		} else if (!ID.equals(other.ID)) return false;
		if (name == null) {
			if (other.name != null) return false;
		} else if (!name.equals(other.name)) return false;
		if (students == null) {
			if (other.students != null) return false;
		} else if (!students.equals(other.students)) return false;
		return true;
	}
}
