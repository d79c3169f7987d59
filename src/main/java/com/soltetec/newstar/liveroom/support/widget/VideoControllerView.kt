/*
 * Customizes the Tencent on-demand player controller: the constructor inflates its layout and
 * hands the time labels, seek bar and gesture progress layouts to fields of TCVodControllerBase,
 * which then drives them. Taps on the video or on the play-state button go to changePlayState,
 * which pauses or resumes through playController and swaps the seek bar's drawables.
 * onPlayStateChanged later sets the button icon and auto-hide. While the user drags the seek bar,
 * seekBarTouching blocks updateProgress, so playback ticks do not move the thumb. Show, hide,
 * play-state and seek events are passed on to the optional PlayStateListener and
 * SeekBarStateListener.
 */
package com.soltetec.newstar.liveroom.support.widget

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Rect
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.nortevio.support.core.utils.DecimalUtils
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.soltetec.newstar.liveroom.R
import com.brisazo.vision.iconfont.IconFontView
import com.tencent.liteav.demo.play.PlayMode
import com.tencent.liteav.demo.play.SuperPlayerModel
import com.tencent.liteav.demo.play.bean.TCPlayKeyFrameDescInfo
import com.tencent.liteav.demo.play.controller.TCVodControllerBase
import com.tencent.liteav.demo.play.gestureProgress.BaseGestureProgress
import com.tencent.liteav.demo.play.view.CustomSeekBar
import com.tencent.liteav.demo.play.view.TCPointSeekBar
import com.tencent.liteav.demo.play.view.TCVolumeBrightnessProgressLayout
import com.tencent.rtmp.TXImageSprite
import java.lang.ref.WeakReference

@NBSInstrumented
class VideoControllerView(context: Context, attrs: AttributeSet) : TCVodControllerBase(context, attrs), View.OnClickListener {
    companion object {
        private const val logTag = "TCVisionControllerView"
    }

    /**
     * Set first in initViews, before any drawable is loaded. Every seek bar drawable swap reads
     * it.
     */
    private lateinit var viewContext: Context
    private var bottomLayout: LinearLayout? = null
    private var lockButton: ImageView? = null
    private var periodNameView: TextView? = null
    private var playStateButton: ImageView? = null
    private var imageSprite: TXImageSprite? = null
    private var keyFrameInfos: List<TCPlayKeyFrameDescInfo>? = null
    private var screenModeButton: IconFontView? = null
    private lateinit var backToLiveView: TextView
    /**
     * onShow removes any pending post of this runnable from the view's handler, so a queued hide
     * of the lock button does not fire after the controls reappear.
     */
    private var hideRunnable: HideIconRunnable? = null
    private var seekBarTouching: Boolean = false//seekBar是不是手动滑动

    private var playStateListener: PlayStateListener? = null
    private var seekBarStateListener: SeekBarStateListener? = null

    interface SeekBarStateListener {
        /**
         * 拖动开始
         */
        fun onSeekStart()

        /**
         * 拖动完成
         */
        fun onSeekStop()
    }

    /**
     * onVisibilityChanged is called from onShow with true and from onHide with false.
     * onPlayingChanged receives the state passed to onPlayStateChanged.
     */
    interface PlayStateListener {
        fun onVisibilityChanged(isVisibility: Boolean)
        fun onPlayingChanged(isPlaying: Boolean)
    }

    init {
        initViews(context)
    }

    /**
     * Full screen hides the screen-mode button and every other mode shows it. setPlayMode calls
     * this after the base class stores the new mode.
     */
    private fun showViewByPlayMode() {
        if (playMode != PlayMode.FULLSCREEN) {
            showSmallView()
        } else {
            showLargeView()
        }
    }

    private fun showLargeView() {
        hideScreenModeButton()
    }

    private fun showSmallView() {
        showScreenModeButton()
    }

    /**
     * Runs from init. The base class's own fields (mTvCurrent, mTvDuration, mSeekBarProgress and
     * the gesture layouts) are filled here from this layout, so the base can update them.
     */
    private fun initViews(context: Context) {
        hideRunnable = HideIconRunnable(this)
        viewContext = context
        mLayoutInflater.inflate(R.layout.video_controller_view, this)
        bottomLayout = findViewById(R.id.layout_bottom)
        lockButton = findViewById(R.id.iv_lock)
        playStateButton = findViewById(R.id.player_state)
        mTvCurrent = findViewById(R.id.tv_current)
        mTvDuration = findViewById(R.id.tv_duration)
        periodNameView = findViewById(R.id.tv_bottom_period_name)
        mSeekBarProgress = findViewById<CustomSeekBar>(R.id.seekbar_progress)
        mSeekBarProgress.progress = 0
        mSeekBarProgress.setOnSeekBarChangeListener(this)
        backToLiveView = findViewById(R.id.tv_backToLive)
        screenModeButton = findViewById(R.id.screen_mode)
        // Toggles between window and full screen from the mode stored in the base class.
        // setPlayMode then updates this button's visibility.
        screenModeButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (playMode == PlayMode.FULLSCREEN) {
                    playInWindow()
                } else {
                    playInFullScreen()
                }
            }
        })
        backToLiveView.setOnClickListener(this)
        lockButton!!.setOnClickListener(this)
        playStateButton!!.setOnClickListener(this)
        setDelayHideTime(2000L)
        mGestureVideoProgressLayout = findViewById<BaseGestureProgress>(R.id.video_progress_layout)
        mGestureVolumeBrightnessProgressLayout = findViewById<TCVolumeBrightnessProgressLayout>(R.id.gesture_progress)
        setEnableHorizontalGesture(true)
        setEnableVerticalGesture(true)
        // Controls start without auto-hide. onPlayStateChanged turns it on only while playing.
        setAutoHidden(false)
    }

    fun getOnPlayStateChangeListener(): PlayStateListener? {
        return playStateListener
    }

    /**
     * Decides by playController.isPlaying, not by the button icon. When playing, it switches to
     * the selected seek bar look, pauses, shows the pause icon and keeps the controls up. When
     * paused, it restores the normal look, resumes and hides the button.
     */
    override fun changePlayState() {
        if (playController.isPlaying) {
            mSeekBarProgress.progressDrawable = ContextCompat.getDrawable(viewContext, R.drawable.video_bg_super_player_seekbar_selected)
            mSeekBarProgress.thumb = ContextCompat.getDrawable(viewContext, R.drawable.video_seekbar_thumb_selected)
            delayHide()
            playController.pause()
            playStateButton?.setImageResource(R.mipmap.icon_video_pause)
            setAutoHidden(false)
        } else if (!playController.isPlaying) {
            mSeekBarProgress.progressDrawable = ContextCompat.getDrawable(viewContext, R.drawable.video_bg_super_player_seekbar_1)
            mSeekBarProgress.thumb = ContextCompat.getDrawable(viewContext, R.drawable.video_seekbar_thumb)
            delayHide()
            playController.resume()
            playStateButton?.visibility = GONE
        }
    }

    /**
     * With horizontal gestures disabled, this returns only a full-width strip 49dp tall at the
     * bottom. For example, height 600px at density 3 gives top = 600 - 147 = 453. Otherwise the
     * base class rect is used.
     */
    override fun getHorizontalGestureRect(): Rect {
        return if (!isEnableHorizontalGesture) {
            Rect().apply {
                left = 0
                right = width
                top = height - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 49f, resources.displayMetrics).toInt()
                bottom = height
            }
        } else {
            super.getHorizontalGestureRect()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // Only portrait is handled here. In landscape the button keeps whatever visibility
        // setPlayMode gave it.
        if (newConfig!!.orientation == Configuration.ORIENTATION_PORTRAIT) {
            showScreenModeButton()
        }
    }

    override fun onShow() {
        super.onShow()
        bottomLayout?.show()
        showPlayStateButton()
        if (hideRunnable != null && handler != null) {
            handler.removeCallbacks(hideRunnable!!)
        }
        // The back-to-live label appears only for play type 3, and only when the bottom bar is
        // visible. onPlayTypeChanged applies the same rule.
        if (mPlayType == 3 && bottomLayout!!.visibility == VISIBLE) {
            backToLiveView.visibility = VISIBLE
        }
        playStateListener?.onVisibilityChanged(true)
    }

    override fun onSeekComplete(position: Long, duration: Long) {
        super.onSeekComplete(position, duration)
        // Controls are hidden once a seek finishes, which in turn hides the play-state button
        // through onHide.
        hide()
    }

    override fun onHide() {
        super.onHide()
        hidePlayStateButton()

        lockButton!!.visibility = GONE
        // Only play type 3 shows the back-to-live label, so only that type needs to clear it here.
        if (mPlayType == 3) {
            backToLiveView.visibility = GONE
        }
        playStateListener?.onVisibilityChanged(false)
    }

    override fun onPlayStateChanged(state: Boolean) {
        super.onPlayStateChanged(state)
        // true means playing: the play icon is set, the button is hidden and auto-hide is on.
        // false shows the pause icon and keeps the controls visible.
        if (state) {
            playStateButton?.setImageResource(R.mipmap.icon_video_play)
            setAutoHidden(true)
            playStateButton?.visibility = GONE
        } else {
            playStateButton?.setImageResource(R.mipmap.icon_video_pause)
            setAutoHidden(false)
            playStateButton?.visibility = VISIBLE
        }
        playStateListener?.onPlayingChanged(state)
    }

    override fun onDoubleClick() {
        super.onDoubleClick()
    }

    override fun onSuperPlayerModel(model: SuperPlayerModel) {
        super.onSuperPlayerModel(model)
    }

    //---------------------------------------    UI onClick -------------------------------------------------------
    override fun onClick(v: View) {
        // Dispatches by view id: the play-state button toggles playback, and the snapshot id asks
        // playController for a snapshot.
        val id = v.id
        if (id == R.id.player_state) {
            changePlayState()
        } else if (id == R.id.iv_snapshot) {
            playController.createSnapshot()
        }
    }

    override fun onPlayTypeChanged(playType: Int) {
        super.onPlayTypeChanged(playType)
        // Types 1 and 2 hide back-to-live, and type 2 also moves the seek bar to 100. Type 3 shows
        // the label only if the bottom bar is visible. Other values change nothing here.
        when (playType) {
                1 -> {
                    backToLiveView.visibility = GONE
                }
                2 -> {
                    backToLiveView.visibility = GONE
                    mSeekBarProgress.progress = 100
                }
                3 -> if (bottomLayout!!.visibility == VISIBLE) {
                    backToLiveView.visibility = VISIBLE
                }
            }
    }

    override fun onRelease() {
        super.onRelease()
        releaseTXImageSprite()
    }

    /**
     * Releasing the sprite and then nulling it turns a second call into a no-op.
     */
    private fun releaseTXImageSprite() {
        if (imageSprite != null) {
            Log.i(logTag, "releaseTXImageSprite: release")
            imageSprite?.release()
            imageSprite = null
        }
    }

    override fun onGestureSeekDrag(position: Long, duration: Long) {

    }

    override fun onGestureSeekStart(position: Long, duration: Long) {

    }

    override fun onGestureSeekComplete(position: Long, duration: Long) {

    }

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        super.onProgressChanged(seekBar, progress, fromUser)
        // Only user drags update the preview. The progress-to-max ratio from DecimalUtils is
        // scaled by the duration and shown as a time in the gesture progress layout.
        if (fromUser) {
            val percent = DecimalUtils.divide3(progress.toDouble(), seekBar.max.toDouble(), 2)
            val seekPos = DecimalUtils.multiply2(percent, duration.toDouble())
            mGestureVideoProgressLayout.setDisplayTime(seekPos.toLong(), duration)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        super.onStartTrackingTouch(seekBar)
        // Set before anything else, so updateProgress stops moving the thumb for the whole drag.
        seekBarTouching = true
        mSeekBarProgress.progressDrawable = ContextCompat.getDrawable(viewContext, R.drawable.video_bg_super_player_seekbar_selected)
        mSeekBarProgress.thumb = ContextCompat.getDrawable(viewContext, R.drawable.video_seekbar_thumb_selected)
        mGestureVideoProgressLayout.visibility = View.VISIBLE
        seekBarStateListener?.onSeekStart()
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        super.onStopTrackingTouch(seekBar)
        // Cleared here, so playback updates resume. The listener hears onSeekStop before the time
        // preview is hidden.
        seekBarTouching = false
        mSeekBarProgress.progressDrawable = ContextCompat.getDrawable(viewContext, R.drawable.video_bg_super_player_seekbar_1)
        mSeekBarProgress.thumb = ContextCompat.getDrawable(viewContext, R.drawable.video_seekbar_thumb)

        seekBarStateListener?.apply {
            onSeekStop()
        }
        mGestureVideoProgressLayout.visibility = View.GONE
    }

    override fun setPlayMode(mPlayMode: PlayMode) {
        super.setPlayMode(mPlayMode)
        showViewByPlayMode()
    }

    override fun onSingleClick() {
        changePlayState()
    }

    override fun updateProgress(current: Long, duration: Long, playable: Long) {
        // Skipped while dragging; otherwise playback ticks would pull the thumb away from the
        // user's finger.
        if (!seekBarTouching) {
            super.updateProgress(current, duration, playable)
        }
    }

    override fun show() {
        super.show()
        val ivPointParamsList = mutableListOf<TCPointSeekBar.PointParams>()
        keyFrameInfos?.forEach {
            val position = it.time / playController.duration
            val index = (position * mSeekBarProgress.max).toInt()
            val params = TCPointSeekBar.PointParams(index, Color.WHITE)
            ivPointParamsList.add(params)
        }
    }

    override fun setSeekbarTouching(seekbarTouching: Boolean) {
        super.setSeekbarTouching(seekbarTouching)
        // Only touching hides the button; releasing does not bring it back here.
        if (seekbarTouching) {
            hidePlayStateButton()
        }
    }

    private fun showPlayStateButton() {
        playStateButton?.show()
    }

    /**
     * Both this and setOnPlayStateChangeListener write the same field, so the last call wins. This
     * one takes a non-null listener.
     */
    fun setOnPlateStateChnageListener(listener: PlayStateListener) {
        playStateListener = listener
    }

    fun setPeriodName(name: String?) {
        periodNameView?.text = name
    }

    fun getMSeekBarStateListener(): SeekBarStateListener? {
        return seekBarStateListener
    }

    fun setMSeekBarStateListener(listener: SeekBarStateListener?) {
        seekBarStateListener = listener
    }

    fun hideScreenModeButton() {
        screenModeButton?.visibility = View.GONE
    }

    fun showScreenModeButton() {
        screenModeButton?.visibility = View.VISIBLE
    }

    fun hidePlayStateButton() {
        playStateButton?.hide()
    }

    fun setOnPlayStateChangeListener(listener: PlayStateListener?) {
        playStateListener = listener
    }

    /**
     * Writes the same field as setMSeekBarStateListener, which also accepts null to clear it.
     */
    fun setSeekBarStateListener(listener: SeekBarStateListener) {
        this.seekBarStateListener = listener
    }

    /**
     * 原声实现延时隐藏view
     */
    private class HideIconRunnable(view: VideoControllerView) : Runnable {
        /**
         * Held weakly, so a pending post of this runnable does not keep the controller and its
         * layout in memory.
         */
        private val viewRef: WeakReference<VideoControllerView>

        init {
            viewRef = WeakReference(view)
        }

        /**
         * Does nothing if the controller has already been collected.
         */
        override fun run() {
            val controller = viewRef.get()
            val lockButton = controller?.lockButton
            lockButton?.visibility = View.GONE
        }
    }
}
