/*
 * Drives a playback control overlay on top of TCVodControllerBase: it inflates its own layout,
 * wires the seek bar, play-state, lock, back-to-live and screen-mode controls, and reacts to the
 * base class's show, hide, seek and play-state callbacks. Visibility changes made in onShow,
 * onHide and onPlayStateChanged are reported to an optional PlayStateListener. An isSeeking flag,
 * set by seek-bar touches and gesture seeks, blocks updateProgress so player position reports do
 * not overwrite the time being dragged. While the screen is locked, a runnable posted on the
 * view's handler hides the lock button two seconds after the last tap.
 */
package com.soltetec.newstar.liveroom.support.widget

import android.content.Context
import android.content.res.Configuration
import android.graphics.Rect
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import com.soltetec.newstar.liveroom.R
import com.sina.ggt.widget.AutoFontTextView
import com.brisazo.vision.iconfont.IconFontView
import com.tencent.liteav.demo.play.PlayMode
import com.tencent.liteav.demo.play.SuperPlayerModel
import com.tencent.liteav.demo.play.bean.TCPlayKeyFrameDescInfo
import com.tencent.liteav.demo.play.controller.TCVodControllerBase
import com.tencent.liteav.demo.play.gestureProgress.BaseGestureProgress
import com.tencent.liteav.demo.play.utils.TCTimeUtils
import com.tencent.liteav.demo.play.view.CustomSeekBar
import com.tencent.liteav.demo.play.view.TCPointSeekBar
import com.tencent.liteav.demo.play.view.TCVolumeBrightnessProgressLayout
import com.tencent.rtmp.TXImageSprite
import java.lang.ref.WeakReference

/**
 * 视频播放控制层：底部进度栏、播放状态按钮、锁屏按钮、回到直播按钮及全屏切换
 */
class TCVisionControllerView : TCVodControllerBase, View.OnClickListener {
    /**
     * Runnable that hides the lock button; onSingleClick reposts it and onShow cancels it.
     */
    private var hideTask: HideLockViewTask? = null

    private var bottomLayout: LinearLayout? = null

    private var lockView: ImageView? = null

    private var playStateView: ImageView? = null

    private var backToLiveView: TextView? = null

    private var periodNameView: TextView? = null

    private var screenModeView: IconFontView? = null

    /**
     * Released and cleared by onRelease through releaseTXImageSprite.
     */
    private var imageSprite: TXImageSprite? = null

    /**
     * Read by show(), where each entry's time is scaled by playController.duration onto the seek
     * bar's range.
     */
    private var keyFrameDescList: List<TCPlayKeyFrameDescInfo>? = null

    /**
     * Created lazily by getCachedView and maps a view id to the result of findViewById.
     */
    private var viewCache: HashMap<Int, View?>? = null
    /**
     * Receives onVisibilityChanged from onShow and onHide, and onPlayingChanged from
     * onPlayStateChanged; it may stay null.
     */
    var onPlayStateChangeListener: PlayStateListener? = null

    /**
     * True from the start of a seek-bar touch or gesture seek until it ends, and while true
     * updateProgress ignores position reports.
     */
    private var isSeeking = false

    /**
     * With horizontal gestures disabled, only a full-width strip 49dp tall at the bottom is
     * returned; for example, a 600px-high view at density 2 gives top = 600 - 98 = 502. Otherwise
     * the base class's rectangle is used.
     */
    override fun getHorizontalGestureRect(): Rect {
        val rect: Rect
        if (!isEnableHorizontalGesture) {
            rect = Rect()
            rect.left = 0
            rect.right = width
            rect.top = height - TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 49f, resources.displayMetrics
            ).toInt()
            rect.bottom = height
        } else {
            rect = super.getHorizontalGestureRect()
        }
        return rect
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * The init block runs after the superclass constructor, so the base class's fields such as
     * mLayoutInflater are available to initViews.
     */
    init {
        initViews(context)
    }


    /**
     * The screen-mode button shows in every mode except FULLSCREEN.
     */
    private fun showViewByPlayMode() {
        if (playMode != PlayMode.FULLSCREEN) {
            showSmallView()
        } else {
            showLargeView()
        }
    }

    private fun showSmallView() {
        showScreenModeView()
    }

    private fun showLargeView() {
        hideScreenModeView()
    }

    fun showScreenModeView() {
        screenModeView?.visibility = View.VISIBLE
    }

    fun hideScreenModeView() {
        screenModeView?.visibility = View.GONE
    }

    fun showPeriodName() {
        periodNameView?.visibility = View.VISIBLE
    }

    fun hidePeriodName() {
        periodNameView?.visibility = View.GONE
    }

    fun setPeriodName(text: String?) {
        periodNameView?.text = text
    }

    private fun backToLive() {
        playController.resumeLive()
    }

    fun hidePlayStateView() {
        playStateView?.hide()
    }

    private fun showPlayStateView() {
        playStateView?.show()
    }

    /**
     * Binds the views from the inflated layout into both this class's fields and the base class's
     * fields (mTvCurrent, mTvDuration, mSeekBarProgress and the gesture layouts), so the base
     * class's progress and gesture code drives them.
     */
    private fun initViews(context: Context) {
        hideTask = HideLockViewTask(this)
        mLayoutInflater.inflate(R.layout.vod_vision_controller_view, this)
        bottomLayout = findViewById<View>(R.id.layout_bottom) as LinearLayout
        lockView = findViewById<View>(R.id.iv_lock) as ImageView
        playStateView = findViewById<View>(R.id.player_state) as ImageView
        mTvCurrent = findViewById<View>(R.id.tv_current) as TextView
        mTvDuration = findViewById<View>(R.id.tv_duration) as TextView

        periodNameView = findViewById<View>(R.id.tv_bottom_period_name) as TextView

        mSeekBarProgress = findViewById<CustomSeekBar>(R.id.seekbar_progress).apply {
            progress = 0
            // This view is the seek bar listener, so its onStart/onStopTrackingTouch overrides
            // keep isSeeking in step with touches.
            setOnSeekBarChangeListener(this@TCVisionControllerView)
        }

        backToLiveView = findViewById<View>(R.id.tv_backToLive) as TextView
        screenModeView = findViewById<View>(R.id.screen_mode) as IconFontView
        // The button toggles between window and full-screen playback based on the current
        // playMode.
        screenModeView?.setOnClickListener {
            if (playMode == PlayMode.FULLSCREEN) {
                playInWindow()
            } else {
                playInFullScreen()
            }
        }
        backToLiveView!!.setOnClickListener(this)
        lockView!!.setOnClickListener(this)
        playStateView!!.setOnClickListener(this)
        // Passes 2000 ms to the base class's delayed-hide setting, the same delay onSingleClick
        // uses for the lock button.
        setDelayHideTime(2000L)
        mGestureVideoProgressLayout = findViewById<BaseGestureProgress>(R.id.video_progress_layout)
        mGestureVolumeBrightnessProgressLayout =
            findViewById<TCVolumeBrightnessProgressLayout>(R.id.gesture_progress)
        setEnableHorizontalGesture(true)
        setEnableVerticalGesture(true)

    }

    /**
     * 释放资源
     */
    private fun releaseTXImageSprite() {
        // Clearing the field after release turns a second call into a no-op.
        if (imageSprite != null) {
            Log.i(TAG, "releaseTXImageSprite: release")
            imageSprite!!.release()
            imageSprite = null
        }
    }

    override fun onShow() {
        super.onShow()
        bottomLayout?.show()
        showPlayStateView()
        // getHandler() is null while the view is detached, so the check avoids a crash, and
        // cancelling here keeps the lock button from being hidden while the controls are on
        // screen.
        if (hideTask != null && handler != null) {
            handler.removeCallbacks(hideTask!!)
        }

        // 3: 时移直播
        if (mPlayType == 3) {
            // The back-to-live button is only shown alongside a visible bottom bar.
            if (bottomLayout!!.visibility == View.VISIBLE) {
                backToLiveView!!.visibility = View.VISIBLE
            }
        }

        onPlayStateChangeListener?.onVisibilityChanged(true)
    }

    override fun onHide() {
        super.onHide()
        bottomLayout?.hide()
        hidePlayStateView()
        lockView!!.visibility = View.GONE
        // 3: 时移直播
        if (mPlayType == 3) {
            backToLiveView!!.visibility = View.GONE
        }

        onPlayStateChangeListener?.onVisibilityChanged(false)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        super.onStartTrackingTouch(seekBar)
        isSeeking = true
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        super.onStopTrackingTouch(seekBar)
        isSeeking = false
    }

    override fun onProgressChanged(
        seekBar: SeekBar,
        progress: Int,
        fromUser: Boolean
    ) {
        // For user drags, the current-time label is updated from the bar position: progress 50 of
        // max 100 with durationMS 120000 gives 120000 * 0.5 / 1000 = 60.
        super.onProgressChanged(seekBar, progress, fromUser)
        var current: Float
        if (fromUser) {
            val percent = progress.toFloat() / seekBar.max
            current = playController.durationMS * percent / 1000
            getCachedView<AutoFontTextView?>(R.id.tv_current)?.text =
                TCTimeUtils.formattedTime(current.toLong())
        }
    }

    override fun onDoubleClick() {
        super.onDoubleClick()
    }

    override fun onSeekComplete(position: Long, duration: Long) {
        super.onSeekComplete(position, duration)
        hide()
    }

    override fun onGestureSeekComplete(startPosition: Long, endPosition: Long) {
        super.onGestureSeekComplete(startPosition, endPosition)
        isSeeking = false
    }

    override fun onGestureSeekDrag(startPosition: Long, currentPosition: Long) {
        super.onGestureSeekDrag(startPosition, currentPosition)
        // currentPosition is taken on the seek bar's scale: with duration 300, currentPosition 25
        // and max 100, the label shows the formatted value of 75.
        val value =
            playController.duration * (currentPosition.toFloat() / mSeekBarProgress.max)
        getCachedView<AutoFontTextView?>(R.id.tv_current)?.text = TCTimeUtils.formattedTime(value.toLong())
    }

    override fun onGestureSeekStart(startPosition: Long, currentPosition: Long) {
        // isSeeking is set before the base handling so progress reports arriving during the
        // gesture are dropped, and the drag handler is then called to show the starting time at
        // once.
        isSeeking = true
        playStateView?.visibility = View.GONE
        super.onGestureSeekStart(startPosition, currentPosition)
        onGestureSeekDrag(startPosition, currentPosition)
    }

    override fun onPlayStateChanged(isPaused: Boolean) {
        super.onPlayStateChanged(isPaused)
        // When paused, auto-hide is switched on and the play-state button and bottom bar are
        // hidden; when playing, auto-hide is switched off and both are shown. The listener
        // receives the inverse of isPaused.
        if (isPaused) {
            playStateView?.setImageResource(R.mipmap.icon_video_play)
            setAutoHidden(true)
            playStateView?.visibility = View.GONE
            bottomLayout?.visibility = View.GONE
        } else {
            playStateView?.setImageResource(R.mipmap.icon_video_pause)
            setAutoHidden(false)
            playStateView?.visibility = View.VISIBLE
            bottomLayout?.visibility = View.VISIBLE
        }
        onPlayStateChangeListener?.onPlayingChanged(!isPaused)
    }

    override fun onPlayTypeChanged(playType: Int) {
        super.onPlayTypeChanged(playType)
        // Play type 1 shows the duration label, 2 hides it and fills the seek bar to 100, and 3
        // hides it and shows back-to-live only if the bottom bar is visible; any other value
        // changes nothing here.
        when (playType) {
            // 点播
            1 -> {
                backToLiveView!!.visibility = View.GONE
                mTvDuration.visibility = View.VISIBLE

            }
            // 直播
            2 -> {
                backToLiveView!!.visibility = View.GONE
                mTvDuration.visibility = View.GONE
                mSeekBarProgress.progress = 100
            }
            // 时移直播
            3 -> {
                if (bottomLayout!!.visibility == View.VISIBLE) {
                    backToLiveView!!.visibility = View.VISIBLE
                }
                mTvDuration.visibility = View.GONE

            }
        }
    }

    /**
     * The base class stores the mode first, so showViewByPlayMode reads the new value.
     */
    override fun setPlayMode(mPlayMode: PlayMode) {
        super.setPlayMode(mPlayMode)
        showViewByPlayMode()
    }

    override fun setSeekbarTouching(isTouching: Boolean) {
        super.setSeekbarTouching(isTouching)
        // The play-state button is hidden while the seek bar is being touched, and setting
        // touching to false does not show it again.
        if (isTouching) {
            hidePlayStateView()
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.iv_back, R.id.tv_title -> {
                playInWindow()
            }
            R.id.player_state -> {
                changePlayState()
            }
            R.id.iv_snapshot -> playController.createSnapshot()
            R.id.iv_lock -> {
            }
            R.id.tv_backToLive -> {
                backToLive()
            }
            else -> {
            }
        }
    }

    /**
     * 锁屏时，延时隐藏锁定按钮
     */
    override fun onSingleClick() {
        super.onSingleClick()
        // Removing before posting keeps a single pending hide, so the lock button disappears 2000
        // ms after the last tap rather than after the first.
        if (isLockScreen) {
            if (hideTask != null && handler != null) {
                handler.removeCallbacks(hideTask!!)
                handler.postDelayed(hideTask!!, 2000L)
            }

        }
    }


    /**
     * The weak reference keeps a task still pending on the handler from holding the controller in
     * memory; run does nothing once the controller has been collected.
     */
    private class HideLockViewTask(controller: TCVisionControllerView) : Runnable {
        private val controllerRef: WeakReference<TCVisionControllerView>?

        init {
            controllerRef = WeakReference(controller)
        }

        override fun run() {
            val controller = controllerRef?.get()
            if (controller != null) {
                val lockView = controller.lockView
                lockView?.visibility = View.GONE
            }
        }
    }

    override fun onSuperPlayerModel(model: SuperPlayerModel) {
        super.onSuperPlayerModel(model)
    }

    override fun onRelease() {
        super.onRelease()
        releaseTXImageSprite()
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // Returning to portrait shows the screen-mode button again.
        if (newConfig!!.orientation == Configuration.ORIENTATION_PORTRAIT) {
            showScreenModeView()
        }
    }

    /**
     * Sets the same property as assigning onPlayStateChangeListener directly.
     */
    fun setOnPlateStateChnageListener(listener: PlayStateListener) {
        this.onPlayStateChangeListener = listener
    }

    interface PlayStateListener {
        fun onPlayingChanged(isPlaying: Boolean)

        fun onVisibilityChanged(visibile: Boolean)
    }

    override fun show() {
        super.show()
        val points = ArrayList<TCPointSeekBar.PointParams>()
        keyFrameDescList?.let {
            for (desc in it) {
                var pro = (desc.time / playController.duration)
                val progress = (pro * mSeekBarProgress.max).toInt()
                points.add(TCPointSeekBar.PointParams(progress, -1))
            }

        }
    }

    /**
     * Position reports are dropped while isSeeking is true, so the seek bar and time label stay
     * where the user dragged them.
     */
    override fun updateProgress(position: Long, duration: Long, bufferedPosition: Long) {
        if (!isSeeking) {
            super.updateProgress(position, duration, bufferedPosition)
        }
    }

    /**
     * On a miss, findViewById is called and its result stored; a null result is stored too, but it
     * still counts as a miss, so a missing id is searched for again on every call. The cast to T
     * is unchecked, so the caller's type must match the real view.
     */
    fun <T : View?> getCachedView(resId: Int): T {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var cachedView = viewCache?.get(resId)
        if (cachedView == null) {
            cachedView = findViewById(resId)
            viewCache!![resId] = cachedView
        }
        return cachedView as T
    }

    companion object {
        private const val TAG = "TCVisionControllerView"
    }
}
