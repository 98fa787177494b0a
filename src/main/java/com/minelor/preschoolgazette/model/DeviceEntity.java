/*
 * Holds a device's ID and type under the JSON keys "id" and "type"; the type starts as "android".
 */
package com.minelor.preschoolgazette.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeviceEntity extends Entity {

	private static final long	serialVersionUID	= -6391895016205373004L;

	@Expose
	@SerializedName("id")
	public String				deviceID			= "";

	@Expose
	@SerializedName("type")
	public String				deviceType			= "android";

}
