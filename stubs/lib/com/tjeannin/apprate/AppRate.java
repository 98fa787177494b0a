/*
 * Small working replacement of the AppRate library, which no registry serves. Each init() counts
 * a launch and remembers the first launch's time; once both thresholds are met it offers to rate
 * the app (Rate opens the store page, Later waits for the next launch, No thanks stops asking).
 */
package com.tjeannin.apprate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class AppRate implements DialogInterface.OnClickListener {

    public static final String PREFS_NAME = "apprate_prefs";
    public static final String KEY_LAUNCH_COUNT = "launch_count";
    public static final String KEY_FIRST_LAUNCH = "date_firstlaunch";
    public static final String KEY_DONT_SHOW = "dont_show_again";

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private final Activity mActivity;
    private final SharedPreferences mPrefs;
    private long mMinDaysUntilPrompt;
    private long mMinLaunchesUntilPrompt;

    public AppRate(Activity activity) {
        mActivity = activity;
        mPrefs = activity.getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
    }

    public AppRate setShowIfAppHasCrashed(boolean showIfHasCrashed) {
        // crashes are not tracked here, so the prompt never waits for a crash-free run
        return this;
    }

    public AppRate setMinDaysUntilPrompt(long days) {
        mMinDaysUntilPrompt = days;
        return this;
    }

    public AppRate setMinLaunchesUntilPrompt(long launches) {
        mMinLaunchesUntilPrompt = launches;
        return this;
    }

    public void init() {
        if (mPrefs.getBoolean(KEY_DONT_SHOW, false))
            return;

        long launches = mPrefs.getLong(KEY_LAUNCH_COUNT, 0) + 1;
        long firstLaunch = mPrefs.getLong(KEY_FIRST_LAUNCH, 0);
        long now = System.currentTimeMillis();

        if (firstLaunch == 0)
            firstLaunch = now;

        mPrefs.edit().putLong(KEY_LAUNCH_COUNT, launches).putLong(KEY_FIRST_LAUNCH, firstLaunch).commit();

        if (launches >= mMinLaunchesUntilPrompt && now - firstLaunch >= mMinDaysUntilPrompt * DAY_MILLIS) {
            new AlertDialog.Builder(mActivity)
                    .setTitle("Rate this app")
                    .setMessage("If you enjoy using this app, please take a moment to rate it.")
                    .setPositiveButton("Rate", this)
                    .setNeutralButton("Later", this)
                    .setNegativeButton("No thanks", this)
                    .create().show();
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            mActivity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + mActivity.getPackageName())));
            mPrefs.edit().putBoolean(KEY_DONT_SHOW, true).commit();
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            mPrefs.edit().putBoolean(KEY_DONT_SHOW, true).commit();
        } else {
            // Later: start counting again
            mPrefs.edit().putLong(KEY_LAUNCH_COUNT, 0).putLong(KEY_FIRST_LAUNCH, 0).commit();
        }
        dialog.dismiss();
    }
}
