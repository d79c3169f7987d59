/*
 * Shows a list of NewStockVideo items as half or full rows, each hosting a SuperPlayerView.
 * convert fills the texts, gives the row's player a looping model with the item's URL and a
 * per-row listener, then starts playback only when the row's adapter position equals
 * playingPosition; every other row releases its player. The playing view is kept in the adapter's
 * player field and handed to the hosting VideoCarouselActivity together with currentVideo, so
 * pausePlayer and resumePlayer act on it. playingPosition is read only in convert, so after
 * setPlayingPosition nothing changes until rows are bound again.
 */
package com.mt.trader.app.module.quote.detail.newstock.video

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mt.trader.app.R
import com.mt.trader.app.module.quote.detail.newstock.video.bean.NewStockVideo
import com.soltetec.newstar.liveroom.livemain.PlayerListenerAdapter
import com.soltetec.newstar.liveroom.support.widget.LoadingState
import com.soltetec.newstar.liveroom.support.widget.VideoControllerView
import com.soltetec.newstar.liveroom.support.widget.VideoTipsView
import com.sina.ggt.httpprovider.HttpApiFactory
import com.tencent.liteav.demo.play.SuperPlayerGlobalConfig
import com.tencent.liteav.demo.play.SuperPlayerModel
import com.tencent.liteav.demo.play.SuperPlayerView
import rx.android.schedulers.AndroidSchedulers

class VideoCarouselAdapter(
    private var playingPosition: Int,
    data: MutableList<NewStockVideo>?
) : BaseMultiItemQuickAdapter<NewStockVideo, BaseViewHolder>(data) {

    /**
     * Types 0 and 1 match NewStockVideo.getItemType; no layout is registered here for the default
     * type of -1.
     */
    init {
        addItemType(0, R.layout.item_video_carousel_half)
        addItemType(1, R.layout.item_video_carousel_full)
    }

    /**
     * The row player treated as active; pause and resume do nothing while it is null.
     */
    private var player: SuperPlayerView? = null

    fun resumePlayer() {
        player?.resume()
    }

    override fun convert(holder: BaseViewHolder?, item: NewStockVideo?) {
        holder?.setText(R.id.name, item?.name)
        holder?.setText(R.id.introduction, item?.title)

        val playerView = holder?.getView<SuperPlayerView>(R.id.play_view)

        when (holder?.itemViewType) {
            // Both row types write the same value into a shared global config object, not into
            // this row's view.
            0 -> SuperPlayerGlobalConfig.getInstance().renderMode = 1
            1 -> SuperPlayerGlobalConfig.getInstance().renderMode = 1
        }

        // A fresh model is built on every bind, so a recycled row takes the URL of the item now
        // bound to it.
        val playerModel = SuperPlayerModel()

        playerView?.setLoop(true)
        playerModel.videoURL = item?.url
        playerView?.setSuperPlayerModel(playerModel)

        // The listener captures this holder and item, so its callbacks change this row's texts and
        // report this item's videoId.
        playerView?.setListener(PlaybackListener(playerView, holder, item))

        // Only the item at the current position plays; every other item releases its player
        if (holder != null && holder.adapterPosition == playingPosition) {
            (mContext as VideoCarouselActivity).player = playerView
            playerView?.playWithMode()
            (mContext as VideoCarouselActivity).currentVideo = item
            player = playerView
            (playerView?.controlView as VideoControllerView?)
                ?.setSeekBarStateListener(ControlsVisibilityHandler(holder))
        } else {
            // Clearing player only when it is this exact view keeps another row's active player:
            // if row 3 rebinds while row 5 plays, player still points at row 5.
            playerView?.release()
            if (player === playerView) player = null
            (playerView?.tipsView as VideoTipsView).setLoadingMode(LoadingState.LOADING_OUT)
        }
    }

    fun pausePlayer() {
        player?.pause()
    }

    fun setPlayingPosition(playingPosition: Int) {
        this.playingPosition = playingPosition
    }

    private class PlaybackListener(
        private val view: SuperPlayerView,
        private val holder: BaseViewHolder?,
        private val video: NewStockVideo?
    ) : PlayerListenerAdapter() {
        override fun onCompletion(player: SuperPlayerView, show: Boolean) {
            super.onCompletion(player, show)
            (view.tipsView as VideoTipsView).setLoadingMode(LoadingState.LOADING_OUT)
        }

        override fun onContinuePlay(player: SuperPlayerView) {
            super.onContinuePlay(player)
            // Passing true hides the name and introduction over the video; false shows them again.
            holder?.setGone(R.id.name, true)
            holder?.setGone(R.id.introduction, true)
        }

        override fun onError(player: SuperPlayerView, errorCode: Int) {
            super.onError(player, errorCode)
        }

        override fun onFirstFrameRender(player: SuperPlayerView, show: Boolean) {
            super.onFirstFrameRender(player, show)
            (view.tipsView as VideoTipsView).setLoadingMode(LoadingState.LOADING_INNER)
            // Report a view of this video once playback has started
            HttpApiFactory.getNewStockApi().getHitCount(video?.videoId, "com.mt.trader.app")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ }, { })
        }

        override fun onProgressChanged(player: SuperPlayerView, position: Int, duration: Int) {
            super.onProgressChanged(player, position, duration)
        }

        override fun onShowNetChangeTipView(player: SuperPlayerView) {
            super.onShowNetChangeTipView(player)
            holder?.setGone(R.id.name, false)
            holder?.setGone(R.id.introduction, false)
        }

        override fun onStartLoading() {
        }
    }

    /**
     * Shows the texts while the seek bar is dragged and hides them when it stops, matching
     * onContinuePlay.
     */
    private class ControlsVisibilityHandler(private val holder: BaseViewHolder) :
        VideoControllerView.SeekBarStateListener {
        override fun onSeekStart() {
            holder.setGone(R.id.name, false)
            holder.setGone(R.id.introduction, false)
        }

        override fun onSeekStop() {
            holder.setGone(R.id.name, true)
            holder.setGone(R.id.introduction, true)
        }
    }

}
