/*
 * Binds a mixed feed of recommendation items (articles, inline videos, audio pieces and adverts)
 * into a RecyclerView by picking a layout per item type and filling each row in convert. Video
 * rows pair a VideoCoverView with a YtxPlayerView. A play request either goes out through
 * fetchVideoUrlListener when the URL is not yet known, or straight to playArticleVideo, which
 * drives the shared YtxPlayerManager. Audio rows read and steer the shared MusicManager. The
 * videoPlaying flag is set when the player binder attaches a full-screen view and cleared in
 * onPlayerDetached, and it decides whether detached rows may release the player and whether back
 * is consumed. The three lateinit listeners must be set before any play tap, or Kotlin throws on
 * first access.
 */
package com.mt.trader.app.module.headline.publisher

import android.app.Activity
import android.support.v4.media.session.PlaybackStateCompat
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.DensityUtils
import com.nortevio.ngt.player.PlayerActivityBinder
import com.nortevio.ngt.player.YtxPlayerManager
import com.nortevio.ngt.player.YtxPlayerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lzx.starrysky.manager.MusicManager
import com.lzx.starrysky.model.SongInfo
import com.mt.trader.app.R
import com.mt.trader.app.events.NameFlagHolder
import com.mt.trader.app.module.GlideUtils
import com.mt.trader.app.module.headline.publisher.model.RecommendItem
import com.mt.trader.app.module.main.MainActivity
import com.mt.trader.app.support.widget.VideoCoverView
import com.mt.trader.app.util.CommonUtils.formatDuration
import com.mt.trader.app.util.RecommendSongs
import com.mt.trader.app.util.common.track.AudioTracker
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.soltetec.newstar.liveroom.helper.DateFormatter.formatRelativeTime
import com.soltetec.newstar.liveroom.helper.NumberFormatter.formatCountCompact
import com.soltetec.newstar.liveroom.helper.NumberFormatter.formatWanCount
import com.soltetec.newstar.liveroom.support.widget.FloatLiveRoomManager
import com.sina.ggt.httpprovider.data.RecommendInfo
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * showAuthor decides whether convertAuthorSection may show the author header at all. activity keys
 * every YtxPlayerManager lookup and chooses the audio tracking source.
 */
@NBSInstrumented
open class PublisherMomentAdapter(
    val activity: Activity,
    private val showAuthor: Boolean
) : BaseMultiItemQuickAdapter<RecommendItem, BaseViewHolder>(emptyList()), PlayerActivityBinder.PlayerListener {
    /**
     * Invoked after every video play request, whichever path started playback, with the row's
     * adapter position at tap time.
     */
    lateinit var videoClickListener: (ytxPlayerView: YtxPlayerView, position: Int, recommend: RecommendInfo) -> Unit
    /**
     * Called instead of playArticleVideo when the item's URL is not loaded and videoSource is not
     * "1"; playArticleVideo stores the URL and sets isLoadedVideoUrl, so later taps skip this
     * callback.
     */
    lateinit var fetchVideoUrlListener: (ytxPlayerView: YtxPlayerView, position: Int, recommend: RecommendInfo) -> Unit
    /**
     * Invoked when a tapped audio item is not the current song or the current song has no URL; the
     * current music is always stopped just before.
     */
    lateinit var fetchAudioInfoListener: (info: RecommendInfo) -> Unit

    /**
     * True from attachPlayerView until the binder calls onPlayerDetached, i.e. while a video is
     * shown full screen.
     */
    private var videoPlaying = false
    /**
     * Holds the layout position of the last audio status tap; -1 means no tap yet.
     */
    var clickedPosition: Int = -1

    /**
     * TYPE_SINGLE_IMAGE and TYPE_TEXT share the article layout; the player listener added here is
     * removed by release and onDetachedFromRecyclerView, and registerPlayerListener adds it back.
     */
    init {
        addItemType(RecommendItem.TYPE_SINGLE_IMAGE, R.layout.item_recommend_article)
        addItemType(RecommendItem.TYPE_MULTI_IMAGE, R.layout.item_recommend_video)
        addItemType(RecommendItem.TYPE_VIDEO, R.layout.item_recommend_audio)
        addItemType(RecommendItem.TYPE_OTHER, R.layout.item_recommend_advert)
        addItemType(RecommendItem.TYPE_TEXT, R.layout.item_recommend_article)
        // With auto-play off, video starts only through the explicit start call in
        // playArticleVideo.
        YtxPlayerManager.getInstance(activity).setAutoPlay(false)
        VideoCoverView.MobilePlayPermission.setMobilePlayAllowed(true)// 允许在移动网络下播放视频
        PlayerActivityBinder.getInstance().addPlayerListener(this)
        clickedPosition = -1
    }

    /**
     * 记录推荐音频的直接播放
     */
    private fun playRecommendDirectly(info: RecommendInfo) {
        // The SongInfo is built only for tracking; nothing is queued on MusicManager here.
        val song = RecommendSongs.toSongInfo(info)
        AudioTracker.trackPlayAudio(song, "headline_recommend_direct_play", "manual")
    }

    /**
     * 记录播放来源
     */
    private fun trackClickSource(source: String) {
        AudioTracker.trackExitAudio(source)
    }

    /**
     * 悬浮直播间正在显示时将其关闭
     */
    private fun pauseLiveRoomIfPlaying() {
        // release runs only when the floating live room view is actually added; a null instance is
        // skipped.
        FloatLiveRoomManager.instance?.let {
            if (it.isViewAdded) {
                FloatLiveRoomManager.instance?.release()
            }
        }
    }

    /**
     * 隐藏悬浮窗
     */
    private fun hideFloatingWindow() {
        // Reached from back handling in exitFullScreen and from the full-screen cover's button.
        PlayerActivityBinder.getInstance().exitFullScreen(activity)
    }

    /**
     * Fills an audio row; the play icon reflects MusicManager state at bind time only, since the
     * tap handler below changes no views itself.
     */
    private fun convertAudioItem(helper: BaseViewHolder, data: RecommendInfo) {
        val context = helper.itemView.context
        helper.addOnClickListener(R.id.ll_title_container)

        val instance: MusicManager = MusicManager.getInstance()
        var isPlaying: Boolean = instance.isCurrMusicIsPlayingMusic(data.newsId)

        val author = data.author
        val coverUrl = data.attribute?.bgImageUrl
        val ivAudioStatus = helper.getView<ImageView>(R.id.iv_audio_status)
        val tvSourceTime = helper.getView<TextView>(R.id.tv_source_time)
        val tvTitle = helper.getView<TextView>(R.id.tv_title)
        val pb_buffer = helper.getView<View>(R.id.pb_buffer)

        tvTitle.text = if (TextUtils.isEmpty(data.title)) "--" else data.title
        val caLine0: String
        // A null author gives the bare label; any other author gets the label plus relative time,
        // both remaining branches producing the same text.
        caLine0 = when {
            author == null -> "股市电台"
            author.status == 0 -> "股市电台   ${formatRelativeTime(data.showTime)}"
            else -> "股市电台   ${formatRelativeTime(data.showTime)}"
        }
        // With praisesCount 0 the suffix is empty; with a positive count it becomes "·" plus the
        // compact count plus "赞".
        val caLine1 = if (data.praisesCount > 0) "·" + formatCountCompact(data.praisesCount) + "赞" else ""
        tvSourceTime.text = caLine0 + caLine1

        var coverRequest = GlideUtils.getGlideRequests(context)
        // Null and empty cover URLs both reach Glide as an empty string.
        coverRequest.load(if (TextUtils.isEmpty(coverUrl)) "" else coverUrl)
            .placeholder(R.mipmap.icon_home_radio_default)
            .error(R.mipmap.icon_home_radio_default)
            .into(helper.getView<ImageView>(R.id.iv_cover))

        var resId: Int = R.mipmap.ic_headline_radio_start
        // The icon follows getState() only for the item that isCurrMusicIsPlayingMusic reports.
        // Buffering swaps the icon for the progress view. Every other item always shows the start
        // icon.
        if (isPlaying) {
            when (instance.getState()) {
                PlaybackStateCompat.STATE_STOPPED -> resId = R.mipmap.ic_headline_radio_start
                PlaybackStateCompat.STATE_PLAYING -> resId = R.mipmap.ic_headline_radio_pause
                PlaybackStateCompat.STATE_BUFFERING -> resId = -1
                else -> resId = R.mipmap.ic_headline_radio_play
            }
            ivAudioStatus.setImageResource(resId)

            if (instance.getState() == PlaybackStateCompat.STATE_BUFFERING) {
                pb_buffer.visibility = View.VISIBLE
                ivAudioStatus.visibility = View.GONE
            } else {
                pb_buffer.visibility = View.GONE
                ivAudioStatus.visibility = View.VISIBLE
            }
        } else {
            pb_buffer.visibility = View.GONE
            ivAudioStatus.setImageResource(R.mipmap.ic_headline_radio_start)
            ivAudioStatus.visibility = View.VISIBLE
        }

        // Three outcomes: another song or a URL-less current song restarts via
        // fetchAudioInfoListener; this song playing is paused; this song paused resumes after
        // closing the floating live room.
        helper.getView<View>(R.id.fl_status_container).setOnClickListener { view ->
            val playingMusic: SongInfo? = instance.getNowPlayingSongInfo()
            // 正在播放的歌曲不是点击的歌曲
            if (instance.getNowPlayingSongId() != data.newsId) {
                // Stopping first keeps the previous song from playing on while the new item's info
                // loads.
                MusicManager.getInstance().stopMusic()
                fetchAudioInfoListener.invoke(data)
                playRecommendDirectly(data)
            } else {
                // 无播放地址
                if (TextUtils.isEmpty(playingMusic?.getSongUrl())) {
                    MusicManager.getInstance().stopMusic()
                    fetchAudioInfoListener.invoke(data)
                    playRecommendDirectly(data)
                } else {
                    // 正在播放此歌曲
                    if (instance.isCurrMusicIsPlaying(data.newsId)) {
                        instance.pauseMusic()
                        // The source depends on the host: MainActivity reports
                        // "headline_recommend", any other activity "publisherpage".
                        trackClickSource(
                            if (activity is MainActivity) "headline_recommend"
                            else "publisherpage"
                        )
                    } else {
                        // 关闭悬浮直播间
                        pauseLiveRoomIfPlaying()
                        instance.playMusic()
                        playRecommendDirectly(data)
                    }
                }
            }

            // Set after every branch, using the layout position at tap time.
            clickedPosition = helper.layoutPosition
        }
    }

    /**
     * Undoes the init and attach registrations and releases the shared player; the same steps as
     * onDetachedFromRecyclerView.
     */
    fun release() {
        PlayerActivityBinder.getInstance().removePlayerListener(this)
        EventBus.getDefault().unregister(this)
        val mYtxPlayerManager = YtxPlayerManager.getInstance(activity)
        mYtxPlayerManager.release()
    }

    /**
     * Leaves full screen when a video is shown there; true when it was (the back event is used up).
     */
    fun exitFullScreen(): Boolean {
        if (videoPlaying) {
            hideFloatingWindow()
        }
        return videoPlaying
    }

    /**
     * Pauses the shared video player without releasing it.
     */
    fun restorePlayer() {
        YtxPlayerManager.getInstance(activity).isPlaying()
        YtxPlayerManager.getInstance(activity).pause()
    }

    /**
     * Re-adds this adapter after release or onDetachedFromRecyclerView removed it.
     */
    fun registerPlayerListener() {
        PlayerActivityBinder.getInstance().addPlayerListener(this)
    }

    /**
     * Called by the binder when a video enters a full-screen container: a new VideoCoverView with
     * the full-screen flag is built and bound. Its play button starts from the manager's current
     * state, and its full-screen button leaves full screen.
     */
    override fun attachPlayerView(container: FrameLayout, ytxPlayerView: YtxPlayerView, position: Int) {
        // position must index data; an out-of-range value throws.
        val item = data[position] as RecommendItem
        val data = item.recommendInfo
        videoPlaying = true
        val coverView = VideoCoverView(activity, true)
        container.addView(coverView)
        coverView.setFullScreenTitle(data.title)
        bindVideoCover(ytxPlayerView, coverView, data)
        coverView.setPlayBtnState(YtxPlayerManager.getInstance(activity).isPlaying)
        coverView.setCoverPlayListener(object : VideoCoverView.CoverPlayListener {
            override fun onPlayRequested() {
                val controller = ytxPlayerView.getController()
                controller?.play()
            }

            override fun onCoverVisibilityChanged(visible: Boolean) {}
            override fun onFullScreenClicked() {
                hideFloatingWindow()
            }
        })
    }

    /**
     * For video rows outside full screen, a row whose adapter position is -1 (item gone) releases
     * the whole player; otherwise its layout position goes to releaseIfIndex. In full screen,
     * scrolling a row away keeps playback going.
     */
    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if (holder.getItemViewType() == RecommendItem.TYPE_MULTI_IMAGE) {
            if (videoPlaying) {
                return
            }
            if (holder.getAdapterPosition() == -1) {
                YtxPlayerManager.getInstance(activity).release()
            } else {
                YtxPlayerManager.getInstance(activity).releaseIfIndex(holder.layoutPosition)
            }
        }
    }


    /**
     * Stores the URL on the item (only when attribute is non-null) and marks it loaded, then
     * points the shared manager at this view and position before setting the URI and starting.
     */
    fun playArticleVideo(playerView: YtxPlayerView, position: Int, url: String) {
        val item = data[position] as RecommendItem
        item.recommendInfo.attribute?.articleVideo = url
        item.recommendInfo.isLoadedVideoUrl = true
        YtxPlayerManager.getInstance(activity).setPlayerView(playerView, position)
        YtxPlayerManager.getInstance(activity).setUri(url)
        YtxPlayerManager.getInstance(activity).start()
    }

    override fun onPlayerDetached() {
        videoPlaying = false
    }

    /**
     * Shared by row binding and full screen: links cover, controller and bind listener, and resets
     * the player's own cover image. coverView must be an ImageView or the cast throws.
     */
    fun bindVideoCover(playerView: YtxPlayerView, coverView: VideoCoverView, data: RecommendInfo) {
        coverView.setPlayerView(playerView)

        coverView.visibility = View.VISIBLE
        coverView.setControlView(playerView.controller)

        playerView.setOnBindPlayerListener(coverView)
        val ivCover = playerView.coverView as ImageView
        ivCover.setImageResource(R.drawable.bg_publisher_home_video)
    }


    /**
     * Adverts and TYPE_TEXT skip the author header; TYPE_TEXT falls to the last branch, so its
     * article layout is hidden.
     */
    override fun convert(helper: BaseViewHolder, item: RecommendItem) {
        val data = item.recommendInfo
        if (item.itemType != RecommendItem.TYPE_OTHER && item.itemType != RecommendItem.TYPE_TEXT) convertAuthorSection(
            helper,
            data
        )

        if (item.itemType == RecommendItem.TYPE_MULTI_IMAGE) {
            convertVideoItem(helper, data)
        } else if (item.itemType == RecommendItem.TYPE_VIDEO) {
            convertAudioItem(helper, data)
        } else if (item.itemType == RecommendItem.TYPE_OTHER) {
            convertAdvertItem(helper, data)
        } else if (item.itemType == RecommendItem.TYPE_SINGLE_IMAGE) {
            convertArticleItem(helper, data)
        } else {
            hideArticleLayout(helper, data)
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Registration here is paired with unregister in onDetachedFromRecyclerView and release.
        EventBus.getDefault().register(this)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // Detaching the list frees the shared player and stops binder and EventBus callbacks.
        YtxPlayerManager.getInstance(this.activity).release()
        PlayerActivityBinder.getInstance().removePlayerListener(this)
        EventBus.getDefault().unregister(this)
    }

    /**
     * Only the first item whose circleNewsId equals the event name changes. A true flag sets
     * isSupport 1 and adds one praise, so 3 becomes 4; false sets 0 and subtracts one. The whole
     * list is then redrawn.
     */
    @Subscribe
    fun onRecommentSupportRefreshEvent(nameFlagHolder: NameFlagHolder) {
        val count = data.size;
        for (i in 0 until count) {
            val recommendInfo = data[i].recommendInfo
            val attribute = recommendInfo.attribute
            if (attribute?.circleNewsId == nameFlagHolder.name) {
                if (nameFlagHolder.flag) {
                    recommendInfo.isSupport = 1
                    recommendInfo.praisesCount++
                } else {
                    recommendInfo.isSupport = 0
                    recommendInfo.praisesCount--
                }
                notifyDataSetChanged()
                return
            }
        }
    }

    /**
     * Returns without touching the row when ext or its newsAD is null.
     */
    fun convertAdvertItem(helper: BaseViewHolder, data: RecommendInfo) {
        if (data.ext?.newsAD == null) {
            return
        }
        val context = helper.itemView.context
        val advert = data.ext.newsAD
        GlideUtils.getGlideRequests(context)
            .load(advert.image)
            .placeholder(R.mipmap.bg_me_banner_default)
            .error(R.mipmap.bg_me_banner_default)
            .into(helper.getView<ImageView>(R.id.iv_advert))
        helper.addOnClickListener(R.id.iv_advert)
    }

    /**
     * Without an image, the inner container and left column wrap content. With an image, the
     * container height is fixed from screen width and the left column height is set to 0.
     */
    fun convertArticleItem(helper: BaseViewHolder, data: RecommendInfo) {
        val context = helper.itemView.context
        helper.addOnClickListener(R.id.ll_article_layout)

        val mClInnerContainer = helper.getView<View>(R.id.cl_inner_container)
        var layoutParams = mClInnerContainer.layoutParams
        val mLlLeftContainer = helper.getView<View>(R.id.ll_left_container)
        var leftLayoutParams = mLlLeftContainer.layoutParams

        val imageUrl = data.attribute?.imageUrl
        if (imageUrl.isNullOrEmpty()) {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            leftLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        } else {
            val width = (DensityUtils.getScreenSize(mContext)[0] - DensityUtils.dp2px(mContext, 32f)).toDouble()
            // Example: a 1080 px screen at density 3 gives 1080 − 96 = 984, then 984 ×
            // 0.3265306122449 / 1.5342465753425 ≈ 209.4, so 209 px.
            val height = width * 0.3265306122449 / 1.5342465753425
            layoutParams.height = height.toInt()

            leftLayoutParams.height = 0
        }

        val caLine1 = if (data.praisesCount > 0) "·" + formatCountCompact(data.praisesCount) + "赞" else ""
        val caLine2 = formatRelativeTime(data.showTime)
        val author = data.author
        
        // Authors with status 1 omit the source; otherwise a non-empty source is prefixed with two
        // spaces before the time and praise suffix.
        if (author != null && author.status == 1) {
            helper.setText(R.id.tv_source_time, caLine2 + caLine1)
        } else {
            val caLine0 = if (!TextUtils.isEmpty(data.source)) data.source + "  " else ""
            helper.setText(R.id.tv_source_time, caLine0 + caLine2 + caLine1)
        }
        helper.setText(R.id.tv_title, data.title)
        // hitCount is shown raw here, while video rows pass it through formatWanCount.
        helper.setText(R.id.tv_views, data.hitCount.toString())

        val ivCover = helper.getView<View>(R.id.iv_cover)
        // With no image the cover is hidden and the Glide load below is skipped.
        ivCover.visibility = if (imageUrl.isNullOrEmpty()) View.GONE else View.VISIBLE

        if (!imageUrl.isNullOrEmpty()) {
            GlideUtils.getGlideRequests(context)
                .load(data.attribute?.imageUrl)
                .placeholder(R.mipmap.home_live_room_default)
                .error(R.mipmap.home_live_room_default)
                .into(helper.getView<ImageView>(R.id.iv_cover))
        }
    }

    /**
     * Header source, in order: the first column when isShowColumn is 1 and columnBeans is
     * non-empty, else an author with status 1, else the header is hidden.
     */
    fun convertAuthorSection(helper: BaseViewHolder, data: RecommendInfo) {
        val context = helper.itemView.context
        if (showAuthor) {
            helper.getView<View>(R.id.ll_author).visibility = View.VISIBLE

            var imageUrl = ""
            var name = ""
            val columnBeans = data.columnBeans
            if (data.isShowColumn == 1 && columnBeans != null && !columnBeans.isEmpty()) {
                val categoryBean = columnBeans[0]
                imageUrl = categoryBean.image
                name = categoryBean.name
            } else {
                if (data.author != null && data.author.status == 1) {
                    imageUrl = data.author.logo
                    name = data.author.name
                } else {
                    helper.getView<View>(R.id.ll_author).visibility = View.GONE
                }
            }

            // The visibility set above acts as the branch result; avatar, name and click listeners
            // are bound only when a source was found.
            if (helper.getView<View>(R.id.ll_author).visibility == View.VISIBLE) {
                GlideUtils.getGlideRequests(context)
                    .load(imageUrl)
                    .placeholder(R.mipmap.ic_login_avatar_default)
                    .error(R.mipmap.ic_login_avatar_default)
                    .into(helper.getView<ImageView>(R.id.avatar))
                helper.setText(R.id.tv_name, if (TextUtils.isEmpty(name)) "--" else name)
                helper.addOnClickListener(R.id.tv_name)
                helper.addOnClickListener(R.id.avatar)
            }
        } else {
            helper.getView<View>(R.id.ll_author).visibility = View.GONE
        }
    }

    /**
     * Used for TYPE_TEXT rows, which share the article layout.
     */
    fun hideArticleLayout(helper: BaseViewHolder, data: RecommendInfo) {
        helper.getView<View>(R.id.ll_article_layout).visibility = View.GONE
    }

    /**
     * Open so subclasses can bind video rows differently.
     */
    open fun convertVideoItem(helper: BaseViewHolder, data: RecommendInfo) {
        val context = helper.itemView.context
        helper.addOnClickListener(R.id.tv_video_title)
        helper.setText(R.id.tv_video_title, data.title)
        helper.setText(R.id.tv_date, formatRelativeTime(data.showTime))
        helper.setText(R.id.tv_times, context.getString(R.string.video_play_times, formatWanCount(data.hitCount)))

        val attribute = data.attribute
        val duration = attribute?.videoDuration
        // A null or empty duration becomes 0f; a non-numeric string makes toFloat throw.
        helper.setText(R.id.tv_duration, formatDuration(if (TextUtils.isEmpty(duration)) 0f else duration!!.toFloat()))

        var title = ""
        if (data.praisesCount > 0) {
            title = formatCountCompact(data.praisesCount) + "赞"
        }

        val videoContainer = helper.getView<View>(R.id.fl_player)
        val layoutParams = videoContainer.layoutParams as LinearLayout.LayoutParams
        val width = DensityUtils.getScreenSize(context)[0] - DensityUtils.dp2px(context, 29f)
        // Integer division truncates before scaling: 1080 − 87 = 993 gives 993 / 16 = 62, then 62
        // × 9 = 558 px.
        layoutParams.height = width / 16 * 9
        videoContainer.layoutParams = layoutParams
        val playerView = helper.getView<YtxPlayerView>(R.id.video_view)
        val loadingView = playerView.getLoadingView()
        val coverView = helper.getView<VideoCoverView>(R.id.video_controller)
        bindVideoCover(playerView, coverView, data)
        // Each play request first closes the floating live room, then fetches or plays, and always
        // ends with videoClickListener. A null attribute plays an empty URL.
        coverView.setCoverPlayListener(object : VideoCoverView.CoverPlayListener {
            override fun onPlayRequested() {
                pauseLiveRoomIfPlaying() // 播放视频前关闭直播间悬浮
                if (data.attribute != null) {
                    if (!data.isLoadedVideoUrl && data.attribute.videoSource != "1") {
                        // The fetch path passes the layout position, while the direct paths pass
                        // the adapter position.
                        fetchVideoUrlListener.invoke(playerView, helper.layoutPosition, data)
                    } else {
                        playArticleVideo(playerView, helper.adapterPosition, data.attribute.articleVideo)
                    }
                } else {
                    playArticleVideo(playerView, helper.adapterPosition, "")
                }
                videoClickListener.invoke(playerView, helper.adapterPosition, data)
            }

            // The play-times row is shown on cover visibility changes only once the controller
            // reports playback ended.
            override fun onCoverVisibilityChanged(visible: Boolean) {
                helper.getView<View>(R.id.rl_times).visibility =
                    if (playerView.getController().isEnded()) View.VISIBLE else View.GONE
            }

            override fun onFullScreenClicked() {}
        })
    }
}
