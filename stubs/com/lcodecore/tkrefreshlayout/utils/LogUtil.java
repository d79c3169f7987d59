/*
 * Stands in for TwinklingRefreshLayout (com.lcodecore.tkrefreshlayout.utils.LogUtil): the library's debug log.
 */
package com.lcodecore.tkrefreshlayout.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "TwinklingRefreshLayout";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
