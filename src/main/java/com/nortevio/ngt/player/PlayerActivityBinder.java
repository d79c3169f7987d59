package com.nortevio.ngt.player;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * Hands the player to a full-screen activity and back: while the bound activity lives it owns
 * the player; once it is destroyed the state listener attaches the player to its view again.
 */
public class PlayerActivityBinder {
    private static final PlayerActivityBinder instance = new PlayerActivityBinder();

    private Activity activity;
    private SimpleExoPlayer player;
    private int index = -1;
    private ActivityStateListener activityStateListener;

    private final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity a, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity a) {
        }

        @Override
        public void onActivityResumed(Activity a) {
        }

        @Override
        public void onActivityPaused(Activity a) {
        }

        @Override
        public void onActivityStopped(Activity a) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity a, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity a) {
            if (a == activity) {
                unbind();
            }
        }
    };

    public static PlayerActivityBinder getInstance() {
        return instance;
    }

    public void bindPlayer(Activity activity, SimpleExoPlayer player, int index) {
        if (this.activity != null) {
            this.activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        }
        this.activity = activity;
        this.player = player;
        this.index = index;
        if (activity != null) {
            activity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    public void setActivityStateListener(ActivityStateListener activityStateListener) {
        this.activityStateListener = activityStateListener;
    }

    public SimpleExoPlayer getPlayer() {
        return player;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Drops the bound activity, player and state listener without handing the player back, e.g.
     * when the app's main screen goes away. Does nothing when nothing is bound.
     */
    public void release() {
        if (activity != null) {
            activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        }
        activity = null;
        player = null;
        index = -1;
        activityStateListener = null;
    }

    private void unbind() {
        activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        activity = null;
        player = null;
        index = -1;
        if (activityStateListener != null) {
            activityStateListener.attachPlayerToView();
        }
    }

    public interface ActivityStateListener {
        /**
         * The full-screen activity is gone: the player goes back to its own view.
         */
        void attachPlayerToView();
    }
}
