package com.nortevio.support.core.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Ids of this device: the Android id, and a token made once per install and kept.
 */
public class DeviceUtils {

    private static final String PREFS = "device_utils";
    private static final String KEY_TOKEN = "device_token";

    /**
     * The Android id; the install token when the system has none.
     */
    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return TextUtils.isEmpty(androidId) ? getDeviceToken(context) : androidId;
    }

    /**
     * A random id made on first use and kept in the app's preferences, so it stays the same
     * until the app's data is cleared.
     */
    public static synchronized String getDeviceToken(Context context) {
        SharedPreferences preferences = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = preferences.getString(KEY_TOKEN, null);
        if (TextUtils.isEmpty(token)) {
            token = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString(KEY_TOKEN, token).apply();
        }
        return token;
    }
}
