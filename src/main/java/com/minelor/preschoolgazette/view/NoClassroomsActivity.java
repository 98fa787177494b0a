/*
 * Supplies, through createFragment, a MessageFragment with the no-classrooms title and message, a
 * create-classroom label, false, and 0 in place of a drawable.
 */
package com.minelor.preschoolgazette.view;

import android.app.Fragment;

import com.minelor.preschoolgazette.R;

public class NoClassroomsActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return MessageFragment.newInstance(false,
                R.string.NoClassroomsTitle,
                R.string.NoClassroomsMessage,
                R.string.CreateClassroom,
                0);
    }
}
