package com.soltetec.newstar.liveroom.support.widget.float

import android.content.Context
import android.util.AttributeSet
import com.tencent.liteav.demo.play.controller.TCVodControllerBase

/**
 * 悬浮窗播放器的控制栏
 */
class FloatTCVisionControllerView(context: Context, attrs: AttributeSet) : TCVodControllerBase(context, attrs) {

    /**
     * 重置控制栏: hides the bar, so the float window shows only the video and its tips.
     */
    fun reset() {
        hide()
    }
}
