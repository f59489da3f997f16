/*
 * Logs exceptions at error level under tag SALT, with the message prefixed by the context class's
 * simple name in brackets.
 */
package com.dranodex.saltmobile.debug;

import android.content.Context;
import android.util.Log;

/**
 * 예외 로그 출력
 */
public class PrintLog {
    private static final String TAG = "SALT";

    public static void printException(Context context, Exception e) {
        // A throwable without a message logs the text "null" after the prefix.
        printException(context, e.getMessage(), e);
    }

    public static void printException(Context context, String msg, Exception e) {
        Log.e(TAG, "[" + context.getClass().getSimpleName() + "] " + msg, e);
    }
}
