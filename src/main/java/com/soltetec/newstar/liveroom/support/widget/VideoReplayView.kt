/*
 * Replay tip view for the video player that inflates its own layout into itself and forwards taps
 * on the replay button to the listener inherited from BaseReplayView.
 */
package com.soltetec.newstar.liveroom.support.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.soltetec.newstar.liveroom.R
import com.tencent.liteav.demo.play.tips.replay.BaseReplayView

class VideoReplayView(context: Context) : BaseReplayView(context) {

    private lateinit var mReplayBtn: View

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_video_replay, this)
        mReplayBtn = view.findViewById(R.id.replay)
        mReplayBtn.setOnClickListener {
            // If no listener has been set, the tap does nothing.
            mOnReplayClickListener?.onReplay()
        }
    }
}
