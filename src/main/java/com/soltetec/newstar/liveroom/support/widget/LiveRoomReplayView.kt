/*
 * Replay layer shown after playback: a cover image, a replay button that forwards clicks to the
 * base class's replay listener, and time labels with a seek bar. The init block at the end
 * inflates the layout and binds every lateinit view, so the setters below rely on it having run.
 */
package com.soltetec.newstar.liveroom.support.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.soltetec.newstar.liveroom.R
import com.tencent.liteav.demo.play.tips.replay.BaseReplayView
import com.tencent.liteav.demo.play.view.CustomSeekBar

/**
 * 回放层
 */
class LiveRoomReplayView(context: Context) : BaseReplayView(context) {
    private lateinit var mReplayBtn: View
    private lateinit var coverImage: ImageView
    private lateinit var tvCurrent: TextView
    private lateinit var tvDuration: TextView
    private lateinit var seekBar: CustomSeekBar
    var onPlayCompleteListener: PlayCompleteListener? = null

    interface PlayCompleteListener {
    }

    /**
     * CENTER_CROP fills the view and may cut off the image's edges, while CENTER_INSIDE keeps the
     * whole image and may leave empty space.
     */
    fun setCoverImage(url: String, scale: Boolean) {
        if (scale) {
            coverImage.scaleType = ImageView.ScaleType.CENTER_CROP
        } else {
            coverImage.scaleType = ImageView.ScaleType.CENTER_INSIDE
        }
        Glide.with(context!!)
            .load(url)
            .into(coverImage)
    }

    fun setPlayCompleteListener(listener: PlayCompleteListener) {
        onPlayCompleteListener = listener
    }

    /**
     * Both labels get the same text, so the current time reads the same as the total duration.
     */
    fun setProgressDuration(duration: String) {
        tvCurrent.text = duration
        tvDuration.text = duration
    }

    private fun init() {
        val view = LayoutInflater.from(context).inflate(R.layout.live_room_vod_replay, this)
        mReplayBtn = view.findViewById(R.id.replay)
        coverImage = view.findViewById(R.id.iv_cover_image)
        tvCurrent = view.findViewById(R.id.tv_current)
        seekBar = view.findViewById(R.id.seekbar_progress)
        tvDuration = view.findViewById(R.id.tv_duration)
        // Set once at inflation; nothing in this class changes it afterwards.
        seekBar.progress = 100
        mReplayBtn.setOnClickListener {
            mOnReplayClickListener?.onReplay()
        }
    }

    init {
        init()
    }
}
