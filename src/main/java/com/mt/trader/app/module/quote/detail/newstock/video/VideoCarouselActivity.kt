/*
 * Shows a full-screen vertical pager of videos, started through createIntent with a list and a
 * starting index that onCreate reads back from the extras. initViews shows a one-time guide,
 * attaches a snap helper that only pages when the list can scroll both ways, and builds the
 * adapter after the first layout pass before jumping to the start index. The adapter owns
 * playback: onPause pauses it, onRestart resumes it, and onDestroy releases the player field if
 * one is set. The share button opens a dialog for currentVideo and records a tracking event. The
 * NBS calls bracket the lifecycle callbacks for the monitoring agent and add no screen behaviour.
 */
package com.mt.trader.app.module.quote.detail.newstock.video

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import common.data.cache.CacheStore
import com.airbnb.lottie.LottieAnimationView
import com.nortevio.arch.BaseVMActivity
import com.nortevio.arch.LifecycleViewModel
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation
import com.mt.trader.app.R
import com.mt.trader.app.events.UnsupportedEvent
import com.mt.trader.app.module.quote.detail.newstock.stagging.animation.FadeTranslateAnimator
import com.mt.trader.app.module.quote.detail.newstock.video.bean.NewStockVideo
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.sina.ggt.sensorsdata.SensorsDataHelper
import com.sina.ggt.widget.ToastUtils
import com.tencent.liteav.demo.play.SuperPlayerView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * @title in：视频轮播
 */
@NBSInstrumented
class VideoCarouselActivity : BaseVMActivity<LifecycleViewModel>() {
    /**
     * The list comes from the intent extras and may be null if the extra is missing; it is handed
     * to the adapter unchanged.
     */
    private var videoList: ArrayList<NewStockVideo>? = null
    /**
     * The starting index defaults to 0, and it seeds both the adapter and the first scroll.
     */
    private var currentPosition = 0
    var player: SuperPlayerView? = null
    /**
     * This class never assigns it, so the share button does nothing until something else sets it.
     */
    var currentVideo: NewStockVideo? = null
    private var adapter: VideoCarouselAdapter? = null
    override fun getLayoutResId(): Int {
        return R.layout.activity_video_carousel
    }

    /**
     * 初始化view
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun initViews() {
        //返回键
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }

        //指引
        if(CacheStore.getBoolean(this, "new_stock_video", "show_guide", true)){
            // The guide shows only once, because the flag defaults to true and is saved as false
            // at once, even if the user never dismisses it.
            val clGuide = findViewById<ConstraintLayout>(R.id.cl_guide)
            clGuide.visibility = View.VISIBLE
            CacheStore.saveBoolean(this, "new_stock_video", "show_guide", false)
            findViewById<LottieAnimationView>(R.id.guid_image).playAnimation()
        }

        //RecyclerView
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.isNestedScrollingEnabled = false
        object : PagerSnapHelper() {
            override fun findSnapView(layoutManager: RecyclerView.LayoutManager?): View? {

                return super.findSnapView(layoutManager)
            }

            override fun findTargetSnapPosition(layoutManager: RecyclerView.LayoutManager?, velocityX: Int, velocityY: Int): Int {
                // The default pager target is accepted only mid-list. On the first item
                // canScrollVertically(-1) is false, so -1 (NO_POSITION) is returned, the helper
                // declines the fling snap, and the list flings normally before settling on idle.
                val position = super.findTargetSnapPosition(layoutManager, velocityX, velocityY)
                if (findViewById<RecyclerView>(R.id.recycler_view).canScrollVertically(1)
                        && findViewById<RecyclerView>(R.id.recycler_view).canScrollVertically(-1)) {
                    // The playing row is set only here, and notifyDataSetChanged rebinds every row
                    // so they can react to the change.
                    adapter?.setPlayingPosition(position)
                    adapter?.notifyDataSetChanged()
                    return position
                }
                // Only the bottom end shows the toast; hitting the top end returns -1 silently.
                if (!findViewById<RecyclerView>(R.id.recycler_view).canScrollVertically(1)) {//视频播放到底处理
                    ToastUtils.show("没有更多视频了")
                }
                return -1
            }
        }.attachToRecyclerView(findViewById<RecyclerView>(R.id.recycler_view))
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = layoutManager

        /**
         * 设置RC适配器
         */
        findViewById<RecyclerView>(R.id.recycler_view).run {
            // The adapter is created after the first global layout, so rows bind once the
            // RecyclerView has its size. The listener removes itself first, so this runs only
            // once.
            viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    val listener = this
                    findViewById<RecyclerView>(R.id.recycler_view).run {
                        viewTreeObserver.removeOnGlobalLayoutListener(listener)
                        // The adapter gets the start index and the list, both read in onCreate
                        // before initViews.
                        this@VideoCarouselActivity.adapter = VideoCarouselAdapter(currentPosition, videoList)
                        setAdapter(this@VideoCarouselActivity.adapter)
                        this@VideoCarouselActivity.adapter?.setNewData(videoList)
                        this@VideoCarouselActivity.adapter?.bindToRecyclerView(findViewById<RecyclerView>(R.id.recycler_view))
                        // This jumps straight to the starting row with no scroll animation.
                        findViewById<RecyclerView>(R.id.recycler_view).scrollToPosition(currentPosition)
                    }
                }
            })

        }

        //指引页面 触摸事件
        findViewById<ConstraintLayout>(R.id.cl_guide).setOnTouchListener { _, _ ->
            findViewById<LottieAnimationView>(R.id.guid_image).cancelAnimation()
            // Any touch on the guide stops its animation and hides it, and returning true consumes
            // the touch so it never reaches the list beneath.
            findViewById<ConstraintLayout>(R.id.cl_guide).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.cl_guide)
            true
        }

        findViewById<LottieAnimationView>(R.id.iv_share).setOnClickListener {
            currentVideo?.let {
                val popupView = IpoVideoShareDialog(this@VideoCarouselActivity, it)
                // The popup builder takes the application context, while the dialog itself gets
                // the activity.
                val builder = XPopup.Builder(applicationContext)
                builder.enableDrag(false)
                builder.customAnimator(FadeTranslateAnimator(popupView.popupContentView, PopupAnimation.TranslateFromBottom))
                builder.asCustom(popupView)
                popupView.show()
                // A sortIndex of 0 picks the first event name, and any other value picks the
                // second.
                val eventCode = if (it.sortIndex == 0) {
                    "click_IPOxgsp_detail_share"
                } else {
                    "click_IPOxsjx_detail_share"
                }
                SensorsDataHelper.SensorsDataBuilder()
                        .withEventName(eventCode)
                        .track()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(VideoCarouselActivity::class.java.name)
        super.onCreate(savedInstanceState)
        // Registration here is paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this)
        videoList = intent.getParcelableArrayListExtra("video_list")
        currentPosition = intent.getIntExtra("current_position", 0)
        initViews()
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onDestroy() {
        // The player is released before unregistering and before super.onDestroy.
        if (player != null) {
            player?.run {
                release()
            }
        }
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Playback pauses through the adapter, and the share animation stops here and restarts in
        // onResume.
        adapter?.let { it.pausePlayer() }
        findViewById<LottieAnimationView>(R.id.iv_share).cancelAnimation()
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(VideoCarouselActivity::class.java.name)
        super.onRestart()
        // Android calls onRestart only after the activity was stopped, so playback resumes on
        // return from the background. A pause without a stop, such as a window over the screen,
        // leaves the video paused.
        adapter?.let { it.resumePlayer() }
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(VideoCarouselActivity::class.java.name)
        super.onResume()
        findViewById<LottieAnimationView>(R.id.iv_share).playAnimation()
        NBSAppInstrumentation.activityResumeEndIns()

    }

    @Subscribe
    fun onStatusBarEvent(event: UnsupportedEvent) {
        event.unsupported()
        throw NullPointerException()
    }

    companion object Launcher {

        /**
         * These extra keys must match the ones onCreate reads, or the list comes back null and the
         * index comes back 0.
         */
        fun createIntent(context: Context, videoData: ArrayList<NewStockVideo>, currentPosition: Int): Intent {
            val intent = Intent(context, VideoCarouselActivity::class.java)
            intent.putParcelableArrayListExtra("video_list", videoData)
            intent.putExtra("current_position", currentPosition)
            return intent
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode,VideoCarouselActivity::class.java.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(VideoCarouselActivity::class.java.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }
    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(VideoCarouselActivity::class.java.name)
        super.onStop()
    }
}
