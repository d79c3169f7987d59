/*
 * Player controller for the live room that reports zero push duration and zero maximum shift time,
 * and never intercepts touches. It drives a single mode-switch icon, iv_change_mode:
 * playInFullScreen hides it and playInWindow shows it. setListener decides whether the icon is
 * shown and clickable, and the click listener reads the controller's playMode to switch to the
 * opposite mode.
 */
package com.soltetec.newstar.liveroom.support.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.soltetec.newstar.liveroom.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.tencent.liteav.demo.play.PlayMode
import com.tencent.liteav.demo.play.controller.BaseController

class LivingController constructor(context: Context?, attrs: AttributeSet?) : BaseController(context, attrs) {

    override fun getLivePushDuration(): Long = 0

    override fun isInterceptTouchEvent(): Boolean = false

    override fun getMaxShiftTime(): Int = 0

    fun showChangeModeView() {
        val imageView: ImageView = findViewById(R.id.iv_change_mode)
        imageView.visibility = View.VISIBLE
    }

    override fun playInFullScreen() {
        super.playInFullScreen()
        val imageView: ImageView = findViewById(R.id.iv_change_mode)
        imageView.visibility = View.GONE
    }

    override fun playInWindow() {
        super.playInWindow()
        val imageView: ImageView = findViewById(R.id.iv_change_mode)
        imageView.visibility = View.VISIBLE

    }

    /**
     * With canChange false the icon is hidden, but a listener attached by an earlier call stays
     * attached. With true, a new FullScreenToggleListener replaces any previous one.
     */
    fun setListener(canChange: Boolean) {
        val imageView: ImageView = findViewById(R.id.iv_change_mode)
        if (canChange) {
            imageView.visibility = View.VISIBLE
            imageView.setOnClickListener(FullScreenToggleListener(imageView, this))
        } else {
            imageView.visibility = View.GONE
        }

    }


    @NBSInstrumented
    private class FullScreenToggleListener(
            private val imageView: ImageView,
            private val controller: LivingController
    ) : View.OnClickListener {
        @SensorsDataInstrumented
        override fun onClick(view: View) {
            // The NBS enter and exit calls bracket the whole handler, and the Sensors click
            // tracking runs just before the exit call.
            NBSActionInstrumentation.onClickEventEnter(view, this)
            // For example, in FULLSCREEN a click returns to the window and swaps the icon image to
            // icon_full_screen. In any other mode it goes full screen and hides the icon,
            // repeating what playInFullScreen already does.
            if (controller.playMode == PlayMode.FULLSCREEN) {
                imageView.visibility = View.VISIBLE
                controller.playInWindow()
                imageView.setImageResource(R.drawable.icon_full_screen)
            } else {
                controller.playInFullScreen()
                imageView.visibility = View.GONE
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
            NBSActionInstrumentation.onClickEventExit()
        }
    }
}
