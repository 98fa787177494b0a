/*
 * Signs out through the application object once the base activity's onCreate has run; no layout is
 * set here.
 */
package com.minelor.preschoolgazette.view;

import android.os.Bundle;

import com.minelor.preschoolgazette.app.MainApplication;

public class SignOutActivity extends BaseActivity {

    /**
     * @param savedInstanceState Previously saved state.
     **************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MainApplication app = (MainApplication) getApplication();
        super.onCreate(savedInstanceState);
        app.signOut();
    }
}
