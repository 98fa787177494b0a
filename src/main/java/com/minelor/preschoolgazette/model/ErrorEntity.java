/*
 * Carries an exposed error code and message, with message left null until set.
 */
package com.minelor.preschoolgazette.model;

import com.google.gson.annotations.Expose;

public class ErrorEntity extends Entity {
	private static final long serialVersionUID = 6839698050778400751L;
	
	@Expose
	public int code;
	
	@Expose
	public String message = null;
}
