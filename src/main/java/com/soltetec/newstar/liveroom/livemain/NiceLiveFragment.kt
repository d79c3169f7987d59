/*
 * Plays one room's video in a fragment: the room comes in as a parcel, onCreateView picks a layout
 * by the isPeriod/videoPriod flags, and onViewCreated sizes the player container and asks the
 * presenter for a play URL. showVideoUrl passes that URL to setupPlayer, which builds or takes
 * over a SuperPlayerView and attaches a listener that keeps the playing flag current, retries live
 * rooms on error and moves recorded ones to the next video on completion. EventBus events drive a
 * floating-window mode that needs overlay permission, sometimes through a settings round trip that
 * ends in onActivityResult. onViewCreated sets layoutParams, playerHeight and topMargin, and
 * onConfigurationChanged reuses them.
 */
package com.soltetec.newstar.liveroom.livemain

import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.net.Uri
import android.os.Binder
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import app.util.DensityUtils
import com.nortevio.appframework.LazyFragment
import com.nortevio.logutil.LogUtil
import com.nortevio.support.core.utils.ScreenUtils
import com.nortevio.ytxemotionkeyboard.util.StringUtils2
import com.soltetec.android.kotlin.ext.setHeight
import com.soltetec.newstar.liveroom.PopularLiveRoomActivity
import com.soltetec.newstar.liveroom.R
import com.soltetec.newstar.liveroom.helper.UrlCache
import com.soltetec.newstar.liveroom.event.RoomClickEvent
import com.soltetec.newstar.liveroom.event.RoomRefreshEvent
import com.soltetec.newstar.liveroom.support.widget.FloatLiveRoomManager
import com.soltetec.newstar.liveroom.support.widget.LiveRoomNetChangeView
import com.soltetec.newstar.liveroom.support.widget.LiveRoomReplayView
import com.soltetec.newstar.liveroom.support.widget.LiveRoomVideoTipsView
import com.soltetec.newstar.liveroom.support.widget.LivingController
import com.soltetec.newstar.liveroom.support.widget.RecordedBroadcastCoverView
import com.soltetec.newstar.liveroom.support.widget.TCVisionControllerView
import com.sina.ggt.httpprovider.data.NewLiveRoom
import com.sina.ggt.widget.AutoFontTextView
import com.tencent.liteav.demo.play.PlayMode
import com.tencent.liteav.demo.play.SuperPlayerGlobalConfig
import com.tencent.liteav.demo.play.SuperPlayerModel
import com.tencent.liteav.demo.play.SuperPlayerView
import com.tencent.liteav.demo.play.transition.PlayerContainer
import com.tencent.liteav.demo.play.transition.PlayerManager
import com.tencent.liteav.demo.play.transition.TransitionUtil
import com.tencent.liteav.demo.play.transition.ViewAttr
import com.tencent.liteav.demo.play.utils.TCTimeUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 视频播放
 * */
class NiceLiveFragment : LazyFragment<VideoUrlPresenter>(), VideoUrlView {

    companion object Factory {
        /**
         * 创建一个带参数的Fragment
         */
        fun newInstance(newLiveRoom: NewLiveRoom): NiceLiveFragment {
            // The room object passed in is changed in place, so for isPeriod or videoPriod rooms
            // the caller's own NewLiveRoom also ends up with screenAngle 0 before it is parceled.
            val fragment = NiceLiveFragment()
            val args = Bundle()
            if (newLiveRoom.isPeriod || newLiveRoom.videoPriod()) {
                newLiveRoom.roomVideo?.config?.screenAngle = 0
            }
            // onCreateView reads the room back under this same key, so both strings must match.
            args.putParcelable("live_room", newLiveRoom)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Read from the arguments in onCreateView. When it is null, the fragment shows the live layout
     * and never loads a URL.
     */
    private var liveRoom: NewLiveRoom? = null

    /**
     * lateinit, assigned in onViewCreated. onConfigurationChanged writes into it, so that method
     * must not run before the view exists.
     */
    private lateinit var layoutParams: ConstraintLayout.LayoutParams

    private var topMargin = 0
    private var screenWidth = 0
    /**
     * The 16:9 height for the screen width, used both for landscape rooms and as the player height
     * in non-landscape orientation.
     */
    private var playerHeight = 0
    private var coverUrl: String? = null
    private var videoUrl: String? = null
    /**
     * Stops onShowFloatVideoEvent from trying the floating window more than once per visible
     * period. onVisible clears it.
     */
    private var floatShown = false
    /**
     * Set only by the player listener: true after onPlayBegin, false on loading, net change,
     * completion and error.
     */
    private var playing = false
    private var jumpedToPublisherHome = false
    /**
     * Key for UrlCache when onDestroyView stores the playback position of a recorded video.
     */
    private var currentUrl: String = ""

    private val OP_SYSTEM_ALERT_WINDOW = 24

    override fun createPresenter(): VideoUrlPresenter {
        return VideoUrlPresenter(this)
    }

    /**
     * Passes the room's isLand flag to the controller, but only when the controller is a
     * LivingController and the room has a video config.
     */
    private fun updateControllerListener() {
        val player = requireView().findViewById<SuperPlayerView>(R.id.spv_player)
        val controlView = player.controlView
        if (controlView != null && controlView is LivingController) {
            liveRoom?.roomVideo?.config?.let {
                controlView.setListener(it.isLand)
            }
        }
    }

    /**
     * Calls AppOpsManager.checkOp through reflection and returns true only when the mode is
     * MODE_ALLOWED. A reflection failure, or an SDK below KITKAT, counts as allowed.
     */
    private fun checkOpPermission(context: Context, op: Int): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            (context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager).run {
                try {
                    val method = AppOpsManager::class.java.getDeclaredMethod("checkOp", Int::class.java, Int::class.java, String::class.java)
                    val result = method.invoke(this, op, Binder.getCallingUid(), context.packageName) as Int
                    return !(result != AppOpsManager.MODE_ALLOWED)
                } catch (e: Exception) {
                    // 反射调用失败时视为有权限
                }
            }
        }
        return true
    }

    private fun checkOverlayPermission(context: Context): Boolean {
        // On M and later, a missing permission opens the overlay settings screen with request code
        // 1000 and returns false. onActivityResult then checks again and shows the float window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(context)) {
                val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION)
                intent.data = Uri.parse("package:" + context.packageName)
                startActivityForResult(intent, 1000)
                return false
            }
            return true
        } else {
            // Below M there is no settings screen to open, so a denied op only shows a toast.
            if (!checkOpPermission(context, OP_SYSTEM_ALERT_WINDOW)) {
                Toast.makeText(context, "进入设置页面失败,请手动开启悬浮窗权限", Toast.LENGTH_SHORT).show()
                return false
            }
            return true
        }
    }

    private fun setupPlayer(url: String) {
        currentUrl = url
        val attr = arguments?.getParcelable<ViewAttr>("args_play_container_attr")
        // A saved container ViewAttr together with a current PlayerManager player means an
        // existing player is moved into this container, and no new model is built.
        if (attr is ViewAttr && PlayerManager.getCurrent() != null) {
            val playContainer = requireView().findViewById<PlayerContainer>(R.id.ytx_full_screen_player_container)
            TransitionUtil.setTransitionPlayer(playContainer, attr)
        } else {
            val model = SuperPlayerModel()
            model.videoURL = url
            val player = requireView().findViewById<SuperPlayerView>(R.id.spv_player)
            player.setSuperPlayerModel(model)
            player.playWithMode()
            // Recorded rooms get their control panel and cover image set up. Rooms that are both
            // isLiving and videoLving get no play button on the cover and the living controller
            // listener.
            liveRoom?.let {
                //回放点播
                if (it.isPeriod || it.videoPriod()) {
                    setupRecordedPlayback(url)
                    val coverView = player.coverView as RecordedBroadcastCoverView
                    coverView.setBackGroundImage(coverUrl)
                } else if (it.isLiving && it.videoLving()) {
                    player.coverView.setCanShowPlayBtn(false)
                    updateControllerListener()
                }
                val tipsView = player.tipsView as LiveRoomVideoTipsView
                tipsView.setLiving(it.isLiving)
            }
            // The new player is registered with PlayerManager. onDestroy later frees it through
            // releaseAll.
            PlayerManager.setFirstFloor(player)
        }

        val playerView = requireView().findViewById<SuperPlayerView>(R.id.spv_player)
        // The listener is attached to spv_player on both branches above, so the playing flag and
        // error handling work either way.
        playerView.setListener(object : PlayerListenerAdapter() {
            override fun onPlayBegin(superPlayerView: SuperPlayerView, fromStart: Boolean) {
                super.onPlayBegin(superPlayerView, fromStart)
                playing = true
            }

            override fun onStartLoading() {
                playing = false
            }

            override fun onShowNetChangeTipView(spv: SuperPlayerView) {
                super.onShowNetChangeTipView(spv)
                playing = false
                // The net-change tip is placed for landscape or portrait and gets the cover as its
                // background when a cover URL is set.
                liveRoom?.also { liveRoom ->
                    val videoInfo = liveRoom.roomVideo
                    if (videoInfo != null) {
                        val playerConfig = videoInfo.config
                        if (playerConfig != null) {
                            val netChangeView = requireView().findViewById<SuperPlayerView>(R.id.spv_player)
                                    .tipsView.netChangeView as LiveRoomNetChangeView
                            netChangeView.setPostionParams(playerConfig.isLand)
                            if (!coverUrl.isNullOrEmpty()) {
                                coverUrl?.let { netChangeView.setNetChangeBg(it) }
                            }
                        }
                    }
                }
            }

            override fun onCompletion(superPlayerView: SuperPlayerView, isFinished: Boolean) {
                super.onCompletion(superPlayerView, isFinished)
                playing = false
                liveRoom?.let { room ->
                    if (room.isPeriod || room.videoPriod()) {
                        exitFullScreenIfNeeded()
                        requireView().findViewById<SuperPlayerView>(R.id.spv_player)
                                .tipsView.replayView.also {
                                    (it as LiveRoomReplayView).setProgressDuration(TCTimeUtils.formattedTime((requireView().findViewById<SuperPlayerView>(R.id.spv_player)
                                            .controlView as TCVisionControllerView).duration))
                                    it.setCoverImage(room.periodBean?.img
                                            ?: "", liveRoom?.roomVideo?.config?.isLand!!)
                                }
                        (activity as PopularLiveRoomActivity).playNextVideo()
                    }
                }
            }

            override fun onContinuePlay(superPlayerView: SuperPlayerView) {
                updateControllerListener()
                super.onContinuePlay(superPlayerView)
            }

            override fun onError(superPlayerView: SuperPlayerView, errorCode: Int) {
                super.onError(superPlayerView, errorCode)
                playing = false
                val tipsView = requireView().findViewById<SuperPlayerView>(R.id.spv_player)
                        .tipsView
                if (tipsView is LiveRoomVideoTipsView) {
                    coverUrl?.run { tipsView.setErrorViewBg(this) }
                    liveRoom?.roomVideo?.config?.let { tipsView.setTipErrorParams(it.isLand) }
                }
                //直播底层采用直播源切换其他线路
                liveRoom?.also { liveRoom ->
                    if (liveRoom.isLiving) {
                        LogUtil.log("播放失败切换线路")
                        val roomVideo = liveRoom.roomVideo
                        if (roomVideo != null) {
                            presenter.loadPlayUrl(roomVideo)
                        }
                    }
                }
            }
        })
    }

    /**
     * Sizes are in dp and converted to px. x and y are the screen size minus a margin, so the
     * margin sets where the window's left/top edge sits measured from the right/bottom. For
     * example, width 206 with marginRight 230 leaves a 24dp gap at the right edge.
     */
    private fun setFloatViewRect(config: SuperPlayerGlobalConfig, width: Float, height: Float, marginRight: Float, marginBottom: Float) {
        config.floatViewRect.width = DensityUtils.dp2px(context, width)
        config.floatViewRect.height = DensityUtils.dp2px(context, height)
        config.floatViewRect.x = ScreenUtils.getScreenWidth(context) - DensityUtils.dp2px(context, marginRight)
        config.floatViewRect.y = ScreenUtils.getScreenHeight(context) - DensityUtils.dp2px(context, marginBottom)
    }

    private fun updateFloatViewRect(liveRoom: NewLiveRoom?) {
        val config = SuperPlayerGlobalConfig.getInstance()
        liveRoom?.let {
            if (it.roomVideo?.config?.isLand == true) {
                // Landscape window is 206dp wide with the player's aspect ratio. For example,
                // playerHeight 607 on a 1080px-wide screen gives 607*206/1080 = 115 by integer
                // division, so 115dp tall.
                setFloatViewRect(config, 206f, (playerHeight * 206 / ScreenUtils.getScreenWidth(context)).toFloat(), 230f, 276f)
                return
            }
        }
        // Portrait window is 116dp wide with the screen's aspect ratio. For example, on a
        // 1080x2340 screen its height is 116*2340/1080 ≈ 251.3dp.
        setFloatViewRect(config, 116f, 116f * ScreenUtils.getScreenHeight(context) / ScreenUtils.getScreenWidth(context), 130f, 416f)
    }

    override fun onInvisible() {
        super.onInvisible()
        requireView().findViewById<SuperPlayerView>(R.id.spv_player).onPause()
    }

    override fun onVisible() {
        super.onVisible()
        requireView().findViewById<SuperPlayerView>(R.id.spv_player).onResume()
        floatShown = false
    }

    /**
     * Entry point for play URLs. videoUrl is stored only after setupPlayer, and the float window
     * checks that it is non-empty.
     */
    override fun showVideoUrl(url: String) {
        setupPlayer(url)
        videoUrl = url
    }

    override fun showVideoError() {
    }

    fun isPlaying() = playing

    /**
     * 回放点播视频-设置播放器底部控制面板的相关逻辑
     * */
    fun setupRecordedPlayback(url: String) {

        (requireView().findViewById<SuperPlayerView>(R.id.spv_player).controlView as TCVisionControllerView).run {
            // The !! means a missing video config throws here. Landscape videos show the
            // screen-mode switch and hide the period name, and portrait ones do the opposite.
            if (liveRoom?.roomVideo?.config?.isLand!!) {
                showScreenModeView()
                hidePeriodName()
            } else {
                hideScreenModeView()
                showPeriodName()
            }
            setOnPlateStateChnageListener(object : TCVisionControllerView.PlayStateListener {
                override fun onVisibilityChanged(isShowing: Boolean) {}

                override fun onPlayingChanged(isPlaying: Boolean) {}
            })
            setPeriodName(liveRoom?.periodBean?.title)
            // A stored non-zero value resumes the video at the position onDestroyView cached for
            // this same URL. Zero means start from the beginning.
            val cacheTime = UrlCache.getCachedValue(url).toLong()
            if (cacheTime != 0L) {
                requireView().findViewById<SuperPlayerView>(R.id.spv_player).seekTo(cacheTime.toInt())
            }
        }
    }

    fun exitFullScreenIfNeeded() {
        (requireView().findViewById<SuperPlayerView>(R.id.spv_player)
                .controlView)?.apply {
            if (playMode == PlayMode.FULLSCREEN) {
                playInWindow()
            }
        }
    }

    fun setCoverUrl(url: String) {
        coverUrl = url
    }

    @Subscribe
    fun jumpPublisherHomeEvent(publisherEvent: RoomRefreshEvent) {
        // Marks that the user went to the publisher home. onActivityResult then keeps the activity
        // open instead of finishing it.
        jumpedToPublisherHome = true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // Only the overlay-permission request sent by checkOverlayPermission is handled, and
            // only when permission was granted and a room exists. The flag is reset before the
            // float window is shown.
            1000 -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(context) && liveRoom != null) {
                    if (!jumpedToPublisherHome) {
                        activity?.finish()
                    }
                    jumpedToPublisherHome = false
                    updateFloatViewRect(liveRoom)
                    FloatLiveRoomManager.instance?.show(context?.applicationContext!!, videoUrl, coverUrl, liveRoom)
                }
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        activity?.run {
            // The orientation comes from the activity's requested orientation, not from newConfig.
            // Landscape fills the parent with no margin, and otherwise the 16:9 height and the
            // 110dp top margin from onViewCreated come back.
            if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                layoutParams.topMargin = 0
                layoutParams.height = MATCH_PARENT
                layoutParams.width = MATCH_PARENT
            } else {
                layoutParams.height = playerHeight
                layoutParams.width = MATCH_PARENT
                layoutParams.topMargin = topMargin
                val controllerView = requireView().findViewById<SuperPlayerView>(R.id.spv_player).controlView
                if (controllerView != null && controllerView is LivingController) {
                    controllerView.showChangeModeView()
                }
            }
            requireView().findViewById<PlayerContainer>(R.id.ytx_full_screen_player_container).layoutParams = layoutParams
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        liveRoom = arguments?.getParcelable("live_room")
        liveRoom?.also {
            // Rooms with neither isPeriod nor videoPriod use the live layout, and all others use
            // the recorded-broadcast layout.
            val view = if (!it.isPeriod && !it.videoPriod()) {
                inflater.inflate(R.layout.fragment_nice_live, null, false)
            } else {
                inflater.inflate(R.layout.fragment_nice_recorded_broadcast, null, false)
            }
            return view
        }
        return inflater.inflate(R.layout.fragment_nice_live, null, false)

    }

    override fun onDestroy() {
        // Balances the guarded register in onViewCreated. PlayerManager.releaseAll frees every
        // player registered through setFirstFloor.
        EventBus.getDefault().unregister(this)
        PlayerManager.releaseAll()
        super.onDestroy()
    }


    override fun onDestroyView() {
        if (requireView().findViewById<SuperPlayerView>(R.id.spv_player) != null) {
            requireView().findViewById<SuperPlayerView>(R.id.spv_player).release()
        }
        liveRoom?.apply {
            // For recorded videos, stores the current time and the duration under currentUrl so
            // that setupRecordedPlayback can seek there next time.
            if (isPeriod || videoPriod()) {
                UrlCache.putCache(currentUrl, requireView().findViewById<SuperPlayerView>(R.id.spv_player).currentTime, requireView().findViewById<SuperPlayerView>(R.id.spv_player).duration)
            }
        }
        super.onDestroyView()
    }


    @Subscribe
    fun onShowFloatVideoEvent(roomClickEvent: RoomClickEvent) {
        // The float window is tried only while playing and only once per visible period.
        // floatShown is set even when the room is not live or permission is missing.
        if (!floatShown && playing) {
            val liveRoom = liveRoom
            if (liveRoom != null && liveRoom.isLiving && !StringUtils2.isEmpty(videoUrl)) {
                // If this returns false on M+, the settings screen is open and onActivityResult
                // finishes the job.
                if (checkOverlayPermission(context!!)) {
                    jumpedToPublisherHome = false
                    updateFloatViewRect(liveRoom)
                    FloatLiveRoomManager.instance?.show(context?.applicationContext!!, videoUrl, coverUrl, this.liveRoom)
                }
            }
            floatShown = true
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Guarded because the view can be re-created while the fragment lives on, and registering
        // twice would throw.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        val playContainer = requireView().findViewById<PlayerContainer>(R.id.ytx_full_screen_player_container)
        layoutParams = playContainer.layoutParams as ConstraintLayout.LayoutParams
        screenWidth = ScreenUtils.getScreenWidth(context)
        // 16:9 height from the screen width. The extra 0.1 covers float rounding, so a 1080px
        // width gives 1080.1/16*9 = 607.5, truncated to 607.
        playerHeight = ((screenWidth + 0.1f) / 16 * 9).toInt()
        topMargin = DensityUtils.dp2px(context, 110f)
        liveRoom?.also { liveRoom ->
            val videoInfo = liveRoom.roomVideo
            if (videoInfo != null) {
                val playerConfig = videoInfo.config
                if (playerConfig != null) {
                    val playerContainer = requireView().findViewById<PlayerContainer>(R.id.ytx_full_screen_player_container)
                    // Landscape rooms set renderMode 1, hide the top overlay and sit at the 16:9
                    // height below a 110dp margin. Portrait rooms set renderMode 0, fill the
                    // parent, hide the overlay's bottom bar and give the tips view a 120dp height.
                    if (playerConfig.isLand) {
                        SuperPlayerGlobalConfig.getInstance().renderMode = 1
                        (requireView().findViewById<SuperPlayerView>(R.id.spv_player)
                                .topOverView as RelativeLayout).visibility = View.GONE
                        layoutParams.height = playerHeight
                        layoutParams.topMargin = topMargin
                    } else {
                        SuperPlayerGlobalConfig.getInstance().renderMode = 0
                        (requireView().findViewById<SuperPlayerView>(R.id.spv_player)
                                .topOverView as RelativeLayout).visibility = View.VISIBLE
                        (requireView().findViewById<SuperPlayerView>(R.id.spv_player)
                                .topOverView as RelativeLayout).findViewById<FrameLayout>(R.id.fl_bottom_layout)
                                .visibility = View.INVISIBLE
                        layoutParams.height = MATCH_PARENT
                        requireView().findViewById<SuperPlayerView>(R.id.spv_player)
                                .tipsView.setHeight(DensityUtils.dp2px(context, 120f))
                    }
                    playerContainer.layoutParams = layoutParams
                }
                // The URL request happens whenever roomVideo exists, even without a config. The
                // result comes back through showVideoUrl.
                presenter.loadPlayUrl(videoInfo)
            }
            if (liveRoom.isPeriod) {
                val titleTv = requireView().findViewById<AutoFontTextView>(R.id.tv_period_name)
                // The period-name view may be absent from the inflated layout, so it is
                // null-checked.
                if (titleTv != null) {
                    titleTv.text = liveRoom.periodBean?.title
                }
            }
        }
    }
}
