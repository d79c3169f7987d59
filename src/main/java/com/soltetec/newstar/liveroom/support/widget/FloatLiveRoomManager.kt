/*
 * Shows one floating video window over other apps for a live room, plays a stream in it and keeps
 * it in step with room status messages. show resets state, subscribes to the room, builds window
 * parameters, inflates the layout, starts playback and adds the view to the WindowManager, then
 * binds touch, click and player listeners. Room status updates switch between resuming the video
 * and showing a blurred cover, guarded by the completed and playing flags. release stops playback,
 * removes the view if it was added, unregisters from EventBus and drops the subscription; a click
 * on the window releases it and opens the room screen.
 */
package com.soltetec.newstar.liveroom.support.widget

import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.soltetec.newstar.liveroom.PopularLiveRoomActivity
import com.soltetec.newstar.liveroom.R
import com.soltetec.newstar.liveroom.event.FloatLiveVideoEvent
import com.soltetec.newstar.liveroom.helper.MmkvHelper
import com.soltetec.newstar.liveroom.livemain.PlayerListenerAdapter
import com.soltetec.newstar.liveroom.message.LiveCommentFlags
import com.soltetec.newstar.liveroom.subscription.LiveSubscriptionFactory
import com.soltetec.newstar.liveroom.support.widget.float.FloatTCVisionControllerView
import com.sina.ggt.httpprovider.data.NewLiveRoom
import com.sina.ggt.mqttprovider.mqtt.listener.LiveRoomMessageListener
import com.sina.ggt.mqttprovider.mqtt.live.LiveSubscription
import com.sina.ggt.widget.floatview.FloatWindowManager
import com.tencent.liteav.demo.play.SuperPlayerGlobalConfig
import com.tencent.liteav.demo.play.SuperPlayerModel
import com.tencent.liteav.demo.play.SuperPlayerView
import com.nortevio.support.core.utils.ScreenUtils
import app.util.DensityUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import rx.Observable
import rx.android.schedulers.AndroidSchedulers

/**
 * 悬浮窗
 *
 */
class FloatLiveRoomManager private constructor() {

    companion object {
        /**
         * Double-checked locking: the volatile field lets the unsynchronized first check see a
         * fully built instance, and the second check inside the lock keeps two threads from each
         * creating a manager.
         */
        @Volatile
        private var sInstance: FloatLiveRoomManager? = null

        val instance: FloatLiveRoomManager?
            get() {
                if (sInstance == null) {
                    synchronized(FloatLiveRoomManager::class.java) {
                        if (sInstance == null) {
                            sInstance = FloatLiveRoomManager()
                        }
                    }
                }
                return sInstance
            }

    }

    private var mRootView: View? = null // 总布局
    private var mPlayerView: SuperPlayerView? = null//视频播放view
    private var mWindowManager: WindowManager? = null
    private var mLayoutParams: WindowManager.LayoutParams? = null
    private var mCoverUrl: String? = null // 视频封面

    private var mLiveSubscription: LiveSubscription? = null

    private var mLiveRoom: NewLiveRoom? = null

    private var mCompleteLayout: RelativeLayout? = null
    private var mCompleteImage: ImageView? = null
    private var mCloseButton: AppCompatImageView? = null
    private var mGuideLayout: RelativeLayout? = null
    private var mGuideImage: ImageView? = null

    private var mContext: Context? = null
    /**
     * Set by showCover and cleared by resumeVideo and show, so repeated ended or text-room updates
     * do not reload the cover.
     */
    private var mIsCompleted = false //  播放结束标识
    /**
     * True from addViewToWindow until release; release checks it so removeView is called only for
     * a view that was added, and isViewAdded reports it.
     */
    private var mIsRemove = false //  是否已添加到窗口
    /**
     * Set by resumeVideo and cleared by showCover and show, so repeated living-video updates call
     * resume only once.
     */
    private var mIsPlayVideo = false //  回播标识


    /**
     * Key in the mmkv_live_file store recording that the guide animation has already been shown.
     */
    private val GUIDE_SHOW_KEY_NAME = "float_live_room_file_name_key"

    /**
     * 关闭悬浮窗并释放播放器
     */
    fun release() {
        // 重置播放器
        if (mPlayerView?.isComplete == false) {
            // Playback is completed only when the player reports it is not yet complete; with no
            // player this step is skipped.
            mPlayerView?.completePlay()
        }
        if (mIsRemove) {
            // 仅在已添加到窗口时移除
            mWindowManager?.removeView(mRootView)
            mIsRemove = false
        }
        // Pairs with the register in show; since show calls release when a window is already up,
        // it registers again right after.
        EventBus.getDefault().unregister(this)
        // Dropping the subscription stops later status messages from touching this window; the
        // view and room references stay and are replaced on the next show.
        mLiveSubscription?.unSubscribe()
    }

    // 收到悬浮视频事件时关闭当前悬浮窗
    @Subscribe
    fun onFloatLiveVideoEvent(event: FloatLiveVideoEvent) {
        // Handled on the shared instance: an open floating window is closed whenever this event is
        // posted.
        if (instance?.mIsRemove == true) {
            instance?.release()
        }
    }

    // 开播状态事件
    @Subscribe
    fun onFloatLivingStatusEvent(event: LiveCommentFlags) {
        event.isEnabled
        throw NullPointerException()
    }

    /**
     * 视频是否已添加到window
     */
    val isViewAdded: Boolean
        get() = mIsRemove

    /**
     * 显示
     */
    fun show(context: Context, videoUrl: String?, coverUrl: String?, liveRoom: NewLiveRoom?) {
        // Showing again while a window is added first tears the old one down, so the old view is
        // removed before a new one is added.
        if (mIsRemove) {
            release()
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // mContext must be set before inflateView, because showGuide loads the guide through it
        // and the touch listener measures the screen with it.
        mContext = context
        mIsCompleted = false
        mIsPlayVideo = false
        mLiveRoom = liveRoom
        mCoverUrl = coverUrl
        // A missing room gives empty strings for id and period, and the subscription is still made
        // with them.
        val roomId = liveRoom?.roomId ?: ""
        val periodNo = mLiveRoom?.periodNo ?: ""
        subscribeRoom(roomId, periodNo)
        // Window parameters are built before inflating because inflateView ends with
        // addViewToWindow, which needs mWindowManager and mLayoutParams.
        initWindowParams(context)
        try {
            // 加载布局
            inflateView(context, videoUrl)

            // 设置监听
            bindListeners(context)
        } catch (e: Exception) {
            // 添加悬浮窗失败时忽略
        }

    }

    /**
     * Drags the window with the finger and snaps it to the nearer horizontal edge on lift;
     * returning isMoving consumes the event after a real drag, so the root click listener does not
     * also fire.
     */
    private inner class FloatTouchListener : View.OnTouchListener {

        private var lastX: Int = 0
        private var lastY: Int = 0
        private var isMoving: Boolean = false

        override fun onTouch(v: View, event: MotionEvent): Boolean {

            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    isMoving = false
                    lastX = event.rawX.toInt()
                    lastY = event.rawY.toInt()
                }
                MotionEvent.ACTION_UP -> {
                    // The side comes from the last raw finger position, not the window's x: on a
                    // 1080-pixel-wide screen a lift at x 400 snaps left (400 < 540), while a lift
                    // at 700 snaps right.
                    val isLeft = lastX < ScreenUtils.getScreenWidth(mContext) / 2
                    if (isLeft) {
                        mLayoutParams?.x = DensityUtils.dp2px(mContext, 15f)
                    } else {
                        // The right snap puts the window's right edge 15dp from the screen edge,
                        // using the configured float width rather than the view's measured width.
                        mLayoutParams?.x = ScreenUtils.getScreenWidth(mContext) - SuperPlayerGlobalConfig.getInstance().floatViewRect.width - DensityUtils.dp2px(mContext, 15f)
                    }
                    mWindowManager?.updateViewLayout(v, mLayoutParams)
                }
                MotionEvent.ACTION_MOVE -> {
                    val nowX = event.rawX.toInt()
                    val nowY = event.rawY.toInt()
                    val moveX = nowX - lastX
                    val moveY = nowY - lastY
                    lastX = nowX
                    lastY = nowY
                    if (!isMoving) {
                        // Only a first step of at least 2 pixels marks a drag: a step of (1, 1)
                        // gives about 1.41 and stays a tap, while (3, 4) gives 5 and counts as a
                        // drag until the next ACTION_DOWN. The window still follows the small
                        // steps.
                        isMoving = !(Math.sqrt(moveX * moveX + moveY * moveY.toDouble()) < 2)
                    }
                    // mLayoutParams is set here because show builds it before this listener is
                    // attached.
                    mLayoutParams?.x = mLayoutParams!!.x + moveX
                    mLayoutParams?.y = mLayoutParams!!.y + moveY
                    mWindowManager?.updateViewLayout(v, mLayoutParams)
                }
            }
            return isMoving
        }
    }

    /**
     * 初始化浮窗参数
     */
    private fun initWindowParams(context: Context) {
        // 获取WindowManager
        mWindowManager = context.applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager

        // 设置LayoutParams(全局变量）相关参数
        mLayoutParams = WindowManager.LayoutParams()
        // From Android 8.0 overlay windows must use TYPE_APPLICATION_OVERLAY; older releases use
        // TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mLayoutParams?.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            mLayoutParams?.type = WindowManager.LayoutParams.TYPE_PHONE
        }

        // Not focusable, so keys and input stay with the app below; not touch modal, so touches
        // outside the small window reach whatever lies underneath.
        mLayoutParams?.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
        mLayoutParams?.format = PixelFormat.TRANSLUCENT

        mLayoutParams?.gravity = Gravity.LEFT or Gravity.TOP // 调整悬浮窗口至左上角
        // 悬浮窗位置与尺寸
        val rect = SuperPlayerGlobalConfig.getInstance().floatViewRect
        // With top-left gravity, x and y are pixel offsets from the screen's top-left corner;
        // position and size come from the player's global float configuration, which the snap
        // logic also reads.
        mLayoutParams?.x = rect.x
        mLayoutParams?.y = rect.y
        mLayoutParams?.width = rect.width
        mLayoutParams?.height = rect.height
    }

    /**
     * 设置监听器
     */
    private fun bindListeners(context: Context) {
        // The touch listener sees each gesture before the click listener, so a click fires only
        // when the gesture was not a drag.
        mRootView?.setOnTouchListener(FloatTouchListener())

        mCloseButton?.setOnClickListener {
            release()
        }

        mRootView?.setOnClickListener {
            openRoomActivity()
        }

        mPlayerView?.setListener(object : PlayerListenerAdapter() {
            override fun onError(player: SuperPlayerView, code: Int) {
                super.onError(player, code)
                // 重置控制栏
                val view = mPlayerView?.controlView as FloatTCVisionControllerView
                view.reset()
                // 设置错误提示布局
                if (mPlayerView?.tipsView?.errorView != null) {
                    val errorView: LiveRoomErrorView = mPlayerView?.tipsView?.errorView
                            as LiveRoomErrorView
                    // With no cover URL the error view keeps its default background.
                    if (mCoverUrl.isNullOrEmpty()) return
                    errorView.setErrorBg(mCoverUrl)
                }
            }

            override fun onShowNetChangeTipView(player: SuperPlayerView) {
                super.onShowNetChangeTipView(player)
                // 设置网络切换提示布局
                val netChangeView: LiveRoomNetChangeView = mPlayerView?.tipsView?.netChangeView
                        as LiveRoomNetChangeView
                if (mCoverUrl.isNullOrEmpty()) return
                netChangeView.setNetChangeBg(mCoverUrl)
            }
        })

    }

    private fun inflateView(context: Context, videoUrl: String?) {
        val inflater = LayoutInflater.from(context)
        // Inflating with a null parent drops the root's layout attributes; the window size comes
        // from mLayoutParams instead.
        mRootView = inflater.inflate(R.layout.live_room_floating_video_live_view, null)
        mPlayerView = mRootView?.findViewById(R.id.spv_player)
        mCompleteLayout = mRootView?.findViewById(R.id.rl_complete_layout)
        mCompleteImage = mRootView?.findViewById(R.id.iv_complete_img)
        mCloseButton = mRootView?.findViewById(R.id.iv_close)
        mGuideLayout = mRootView?.findViewById(R.id.rl_float_guide_view)
        mGuideImage = mRootView?.findViewById(R.id.iv_guide)
        // The guide check runs before playback starts and relies on mContext already set by show.
        showGuide()
        //播放默认视频
        val playerModel = SuperPlayerModel()
        playerModel.videoURL = videoUrl
        mPlayerView?.setSuperPlayerModel(playerModel)
        mPlayerView?.playWithMode()
        // Adding the view comes last, so the added flag turns true only after inflation and
        // playback start succeed; if an earlier step throws, show swallows it and nothing is
        // added.
        addViewToWindow()
    }

    /**
     * 重播房间
     */
    private fun resumeVideo(liveRoom: NewLiveRoom) {
        // Keeps repeated living-video updates from resuming and hiding the cover again; showCover
        // clears the guard.
        if (!mIsPlayVideo) {
            mPlayerView?.resume()
            mCompleteLayout?.visibility = View.GONE
            mIsPlayVideo = true
            mIsCompleted = false
        }
    }

    /**
     *  显示封面
     *  @param liveRoom
     */

    private fun showCover(liveRoom: NewLiveRoom) {
        if (!mIsCompleted) {
            // Playback stops and the completion layout covers the player, showing the cover
            // blurred and darkened by a color filter.
            mPlayerView?.completePlay()
            mCompleteLayout?.visibility = View.VISIBLE
            // Requests on the application context's Glide manager are resumed so the cover load is
            // not held back if they were paused.
            Glide.with(mContext?.applicationContext!!).resumeRequests()
            // 加载模糊处理后的封面
            Glide.with(mContext?.applicationContext!!).load(mCoverUrl)
                    .format(DecodeFormat.PREFER_RGB_565)
                    .transform(BlurCropTransformation(1.0f, 10, 12), jp.wasabeef.glide.transformations.ColorFilterTransformation(0x52000000))
                    .into(mCompleteImage!!)
            mIsCompleted = true
            mIsPlayVideo = false
        }
    }

    /**
     * 订阅直播间状态
     */
    private fun subscribeRoom(roomId: String, periodNo: String) {
        // Any earlier room subscription is cancelled first, so only the current room's messages
        // drive the window.
        mLiveSubscription?.unSubscribe()
        mLiveSubscription = LiveSubscriptionFactory.subscribeRoomInfo(roomId, periodNo, object : LiveRoomMessageListener() {
            override fun onLiveRoomInfo(liveRoom: NewLiveRoom) {
                super.onLiveRoomInfo(liveRoom)
                // The checks run in an Observable subscribed on the main thread, so view changes
                // happen on the UI thread whichever thread delivered the message. Ended rooms and
                // living text rooms show the cover, living video rooms resume, and any other state
                // changes nothing.
                Observable.create(Observable.OnSubscribe<Boolean> {
                    if (liveRoom.isLivingEnd) {
                        showCover(liveRoom)
                    } else if (liveRoom.isLiving && liveRoom.isVideo) {
                        resumeVideo(liveRoom)
                    } else if (liveRoom.isLiving && liveRoom.isText) {
                        showCover(liveRoom)
                    }
                }).subscribeOn(AndroidSchedulers.mainThread())
                        .subscribe(LiveRoomStatusSubscriber())
            }
        })
    }

    /**
     * 点击事件
     */
    private fun openRoomActivity() {

        // release runs first and removes the window, but mContext and mLiveRoom stay set and are
        // still read to build the intent.
        release()

        mContext?.apply {
            startActivity(PopularLiveRoomActivity.createIntent(this,
                    "",
                    mLiveRoom?.roomId ?: "",
                    mLiveRoom?.periodNo))
        }
    }

    /**
     * 显示引导文案
     */
    fun showGuide() {
        // The animated guide appears only while the stored flag is false; 3000 ms later it is
        // hidden and the flag is written, so later windows skip it.
        if (!MmkvHelper.getBoolean4("mmkv_live_file", GUIDE_SHOW_KEY_NAME, false)) {
            mGuideLayout?.visibility = View.VISIBLE
            Glide.with(mContext?.applicationContext!!).asGif()
                    .load(R.mipmap.float_live_room_guide)
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .into(mGuideImage!!)
            mGuideLayout?.postDelayed({
                mGuideLayout?.visibility = View.GONE
                MmkvHelper.putBoolean4("mmkv_live_file", GUIDE_SHOW_KEY_NAME, true)
            }, 3000)
        }
    }

    fun addViewToWindow() {
        // The flag is set once addView returns.
        mWindowManager?.addView(mRootView, mLayoutParams)
        mIsRemove = true
        FloatWindowManager.getInstance().restoreWindows(false)
    }

}
