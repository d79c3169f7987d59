/*
 * Reads and writes SharedPreferences files through static calls, most of them aliases that forward
 * to one underlying getter or putter. Calls that take a Context open the file through that
 * context; the others go through the context stored by init, so init has to run before any of
 * them. The Object-typed get and put choose the SharedPreferences type from the value, and every
 * write ends with apply. A value written through one path is read back through the other when the
 * file name matches.
 */
package common.data.cache;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * Key/value cache kept in named SharedPreferences files. The calls without a Context use the
 * application context given to {@link #init(Context)}; the calls without a file name use
 * {@link #DEFAULT_FILE}.
 */
public class CacheStore {

    public static final String DEFAULT_FILE = "cache_store";

    /**
     * Set only by init, and null until then.
     */
    private static Context appContext;

    public static void init(Context context) {
        // Keeping the application context rather than the one passed in avoids holding on to an
        // activity; when that returns null, the given context is kept as it is.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    // ---- SharedPreferences access ----

    public static SharedPreferences getPreferences(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getPreferences(String file, int mode) {
        // The mode is passed straight through here, while the Context overload always opens the
        // file with MODE_PRIVATE.
        return appContext.getSharedPreferences(file, mode);
    }

    public static SharedPreferences getSharedPreferences(String file, int mode) {
        return getPreferences(file, mode);
    }

    public static SharedPreferences.Editor edit(Context context, String file) {
        // Each call opens a new Editor, whose changes take effect only after apply or commit.
        return getPreferences(context, file).edit();
    }

    public static SharedPreferences.Editor getEditor(Context context, String file) {
        return edit(context, file);
    }

    public static SharedPreferences.Editor getSharedPrefs(Context context, String file) {
        return edit(context, file);
    }

    // ---- values of any type ----

    /** Reads the value stored under key in the default file, or def when there is none. */
    public static <T> T get(String key, T def) {
        return get(DEFAULT_FILE, key, def);
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(String file, String key, T def) {
        // The whole file is read into a map, so the stored value's own type decides what comes
        // back, whatever T is.
        Map<String, ?> all = getPreferences(file, Context.MODE_PRIVATE).getAll();
        Object value = all.get(key);
        // Only Boolean, Integer, Long and Float are stored natively, and write turns a Double into
        // its string. So put(key, 2.5) stores "2.5", and get(key, 0.0) parses it back to 2.5.
        if (value instanceof String && def instanceof Double) {
            return (T) Double.valueOf((String) value);
        }
        // A missing key gives def; a present one is returned as stored, cast unchecked to T.
        return value == null ? def : (T) value;
    }

    public static <T> T getValue(String file, String key, T def) {
        return get(file, key, def);
    }

    public static String get(Context context, String file, String key) {
        return getString(context, file, key);
    }

    public static String get(Context context, String file, String key, String def) {
        return getString(context, file, key, def);
    }

    /** Stores value under key in the default file. */
    public static void put(String key, Object value) {
        put(DEFAULT_FILE, key, value);
    }

    public static void put(String file, String key, Object value) {
        SharedPreferences.Editor editor = getPreferences(file, Context.MODE_PRIVATE).edit();
        // All of a put's changes go through one editor, and apply updates memory at once and
        // writes to disk in the background.
        write(editor, key, value);
        editor.apply();
    }

    public static void putValue(String file, String key, Object value) {
        put(file, key, value);
    }

    public static void put(Context context, String file, String key, String value) {
        putString(context, file, key, value);
    }

    private static void write(SharedPreferences.Editor editor, String key, Object value) {
        // A null value removes the key, so put(key, null) followed by get(key, def) returns def.
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Anything else, whether a Double, a String or another type, is stored as its
            // toString.
            editor.putString(key, value.toString());
        }
    }

    public static void remove(String file, String key) {
        getPreferences(file, Context.MODE_PRIVATE).edit().remove(key).apply();
    }

    /** Removes every value of the file. */
    public static void clear(String file) {
        getPreferences(file, Context.MODE_PRIVATE).edit().clear().apply();
    }

    public static void clear(Context context, String file) {
        edit(context, file).clear().apply();
    }

    // ---- strings ----

    public static String getString(String file, String key) {
        // With no default, an absent key gives null.
        return getString(file, key, null);
    }

    public static String getString(String file, String key, String def) {
        return getPreferences(file, Context.MODE_PRIVATE).getString(key, def);
    }

    public static String getString(Context context, String file, String key) {
        return getString(context, file, key, null);
    }

    public static String getString(Context context, String file, String key, String def) {
        return getPreferences(context, file).getString(key, def);
    }

    public static void putString(String file, String key, String value) {
        getPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static void putString(Context context, String file, String key, String value) {
        edit(context, file).putString(key, value).apply();
    }

    public static void saveString(Context context, String file, String key, String value) {
        putString(context, file, key, value);
    }

    public static void cache(Context context, String file, String key, String value) {
        putString(context, file, key, value);
    }

    // ---- booleans ----

    public static boolean getBoolean(Context context, String file, String key) {
        // An absent key reads as false.
        return getBoolean(context, file, key, false);
    }

    public static boolean getBoolean(Context context, String file, String key, boolean def) {
        return getPreferences(context, file).getBoolean(key, def);
    }

    public static void putBoolean(Context context, String file, String key, boolean value) {
        edit(context, file).putBoolean(key, value).apply();
    }

    public static void saveBoolean(Context context, String file, String key, boolean value) {
        putBoolean(context, file, key, value);
    }

    /** Whether the title stored under file/key is still to be shown; true until set otherwise. */
    public static boolean getLocalTitle(Context context, String file, String key) {
        return getBoolean(context, file, key, true);
    }

    public static void setLocalTitle(Context context, String file, String key, boolean show) {
        putBoolean(context, file, key, show);
    }

    // ---- numbers ----

    public static int getInt(Context context, String file, String key) {
        // An absent key reads as 0.
        return getInt(context, file, key, 0);
    }

    public static int getInt(Context context, String file, String key, int def) {
        // SharedPreferences throws ClassCastException when the key holds another type, such as a
        // value that put stored as a string.
        return getPreferences(context, file).getInt(key, def);
    }

    public static int getIntWithDefault(Context context, String file, String key, int def) {
        return getInt(context, file, key, def);
    }

    public static void putInt(Context context, String file, String key, int value) {
        edit(context, file).putInt(key, value).apply();
    }

    public static void saveInt(Context context, String file, String key, int value) {
        putInt(context, file, key, value);
    }

    public static long getLong(String file, String key, long def) {
        return getPreferences(file, Context.MODE_PRIVATE).getLong(key, def);
    }

    public static long getLong(Context context, String file, String key, long def) {
        return getPreferences(context, file).getLong(key, def);
    }

    public static void putLong(String file, String key, long value) {
        getPreferences(file, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }

    public static void putLong(Context context, String file, String key, long value) {
        edit(context, file).putLong(key, value).apply();
    }

    public static void saveLong(Context context, String file, String key, long value) {
        putLong(context, file, key, value);
    }
}
