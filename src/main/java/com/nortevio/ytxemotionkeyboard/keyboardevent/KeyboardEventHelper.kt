/*
 * Finds out whether the soft keyboard is up by measuring how much of the screen the window's
 * visible frame leaves out. registerListener attaches a layout listener to the first child of the
 * content frame and hands back a KeyboardListenerHandle for it. The activity's release callback
 * calls unregister on that same handle.
 */
package com.nortevio.ytxemotionkeyboard.keyboardevent

import android.app.Activity
import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import app.util.DensityUtils
import com.nortevio.ytxemotionkeyboard.ActivityLifecycleAdapter

/**
 * Watches the activity's content view for the soft keyboard: when the part of the screen not
 * covered by the visible frame grows past 100dp the keyboard counts as shown. The listener hears
 * only changes, and is taken off when the activity is destroyed.
 */
object KeyboardEventHelper {

    private const val HEIGHT_THRESHOLD_DP = 100f

    @JvmStatic
    fun registerListener(activity: Activity?, listener: KeyboardVisibilityListener?): ListenerRegistration {
        if (activity == null) {
            throw NullPointerException("Parameter:activity must not be null")
        }
        if (listener == null) {
            throw NullPointerException("Parameter:listener must not be null")
        }
        // This must run after the activity's content view is set. With no child, getChildAt(0)
        // gives null, and attaching the layout listener then fails.
        val contentView = (activity.findViewById<View>(android.R.id.content) as ViewGroup).getChildAt(0)
        val thresholdPx = Math.round(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, HEIGHT_THRESHOLD_DP,
                activity.applicationContext.resources.displayMetrics
            )
        )
        val layoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
            private var keyboardVisible = false
            private val visibleFrame = Rect()

            override fun onGlobalLayout() {
                contentView.getWindowVisibleDisplayFrame(visibleFrame)
                // Example: at density 3 the threshold is 300px. A 2000px screen with a 1200px
                // visible frame leaves 800px covered, and 800 > 300, so the keyboard counts as
                // shown.
                val coveredHeight = DensityUtils.getScreenSize(activity)[1] - visibleFrame.height()
                val shown = coveredHeight > thresholdPx
                // keyboardVisible starts false, so a first layout with the keyboard hidden reports
                // nothing, and only flips reach the listener.
                if (shown == keyboardVisible) {
                    return
                }
                keyboardVisible = shown
                listener.onVisibilityChanged(shown)
            }
        }
        contentView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        val handle = KeyboardListenerHandle(activity, layoutListener)
        // unregister clears both weak references, so a second unregister does nothing.
        activity.application.registerActivityLifecycleCallbacks(object : ActivityLifecycleAdapter(activity) {
            override fun onRelease() {
                handle.unregister()
            }
        })
        return handle
    }
}
