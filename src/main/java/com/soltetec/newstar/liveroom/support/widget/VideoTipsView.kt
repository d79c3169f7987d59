/*
 * Subclass of the player's tips view that supplies the live-room versions of the net change,
 * loading, error and replay views through factory methods overridden from the base class. It keeps
 * the loading view it created so setLoadingMode can reach it. A living flag picks an empty replay
 * view for live streams. The error-view setters cast the base class's errorView to
 * LiveRoomErrorView, which matches what createErrorView returns.
 */
package com.soltetec.newstar.liveroom.support.widget

import android.content.Context
import android.util.AttributeSet
import com.tencent.liteav.demo.play.tips.error.BaseErrorView
import com.tencent.liteav.demo.play.tips.loading.BaseNetLoading
import com.tencent.liteav.demo.play.tips.netchange.BaseNetChangeView
import com.tencent.liteav.demo.play.tips.replay.BaseReplayView
import com.tencent.liteav.demo.play.tips.replay.EmptyVodReplayView

class VideoTipsView @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) :
        com.tencent.liteav.demo.play.tips.VideoTipsView(context, attrs, defStyleAttr) {

    private var netLoadingView: BaseNetLoading? = null

    override fun createNetChangeView(): BaseNetChangeView {
        return LiveRoomNetChangeView(context)
    }

    override fun createNetLoadingView(): BaseNetLoading {
        netLoadingView = LiveRoomNetLoading(context)
        return netLoadingView!!
    }

    fun setLoadingMode(loadingMode: LoadingState) {
        // Until createNetLoadingView has run, this is null and the call does nothing.
        if (netLoadingView != null) {
            (netLoadingView as LiveRoomNetLoading).setLoadingMode(loadingMode)
        }
    }

    /**
     * Only read in createReplayTipView, so setLiving affects only replay views created after it is
     * called.
     */
    private var living: Boolean = false

    fun setLiving(living: Boolean) {
        this.living = living
    }

    override fun createReplayTipView(): BaseReplayView {
        return if(living)EmptyVodReplayView(context)
        else VideoReplayView(context)
    }

    override fun createErrorView(): BaseErrorView {
        return LiveRoomErrorView(context)
    }

    /**
     * 设置错误提示view背景图
     * @param url 背景图加载url
     */
    fun setErrorViewBg(url: String) {
        (errorView as LiveRoomErrorView).setErrorBg(url)
    }

    /**
     * 调整提示位置
     */
    fun setTipErrorParams(isLandscape: Boolean) {
        (errorView as LiveRoomErrorView).setPostionParams(isLandscape)
    }
}
