/*
 * Holds a student record as read from JSON via Gson, including the student's parents as user
 * objects, and implements IPerson over its own name and ID fields. The Parcel constructor reads
 * fields in writeToParcel's order: ID, three strings, the account ID, the type string and the
 * classroom ID, then a parent count and each parent as a Parcelable. getType turns the raw type
 * string into the Type enum, and equals and hashCode cover all eight exposed fields with null
 * checks.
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

public class StudentEntity extends Entity implements IPerson, Parcelable {
	
	private static final long serialVersionUID = -3071899962379997968L;

    /**
     * Parsed from typeString by getType. UNKNOWN covers any string that matches none of the three
     * lowercase values.
     */
    public static enum Type { UNKNOWN, INFANT, TODDLER, PRESCHOOL }
	
	@Expose
	@SerializedName("FirstName")
	public String firstName = null;
	
	@Expose
	@SerializedName("LastName")
	public String lastName = null;
	
	@Expose
	@SerializedName("PhotoURL")
	public String photoURL = null;
	
	@Expose
	public Integer ID = 0;
	
	@Expose
	@SerializedName("SystemAccountID")
	public Integer systemAccountID = 0;
	
	@Expose
	@SerializedName("Parents")
	public ArrayList<UserEntity> parents = new ArrayList<UserEntity>();
	
	/**
	 * Null means no classroom. In the Parcel it travels as 0.
	 */
	@Expose
	@SerializedName("ClassroomID")
	public Integer classroomID = null;
	
	@Expose
	@SerializedName("Type")
	public String typeString = null;

	public StudentEntity() { }
	
	/*
	 * Parcelable Methods
	 */
	
	public StudentEntity(Parcel in) {
		this.ID = in.readInt();
		this.firstName = in.readString();
		this.lastName = in.readString();
		this.photoURL = in.readString();
		this.systemAccountID = in.readInt();
		this.typeString = in.readString();
		
		// 0 in the Parcel means no classroom, so a classroom ID of 0 set before writing reads back
		// as null.
		int classroomIDInt = in.readInt();
		this.classroomID = (classroomIDInt != 0) ? classroomIDInt : null;
		
		int parentSize = in.readInt();
		
		this.parents = new ArrayList<UserEntity>();
		
		for (int i = 0; i < parentSize; ++i) {
			// Each parent was written with writeParcelable, which stores its class name, so the
			// actual subclass is rebuilt as long as the UserEntity class loader can find it.
			UserEntity parent = in.readParcelable(UserEntity.class.getClassLoader());
			this.parents.add(parent);
		}
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// ID and systemAccountID are unboxed into plain ints here, so both must be non-null when
		// writing. Their defaults of 0 keep them so.
		dest.writeInt(this.ID);
		dest.writeString(this.firstName);
		dest.writeString(this.lastName);
		dest.writeString(this.photoURL);
		dest.writeInt(this.systemAccountID);
		dest.writeString(this.typeString);
		dest.writeInt(this.classroomID != null ? this.classroomID : 0);
		dest.writeInt(this.parents.size());
		for (UserEntity parent : this.parents) {
			dest.writeParcelable(parent, 0);
		}
	}
	
	public static Parcelable.Creator<StudentEntity> CREATOR = new Parcelable.Creator<StudentEntity>() {
		public StudentEntity createFromParcel(Parcel in) {
			return new StudentEntity(in);
		}
		public StudentEntity[] newArray(int size) {
			return new StudentEntity[size];
		}
	};
    
    public Type getType() {
        
        Type result = Type.UNKNOWN;
        
        // Matching is exact and case-sensitive, so "Infant" gives UNKNOWN. typeString defaults to
        // null, so it must be set before this is called.
        if (this.typeString.equals("infant")) {
            result = Type.INFANT;
        }
        else if (this.typeString.equals("toddler")) {
            result = Type.TODDLER;
        }
        else if (this.typeString.equals("preschool")) {
            result = Type.PRESCHOOL;
        }
        
        return result;
    }

	/*
	 * IPerson Methods
	 */
    
    @Override
    public String getFullName() {
    	return this.firstName + " " + this.lastName;
    }
    
    @Override
    public int getID() {
    	return this.ID;
    }
    
    @Override
    public String getFirstName() {
    	return this.firstName;
    }
    
    @Override
    public String getLastName() {
    	return this.lastName;
    }
    
    /**
     * Returns the live list, so changes made through it alter this student.
     */
    public List<UserEntity> getParents() {
    	return this.parents;
    }
    
    /**
     * Collects parent IDs into a new set, so a parent listed twice adds one ID, and changing the
     * set leaves the list untouched.
     */
    public Set<Integer> getParentIDs() {
    	Set<Integer> ids = new HashSet<Integer>();
    	for (UserEntity parent : this.parents) {
    		ids.add(parent.ID);
    	}
    	
    	return ids;
    }

	@Override
	public int describeContents() {
		return 0;
	}

	/*
	 * Object Methods
	 */
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Uses the same 31-based combination over the fields that equals checks. parents hashes
		// through the list, which combines each parent's hashCode in order.
		result = prime * result + ((ID == null) ? 0 : ID.hashCode());
		result = prime * result + ((classroomID == null) ? 0 : classroomID.hashCode());
		result = prime * result + ((firstName == null) ? 0 : firstName.hashCode());
		result = prime * result + ((lastName == null) ? 0 : lastName.hashCode());
		result = prime * result + ((parents == null) ? 0 : parents.hashCode());
		result = prime * result + ((photoURL == null) ? 0 : photoURL.hashCode());
		result = prime * result + ((systemAccountID == null) ? 0 : systemAccountID.hashCode());
		result = prime * result + ((typeString == null) ? 0 : typeString.hashCode());
		return result;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		StudentEntity other = (StudentEntity) obj;
		if (ID == null) {
			if (other.ID != null)
				return false;
		} else if (!ID.equals(other.ID))
			return false;
		if (classroomID == null) {
			if (other.classroomID != null)
				return false;
		} else if (!classroomID.equals(other.classroomID))
			return false;
		if (firstName == null) {
			if (other.firstName != null)
				return false;
		} else if (!firstName.equals(other.firstName))
			return false;
		if (lastName == null) {
			if (other.lastName != null)
				return false;
		} else if (!lastName.equals(other.lastName))
			return false;
		if (parents == null) {
			if (other.parents != null)
				return false;
		} else if (!parents.equals(other.parents))
			return false;
		if (photoURL == null) {
			if (other.photoURL != null)
				return false;
		} else if (!photoURL.equals(other.photoURL))
			return false;
		if (systemAccountID == null) {
			if (other.systemAccountID != null)
				return false;
		} else if (!systemAccountID.equals(other.systemAccountID))
			return false;
		if (typeString == null) {
			if (other.typeString != null)
				return false;
		} else if (!typeString.equals(other.typeString))
			return false;
		return true;
	}
}
