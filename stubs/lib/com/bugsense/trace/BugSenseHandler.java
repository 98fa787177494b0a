/*
 * Stand-in for the BugSense crash-reporting service's client, which no registry serves. It sends
 * nothing anywhere: a session start and each exception are written to the log.
 */
package com.bugsense.trace;

import android.content.Context;
import android.util.Log;

public class BugSenseHandler {

    private static final String TAG = "bugsense-stand-in";

    /**
     * The apiKey is ignored here; the real client files its reports under that key.
     */
    public static void initAndStartSession(Context context, String apiKey) {
        Log.d(TAG, "session started");
    }

    public static void sendException(Exception ex) {
        Log.e(TAG, "exception reported", ex);
    }
}
