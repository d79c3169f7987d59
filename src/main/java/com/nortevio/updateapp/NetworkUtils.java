/*
 * Classifies the active connection with its own nested NetworkType, which has the same four values
 * as the support package's enum but is a separate type.
 */
package com.nortevio.updateapp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Kind of the active network connection.
 */
public class NetworkUtils {

    public enum NetworkType {
        TYPE_NONE,
        TYPE_WIFI,
        TYPE_MOBILE,
        TYPE_OTHER
    }

    @SuppressWarnings("deprecation")
    public static NetworkType getNetworkType(Context context) {
        // A missing ConnectivityManager or active network gives TYPE_NONE, but a null context
        // throws here.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetworkType.TYPE_NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NetworkType.TYPE_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NetworkType.TYPE_MOBILE;
            default:
                return NetworkType.TYPE_OTHER;
        }
    }
}
