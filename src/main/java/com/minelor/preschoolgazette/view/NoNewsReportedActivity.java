/*
 * Uses the same no-news title and message as NoNewsFoundOnDateActivity, but with a Retry label and
 * the refresh drawable.
 */
package com.minelor.preschoolgazette.view;

import android.app.Fragment;

import com.minelor.preschoolgazette.R;

public class NoNewsReportedActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return MessageFragment.newInstance(true,
                R.string.NoNewsFoundTitle,
                R.string.NoNewsFoundMessage,
                R.string.Retry,
                R.drawable.ic_refresh);
    }
}
