/*
 * Hosts the teacher details fragment for the teacher passed in the launching intent, or for a
 * blank teacher when none is passed. It turns the fragment's callbacks into activity results or
 * app-wide error handling. A save and a delete each set their own result code and then finish; the
 * list screen reads that code to decide whether to reload.
 */
package com.minelor.preschoolgazette.view;

import android.app.Fragment;

import com.android.volley.VolleyError;
import com.minelor.preschoolgazette.app.MainApplication;
import com.minelor.preschoolgazette.model.TeacherEntity;

public class TeacherDetailsActivity extends DataEntryFragmentActivity implements TeacherDetailsFragment.Callback {

    /**
     * These result codes are read by the caller. A back press returns the default canceled result,
     * which matches neither code.
     */
    public static final int RESULT_SAVED = 111;
    public static final int RESULT_DELETED = 112;

    @Override
    protected Fragment createFragment() {
        // A missing extra gives null, which the fragment treats as a new teacher.
        TeacherEntity teacher = (TeacherEntity) getIntent().getSerializableExtra(TeacherDetailsFragment.EXTRA_TEACHER);
        return TeacherDetailsFragment.newInstance(teacher);
    }

    @Override
    public void onTeacherDeleted() {
        setResult(RESULT_DELETED);
        finish();
    }

    @Override
    public void onTeacherSaved() {
        setResult(RESULT_SAVED);
        finish();
    }

    @Override
    public void onNetworkError(VolleyError error) {
        final MainApplication app = (MainApplication) getApplication();
        app.handleNetworkError(error, this);
    }

    @Override
    public void onAuthenticationFailed() {
        final MainApplication app = (MainApplication) getApplication();
        app.handleAuthenticationFailed(this);
    }

    @Override
    public boolean isPendingSave() {
        // Delegates to the fragment; the cast relies on createFragment having built a
        // TeacherDetailsFragment.
        TeacherDetailsFragment fragment = (TeacherDetailsFragment) getFragment();
        return fragment.isPendingSave();
    }
}
