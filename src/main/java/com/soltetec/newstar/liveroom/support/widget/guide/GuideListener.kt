package com.soltetec.newstar.liveroom.support.widget.guide

/**
 * Told when the guide layer shows and when it is dismissed.
 */
interface GuideListener {
    fun onGuideShow()

    fun onGuideDismiss()
}
