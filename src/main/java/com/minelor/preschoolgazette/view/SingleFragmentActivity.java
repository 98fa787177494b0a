/*
 * Lays out activity_fragment and puts into its fragmentContainer the fragment that the subclass's
 * createFragment() returns, once per fresh start; a subclass reads it back with getFragment().
 */
package com.minelor.preschoolgazette.view;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;

import com.minelor.preschoolgazette.R;

/**
 * Hosts the one fragment that createFragment() makes.
 */
public abstract class SingleFragmentActivity extends BaseActivity {

    /**
     * Called only when the container is empty, so it must return a new fragment each time.
     */
    protected abstract Fragment createFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);

        FragmentManager fm = getFragmentManager();

        // A restored activity already holds its fragment.
        if (fm.findFragmentById(R.id.fragmentContainer) == null) {
            // commit() is asynchronous, so the fragment is in place once the transaction runs, not
            // right after this line.
            fm.beginTransaction().add(R.id.fragmentContainer, createFragment()).commit();
        }
    }

    /**
     * Returns whatever sits in the container, which may be null before the add has run; callers
     * cast it to their own type.
     */
    protected Fragment getFragment() {
        return getFragmentManager().findFragmentById(R.id.fragmentContainer);
    }
}
