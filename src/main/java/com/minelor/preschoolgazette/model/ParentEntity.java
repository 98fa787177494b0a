/*
 * Extends the user model with the list of that parent's students, and implements IPerson over the
 * inherited name and ID fields. The Parcel holds the UserEntity part written by the superclass,
 * then a student count, then each student as a Parcelable, and the constructor reads it back in
 * that same order.
 */
package com.minelor.preschoolgazette.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ParentEntity extends UserEntity implements IPerson, Parcelable {
	private static final long serialVersionUID = -3071899963333333968L;
	
	@Expose
	@SerializedName("Students")
	public ArrayList<StudentEntity> students = new ArrayList<StudentEntity>();
	
	public ParentEntity() { }
	
	/*
	 * Parcelable
	 */
	
	public ParentEntity(Parcel in) {
		
		// The superclass reads its own fields first, so it must consume exactly what
		// super.writeToParcel wrote before the student count is read.
		super(in);
		
		int studentSize = in.readInt();
		
		this.students = new ArrayList<StudentEntity>();
		
		for (int i = 0; i < studentSize; ++i) {
			StudentEntity student = in.readParcelable(StudentEntity.class.getClassLoader());
			this.students.add(student);
		}
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(this.students.size());
		for (StudentEntity student : this.students) {
			// writeParcelable records each student's class name before its data, which lets
			// readParcelable rebuild the student with the given class loader.
			dest.writeParcelable(student, 0);
		}
	}
    
    public static Parcelable.Creator<ParentEntity> CREATOR = new Parcelable.Creator<ParentEntity>() {
    	public ParentEntity createFromParcel(Parcel in) {
    		return new ParentEntity(in);
    	}
    	public ParentEntity[] newArray(int size) {
    		return new ParentEntity[size];
    	}
    };

	/*
	 * IPerson
	 */
    
	@Override
    public String getFirstName() {
    	return this.firstName;
    }
    
    @Override
    public String getLastName() {
    	return this.lastName;
    }
    
    @Override
    public String getFullName() {
    	return this.firstName + " " + this.lastName;
    }
    
    @Override
    public int getID() {
    	return this.ID;
    }
    
    /**
     * Returns the live list, so changes made through it alter this parent.
     */
    public List<StudentEntity> getStudents() {
    	return this.students;
    }
    
    /**
     * Builds a fresh set of the students' IDs. Duplicates collapse, so two students with ID 5 give
     * one element.
     */
    public Set<Integer> getStudentIDs() {
    	Set<Integer> ids = new HashSet<Integer>();
    	for (StudentEntity student : this.students) {
    		ids.add(student.ID);
    	}
    	
    	return ids;
    }
}
