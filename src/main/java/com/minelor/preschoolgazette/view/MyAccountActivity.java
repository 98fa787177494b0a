/*
 * Hosts the account fragment and handles its callbacks. Network and authentication failures go to
 * the application's handlers. On success the activity finishes and the cached credentials are
 * replaced with the returned user's email and password.
 */
package com.minelor.preschoolgazette.view;

import android.app.Fragment;

import com.android.volley.VolleyError;
import com.minelor.preschoolgazette.app.MainApplication;
import com.minelor.preschoolgazette.model.UserEntity;

public class MyAccountActivity extends SingleFragmentActivity implements MyAccountFragment.Callback {

    @Override
    protected Fragment createFragment() {
        return MyAccountFragment.newInstance();
    }

    @Override
    public void onNetworkError(VolleyError error) {
        MainApplication app = (MainApplication) getApplication();
        app.handleNetworkError(error, this);
    }

    @Override
    public void onAuthenticationFailed() {
        MainApplication app = (MainApplication) getApplication();
        app.handleAuthenticationFailed(this);
    }

    @Override
    public void onSuccess(UserEntity user) {
        MainApplication app = (MainApplication) getApplication();
        this.finish();
        app.setCachedCreds(user.email, user.password);
    }

}
