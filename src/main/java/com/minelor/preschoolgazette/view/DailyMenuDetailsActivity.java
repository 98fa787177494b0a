/*
 * Activity whose createFragment override returns a new DailyMenuDetailsFragment on every call.
 */
package com.minelor.preschoolgazette.view;

import android.app.Fragment;

public class DailyMenuDetailsActivity extends SingleFragmentActivity {

	@Override
	protected Fragment createFragment() {
		return new DailyMenuDetailsFragment();
	}

}
