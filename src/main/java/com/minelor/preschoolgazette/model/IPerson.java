/*
 * Read-only name and ID access, implemented by the student and parent models.
 */
package com.minelor.preschoolgazette.model;

public interface IPerson {
	public String getFirstName();
	
	public String getLastName();
	
	public String getFullName();
	
	public int getID();
}
