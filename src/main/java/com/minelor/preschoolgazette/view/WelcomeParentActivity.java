/*
 * Hosts a WelcomeParentsFragment built from the parent carried in the launching intent under
 * WelcomeParentsFragment.EXTRA_PARENT.
 */
package com.minelor.preschoolgazette.view;

import android.app.Fragment;

import com.minelor.preschoolgazette.model.ParentEntity;

/**
 * Shows a welcome message to the parent.
 */
public class WelcomeParentActivity extends SingleFragmentActivity {
		
	@Override
	protected Fragment createFragment(){
		ParentEntity parent = (ParentEntity) getIntent().getParcelableExtra(
				WelcomeParentsFragment.EXTRA_PARENT);
		return WelcomeParentsFragment.newInstance(parent);
	}
}
