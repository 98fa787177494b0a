/*
 * A data holder for a system account's limits, usage counts and expiry. Each public field is
 * mapped to the JSON key named in its SerializedName annotation and is marked with Expose. The
 * class is Serializable so that UserEntity can write a whole account into a Parcel with
 * writeSerializable.
 */
package com.minelor.preschoolgazette.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class SystemAccountEntity extends Entity implements Serializable {

	private static final long serialVersionUID = -3757568670414544491L;

	@SerializedName("ID")
	@Expose
	public int ID = 0;
	
	@SerializedName("DaysUntilExpired")
	@Expose
	public int daysUntilExpired = 0;
	
	@SerializedName("AllowPhotos")
	@Expose
	public boolean allowPhotos = true;
	
	@SerializedName("StudentCount")
	@Expose
	public int studentCount = 0;

	@SerializedName("TeacherCount")
	@Expose
	public int teacherCount = 0;
	
	@SerializedName("ParentCount")
	@Expose
	public int parentCount = 0;
	
	@SerializedName("PhotoCount")
	@Expose
	public int photoCount = 0;

	@SerializedName("NewsCount")
	@Expose
	public int newsCount = 0;
	
	@SerializedName("MaxStudents")
	@Expose
	public int maxStudents = 0;

	@SerializedName("MaxTeachers")
	@Expose
	public int maxTeachers = 0;
	
	@SerializedName("MaxParents")
	@Expose
	public int maxParents = 0;

	@SerializedName("DateExpires")
	@Expose
	public Date dateExpires = null;
	
}
