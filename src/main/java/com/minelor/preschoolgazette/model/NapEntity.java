/*
 * Holds a nap's start and end time strings under the JSON keys StartTime and EndTime. Two naps are
 * equal when both strings match.
 */
package com.minelor.preschoolgazette.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NapEntity extends Entity {
	private static final long serialVersionUID = -1199632589950181729L;

	@Expose
	@SerializedName("StartTime")
	public String startTime = "";
	
	@Expose
	@SerializedName("EndTime")
	public String endTime = "";
	
	@Override
	public boolean equals(Object other) {
		boolean result = (this == other);
		if (!result) {
			if (other instanceof NapEntity) {
				NapEntity that = (NapEntity) other;
				// Both strings are compared with equals, so each must be non-null on this
				// instance.
				result = this.startTime.equals(that.startTime) && this.endTime.equals(that.endTime);
			}
		}
		return result;
	}
}
