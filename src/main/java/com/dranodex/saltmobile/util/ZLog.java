/*
 * Wraps android.util.Log at error, debug and warning level; every message passes through
 * String.valueOf, so a null message is logged as the text "null".
 */
package com.dranodex.saltmobile.util;

import android.util.Log;

/**
 * 로그 출력 - the one-argument forms log under the default tag.
 */
public class ZLog {
    private static final String TAG = "SALT";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    /**
     * Any object is logged through its toString, so a caller can pass a value or exception without
     * converting it.
     */
    public static void e(Object msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }
}
