package com.dranodex.saltmobile.app;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

/**
 * Persistent preference store (SharedPreferences), e.g. saved ID and auto-login.
 */
public class PreferenceDelegator {
    private static final String PREF_NAME = "SALT_PREFERENCE";

    private static PreferenceDelegator sInstance;

    private SharedPreferences mPref;

    private PreferenceDelegator(Context context) {
        mPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * MemoryPreferenceDelegator passes itself, an Application that was never attached to a base
     * context; it gets the instance built from the last attached context.
     */
    public static PreferenceDelegator getInstance(Context context) {
        if (!(context instanceof ContextWrapper) || ((ContextWrapper) context).getBaseContext() != null) {
            sInstance = new PreferenceDelegator(context);
        }

        return sInstance;
    }

    /**
     * Returns "" rather than null for a key that was never put.
     */
    public String get(String key) {
        return mPref.getString(key, "");
    }

    public void put(String key, String value) {
        mPref.edit().putString(key, value).commit();
    }
}
