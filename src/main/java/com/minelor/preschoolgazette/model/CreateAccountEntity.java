/*
 * Holds five string fields, each bound to a capitalized JSON key by @SerializedName and starting
 * as an empty string, with no behavior of its own.
 */
package com.minelor.preschoolgazette.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CreateAccountEntity extends Entity {

	private static final long	serialVersionUID	= -8589131044597387287L;

	@Expose
	@SerializedName("FirstName")
	public String				firstName			= "";
	@Expose
	@SerializedName("LastName")
	public String				lastName			= "";
	@Expose
	@SerializedName("Email")
	public String				email				= "";
	@Expose
	@SerializedName("Password")
	public String				password			= "";
	@Expose
	@SerializedName("PreschoolName")
	public String				preschoolName		= "";

}
