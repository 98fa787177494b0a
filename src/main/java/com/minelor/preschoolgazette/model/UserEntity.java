/*
 * A user record read from JSON through the Gson annotations and passed between Android components
 * as a Parcel. writeToParcel and the Parcel constructor must handle the same fields in the same
 * order: ID, first name, last name, email, role, account ID, then the account as a Serializable.
 * The password is not written, so it is null after a Parcel round trip. getRole turns the
 * free-text role into the Role enum.
 */
package com.minelor.preschoolgazette.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserEntity extends Entity implements Parcelable {

	private static final long serialVersionUID = 2635108499846163929L;
	
	public static Parcelable.Creator<UserEntity> CREATOR = new Parcelable.Creator<UserEntity>() {
		@Override
		public UserEntity createFromParcel(Parcel source) {
			return new UserEntity(source);
		};

		@Override
		public UserEntity[] newArray(int size) {
			return new UserEntity[size];
		}
	};

	@SerializedName("ID")
	@Expose
	public int ID = 0;
	
	@SerializedName("FirstName")
	@Expose
	public String firstName = null;
	
	@SerializedName("LastName")
	@Expose
	public String lastName = null;
	
	@SerializedName("Email")
	@Expose
	public String email = null;

	@SerializedName("Role")
	@Expose
	public String role = null;
	
	@SerializedName("SystemAccountID")
	@Expose
	public int systemAccountID = 0;

	@SerializedName("SystemAccount")
	@Expose
	public SystemAccountEntity systemAccount = null;
	
	@SerializedName("Password")
	@Expose
	public String password = null;
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		dest.writeInt(ID);
		dest.writeString(firstName);
		dest.writeString(lastName);
		dest.writeString(email);
		dest.writeString(role);
		dest.writeInt(systemAccountID);
		// The nested account goes in through Java serialization, which is why SystemAccountEntity
		// implements Serializable; a null account is written and read back as null.
		dest.writeSerializable(systemAccount);
	}
	
	public UserEntity() {
		
	}
	
	/**
	 * Reads the values back in exactly the order writeToParcel wrote them; reordering either side
	 * shifts every later value into the wrong field.
	 */
	public UserEntity(Parcel source) {
		
		ID = source.readInt();
		firstName = source.readString();
		lastName = source.readString();
		email = source.readString();
		role = source.readString();
		systemAccountID = source.readInt();
		systemAccount = (SystemAccountEntity)source.readSerializable();
	}

	public static enum Role {
		PARENT,
		TEACHER,
		ADMIN
	}
	
	/**
	 * Matches the role text without regard to case, so "Teacher" gives TEACHER; any other text
	 * gives null. The role string must be non-null before this is called.
	 */
	public Role getRole() {
		Role result = null;
		if(role.compareToIgnoreCase("admin") == 0)
			result = Role.ADMIN;
		else if(role.compareToIgnoreCase("teacher") == 0)
			result = Role.TEACHER;
		else if(role.compareToIgnoreCase("parent") == 0)
			result = Role.PARENT;
		
		return result;
	}
}
