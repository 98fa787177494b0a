/*
 * Hosts ClassroomDetailsFragment for the classroom passed in the launching intent, and answers the
 * base activity's unsaved-changes check by asking that fragment.
 */
package com.minelor.preschoolgazette.view;

import android.app.Fragment;

import com.minelor.preschoolgazette.model.ClassroomEntity;

public class ClassroomDetailsActivity extends DataEntryFragmentActivity {

    @Override
    protected Fragment createFragment() {
        // A missing extra yields null, which the fragment treats as a brand-new classroom.
        ClassroomEntity classroom = (ClassroomEntity) getIntent().getSerializableExtra(ClassroomDetailsFragment.EXTRA_CLASSROOM);

        return ClassroomDetailsFragment.newInstance(classroom);
    }

    @Override
    public boolean isPendingSave() {
        ClassroomDetailsFragment fragment = (ClassroomDetailsFragment)getFragment();

        return fragment.isPendingSave();
    }
}
