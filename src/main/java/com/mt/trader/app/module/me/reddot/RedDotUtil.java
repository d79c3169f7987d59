package com.mt.trader.app.module.me.reddot;

import app.login.event.FlagHolder;

import common.data.cache.CacheStore;

import org.greenrobot.eventbus.EventBus;

/**
 * Counts the push messages not yet opened and keeps the message icons' red dot in step: each
 * change posts a FlagHolder that is true while the count is above 0.
 */
public final class RedDotUtil {

    private static final String KEY_UNREAD_COUNT = "red_dot_unread_count";

    private RedDotUtil() {
    }

    private static int getCount() {
        return CacheStore.get(KEY_UNREAD_COUNT, 0);
    }

    private static void setCount(int count) {
        CacheStore.put(KEY_UNREAD_COUNT, count);
        refresh();
    }

    /** A push message arrived. */
    public static synchronized void increment() {
        setCount(getCount() + 1);
    }

    /** A push message was opened; the count stays at 0 at least. */
    public static synchronized void decrement() {
        setCount(Math.max(0, getCount() - 1));
    }

    /** All messages read, or the user changed. */
    public static synchronized void reset() {
        setCount(0);
    }

    /** Tells the message icons whether to show the dot. */
    public static void refresh() {
        EventBus.getDefault().post(new FlagHolder(getCount() > 0));
    }
}
