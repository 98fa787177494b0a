/*
 * Shows a MessageFragment with the no-news-found title and message, an OK label, true, and 0 in
 * place of a drawable.
 */
package com.minelor.preschoolgazette.view;

import android.app.Fragment;

import com.minelor.preschoolgazette.R;

public class NoNewsFoundOnDateActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return MessageFragment.newInstance(true,
                R.string.NoNewsFoundTitle,
                R.string.NoNewsFoundMessage,
                R.string.OK,
                0);
    }
}
