/*
 * Supplies the live room's own error, network-change, loading and replay overlays to the
 * VideoTipsView base by overriding its factory methods. It also exposes setters that pass a
 * background URL and an orientation flag on to the error overlay. The flag set through setLiving
 * decides whether the replay overlay is an EmptyVodReplayView or a LiveRoomReplayView.
 */
package com.soltetec.newstar.liveroom.support.widget

import android.content.Context
import android.util.AttributeSet
import com.tencent.liteav.demo.play.tips.VideoTipsView
import com.tencent.liteav.demo.play.tips.error.BaseErrorView
import com.tencent.liteav.demo.play.tips.loading.BaseNetLoading
import com.tencent.liteav.demo.play.tips.netchange.BaseNetChangeView
import com.tencent.liteav.demo.play.tips.replay.BaseReplayView
import com.tencent.liteav.demo.play.tips.replay.EmptyVodReplayView

/**
 * @描述：直播间流状态View，播放错误、网络切换、视频结束、加载中等View
 *
 */
class LiveRoomVideoTipsView @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : VideoTipsView(context, attrs, defStyleAttr) {

    /**
     * This flag is read only inside createReplayTipView, so it affects replay overlays created
     * after setLiving runs, not one that already exists. It defaults to false.
     */
    private var living = false

    /**
     * 创建错误View
     */
    override fun createErrorView(): BaseErrorView {
        return LiveRoomErrorView(context)
    }

    /**
     * 创建网络变化View
     */
    override fun createNetChangeView(): BaseNetChangeView {
        return LiveRoomNetChangeView(context)
    }

    /**
     * 创建加载中View
     */
    override fun createNetLoadingView(): BaseNetLoading {
        return LiveRoomNetLoading(context)
    }

    /**
     * 创建重播View，直播模式下为空的重播View
     */
    override fun createReplayTipView(): BaseReplayView {
        // For example, after setLiving(true) this returns EmptyVodReplayView, and with the default
        // false it returns LiveRoomReplayView.
        if (living) {
            return EmptyVodReplayView(context)
        }
        return LiveRoomReplayView(context)
    }

    /**
     * 标记是否为直播模式
     */
    fun setLiving(living: Boolean) {
        this.living = living
    }

    /**
     * 更新播放错误页背景
     */
    fun setErrorViewBg(url: String) {
       (errorView as LiveRoomErrorView).setErrorBg(url)
    }

    /**
     * 更新播放错误页摆放位置
     */
    fun setTipErrorParams(vertical: Boolean){
        (errorView as LiveRoomErrorView).setPostionParams(vertical)
    }

}
