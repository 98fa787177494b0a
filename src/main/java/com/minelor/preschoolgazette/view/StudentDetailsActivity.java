package com.minelor.preschoolgazette.view;

import android.app.Fragment;
import android.content.Intent;

import com.android.volley.VolleyError;
import com.minelor.preschoolgazette.app.MainApplication;
import com.minelor.preschoolgazette.model.ClassroomEntity;
import com.minelor.preschoolgazette.model.StudentEntity;

import java.util.ArrayList;

/**
 * An activity for viewing the details of a single student.
 * 
 */
public class StudentDetailsActivity extends DataEntryFragmentActivity implements StudentDetailsFragment.Callback {
	
	/** 
	 * Result code to indicate that the student was saved.  
	 */
	public static final int RESULT_STUDENT_SAVED = 1111;
	
	/** 
	 * Result code to indicate that the student was deleted.
	 */
	public static final int RESULT_STUDENT_DELETED = 1112;
	
	/** 
	 * Creates the fragment to display in the activity.
	 */
	@Override
	protected Fragment createFragment() {
		Intent intent = getIntent();
		// The key must match the one StudentListActivity uses; when creating a new student no
		// student extra is sent, so the fragment gets null.
		StudentEntity student = (StudentEntity)intent.getSerializableExtra("studentdetails.student");
		ArrayList<ClassroomEntity> classrooms = intent.getParcelableArrayListExtra("studentdetails.classrooms");
		return StudentDetailsFragment.newInstance(student, classrooms);
	}

	/** 
	 * Sets the result code to indicate that the student was deleted and dismisses the activity.
	 */
	@Override
	public void onStudentDeleted() {
		// The result code must be set before finish() so StudentListActivity.onActivityResult
		// reloads the list.
		setResult(RESULT_STUDENT_DELETED);
		finish();
	}

	/** 
	 * Sets the result code to indicate that the student was saved and dismisses the activity.
	 */
	@Override
	public void onStudentSaved() {
		setResult(RESULT_STUDENT_SAVED);
		finish();		
	}
	
	/** 
	 * Handles network errors.
	 * @param error Volley error.
	 */
	@Override
	public void onNetworkError(VolleyError error) {
		
		// Error handling is passed to the application object, which must be a MainApplication for
		// this cast to succeed.
		MainApplication app = (MainApplication)this.getApplication();
		app.handleNetworkError(error, this);			
	}
	
	/** 
	 * Handles authentication failures.
	 */
	@Override
	public void onAuthenticationFailed() {
		MainApplication app = (MainApplication)this.getApplication();
		app.handleAuthenticationFailed(this);					
	}	
	
	/** 
	 * Returns a value that indicates whether there are pending changes that need to be saved.
	 * @return {@code true} if changes need to be saved.
	 */
	@Override
	public boolean isPendingSave() {
		// Assumes the hosted fragment is the StudentDetailsFragment built by createFragment().
		StudentDetailsFragment fragment = (StudentDetailsFragment)getFragment();
		return fragment.isPendingSave();
	}
}
