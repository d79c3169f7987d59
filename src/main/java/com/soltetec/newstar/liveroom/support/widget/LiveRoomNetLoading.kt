/*
 * Loading indicator for the player, built from an inflated layout with a Lottie animation and a
 * tip label. Playback follows visibility: showing the view plays the animation and hiding it
 * cancels it, and playback also starts 200 ms after construction. setLoadingMode switches the
 * animation file, tip visibility and icon size between an inner style (24 dp, no tip) and an outer
 * style (12 dp, with tip). Percent updates and the only-loading call are ignored.
 */
package com.soltetec.newstar.liveroom.support.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.airbnb.lottie.LottieAnimationView
import com.soltetec.newstar.liveroom.R
import com.sina.ggt.widget.AutoFontTextView
import com.sina.ggt.widget.DisplayUtils
import com.tencent.liteav.demo.play.tips.loading.BaseNetLoading

/**
 * 自定义loading
 */

class LiveRoomNetLoading(context: Context) : BaseNetLoading(context) {
    private var animationView: LottieAnimationView? = null
    private var tipView: AutoFontTextView? = null

    init {
        init()
    }

    /**
     * Left empty, so the base class's percent updates change nothing here.
     */
    override fun updateLoadingPercent(percent: Int) {}

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if (visibility == View.VISIBLE) {
            animationView?.playAnimation()
        }
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            animationView?.cancelAnimation()
        }
    }

    override fun setOnlyLoading() {}

    fun setLoadingMode(loadingMode: LoadingState) {
        // The animation is stopped before its file is swapped and is not restarted here; it plays
        // again on the next setVisibility(VISIBLE).
        animationView?.cancelAnimation()
        var params: ViewGroup.LayoutParams?
        when (loadingMode) {
            LoadingState.LOADING_INNER -> {
                animationView?.setAnimation("json_ptr_anim.json")
                tipView?.visibility = View.GONE
                params = animationView?.layoutParams
                params?.width = DisplayUtils.dip2px(context!!, 24f)
                params?.height = DisplayUtils.dip2px(context!!, 24f)
                animationView?.layoutParams = params
            }
            LoadingState.LOADING_OUT -> {
                animationView?.setAnimation("live_loading_anim.json")
                tipView?.visibility = View.VISIBLE
                params = animationView?.layoutParams
                params?.width = DisplayUtils.dip2px(context!!, 12f)
                params?.height = DisplayUtils.dip2px(context!!, 12f)
                animationView?.layoutParams = params
            }
            else -> {
            }
        }
    }


    private fun init() {
        LayoutInflater.from(context).inflate(R.layout.live_room_net_loading_view, this, true)
        animationView = findViewById(R.id.iv_loading)
        tipView = findViewById(R.id.tv_tip)
        postDelayed({ animationView?.playAnimation() }, 200)
    }
}
