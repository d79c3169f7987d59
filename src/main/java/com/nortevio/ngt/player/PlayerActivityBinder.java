package com.nortevio.ngt.player;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.SimpleExoPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the player to a full-screen activity and back: while the bound activity lives it owns
 * the player; once it is destroyed the state listener attaches the player to its view again.
 * Binding turns the activity to landscape and lays a full-screen container with its own player
 * view over it; the latest added player listener gets that view (attachPlayerView) to put its
 * full-screen controls in. exitFullScreen turns back to portrait, removes the container, gives
 * the player back and tells that listener (onPlayerDetached).
 */
public class PlayerActivityBinder {
    private static final PlayerActivityBinder instance = new PlayerActivityBinder();

    private Activity activity;
    private SimpleExoPlayer player;
    private int index = -1;
    private ActivityStateListener activityStateListener;
    private final List<PlayerListener> playerListeners = new ArrayList<>();
    private PlayerListener fullScreenListener;
    private FrameLayout fullScreenContainer;
    private YtxPlayerView fullScreenPlayerView;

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
            leaveFullScreen(this.activity);
        }
        this.activity = activity;
        this.player = player;
        this.index = index;
        if (activity != null) {
            activity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
            enterFullScreen(activity, player, index);
        }
    }

    /**
     * Adds a listener, or moves it to the end when it is already added: the last one added gets
     * the next full-screen hand-over.
     */
    public void addPlayerListener(PlayerListener listener) {
        playerListeners.remove(listener);
        playerListeners.add(listener);
    }

    public void removePlayerListener(PlayerListener listener) {
        playerListeners.remove(listener);
        if (fullScreenListener == listener) {
            fullScreenListener = null;
        }
    }

    /**
     * Leaves full screen in the given activity: back to portrait, the full-screen container goes
     * and the player goes back to its own view. Does nothing unless that activity is bound.
     */
    public void exitFullScreen(Activity activity) {
        if (activity == null || activity != this.activity) {
            return;
        }
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        unbind();
    }

    private void enterFullScreen(Activity activity, SimpleExoPlayer player, int index) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        FrameLayout container = new FrameLayout(activity);
        container.setBackgroundColor(Color.BLACK);
        YtxPlayerView playerView = new YtxPlayerView(activity);
        container.addView(playerView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ((ViewGroup) activity.getWindow().getDecorView()).addView(container, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        fullScreenContainer = container;
        fullScreenPlayerView = playerView;
        fullScreenListener = playerListeners.isEmpty() ? null : playerListeners.get(playerListeners.size() - 1);
        if (fullScreenListener != null) {
            fullScreenListener.attachPlayerView(container, playerView, index);
        }
        if (player != null) {
            playerView.setPlayer(player);
        }
    }

    private void leaveFullScreen(Activity activity) {
        if (fullScreenPlayerView != null) {
            fullScreenPlayerView.releasePlayer();
        }
        if (fullScreenContainer != null && fullScreenContainer.getParent() instanceof ViewGroup) {
            ((ViewGroup) fullScreenContainer.getParent()).removeView(fullScreenContainer);
        }
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        fullScreenContainer = null;
        fullScreenPlayerView = null;
        PlayerListener listener = fullScreenListener;
        fullScreenListener = null;
        if (listener != null) {
            listener.onPlayerDetached();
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
            leaveFullScreen(activity);
        }
        activity = null;
        player = null;
        index = -1;
        activityStateListener = null;
    }

    private void unbind() {
        activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        leaveFullScreen(activity);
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

    /**
     * A list or detail screen that shows a full-screen player: it gets the full-screen container
     * and player view of the item at position, and is told when full screen ends.
     */
    public interface PlayerListener {
        void attachPlayerView(FrameLayout container, YtxPlayerView playerView, int position);

        void onPlayerDetached();
    }
}
