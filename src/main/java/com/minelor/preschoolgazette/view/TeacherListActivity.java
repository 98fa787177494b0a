/*
 * Lists teachers and opens the details screen to create or edit one, reloading the list when a
 * details screen reports a save or a delete. An empty load sends the user to a no-teachers screen;
 * its button result starts creation, and any other result closes the list. Two separate request
 * codes distinguish create from edit, but onActivityResult handles both the same way.
 */
package com.minelor.preschoolgazette.view;

import android.app.Fragment;
import android.content.Intent;
import android.os.Parcelable;
import android.view.MenuItem;

import com.minelor.preschoolgazette.R;
import com.minelor.preschoolgazette.model.TeacherEntity;

import java.util.List;

public class TeacherListActivity extends SingleFragmentActivity implements TeacherListFragment.Callback {

    private static final int EDIT_REQUEST_CODE = 888;
    private static final int CREATE_REQUEST_CODE = 999;

    @Override
    protected Fragment createFragment() {
        return new TeacherListFragment();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the New item is handled here; every other item goes to the superclass.
        boolean handled = false;
        switch (item.getItemId()) {
            case R.id.menu_New:
                onNewTeacher();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The no-teachers screen is started with its button's code. Its button's result opens
        // teacher creation; anything else closes this list.
        if (requestCode == MessageFragment.REQUEST_CODE_BUTTON_CLICKED) {
            if (resultCode == MessageFragment.REQUEST_CODE_BUTTON_CLICKED) {
                onNewTeacher();
            } else {
                finish();
            }
        } else if (requestCode == CREATE_REQUEST_CODE || requestCode == EDIT_REQUEST_CODE) {
            TeacherListFragment list = (TeacherListFragment) getFragment();
            // Either result code triggers a reload. A canceled create or edit leaves the list as
            // it is, unless it holds no teachers, in which case the activity closes.
            if (resultCode == TeacherDetailsActivity.RESULT_SAVED || resultCode == TeacherDetailsActivity.RESULT_DELETED) {
                list.loadTeachers();
            } else if (list.getTeacherCount() == 0) {
                finish();
            }
        }
    }

    @Override
    public void OnTeachersLoaded(List<TeacherEntity> teachers) {
        // A null list and an empty list both open the no-teachers screen, started with the button
        // code so its result returns to onActivityResult.
        if (teachers == null || teachers.size() == 0) {
            Intent intent = new Intent(this, NoTeachersActivity.class);
            startActivityForResult(intent, MessageFragment.REQUEST_CODE_BUTTON_CLICKED);
        }
    }

    @Override
    public void OnTeacherSelected(TeacherEntity teacher) {
        Intent intent = new Intent(this, TeacherDetailsActivity.class);
        // The teacher is passed under the key the details activity reads when it builds its
        // fragment.
        intent.putExtra(TeacherDetailsFragment.EXTRA_TEACHER, (Parcelable) teacher);
        startActivityForResult(intent, EDIT_REQUEST_CODE);
    }

    private void onNewTeacher() {
        Intent intent = new Intent(this, TeacherDetailsActivity.class);
        // No teacher extra is passed, so the details fragment starts with a blank teacher whose ID
        // is 0.
        startActivityForResult(intent, CREATE_REQUEST_CODE);
    }
}
