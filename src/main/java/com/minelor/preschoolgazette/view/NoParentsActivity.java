/*
 * Supplies a MessageFragment with the no-parents title and message, an add-parents label, the
 * add-person drawable, and false.
 */
package com.minelor.preschoolgazette.view;

import android.app.Fragment;

import com.minelor.preschoolgazette.R;

public class NoParentsActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return MessageFragment.newInstance(false,
                R.string.NoParentsTitle,
                R.string.NoParentsMessage,
                R.string.AddParents,
                R.drawable.ic_add_person);
    }
}
