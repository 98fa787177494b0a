/*
 * Shows a message screen for an administrator whose subscription has expired, offering only an
 * Exit button, and logs an analytics error event when the fragment is created.
 */
package com.minelor.preschoolgazette.view;

import android.app.Fragment;

import com.minelor.preschoolgazette.R;
import com.minelor.preschoolgazette.util.Analytics;

public class ExpiredAccountAdminActivity extends SingleFragmentActivity
{
    @SuppressWarnings("ConstantConditions")
    @Override
    protected Fragment createFragment()
    {
        Analytics.logEvent(this, "error", "event", "expired-account-admin", null);
        return MessageFragment.newInstance(true, R.string.SubscriptionExpired,
                R.string.ExpiredAccountAdminMessage, R.string.Exit, 0);
    }
}
