/*
 * Makes every PackageMonitor.register overload shown here do nothing in every Robolectric run, so
 * the framework's share provider can set up its chooser model without the package manager
 * callback.
 */
package com.minelor.preschoolgazette;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.UserHandle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part that Robolectric lacks: the framework's PackageMonitor (which ShareActionProvider's
 * chooser model registers) asks the package manager for callbacks that Robolectric refuses. Here
 * registering does nothing, so the framework's own share provider runs. Registered for every run in
 * src/test/resources/robolectric.properties.
 */
@Implements(className = "com.android.internal.content.PackageMonitor", isInAndroidSdk = false)
public class ShadowPackageMonitor {

    /**
     * The empty body means no receiver or callback is registered and all arguments are ignored, so
     * the monitor never hears of package changes.
     */
    @Implementation
    protected void register(Context context, Looper thread, boolean externalStorage) {
    }

    @Implementation
    protected void register(Context context, Looper thread, UserHandle user, boolean externalStorage) {
    }

    @Implementation
    protected void register(Context context, UserHandle user, Handler handler) {
    }
}
