/*
 * Static wrappers that read and write long and boolean values in an MMKV instance, looked up by
 * name on each call.
 */
package app.util.format;

import com.tencent.mmkv.MMKV;

public class MmkvStore {

    public static long getLong(String storeName, String key) {
        MMKV mmkv = getStore(storeName);
        // A key with no stored value reads as 0.
        return mmkv.getLong(key, 0L);
    }

    public static long getLongWithDefault(String storeName, String key, long defaultValue) {
        MMKV mmkv = getStore(storeName);
        return mmkv.getLong(key, defaultValue);
    }

    public static boolean getBoolean(String storeName, String key, boolean defaultValue) {
        MMKV mmkv = getStore(storeName);
        return mmkv.getBoolean(key, defaultValue);
    }

    public static void putLong(String storeName, String key, long value) {
        MMKV mmkv = getStore(storeName);
        mmkv.putLong(key, value).apply();
    }

    public static void putBoolean(String storeName, String key, boolean value) {
        MMKV mmkv = getStore(storeName);
        mmkv.putBoolean(key, value);
    }

    /**
     * Each call looks the store up by ID, so MMKV must already be initialised before any helper
     * here runs.
     */
    private static MMKV getStore(String storeName) {
        return MMKV.mmkvWithID(storeName);
    }

}
