// Stand-in for the GCM client library (com.google.android.gms:play-services-gcm), which no
// registry serves here. There is no push server behind it: register() hands out a registration
// id that stays the same for this app install, and getMessageType() reads the type a received
// GCM intent carries.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    public static final String MESSAGE_TYPE_MESSAGE = "gcm";
    public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
    public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

    private static final String PREFS_NAME = "gcm_standin";
    private static final String KEY_REG_ID = "registration_id";

    private static GoogleCloudMessaging sInstance;

    private final Context mContext;

    private GoogleCloudMessaging(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleCloudMessaging(context);
        }
        return sInstance;
    }

    /**
     * Returns this install's registration id. The first call makes one (package name plus a random
     * UUID) and keeps it in the stand-in's own SharedPreferences; later calls return the same id.
     */
    public synchronized String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0) {
            throw new IllegalArgumentException("No sender id given");
        }
        SharedPreferences prefs = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String regId = prefs.getString(KEY_REG_ID, null);
        if (regId == null) {
            regId = mContext.getPackageName() + ":" + UUID.randomUUID().toString();
            prefs.edit().putString(KEY_REG_ID, regId).commit();
        }
        return regId;
    }

    /** The "message_type" extra of a received intent; a plain message when it has none. */
    public String getMessageType(Intent intent) {
        if (intent == null) {
            return null;
        }
        String type = intent.getStringExtra("message_type");
        return type != null ? type : MESSAGE_TYPE_MESSAGE;
    }
}
