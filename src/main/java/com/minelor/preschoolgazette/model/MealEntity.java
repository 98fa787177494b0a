/*
 * Records what kind of meal was served and how much was eaten, under the JSON keys MealType and
 * AmountConsumed.
 */
package com.minelor.preschoolgazette.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MealEntity extends Entity {

	private static final long serialVersionUID = 7466080104006157599L;

	@Expose
	@SerializedName("MealType")
	public String mealType = "";
	
	@Expose
	@SerializedName("AmountConsumed")
	public String amountConsumed = "";
	
	@Override
	public boolean equals(Object other) {
		boolean result = (this == other);
		if (!result) {
			if (other instanceof MealEntity) {
				MealEntity that = (MealEntity) other;
				// Two meals are equal when both strings match. Because the check uses instanceof,
				// an instance of a subclass can also match.
				result = this.amountConsumed.equals(that.amountConsumed) && this.mealType.equals(that.mealType);
			}
		}
		return result;
	}
}
