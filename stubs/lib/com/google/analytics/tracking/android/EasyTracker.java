/*
 * Stand-in for Google Analytics v3's EasyTracker (an analytics service), which no registry serves.
 * Events go to the log instead of the service.
 */
package com.google.analytics.tracking.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class EasyTracker {

    private static EasyTracker sInstance;

    /**
     * The context is ignored here; the real EasyTracker reads its settings from the app's
     * resources through it.
     */
    public static synchronized EasyTracker getInstance(Context context) {
        if (sInstance == null)
            sInstance = new EasyTracker();
        return sInstance;
    }

    public void send(Map<String, String> params) {
        Log.d("analytics-stand-in", params.toString());
    }
}
