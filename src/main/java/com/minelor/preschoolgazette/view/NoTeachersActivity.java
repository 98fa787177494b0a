/*
 * Supplies a MessageFragment with the no-teachers title and message, an add-teachers label, false,
 * and the add-person drawable.
 */
package com.minelor.preschoolgazette.view;

import android.app.Fragment;

import com.minelor.preschoolgazette.R;

public class NoTeachersActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return MessageFragment.newInstance(false,
                R.string.NoTeachersTitle,
                R.string.NoTeachersMessage,
                R.string.AddTeachers, R.drawable.ic_add_person);
    }
}
