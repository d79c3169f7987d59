/*
 * Static helpers over Android SharedPreferences in private mode. Most methods take a Context and a
 * file name. clearPrefs and removePref use the context stored by init instead, so init must run
 * first or they throw NullPointerException. Every write uses commit, which blocks until it is
 * persisted.
 */
package com.lorneza.socketprovider.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsHelper {
    /**
     * Set only by init and never null-checked before use.
     */
    public static Context appContext;

    public static void clearPrefs(String name) {
        editor(appContext, name).clear().commit();
    }

    public static void removePref(String name, String key) {
        SharedPreferences pref = appContext.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.remove(key);
        edit.commit();
    }

    public static SharedPreferences.Editor editor(Context ctx, String key) {
        return getPrefs(ctx, key).edit();
    }

    public static SharedPreferences getPrefs(Context ctx, String key) {
        return ctx.getSharedPreferences(key, Context.MODE_PRIVATE);
    }

    public static String getString2(Context ctx, String fileName, String key) {
        // Returns an empty string when the key is absent.
        return getPrefs(ctx, fileName).getString(key, "");
    }


    /**
     * @param fileName 文件名,如`settings`
     */
    public static void putString2(Context ctx, String fileName, String key, String value) {
        editor(ctx, fileName).putString(key, value).commit();
    }

    public static void init(Context context) {
        appContext = context;
    }
}
