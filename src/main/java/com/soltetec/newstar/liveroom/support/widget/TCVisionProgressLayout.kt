/*
 * Draws a gesture-seek indicator of a progress bar plus current and total time labels, filled in
 * by BaseGestureProgress through the setDisplayTime, setProgress and setProgressVisibility
 * overrides. It inflates its layout in the constructor, starts hidden, and sets the base class's
 * mHideRunnable to a HideRunnable.
 */
package com.soltetec.newstar.liveroom.support.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.soltetec.newstar.liveroom.R
import com.tencent.liteav.demo.play.gestureProgress.BaseGestureProgress
import com.tencent.liteav.demo.play.utils.TCTimeUtils

class TCVisionProgressLayout : BaseGestureProgress {
    private var progressBar: ProgressBar? = null

    private var currentTimeView: TextView? = null

    private var durationView: TextView? = null

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    private fun init(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.vision_video_progress_layout, this)
        progressBar = findViewById(R.id.progress_pb_bar)
        currentTimeView = findViewById(R.id.progress_tv_current)
        durationView = findViewById(R.id.progress_tv_duration)
        // The view starts GONE and only appears when the base class shows it.
        visibility = View.GONE
        mHideRunnable = HideRunnable()
    }

    /**
     * Both values are formatted with TCTimeUtils.formattedTime, so they must use the unit that
     * method expects.
     */
    override fun setDisplayTime(currentTime: Long, duration: Long) {
        val currentDisplayTime = TCTimeUtils.formattedTime(currentTime)
        val totalDisplayTime = TCTimeUtils.formattedTime(duration)
        currentTimeView?.let {
            it.text = currentDisplayTime
        }
        durationView?.let {
            it.text = totalDisplayTime
        }
    }

    override fun setProgress(progress: Int) {
        progressBar?.let {
            it.progress = progress
        }
    }

    /**
     * Only the bar is toggled, so the time labels stay visible when the bar is hidden.
     */
    override fun setProgressVisibility(isVisible: Boolean) {
        progressBar?.let {
            if (isVisible) {
                it.visibility = View.VISIBLE
            } else {
                it.visibility = View.GONE
            }
        }
    }

    /**
     * Overrides only to make show() public, then runs the base behaviour unchanged.
     */
    public override fun show() {
        super.show()
    }
}
