package com.soltetec.newstar.liveroom.support.widget.guide

import android.content.Context
import android.view.View
import com.soltetec.newstar.liveroom.support.widget.clearscreenhelper.View.RelativeRootView

/**
 * 清屏引导层: the bound views are the room's overlay (chat, ad, like animations, input bar, guide,
 * switcher). A clear swipe on the root hides them; a restore swipe shows them again and tells the
 * dismiss listener (onGuideDismissed, then onXGuideDismissed).
 */
class GuideOverlay(private val context: Context?, private val rootView: RelativeRootView) {

    interface OnGuideDismissListener {
        fun onGuideDismissed()

        fun onXGuideDismissed()
    }

    private val views = mutableListOf<View>()
    private val hiddenViews = mutableListOf<View>()
    private var dismissListener: OnGuideDismissListener? = null

    init {
        rootView.setOnClearListener(object : RelativeRootView.OnClearListener {
            override fun onClear(cleared: Boolean) {
                if (cleared) clear() else restore()
            }
        })
    }

    fun bindViews(vararg views: View?) {
        this.views.clear()
        views.filterNotNull().forEach { this.views.add(it) }
    }

    fun setGuideDismissListener(listener: OnGuideDismissListener?) {
        dismissListener = listener
    }

    fun hide(view: View?) {
        view?.visibility = View.GONE
    }

    private fun clear() {
        if (hiddenViews.isNotEmpty()) return
        // Only views shown at the time are hidden, so a restore brings back exactly those.
        views.filter { it.visibility == View.VISIBLE }.forEach {
            it.visibility = View.GONE
            hiddenViews.add(it)
        }
    }

    private fun restore() {
        if (hiddenViews.isEmpty()) return
        hiddenViews.forEach { it.visibility = View.VISIBLE }
        hiddenViews.clear()
        dismissListener?.onGuideDismissed()
        dismissListener?.onXGuideDismissed()
    }
}
