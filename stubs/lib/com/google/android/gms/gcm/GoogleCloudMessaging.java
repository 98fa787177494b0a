/*
 * Stand-in for Google Cloud Messaging's client (Google's device services), which no registry
 * serves. register() hands back a registration id made on this device and kept for it;
 * getMessageType() reads the message intent's "message_type" extra, a plain message ("gcm")
 * when it has none.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    public static final String MESSAGE_TYPE_MESSAGE = "gcm";

    private final Context mContext;

    private GoogleCloudMessaging(Context context) {
        mContext = context.getApplicationContext();
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    /**
     * Never throws here, unlike the library, which throws IOException when the service can't be
     * reached.
     */
    public String register(String... senderIds) throws IOException {
        SharedPreferences prefs = mContext.getSharedPreferences("gcm-stand-in", Context.MODE_PRIVATE);
        String id = prefs.getString("registration-id", null);

        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("registration-id", id).commit();
        }
        return id;
    }

    public String getMessageType(Intent intent) {
        String type = intent.getStringExtra("message_type");
        return type != null ? type : MESSAGE_TYPE_MESSAGE;
    }
}
