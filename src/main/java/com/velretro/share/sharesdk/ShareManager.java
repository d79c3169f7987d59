/*
 * getInstance lazily creates one shared ShareManager. init registers activity lifecycle callbacks
 * on the application, and only resume and pause do any work. Each resume of a FragmentActivity
 * starts a screenshot listener through ScreenShotShareManager and keeps the returned manager in
 * listenManager. The next pause stops that manager and clears the field.
 */
package com.velretro.share.sharesdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.velretro.share.sharesdk.screenshot.ScreenShotListenManager;
import com.velretro.share.sharesdk.screenshot.ScreenShotShareManager;

import java.lang.ref.WeakReference;

/**
 * Offers a share of each screenshot taken while one of the app's activities is in front: listens
 * from the activity's resume to its pause.
 */
public class ShareManager {

    private static ShareManager instance;

    private ScreenShotListenManager listenManager;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized ShareManager getInstance() {
        if (instance == null) {
            instance = new ShareManager();
        }
        return instance;
    }

    /**
     * Each call registers another set of callbacks, and every set writes the same listenManager
     * field.
     */
    public void init(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                // Activities that are not FragmentActivity get no screenshot listener.
                if (activity instanceof FragmentActivity) {
                    listenManager = ScreenShotShareManager.getInstance()
                            .listenForScreenshots(new WeakReference<>((FragmentActivity) activity));
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // The null check covers the pause of an activity that started no listener.
                if (listenManager != null) {
                    listenManager.stopListening();
                    listenManager.stopFileObservers();
                    // Cleared so a later pause does not stop the same manager again.
                    listenManager = null;
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
