package com.minelor.preschoolgazette.view;

import android.app.Fragment;
import android.content.Intent;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuItem;

import com.minelor.preschoolgazette.R;
import com.minelor.preschoolgazette.model.StudentEntity;

import java.util.List;

/**
 * A single-fragment activity to host a list of students.
 *
 */
public class StudentListActivity extends SingleFragmentActivity implements StudentListFragment.Callback {

	/** Request code when creating a student to identify the source of the request in the 'onActivityResult' callback method. */
	private static final int CREATE_STUDENT_REQUEST_CODE = 1337;

	/** Request code when editing a student to identify the source of the request in the 'onActivityResult' callback method. */
	private static final int EDIT_STUDENT_REQUEST_CODE = 1338;
	
	/** 
	 * Returns a new instance of the fragment to host within the activity.
	 * @return {@link StudentListFragment} instance.
	 */
	@Override
	protected Fragment createFragment() {
		// Single selection is used when the extra is absent.
		return StudentListFragment.newInstance(
				getIntent().getBooleanExtra("student.list.multiple-selection", false));
	}
	
	/** 
	 * Called when the selection of students changes.
	 */
	@Override
	public void onStudentSelectionChanged() {
		
		StudentListFragment fragment = (StudentListFragment) super.getFragment();
		List<StudentEntity> selectedStudents = fragment.getSelectedStudents();
		
		// Do nothing if there are no students or multiple students selected. 
		if (selectedStudents == null || selectedStudents.size() != 1) {
			return;
		}
		
		// Launch the student details activity.
		Intent intent = new Intent(this, StudentDetailsActivity.class);
		// The extra keys must match the ones StudentDetailsActivity.createFragment reads.
		intent.putExtra("studentdetails.student", (Parcelable) selectedStudents.get(0));
		intent.putParcelableArrayListExtra("studentdetails.classrooms", fragment.getClassrooms());
		startActivityForResult(intent, EDIT_STUDENT_REQUEST_CODE);		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.student_list, menu);	  
		super.onCreateOptionsMenu(menu);
		return true;
	}

	/** 
	 * Handles the click of a menu item.
	 * @param item
	 * @return Returns {@code true} if the menu item was handled; otherwise {@code false}.  
	 * If the menu item was not handled the base class implementation is called.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Assume the item is handled; only unrecognised items are passed to the base class.
		boolean result = true;
		switch (item.getItemId()) 
		{
		case R.id.menu_New:
			onNewStudent();
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		
		return result;
	}

	/** 
	 * Handles the result of the no-students activity and of the student create/edit activity.
	 * Reloads the students if one was saved or deleted, and finishes if there are no students left.
	 * @param requestCode The code identifying the origin of the request.
	 * @param resultCode The code identifying the result of the operation.
	 * @param data The intent with payload data.
	 */
	@Override
	public void onActivityResult(final int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The button's code is both the no-students request code and its "add student" result.
		if (requestCode == MessageFragment.REQUEST_CODE_BUTTON_CLICKED) {
			if (resultCode == MessageFragment.REQUEST_CODE_BUTTON_CLICKED) {
				onNewStudent();
			} else {
				// Any other result, including a cancel, closes the list because there are no
				// students to show.
				finish();
			}
		} else if (requestCode == CREATE_STUDENT_REQUEST_CODE || requestCode == EDIT_STUDENT_REQUEST_CODE) {
			StudentListFragment listView = (StudentListFragment) super.getFragment();
			if (resultCode == StudentDetailsActivity.RESULT_STUDENT_SAVED
					|| resultCode == StudentDetailsActivity.RESULT_STUDENT_DELETED) {
				// Either change alters the list, so it is reloaded.
				listView.loadStudents();
			} else {
				// Check to see if there are any students.
				int studentCount = listView.getStudentCount();
				// A create or edit that ended without saving or deleting leaves an empty list with
				// nothing to show, so the activity closes.
				if (studentCount == 0) {
					finish();
				}
			}			
		}			
	}
	
	/** 
	 * Launches the activity for creating a new student.
	 */
	private void onNewStudent() {
		Intent intent = new Intent(this, StudentDetailsActivity.class);
		// No student extra is sent, so the details fragment receives a null student.
		intent.putParcelableArrayListExtra("studentdetails.classrooms", ((StudentListFragment)super.getFragment()).getClassrooms());
		startActivityForResult(intent, CREATE_STUDENT_REQUEST_CODE);
	}		

	/**
	 * Launches the activity for creating the first student, if there are no students.  Finishes, if creating the first student
	 * is cancelled.
	 * @param students The list of students, an empty list or {@code null}.
	 */
	@Override
	public void onStudentsLoaded(List<StudentEntity> students) {
		if (students == null || students.size() == 0) {
			Intent intent = new Intent(this, NoStudentsActivity.class);
			// The code must match the request and result codes checked in onActivityResult; a
			// cancelled no-students screen closes this list.
			startActivityForResult(intent, MessageFragment.REQUEST_CODE_BUTTON_CLICKED);
		}		
	}
}
