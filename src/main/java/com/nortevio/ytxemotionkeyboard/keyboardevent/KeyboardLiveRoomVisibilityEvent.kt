/*
 * Reports soft keyboard show and hide events to a callback by checking the screen height against
 * the window's visible frame on each global layout. It works as a lifecycle observer. start
 * attaches the layout listener after a 150ms delay, and stop removes it and marks the observer
 * stopped. After a restart, layouts that arrive within debounceMs of the previous event are
 * ignored, until a gap at least that long appears. The registration handle is released through an
 * activity lifecycle adapter.
 */
package com.nortevio.ytxemotionkeyboard.keyboardevent

import android.app.Activity
import android.graphics.Rect
import android.os.Handler
import android.os.SystemClock
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.nortevio.ytxemotionkeyboard.ActivityLifecycleAdapter
import app.util.DensityUtils

class KeyboardLiveRoomVisibilityEvent(val activity: Activity, private val callback: ((Boolean) -> Unit)?) : LifecycleObserver {

    /**
     * Measured in dp and converted to pixels inside the listener.
     */
    private val heightThreshold = 100
    private var lastEventTime = 0L
    private var lastLayoutTime = 0L
    private var debounceMs = 60         // 防抖
    private var stopped = false         // 是否已经触发过关闭
    private var started = false         // 是否正常打开
    private lateinit var layoutListener: ViewTreeObserver.OnGlobalLayoutListener
    private var startHandler: Handler? = null

    init {
        // This assigns the lateinit layoutListener, which start and stop both need.
        val handle = registerLayoutListener(activity, callback)
        activity.application.registerActivityLifecycleCallbacks(object : ActivityLifecycleAdapter(activity) {
            override fun onRelease() {
                handle.unregister()
            }
        })
        lastEventTime = SystemClock.elapsedRealtime() //记录时间戳
    }

    private fun getContentView(activity: Activity): View {
        // The content view is the first child of the activity's content frame.
        return (activity.findViewById<View>(android.R.id.content) as ViewGroup).getChildAt(0)
    }

    private fun registerLayoutListener(activity: Activity?, callback: ((Boolean) -> Unit)?): ListenerRegistration {
        if (activity == null) {
            throw NullPointerException("Parameter:activity must not be null")
        }

        val contentView = getContentView(activity)
        layoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {

            /** The last value of keyboardShown we found. Used to filter false positives.  */
            private var isKeyboardVisible = false

            /** Visible display frame of the contentView. Used to determine if keyboard is shown. */
            private val visibleFrame = Rect()
            private val thresholdPx: Int

            init {
                // Convert the threshold from dp into px.
                val dimension = TypedValue.COMPLEX_UNIT_DIP
                val value = (heightThreshold).toFloat()
                val context = activity.applicationContext

                val r = context.resources
                val px = Math.round(TypedValue.applyDimension(dimension, value, r.displayMetrics))

                this.thresholdPx = px
            }

            override fun onGlobalLayout() {
                //如果界面不在界面时，直接返回
                if (!started) {
                    return
                }

                lastLayoutTime = SystemClock.elapsedRealtime()            //当前时间戳
                if (stopped) {
                    // For example, if the last event was at 1000ms, a layout at 1040 is skipped
                    // and moves the mark to 1040. Continuous layouts keep being skipped, and a
                    // layout 60ms or more after the mark clears stopped.
                    if (lastLayoutTime - lastEventTime < debounceMs) {
                        lastEventTime = lastLayoutTime
                        return
                    } else {
                        stopped = false
                    }
                }

                lastEventTime = lastLayoutTime

                contentView.getWindowVisibleDisplayFrame(visibleFrame)

                // Height of the screen not covered by the visible frame.
                val displayHeight = (DensityUtils.getScreenSize(activity)[1] - visibleFrame.height())

                // Decide whether keyboard is visible from changing keyboardShown.
                val keyboardShown = (displayHeight > thresholdPx)
                // Only changes are reported. Because the state starts as false, a first hidden
                // layout produces no callback.
                if (keyboardShown == isKeyboardVisible) {
                    return
                }

                isKeyboardVisible = keyboardShown

                // Keyboard might have appeared or disappeared if we reach here.
                if (started) {
                    callback?.invoke(isKeyboardVisible)
                }

            }
        }

        return KeyboardListenerHandle(activity, layoutListener)
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun start() {
        // The Handler is bound to the looper of the thread that calls start.
        val handler = Handler()
        startHandler = handler
        // Both the started flag and the listener wait 150ms, and lastEventTime is reset so that
        // debouncing is measured from that point.
        handler.postDelayed(object : Runnable {
            override fun run() {
                started = true
                lastEventTime = SystemClock.elapsedRealtime()
                val contentView = getContentView(activity)
                contentView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
            }
        }, 150L)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun stop() {
        // This drops a pending start, so a stop within 150ms keeps the listener from being
        // attached.
        startHandler?.removeCallbacksAndMessages(null)
        started = false
        // Marks the observer stopped, so layouts right after the next start go through the
        // debounce check.
        stopped = true
        val contentView = getContentView(activity)
        contentView.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
    }

}
