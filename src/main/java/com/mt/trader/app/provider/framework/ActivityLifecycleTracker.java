/*
 * Tracks whether the app is in the foreground by watching the lifecycle callbacks of every
 * activity through one application-wide instance, and tells registered listeners when that state
 * flips. onActivityStarted records the started activity as current, cancels any pending background
 * check and, if the app was in the background, marks it foreground and notifies. onActivityPaused
 * queues a background check 2.5 seconds later, while onActivityStopped cancels that check and runs
 * it at once. The check reports background only when the paused or stopped activity is still the
 * most recently started one and is not changing configuration. Listeners are held through weak
 * references, so a caller must keep its own strong reference to stay registered.
 */
package com.mt.trader.app.provider.framework;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Shared instance; initialize creates it on the first call and both factory methods return it
     * after that.
     */
    private static ActivityLifecycleTracker instance;

    public static final String TAG = ActivityLifecycleTracker.class.getName();

    /**
     * Starts false, so the first non-configuration start of an activity reports foreground.
     */
    private boolean isForeground;
    /**
     * new Handler() binds to the looper of the thread that creates the tracker, so the delayed
     * checks run on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Last started activity, held weakly so the tracker does not keep it alive.
     */
    private WeakReference<Activity> currentActivity;
    /**
     * Only the most recently queued check is kept, so only that one can be cancelled.
     */
    private Runnable pendingCheck;

    private ListenerRegistry listeners = new ListenerRegistry();

    /**
     * Shared actions let notifyListeners run either callback through one loop.
     */
    private static ListenerAction foregroundNotifier = new ListenerAction() {
        @Override
        public void dispatch(ForegroundListener listener) {
            listener.onBecameForeground();
        }
    };

    private static ListenerAction backgroundNotifier = new ListenerAction() {
        @Override
        public void dispatch(ForegroundListener listener) {
            listener.onWentBackground();
        }
    };

    public static ActivityLifecycleTracker getInstance(Application application) {
        if (instance == null) {
            initialize(application);
        }
        return instance;
    }

    /**
     * Only the first call registers with an application; later calls ignore their argument.
     */
    public static ActivityLifecycleTracker initialize(Application application) {
        if (instance == null) {
            instance = new ActivityLifecycleTracker();
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    /**
     * Evaluation order matters here: isForeground becomes true only after onActivityStarted has
     * set currentActivity, so get() never runs on a null reference. Example: A pauses, B starts
     * within 2.5 s and becomes current, then A stops, so check(A) sees A differs from B and logs
     * still foreground; pressing Home pauses and stops A while A is still current, so the app goes
     * background.
     */
    private void checkIfWentBackground(Activity activity) {
        if ((isForeground) && (activity == currentActivity.get()) && (activity != null) && (!activity.isChangingConfigurations())) {
            isForeground = false;

            Log.w(TAG, "went background");
            listeners.notifyListeners(backgroundNotifier);
        } else if (isForeground) {
            Log.i(TAG, "still foreground");
        } else {
            Log.i(TAG, "still background");
        }
    }

    /**
     * The returned token has no members, so a listener leaves only through removeAllListeners or
     * by being garbage collected.
     */
    public ListenerToken addListener(ForegroundListener listener) {
        return listeners.register(listener);
    }

    public void removeAllListeners() {
        listeners.clear();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (!activity.isChangingConfigurations()) {
            // A weak reference keeps the queued check from holding the activity; if the activity
            // is collected, get() yields null and the check does not switch to background.
            final WeakReference<Activity> activityRef = new WeakReference(activity);
            // Delay the background check so a quick switch between activities is not seen as leaving the app
            handler.postDelayed(pendingCheck = new Runnable() {
                @Override
                public void run() {
                    ActivityLifecycleTracker.this.checkIfWentBackground((Activity) activityRef.get());
                }
            }, 2500L);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Recorded before the checks so a later stop or queued check compares against this
        // activity.
        currentActivity = new WeakReference<>(activity);
        // Cancels the check queued by the previous activity's pause, so switching between screens
        // does not report background.
        if (pendingCheck != null) {
            handler.removeCallbacks(pendingCheck);
        }
        // A restart caused by a configuration change is not counted as returning to the
        // foreground.
        if ((!isForeground) && (activity != null) && (!activity.isChangingConfigurations())) {
            isForeground = true;

            Log.w(TAG, "became foreground");
            listeners.notifyListeners(foregroundNotifier);
        } else {
            Log.i(TAG, "still foreground");
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The delayed check is dropped because the stop gives a definite answer now.
        if (pendingCheck != null) {
            handler.removeCallbacks(pendingCheck);
        }
        checkIfWentBackground(activity);
    }

    public static abstract interface ListenerToken {
    }

    public static abstract interface ForegroundListener {
        public abstract void onWentBackground();

        public abstract void onBecameForeground();
    }

    /**
     * Callback step applied to each live listener by ListenerRegistry.notifyListeners.
     */
    private static abstract interface ListenerAction {
        public abstract void dispatch(ActivityLifecycleTracker.ForegroundListener paramForegroundListener);
    }

    private static class ListenerRegistry {
        /**
         * Iteration runs over a snapshot, so listeners added or cleared during a dispatch do not
         * break the loop.
         */
        private List<WeakReference<ActivityLifecycleTracker.ForegroundListener>> listeners
                = new CopyOnWriteArrayList();

        public ActivityLifecycleTracker.ListenerToken register(final ActivityLifecycleTracker.ForegroundListener listener) {
            // Only a weak reference is stored; an anonymous listener with no other strong
            // reference can be collected and silently dropped.
            WeakReference<ActivityLifecycleTracker.ForegroundListener> newElement = new WeakReference(listener);
            listeners.add(newElement);
            return new ActivityLifecycleTracker.ListenerToken() {
            };
        }

        public void clear() {
            listeners.clear();
        }

        // Notifies live listeners and drops the ones that have been garbage collected
        public void notifyListeners(ActivityLifecycleTracker.ListenerAction action) {
            // Collected references are gathered here and removed after the loop rather than during
            // it.
            List<WeakReference<ActivityLifecycleTracker.ForegroundListener>> itemsToRemove = new ArrayList();
            for (WeakReference<ActivityLifecycleTracker.ForegroundListener> aListenerRef : listeners) {
                try {
                    ActivityLifecycleTracker.ForegroundListener aListener = aListenerRef.get();
                    if (aListener != null) {
                        action.dispatch(aListener);
                    } else {
                        itemsToRemove.add(aListenerRef);
                    }
                } catch (Exception exception) {
                    // A listener that throws is logged and skipped, so the remaining listeners are
                    // still notified.
                    Log.e(ActivityLifecycleTracker.TAG, "Listener threw exception!", exception);
                }
            }

            if (!itemsToRemove.isEmpty()) {
                listeners.removeAll(itemsToRemove);
            }
        }
    }
}
