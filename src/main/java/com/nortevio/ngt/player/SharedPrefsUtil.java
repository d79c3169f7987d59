/*
 * Small helpers that read and write boolean values in a named shared-preferences file.
 */
package com.nortevio.ngt.player;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsUtil {
  public static boolean getBoolean3(Context context, String prefsName, String key,
                                    boolean defValue) {
    return getPreferences(context, prefsName).getBoolean(key, defValue);
  }

  public static SharedPreferences.Editor getEditor(Context context, String prefsName) {
    return getPreferences(context, prefsName).edit();
  }

  public static SharedPreferences getPreferences(Context context, String prefsName) {
    // Mode 0 is Context.MODE_PRIVATE, so only this app can read the file.
    return context.getSharedPreferences(prefsName, 0);
  }

  public static void putBoolean3(Context context, String prefsName, String key,
                                 boolean newValue) {
    // apply updates memory at once and writes to disk in the background, without reporting
    // failure.
    getEditor(context, prefsName).putBoolean(key, newValue).apply();
  }
}
