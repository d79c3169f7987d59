/*
 * A floating overlay that shows playback time while the user drags a gesture-driven progress
 * control. It inflates its own layout, starts hidden, and writes the formatted current and total
 * times into two text views. setProgress and setProgressVisibility are empty overrides, so only
 * the time text ever changes, while showing and hiding come from BaseGestureProgress using the
 * HideRunnable set here.
 */
package com.soltetec.newstar.liveroom.support.widget.like

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.soltetec.newstar.liveroom.R
import com.sina.ggt.widget.AutoFontTextView
import com.tencent.liteav.demo.play.gestureProgress.BaseGestureProgress
import com.tencent.liteav.demo.play.utils.TCTimeUtils

class VideoFloatProgressLayout : BaseGestureProgress {

    private var currentTextView: AutoFontTextView? = null
    private var durationTextView: AutoFontTextView? = null

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)

    }

    private fun init(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.video_float_progress_layout, this)
        currentTextView = findViewById(R.id.progress_tv_current)
        durationTextView = findViewById(R.id.progress_tv_duration)
        // Starts gone, so it takes no layout space until the inherited show logic reveals it.
        visibility = View.GONE
        mHideRunnable = HideRunnable()
    }

    /**
     * Both times pass through TCTimeUtils.formattedTime, and the null-safe calls skip any view
     * that findViewById did not find.
     */
    override fun setDisplayTime(currentTime: Long, durationTime: Long) {
        val timeCurrent = TCTimeUtils.formattedTime(currentTime)
        val timeDuration = TCTimeUtils.formattedTime(durationTime)
        currentTextView?.text = timeCurrent
        durationTextView?.text = timeDuration
    }

    override fun setProgress(progress: Int) {}

    override fun setProgressVisibility(visible: Boolean) {}

    override fun show() {
        super.show()
    }
}
