package com.minelor.preschoolgazette.view;

import android.app.ListFragment;

/**
 * Base for the list screens. ListFragment's own content view stays, so setListShown works.
 */
public abstract class BaseListFragment extends ListFragment {
}
