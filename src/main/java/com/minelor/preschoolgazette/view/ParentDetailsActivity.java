/*
 * Hosts ParentDetailsFragment for the parent passed in the intent and acts as its Callback. A
 * delete or save closes the activity with a matching result code. Network and authentication
 * failures are handed to the application's shared handlers.
 */
package com.minelor.preschoolgazette.view;

import android.app.Fragment;

import com.android.volley.VolleyError;
import com.minelor.preschoolgazette.app.MainApplication;
import com.minelor.preschoolgazette.model.ParentEntity;

public class ParentDetailsActivity extends DataEntryFragmentActivity implements ParentDetailsFragment.Callback {

    /**
     * Custom result codes that differ from the platform's RESULT_OK and RESULT_CANCELED, so the
     * caller can tell a save from a delete.
     */
    public static final int RESULT_SAVED = 1111;
    public static final int RESULT_DELETED = 1112;

    @Override
    protected Fragment createFragment() {
        // getSerializableExtra returns null when the extra is absent, and that null is passed on
        // to the fragment unchanged.
        ParentEntity parent = (ParentEntity)getIntent().getSerializableExtra("preschoolgazette.parent");
        return ParentDetailsFragment.newInstance(parent);
    }

    @Override
    public void onParentDeleted() {
        setResult(RESULT_DELETED);
        finish();
    }

    @Override
    public void onParentSaved() {
        setResult(RESULT_SAVED);
        finish();
    }

    @Override
    public void onNetworkError(VolleyError error) {
        MainApplication app = (MainApplication)getApplication();
        app.handleNetworkError(error, this);
    }

    @Override
    public void onAuthenticationFailed() {
        MainApplication app = (MainApplication)getApplication();
        app.handleAuthenticationFailed(this);
    }

    @Override
    public boolean isPendingSave() {
        // This cast relies on the hosted fragment being the ParentDetailsFragment that
        // createFragment built.
        ParentDetailsFragment fragment = (ParentDetailsFragment)getFragment();
        return fragment.isPendingSave();
    }
}
