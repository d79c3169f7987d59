/*
 * Static wrapper over android.util.Log in which every write ends in d, i, w or one of the two full
 * e methods, and each of those checks isLogEnabled before writing. All the other names (log,
 * debug, info, print, error, logMessage, logThrowable, logException) only choose a tag and a level
 * and pass the call on. The debug flag is kept beside the logging switch and has no part in
 * whether anything is written.
 */
package com.nortevio.logutil;

import android.util.Log;

/**
 * App log. Nothing is written unless logging is enabled: setEnabled sets the build's choice and
 * setManualEnable, once called, overrides it (the debug settings screen).
 */
public class LogUtil {

    private static final String DEFAULT_TAG = "LogUtil";

    private static boolean enabled;
    /**
     * Null until setManualEnable is first called; nothing here sets it back to null, so from then
     * on it alone decides, whatever setEnabled is given.
     */
    private static Boolean manualEnable;
    /**
     * Only stored and returned by isDebug; no logging method here reads it.
     */
    private static boolean debug;

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static void setManualEnable(boolean enable) {
        manualEnable = enable;
    }

    public static boolean isLogEnabled() {
        // Example: setEnabled(true) then setManualEnable(false) gives false; with no manual call
        // at all, the value from setEnabled is used.
        return manualEnable != null ? manualEnable : enabled;
    }

    public static void setDEBUG(boolean isDebug) {
        debug = isDebug;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void log(String msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    public static void d(String msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (isLogEnabled()) {
            // String.valueOf makes a null message log as the text "null".
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void i(String msg) {
        i(DEFAULT_TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (isLogEnabled()) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (isLogEnabled()) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e(DEFAULT_TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (isLogEnabled()) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg, Throwable throwable) {
        if (isLogEnabled()) {
            Log.e(tag, String.valueOf(msg), throwable);
        }
    }

    public static void e(String tag, Throwable throwable) {
        // A null throwable logs the text "null" with no stack trace; otherwise the throwable's own
        // message is written and its stack trace attached.
        e(tag, throwable == null ? null : throwable.getMessage(), throwable);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    public static void error(Throwable throwable) {
        e(DEFAULT_TAG, throwable);
    }

    public static void info(String msg) {
        i(msg);
    }

    public static void print(String msg) {
        d(msg);
    }

    public static void logMessage(String msg) {
        // Writes at error level under the default tag, not at debug level like log and print.
        e(DEFAULT_TAG, msg);
    }

    public static void logThrowable(Throwable throwable) {
        e(DEFAULT_TAG, throwable);
    }

    public static void logException(Throwable throwable) {
        e(DEFAULT_TAG, throwable);
    }

    public static void logException(String tag, Throwable throwable) {
        e(tag, throwable);
    }
}
