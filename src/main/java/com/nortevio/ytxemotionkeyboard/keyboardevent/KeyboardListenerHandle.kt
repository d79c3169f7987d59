package com.nortevio.ytxemotionkeyboard.keyboardevent

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import java.lang.ref.WeakReference

/**
 * Removes a global layout listener from the activity's content view. Holds the activity weakly, so
 * an activity that is gone needs nothing removed.
 */
class KeyboardListenerHandle(
    activity: Activity,
    listener: ViewTreeObserver.OnGlobalLayoutListener
) : ListenerRegistration {

    private val activityRef = WeakReference(activity)
    private val listenerRef = WeakReference(listener)

    override fun unregister() {
        val activity = activityRef.get()
        val listener = listenerRef.get()
        if (activity != null && listener != null) {
            val content = (activity.findViewById<View>(android.R.id.content) as ViewGroup).getChildAt(0)
            content?.viewTreeObserver?.removeOnGlobalLayoutListener(listener)
        }
        activityRef.clear()
        listenerRef.clear()
    }
}
