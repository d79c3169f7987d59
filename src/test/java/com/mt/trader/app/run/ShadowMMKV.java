package com.mt.trader.app.run;

import android.content.Context;
import android.content.SharedPreferences;
import com.tencent.mmkv.MMKV;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Host side of MMKV under Robolectric: the library keeps its stores in a native library that the JVM lacks. This
 * shadow keeps each store (by id) in memory, with only the members the app calls: initialize, mmkvWithID and the
 * SharedPreferences getters and putters of long, boolean, float and String. As in the library, a store is had only
 * after initialize. Registered in robolectric.properties (shadows) with the other native-library shadows, or by a
 * test's @Config(shadows).
 */
@Implements(value = MMKV.class, isInAndroidSdk = false)
public class ShadowMMKV {

    private static final Map<String, MMKV> STORES = new ConcurrentHashMap<>();
    private static final Map<MMKV, Map<String, Object>> VALUES = new ConcurrentHashMap<>();
    private static String rootDir;

    @Resetter
    public static void reset() {
        STORES.clear();
        VALUES.clear();
        rootDir = null;
    }

    @Implementation
    protected static String initialize(Context context) {
        rootDir = context.getFilesDir().getAbsolutePath() + "/mmkv";
        return rootDir;
    }

    @Implementation
    protected static MMKV mmkvWithID(String id) {
        if (rootDir == null) throw new IllegalStateException("You should Call MMKV.initialize() first.");
        return STORES.computeIfAbsent(id, key -> {
            MMKV store = ReflectionHelpers.callConstructor(MMKV.class, ClassParameter.from(long.class, (long) STORES.size() + 1));
            VALUES.put(store, new ConcurrentHashMap<String, Object>());
            return store;
        });
    }

    @RealObject
    private MMKV real;

    private Map<String, Object> values() {
        return VALUES.get(real);
    }

    private Object get(String key, Object fallback) {
        Object value = values().get(key);
        return value == null ? fallback : value;
    }

    private SharedPreferences.Editor put(String key, Object value) {
        if (value == null) values().remove(key);
        else values().put(key, value);
        return real;
    }

    @Implementation
    protected long getLong(String key, long defaultValue) {
        return (Long) get(key, defaultValue);
    }

    @Implementation
    protected SharedPreferences.Editor putLong(String key, long value) {
        return put(key, value);
    }

    @Implementation
    protected boolean getBoolean(String key, boolean defaultValue) {
        return (Boolean) get(key, defaultValue);
    }

    @Implementation
    protected SharedPreferences.Editor putBoolean(String key, boolean value) {
        return put(key, value);
    }

    @Implementation
    protected float getFloat(String key, float defaultValue) {
        return (Float) get(key, defaultValue);
    }

    @Implementation
    protected SharedPreferences.Editor putFloat(String key, float value) {
        return put(key, value);
    }

    @Implementation
    protected String getString(String key, String defaultValue) {
        return (String) get(key, defaultValue);
    }

    @Implementation
    protected SharedPreferences.Editor putString(String key, String value) {
        return put(key, value);
    }

    /** The store is written at once; apply has nothing left to do. */
    @Implementation
    protected void apply() {
    }
}
