/*
 * Like the admin expired-account screen, but with the non-admin message: it logs the
 * expired-account-non-admin analytics error event and shows a message fragment with an Exit
 * button.
 */
package com.minelor.preschoolgazette.view;

import android.app.Fragment;

import com.minelor.preschoolgazette.R;
import com.minelor.preschoolgazette.util.Analytics;

public class ExpiredAccountNonAdminActivity extends SingleFragmentActivity
{
    @SuppressWarnings("ConstantConditions")
    @Override
    protected Fragment createFragment()
    {
        Analytics.logEvent(this, "error", "event", "expired-account-non-admin", null);
        return MessageFragment.newInstance(true,
                R.string.SubscriptionExpired,
                R.string.ExpiredAccountNonAdminMessage, R.string.Exit, 0);
    }
}
