/*
 * Thin wrappers over android.util.Log that write every socket message under one tag.
 */
package com.lorneza.socketprovider;

import android.util.Log;

/**
 * Log output of the quote socket, under one tag.
 */
public class Logger {
    private static final String TAG = "QuoteSocket";

    /**
     * String.valueOf turns a null message into "null", so Log always gets a non-null text.
     */
    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void warn(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void error(Throwable e) {
        // Passing the throwable makes Log append its stack trace.
        Log.e(TAG, String.valueOf(e), e);
    }
}
