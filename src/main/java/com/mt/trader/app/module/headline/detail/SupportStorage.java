/*
 * Persists one integer count under a fixed preference name and key through CacheStore, so each
 * save replaces the value the next read returns.
 */
package com.mt.trader.app.module.headline.detail;

import android.content.Context;

import common.data.cache.CacheStore;

public class SupportStorage {
    private static String prefName = "video_support";
    private static String supportKey = "support";

    public static int getSupportCount(Context context) {
        return CacheStore.getInt(context, prefName, supportKey);
    }

    public static void saveSupportCount(Context context, int count) {
        CacheStore.saveInt(context, prefName, supportKey, count);
    }
}
