package com.nortevio.library.onlineconfig;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Key/value settings delivered to the app ("online config"), kept in the "online_config" preferences file and
 * read through an in-memory copy. The tree names no endpoint that serves them, so refresh() reloads the stored
 * copy; an unset key reads as "".
 */
public class OnlineConfigManager {

    private static final String PREFS = "online_config";
    private static final OnlineConfigManager INSTANCE = new OnlineConfigManager();

    private final Map<String, String> configs = new HashMap<>();
    private boolean loaded;

    private OnlineConfigManager() {
    }

    public static OnlineConfigManager getInstance() {
        return INSTANCE;
    }

    public synchronized String getConfig(Context context, String key) {
        if (!loaded) {
            load(context);
        }
        String value = configs.get(key);
        return value == null ? "" : value;
    }

    public synchronized void refresh(Context context) {
        load(context);
    }

    private void load(Context context) {
        SharedPreferences preferences = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        configs.clear();
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            configs.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        loaded = true;
    }
}
