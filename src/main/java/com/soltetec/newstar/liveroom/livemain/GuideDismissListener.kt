/*
 * Reacts to the guide overlay closing: onGuideShow does nothing, while onGuideDismiss looks up
 * fl_guide in the fragment's view and acts only if that view exists and is visible, so a repeated
 * dismiss is a no-op. It then hides the overlay, sets the view GONE and, if ReplyTipSettings
 * reports the tip as shown, marks the tip hidden.
 */
package com.soltetec.newstar.liveroom.livemain

import android.view.View
import com.soltetec.newstar.liveroom.R
import com.soltetec.newstar.liveroom.helper.ReplyTipSettings
import com.soltetec.newstar.liveroom.support.widget.guide.GuideListener
import com.soltetec.newstar.liveroom.support.widget.guide.GuideOverlay

/**
 * 引导层收起时的处理
 */
class GuideDismissListener(private val guideOverlay: GuideOverlay, private val fragment: LiveRoomMainFragment) : GuideListener {

    override fun onGuideShow() {
    }

    override fun onGuideDismiss() {
        val guideLayout = fragment.view?.findViewById<View>(R.id.fl_guide)
        if (guideLayout != null && guideLayout.visibility == View.VISIBLE) {
            guideOverlay.hide(fragment.view?.findViewById<View>(R.id.fl_guide))
            guideLayout.visibility = View.GONE
            guideLayout.run {
                if (context != null) {
                    ReplyTipSettings.run {
                        if (isTipShown()) {
                            setTipHidden(true)
                        }
                    }
                }
            }


        }
    }
}
