/*
 * Supplies a MessageFragment with the no-students title and message, an add-students label, the
 * add-person drawable, and false.
 */
package com.minelor.preschoolgazette.view;

import android.app.Fragment;

import com.minelor.preschoolgazette.R;

public class NoStudentsActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return MessageFragment.newInstance(false,
                R.string.NoStudentsTitle,
                R.string.NoStudentsMessage,
                R.string.AddStudents,
                R.drawable.ic_add_person);
    }
}
