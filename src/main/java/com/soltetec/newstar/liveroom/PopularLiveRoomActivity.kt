/*
 * Hosts a single live room: it takes a room id, period number and source from the launch intent or
 * from saved state, asks LiveRoomPresenter to load the room, and picks a fragment from what the
 * presenter returns. showLiveRoom sends ended, text and reservation rooms through
 * loadRecommendAuthor to showRecommendAuthor, and gives every other room the main live fragment.
 * The reserved and loaded flags make the pushed callbacks showLiveRoomInfo and showVideoRoom take
 * turns, so neither starts its request twice in a row. A companion index, shared by all instances,
 * tracks which video in the previous-video popup is playing. EventBus is registered in onCreate
 * and unregistered in onDestroy.
 */
package com.soltetec.newstar.liveroom

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.PowerManager
import android.view.KeyEvent
import android.view.MotionEvent
import com.nortevio.appframework.StatusBarHelper
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.soltetec.newstar.liveroom.event.RoomClickEvent
import com.soltetec.newstar.liveroom.helper.LiveRoomJumper
import com.soltetec.newstar.liveroom.helper.OverlayPermissionUtils
import com.soltetec.newstar.liveroom.livemain.LiveRoomMainFragment
import com.soltetec.newstar.liveroom.message.CommentConfig
import com.soltetec.newstar.liveroom.message.LiveCommentUtils
import com.soltetec.newstar.liveroom.provider.framework.CommonBaseActivity
import com.soltetec.newstar.liveroom.support.widget.FloatLiveRoomManager
import com.soltetec.newstar.liveroom.support.widget.PreviousVideoPopup
import com.soltetec.newstar.liveroom.theme.LiveThemeBase
import com.soltetec.newstar.liveroom.theme.ThemeSwitcher
import com.sina.ggt.httpprovider.data.NewLiveRoom
import com.sina.ggt.httpprovider.data.RecommendAuthor
import kotlinx.android.synthetic.main.activity_popular_live_room.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

@NBSInstrumented
class PopularLiveRoomActivity : CommonBaseActivity<LiveRoomPresenter>() , LiveRoomView {

    companion object {

        /**
         * Index into the popup's video list, where -1 means no popup video has been picked;
         * because it lives in the companion, every instance of the activity reads and writes the
         * same value.
         */
        private var currentIndex = -1

        /**
         * Both factories put the same three extras under the keys that onCreate reads back, and
         * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the screen.
         */
        fun createIntent(context: Context, source: String, roomId: String, periodNo: String?): Intent {
            return Intent(context, PopularLiveRoomActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                putExtra("source", source)
                putExtra("room_id", roomId)
                putExtra("period_no", periodNo)
            }
        }

        fun createRoomIntent(context: Context, source: String, roomId: String, periodNo: String?): Intent {
            return Intent(context, PopularLiveRoomActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                putExtra("source", source)
                putExtra("room_id", roomId)
                putExtra("period_no", periodNo)
            }
        }

        fun getPlayingIndex(): Int {
            return currentIndex
        }
    }

    private var roomId: String? = null

    private var source: String? = null

    private var periodNo: String? = null

    private var liveRoom: NewLiveRoom? = null

    private var roomFragment: LiveRoomMainFragment? = null

    /**
     * Set by showLiveRoomInfo once it asks for the recommended author, and cleared by
     * showVideoRoom, so a second info push for the same period does not ask again.
     */
    private var reserved = false

    /**
     * Set by showVideoRoom once it reloads the room, and cleared by showLiveRoomInfo, so each
     * video push is handled once per info push.
     */
    private var loaded = false

    override fun showLiveRoomInfo(newLiveRoom: NewLiveRoom) {
        runOnUiThread {
            // Pushes for any other period than the one on screen are ignored, and so is every push
            // that arrives before showLiveRoom has stored a room.
            if (liveRoom?.periodNo == newLiveRoom.periodNo) {
                liveRoom = newLiveRoom
                if (reserved.not()) {
                    presenter.loadRecommendAuthor(newLiveRoom.roomId)
                    reserved = true
                    loaded = false
                }
            }
        }
    }

    private fun showLoading() {
        pc_content.showProgress()
    }

    fun showContent() {
        pc_content.showContent()
    }

    override fun createPresenter(): LiveRoomPresenter {
        return LiveRoomPresenter(this)
    }

    override fun showVideoRoom(newLiveRoom: NewLiveRoom) {
        runOnUiThread {
            // A full reload runs only when it matches the current period and no reload has run
            // since the last info push; the flag swap below re-arms showLiveRoomInfo.
            if (this.liveRoom?.periodNo == newLiveRoom.periodNo && loaded.not()) {
                showLoading()
                periodNo = newLiveRoom.periodNo
                presenter.loadLiveRoom(newLiveRoom.roomId, periodNo)
                loaded = true
                reserved = false
            }
        }
    }

    fun getRoomTitle(): String? {
        return liveTitle
    }

    fun applyTheme(theme: LiveThemeBase.ThemeMode) {
        LiveRoomTheme.instance.applyTheme(theme)
        ThemeSwitcher.instance.applyTheme(theme)
    }

    /**
     * Moves to the video whose index is exactly currentIndex + 1: from -1 that is index 0, and
     * from 2 it is index 3; when currentIndex is the last index, nothing happens.
     */
    fun playNextVideo() {
        previousPopup?.videoList?.let {
            it.forEachIndexed { index, video ->
                if (currentIndex != index && index == currentIndex + 1) {
                    currentIndex = index
                    previousPopup?.notifyAdapter()
                    loadRoom(video.roomNo, video.periodNo, false)
                    return
                }
            }
        }
    }

    /**
     * Switches the activity to another room, stopping music first; resetIndex true also clears the
     * shared index and drops the popup so its list is rebuilt for the new room.
     */
    fun loadRoom(roomId: String, periodNo: String, resetIndex: Boolean) {
        this.roomId = roomId
        this.periodNo = periodNo
        LiveRoomJumper.clearMusicManager()
        // A room always starts in portrait, even if the last one was left in landscape.
        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        if (roomId.isEmpty()) {
            showLoadFailed()
            return
        }
        if (resetIndex) {
            currentIndex = -1
            previousPopup?.let {
                // The popup is dismissed when it is on screen, and always dropped so that the
                // next showPopup builds one for the new room.
                if (it.isShowing) {
                    it.dismiss()
                }
                previousPopup = null
            }
        }
        presenter.loadLiveRoom(roomId, periodNo)
    }

    fun setCurrentIndex(index: Int) {
        currentIndex = index
    }

    /**
     * Expects roomId to be set already; the first call builds the popup for that room and loads
     * its first page, and later calls only show the existing one again.
     */
    fun showPopup() {
        if (isFinishing) {
            return
        }
        if (previousPopup == null) {
            previousPopup = PreviousVideoPopup(this, roomId!!, false)
            previousPopup!!.showOnView(pc_content)
            previousPopup!!.loadPage()
        } else {
            previousPopup!!.showOnView(pc_content)
        }
    }

    private var previousPopup: PreviousVideoPopup? = null

    fun setRoomTitle(title: String) {
        this.liveTitle = title
    }

    fun dismissPopup() {
        previousPopup?.dismiss()
    }

    override fun refreshData() {
        LiveRoomJumper.showCheckDialog(this)
    }

    /**
     * Switches to the error state; tapping the error view retries with the current roomId and
     * periodNo, and does nothing while roomId is null.
     */
    override fun showLoadFailed() {
        pc_content.showError()
        error_view.setOnClickListener {
            roomId?.let {
                presenter.loadLiveRoom(it, periodNo)
            }
        }
        aiv_close.setOnClickListener {
            finish()
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // 抬起时交给直播主页面判断是否拦截
        if (ev.action == MotionEvent.ACTION_UP && roomFragment != null && roomFragment!!.hideInputIfTouchOutside(ev.rawY)) {
            return false
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Only reservation, ended or text rooms get a fragment here; for any other room, or when
     * liveRoom is null, the progress is hidden and nothing is added.
     */
    override fun showRecommendAuthor(author: RecommendAuthor) {
        pc_content.showContent()
        liveRoom?.let {
            if (it.isOrder) {
                addFragment(LiveRoomReserveFragment.newInstance(it, author), false)
            } else if (it.isLivingEnd || it.isText) {
                addFragment(LiveRoomCompleteFragment.newInstance(it, author), false)
            }
        }
    }

    override fun showLiveRoom(liveRoom: NewLiveRoom) {
        this.liveRoom = liveRoom
        val newPeriodBean = liveRoom.periodBean
        val periodNo = newPeriodBean?.periodNo
        if (periodNo != null) {
            // Room messages are subscribed only when the room carries a period with a number.
            presenter.subscribeRoomMessages(liveRoom.roomId, periodNo)
        }
        if (liveRoom.isOrder || liveRoom.isLivingEnd || liveRoom.isText) {
            presenter.loadRecommendAuthor(liveRoom.roomId)
        } else {
            liveRoom.roomVideo?.config?.let {
                // Rooms whose video config is landscape get the dark theme and the rest get the
                // normal one; with no config the theme is left as it was.
                if (it.isLand) {
                    applyTheme(LiveThemeBase.ThemeMode.DARK)
                } else {
                    applyTheme(LiveThemeBase.ThemeMode.NORMAL)
                }
            }
            // With a null source no main fragment is made, and roomFragment stays null, so
            // dispatchTouchEvent skips its check.
            source?.let {
                roomFragment = LiveRoomMainFragment.newInstance(it, liveRoom)
                addFragment(roomFragment!!, false)
            }
        }
    }

    fun onFullScreenChanged(fullScreen: Boolean) {

    }

    /**
     * Posting a LiveCommentUtils object on the default EventBus closes this screen.
     */
    @Subscribe
    fun onCloseRoom(event: LiveCommentUtils) {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(PopularLiveRoomActivity::class.java.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_popular_live_room)
        EventBus.getDefault().register(this)
        LiveRoomJumper.clearMusicManager()
        StatusBarHelper(this, true)
        showLoading()
        // On restore every fragment the system brought back is removed in one transaction, since
        // showLiveRoom adds a fresh one after the reload; missing keys come back as empty strings
        // and so lead to showLoadFailed.
        if (savedInstanceState != null) {
            periodNo = savedInstanceState.getString("period_no", "")
            roomId = savedInstanceState.getString("room_id", "")
            source = savedInstanceState.getString("source", "")
            val transaction = supportFragmentManager.beginTransaction()
            supportFragmentManager.fragments.forEach { transaction.remove(it) }
            transaction.commit()
        } else {
            intent.run {
                periodNo = getStringExtra("period_no")
                roomId = getStringExtra("room_id")
                source = getStringExtra("source")
            }
        }
        System.currentTimeMillis()
        val rId = roomId
        if (rId.isNullOrEmpty()) {
            showLoadFailed()
        } else {
            presenter.loadLiveRoom(rId, periodNo)
        }
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Resets the shared index, so the next instance starts with no popup video selected.
        currentIndex = -1
        EventBus.getDefault().unregister(this)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode, PopularLiveRoomActivity::class.java.name)
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Each CommentConfig event reloads the current room with the stored period.
     */
    @Subscribe
    fun onLiveRoomStatusEvent(event: CommentConfig) {
        roomId?.let {
            presenter.loadLiveRoom(it, periodNo)
        }
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(PopularLiveRoomActivity::class.java.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    private var liveTitle: String? = null

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(PopularLiveRoomActivity::class.java.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    /**
     * Saves the same three keys that onCreate restores.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("room_id", roomId)
        outState.putString("period_no", periodNo)
        outState.putString("source", source)
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(PopularLiveRoomActivity::class.java.name)
        super.onStop()
        val pm = getSystemService(Context.POWER_SERVICE) as PowerManager
        // With the screen off, stop returns here and posts no event.
        if (pm != null && pm.isScreenOn.not()) {
            return
        }
        liveRoom?.let {
            // A RoomClickEvent is posted only when the room is live and the app may draw overlays.
            if (it.isLiving && OverlayPermissionUtils.canDrawOverlays(applicationContext))
            EventBus.getDefault().post(RoomClickEvent())
        }
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(PopularLiveRoomActivity::class.java.name)
        super.onStart()
        //悬浮窗已显示时立即隐藏
        FloatLiveRoomManager.instance?.takeIf { it.isViewAdded }?.also {
            FloatLiveRoomManager.instance?.release()
        }
        NBSAppInstrumentation.activityStartEndIns()
    }
}
