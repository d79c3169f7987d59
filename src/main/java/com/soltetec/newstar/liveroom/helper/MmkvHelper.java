/*
 * Thin static wrappers over MMKV key-value storage, where the id argument picks the named store
 * and the key picks the entry inside it. Every call opens the store again through MMKV.mmkvWithID,
 * so MMKV must already have been initialized.
 */
package com.soltetec.newstar.liveroom.helper;

import androidx.annotation.NonNull;

import com.tencent.mmkv.MMKV;

public class MmkvHelper {

    public static void putBoolean4(String id, String key, boolean value) {
        getMmkv(id).putBoolean(key, value);
    }

    public static void putFloat2(String id, String key, float value) {
        getMmkv(id).putFloat(key, value).apply();
    }

    public static void putLong3(String id, String key, long value) {
        getMmkv(id).putLong(key, value).apply();
    }

    public static boolean getBoolean4(String id, String key, boolean defaultValue) {
        return getMmkv(id).getBoolean(key, defaultValue);
    }

    public static float getFloat2(String id, String key, float defaultValue) {
        return getMmkv(id).getFloat(key, defaultValue);
    }

    public static long getLong3(String id, String key, long defaultValue) {
        return getMmkv(id).getLong(key, defaultValue);
    }

    public static void putString3(String id, String key, String value) {
        getMmkv(id).putString(key, value).apply();
    }

    public static String getString3(String id, String key) {
        // A missing key reads back as an empty string; getStringOrDefault lets the caller pick a
        // different default to tell absence apart.
        return getMmkv(id).getString(key, "");
    }

    public static String getStringOrDefault(String id, String key, String defaultValue) {
        return getMmkv(id).getString(key, defaultValue);
    }

    @NonNull
    private static MMKV getMmkv(String id) {
        return MMKV.mmkvWithID(id);
    }

}
