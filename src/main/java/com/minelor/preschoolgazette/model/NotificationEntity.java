/*
 * Holds a notification about a student's news: the student's first name, the news date, the
 * numeric student ID and who last edited it, all read from JSON keys via Gson.
 */
package com.minelor.preschoolgazette.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class NotificationEntity extends Entity {

	private static final long serialVersionUID = 5522790797694533494L;
	
	@Expose
	@SerializedName("FirstName")
	public String studentFirstName  = "";

	@Expose
	@SerializedName("NewsDate")
	public Date newsDate = null;
	
	@Expose
	@SerializedName("StudentID")
	public int studentID = 0;
	
	@Expose
	@SerializedName("LastEditedBy")
	public String lastEditedBy = "";	
}
