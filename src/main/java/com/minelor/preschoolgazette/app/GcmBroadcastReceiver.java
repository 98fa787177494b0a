/*
 * Forwards each GCM broadcast to GcmIntentService, addressed explicitly within this package. It
 * starts the service through startWakefulService, so the device stays awake while the service
 * works.
 */
package com.minelor.preschoolgazette.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Hands GCM messages to GcmIntentService, keeping the device awake until it completes them.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The explicit component replaces whatever target the broadcast had, so the same intent
        // with its extras reaches the service.
        ComponentName service = new ComponentName(context.getPackageName(), GcmIntentService.class.getName());
        startWakefulService(context, intent.setComponent(service));
    }
}
