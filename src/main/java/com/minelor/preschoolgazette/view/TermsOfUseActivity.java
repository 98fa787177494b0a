/*
 * Shows activity_terms_of_use; its OK button finishes the screen, returning to whichever screen
 * opened it, such as the create-account screen.
 */
package com.minelor.preschoolgazette.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.minelor.preschoolgazette.R;

/**
 * Shows the terms of use; OK closes it.
 */
public class TermsOfUseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_of_use);

        findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
