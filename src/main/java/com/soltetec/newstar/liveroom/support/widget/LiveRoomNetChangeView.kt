/*
 * Shows the network-change tip over the player: a message, a continue-play button that reports
 * clicks to the base class's listener, and a blurred, darkened cover image behind them. The
 * button's bottom margin switches between zero in landscape and a lazily resolved value in
 * portrait.
 */
package com.soltetec.newstar.liveroom.support.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.soltetec.newstar.liveroom.R
import com.tencent.liteav.demo.play.tips.netchange.BaseNetChangeView
import jp.wasabeef.glide.transformations.ColorFilterTransformation

/**
 * 自定义网络变化
 */
class LiveRoomNetChangeView(context: Context) : BaseNetChangeView(context) {
    private var message: TextView? = null
    private var continuePlay: TextView? = null

    /**
     * Resolved only on first use, the first time a portrait layout is applied.
     */
    private val bottomMarginValue: Int by lazy(getFullScreenWidgetSize())

    init {
        init()
    }

    override fun setMessage(msg: CharSequence?) {
        message?.text = msg
    }

    fun setNetChangeBg(coverUrl: String?) {
        Glide.with(findViewById<ImageView>(R.id.iv_net_change_bg))
            .load(coverUrl)
            .error(R.mipmap.bg_cover)
            .format(DecodeFormat.PREFER_RGB_565)
            .transform(
                BlurCropTransformation(1.0f, 50, 12),
                ColorFilterTransformation(0x88000000.toInt())
            )
            .into(findViewById<ImageView>(R.id.iv_net_change_bg))
    }

    private fun init() {
        val mContentView: View = LayoutInflater.from(context)
            .inflate(R.layout.live_room_widget_netchange_view, this, true)
        mContentView.findViewById<View>(R.id.continue_play).setOnClickListener {
            onNetChangeClickListener?.onContinuePlay()
        }
        message = mContentView.findViewById(R.id.msg)
        continuePlay = mContentView.findViewById(R.id.continue_play)
        // Being clickable makes this view consume touches, so they do not reach the player beneath
        // while the tip shows.
        isClickable = true
    }

    fun setPostionParams(isLandScape: Boolean) {
        val params = continuePlay?.layoutParams as ConstraintLayout.LayoutParams
        if (isLandScape) {
            params.bottomMargin = 0
        } else {
            params.bottomMargin = bottomMarginValue
        }
        // Assigning the params back requests a new layout, which applies the changed margin.
        continuePlay?.layoutParams = params
    }
}
