package com.nortevio.ytxemotionkeyboard

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Activity callbacks that wait for one activity to be destroyed: then onRelease runs once and the
 * callbacks unregister themselves.
 */
abstract class ActivityLifecycleAdapter(private val activity: Activity) : Application.ActivityLifecycleCallbacks {

    abstract fun onRelease()

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        if (activity === this.activity) {
            onRelease()
            activity.application.unregisterActivityLifecycleCallbacks(this)
        }
    }
}
