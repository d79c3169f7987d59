package com.nortevio.ytxemotionkeyboard.util;

import android.content.Context;

import common.data.cache.CacheStore;

/**
 * Keeps the last measured soft keyboard height per orientation, and small long values of the
 * keyboard screens.
 */
public class EmotionKeyboardStore {

    private static final String FILE = "emotion_keyboard";
    private static final String KEY_PORTRAIT = "keyboard_height_portrait";
    private static final String KEY_LANDSCAPE = "keyboard_height_landscape";

    public static void saveKeyboardHeight(Context context, int height, boolean isPortrait) {
        CacheStore.putInt(context, FILE, isPortrait ? KEY_PORTRAIT : KEY_LANDSCAPE, height);
    }

    /** The saved height for the orientation, or 0 when none was measured yet. */
    public static int getSavedKeyboardHeight(Context context, boolean isPortrait) {
        return CacheStore.getInt(context, FILE, isPortrait ? KEY_PORTRAIT : KEY_LANDSCAPE, 0);
    }

    public static int getKeyboardHeight(Context context, boolean isPortrait) {
        return getSavedKeyboardHeight(context, isPortrait);
    }

    public static long getLong(Context context, String key) {
        return CacheStore.getLong(context, FILE, key, 0L);
    }

    public static void putLong(Context context, String key, long value) {
        CacheStore.putLong(context, FILE, key, value);
    }
}
