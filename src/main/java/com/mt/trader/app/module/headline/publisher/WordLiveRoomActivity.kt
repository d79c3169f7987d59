/*
 * Shows one author's text live room. onCreate reads the authorId, roomNO and source extras, then
 * hands the room number to PublisherPresenter through setRoomId. The presenter then calls back
 * into this activity. showAuthor fills the header and stores the teacher, and showLiveRoom builds
 * the tab pager from the room info. showLiveRoom dereferences teacher with !!, so showAuthor must
 * run first. Enter and leave events go both to LiveRoomJumper.trackEvent and to SensorsDataHelper.
 * The activity registers with EventBus, so building an intent through newIntent closes any room
 * that is already open.
 */
package com.mt.trader.app.module.headline.publisher

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import androidx.viewpager.widget.ViewPager
import app.login.freelogin.FreeLoginManager
import com.nortevio.appframework.StatusBarHelper
import com.nortevio.domain.DomainUtil
import com.nortevio.nbframework.extensions.throttleClicks
import com.mt.trader.app.R
import com.mt.trader.app.module.GlideUtils
import com.mt.trader.app.module.headline.publisher.contract.PublisherDetailView
import com.soltetec.newstar.liveroom.message.LiveCommentUtils
import com.mt.trader.app.module.headline.publisher.model.PublisherRepository
import com.mt.trader.app.module.headline.publisher.presenter.PublisherPresenter
import com.mt.trader.app.module.webview.WebViewActivityUtil
import com.mt.trader.app.module.webview.data.WebDataType
import com.mt.trader.app.module.webview.data.WebViewData
import com.mt.trader.app.provider.framework.NBBaseActivity
import com.mt.trader.app.provider.framework.NBMvpPresenter
import com.velretro.share.sharesdk.ShareFragment
import com.velretro.share.sharesdk.data.Share
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.soltetec.newstar.liveroom.helper.LiveRoomJumper
import com.soltetec.newstar.liveroom.support.widget.FloatLiveRoomManager
import com.sina.ggt.domain.config.PageType
import com.sina.ggt.httpprovider.data.RecommendAuthor
import com.sina.ggt.httpprovider.data.TeacherLiveRoomInfo
import com.sina.ggt.sensorsdata.SensorsDataHelper
import com.sina.ggt.widget.ProgressContent
import kotlinx.android.synthetic.main.activity_word_live_room.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.textColorResource

@SuppressLint("SetTextI18n")
@NBSInstrumented
class WordLiveRoomActivity : NBBaseActivity<NBMvpPresenter<*, *>>(), PublisherDetailView {
    /**
     * Set only by showLiveRoom and null before that. onDestroy checks it to decide whether leave
     * events are sent.
     */
    private var roomInfo: TeacherLiveRoomInfo? = null
    private var roomNo: String? = null
    private var authorId: String? = null
    /**
     * Set by showAuthor. showLiveRoom and getTeacherNotNull both require it to be non-null.
     */
    private var teacher: RecommendAuthor? = null
    private lateinit var adapter: WordLivePagerAdapter
    /**
     * Index of the selected pager page, written by the page-change listener. It starts at 0, but
     * it becomes 1 once showLiveRoom switches the pager to the interact tab.
     */
    private var currentTab: Int = 0
    /**
     * Wall-clock time in milliseconds taken in onCreate. Both leave events compute the stay time
     * from it.
     */
    private var enterTime: Long = 0
    /**
     * Holds the source extra, or "" when the extra is missing or null. Only the enter events
     * include it.
     */
    private lateinit var mSource: String

    companion object {

        /** The popup advert of the word live rooms is shown at most once per run of the app. */
        private var popupAdShown = false

        fun isPopupAdShown(): Boolean = popupAdShown

        fun setPopupAdShown(shown: Boolean) {
            popupAdShown = shown
        }

        @JvmStatic
        fun newIntent(activity: Context, authorId: String, roomNo: String, source: String = "") = Intent(activity, WordLiveRoomActivity::class.java).also {
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            it.putExtra("authorId" , authorId)
            it.putExtra("roomNO" , roomNo)
            it.putExtra("source" , source)
            // Posting happens while the intent is built. Subscribers without a thread mode run on
            // the posting thread, so every registered room's onCloseRoom finishes it. The new
            // activity registers later in its own onCreate, so this post does not reach it.
            EventBus.getDefault().post(LiveCommentUtils())
        }

        /**
         * Puts the same extras as newIntent but posts no close event, so rooms already open stay
         * open. A null source is stored as null, and onCreate turns it into "".
         */
        fun newIntentWithSource(activity: Context, authorId: String, roomNo: String, source: String?) = Intent(activity, WordLiveRoomActivity::class.java).also {
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            it.putExtra("authorId" , authorId)
            it.putExtra("roomNO" , roomNo)
            it.putExtra("source" , source)
        }


        var isVisible = false
    }

    @SuppressLint("NewApi")
    override fun showHeadlineError(marketPageUrl: String) {
        val intent = WebViewActivityUtil.createIntent(
            this, WebViewData.Builder(WebDataType.LOAD_FROM_URL, marketPageUrl)
                .canShowH5Title(true).isNeedWithToken(false).canReload(false).build()
        )
        startActivity(intent)
        finish()
    }

    override fun createPresenter(): PublisherPresenter {
       return PublisherPresenter(PublisherRepository(), this)
    }

    override fun showLoading() {
        FreeLoginManager.getInstance().startLoginFlow(this, "authentication")
        finish()
    }

    override fun hideLoading() {
        progressContent.showContent()
    }

    override fun showEmptyView() {
        progressContent.showError()
    }


    /**
     * Receives the event that newIntent posts and closes this room.
     */
    @Subscribe
    fun onCloseRoom(event: LiveCommentUtils) {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(WordLiveRoomActivity::class.java.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_word_live_room)
        // Registration happens before the presenter load starts, and onDestroy unregisters.
        EventBus.getDefault().register(this)
        enterTime = System.currentTimeMillis()
        authorId = intent.getStringExtra("authorId")
        roomNo = intent.getStringExtra("roomNO")
        mSource = intent.getStringExtra("source") ?: ""
        initFramework()
        initViews()
        (presenter as PublisherPresenter).setRoomId(roomNo)
        // The spinner stays visible until hideLoading, showEmptyView or showLoadFailed switches
        // the view state.
        progressContent.showProgress()
        NBSAppInstrumentation.activityCreateEndIns()
    }


    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Enter events fire only from showLiveRoom, which needs both values. This check therefore
        // sends a leave event only when an enter event was sent.
        if (teacher != null && roomInfo != null) {
            trackLeave()
            reportLeave()
        }
    }

    override fun showAuthor(teachInfo: RecommendAuthor) {
        this.teacher = teachInfo
        this.authorId = teachInfo.id
        tv_teacher.text = teachInfo.realName
        tv_online_count.text = "直播中"
        cv_living.playAnimation()
        GlideUtils.getGlideRequests(this)
                .load(teachInfo.logo)
                .placeholder(R.mipmap.ic_login_avatar_default)
                .error(R.mipmap.ic_login_avatar_default)
                .into(civ_avatar)
    }

    override fun showLoadFailed() {
        progressContent.showEmpty()
    }

    override fun showLiveRoom(teacherLiveRoomInfo: TeacherLiveRoomInfo) {
        this.roomInfo = teacherLiveRoomInfo
        // Throws a NullPointerException if showAuthor has not stored the teacher yet.
        adapter = WordLivePagerAdapter(supportFragmentManager, teacher!!, teacherLiveRoomInfo)
        viewPager.adapter = adapter
        // Keeping all pages alive means switching tabs never destroys a page fragment.
        viewPager.offscreenPageLimit = adapter.count
        tabLayout.setViewPager(viewPager, adapter.getTitles().toTypedArray())
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                NBSActionInstrumentation.onPageSelectedEnter(position, this)
                setCurrentTab(position)
                SensorsDataHelper.SensorsDataBuilder().withEventName("textliveroom_tab")
                    .withParam("type", when(position) {
                        0 -> "live"
                        1 -> "interact"
                        2 -> "plan"
                        else -> ""
                    }).track()
                NBSActionInstrumentation.onPageSelectedExit()
            }

        })
        // The listener is attached before this line. Moving from page 0 to 1 therefore fires
        // onPageSelected(1), which sets currentTab to 1 and tracks "interact".
        viewPager.currentItem = 1
        trackEnter()
        reportEnter()
    }

    /**
     * Throws when called before showLiveRoom has stored the room.
     */
    fun getRoomInfoNotNull(): TeacherLiveRoomInfo {
        return roomInfo!!
    }

    /**
     * Throws when called before showAuthor has stored the teacher.
     */
    fun getTeacherNotNull(): RecommendAuthor {
        return teacher!!
    }

    private fun initFramework() {
        StatusBarHelper(this, true)
    }


    fun getCurrentTab(): Int {
        return currentTab
    }

    fun setCurrentTab(v: Int) {
        currentTab = v
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode, WordLiveRoomActivity::class.java.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(WordLiveRoomActivity::class.java.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(WordLiveRoomActivity::class.java.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(WordLiveRoomActivity::class.java.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(WordLiveRoomActivity::class.java.name)
        super.onStop()
    }

    private fun reportEnter() {
        LiveRoomJumper.trackEvent("liveroom_enter", hashMapOf<String, String?>(
                "in_time" to System.currentTimeMillis().toString(),
                "liveroom_name" to roomInfo?.roomName,
                "live_title" to roomInfo?.periodBean?.periodName,
                "teacher_id" to teacher?.id,
                "room_id" to roomInfo?.roomVideoBean?.roomNo,
                "source" to mSource))
    }

    private fun reportLeave() {
        LiveRoomJumper.trackEvent("liveroom_leave", hashMapOf<String, String?>(
                "out_time" to System.currentTimeMillis().toString(),
                "liveroom_name" to roomInfo?.roomName,
                "live_title" to roomInfo?.periodBean?.periodName,
                "stay_time" to ((System.currentTimeMillis() - enterTime)/1000).toString(),
                "teacher_id" to teacher?.id,
                "room_id" to roomInfo?.roomVideoBean?.roomNo))
    }

    /**
     * 神策埋点
     */
    private fun trackEnter() {
        SensorsDataHelper.SensorsDataBuilder()
                .withEventName("liveroom_enter")
                .withParam("in_time", System.currentTimeMillis())
                .withParam("liveroom_name", roomInfo?.roomName)
                .withParam("live_title", roomInfo?.periodBean?.periodName)
                .withParam("teacher_id", teacher?.id)
                .withParam("room_id", roomInfo?.roomVideoBean?.roomNo)
                .withParam("source", mSource)
                .track()
    }

    private fun trackLeave() {
        SensorsDataHelper.SensorsDataBuilder()
                .withEventName("liveroom_leave")
                .withParam("out_time", System.currentTimeMillis())
                .withParam("liveroom_name", roomInfo?.roomName)
                .withParam("live_title", roomInfo?.periodBean?.periodName)
                .withParam("stay_time", (System.currentTimeMillis() - enterTime))
                .withParam("teacher_id", teacher?.id)
                .withParam("room_id", roomInfo?.roomVideoBean?.roomNo)
                .track()
    }

    fun initViews() {
        // 500毫秒后移除悬浮
        iv_close.postDelayed({
            if (FloatLiveRoomManager.instance?.isViewAdded == true) {
                FloatLiveRoomManager.instance?.release()
            }
        }, 500)
        // 点击退出
        iv_close.throttleClicks(500)
                .subscribe {
                    finish()
                }
        // 分享
        iv_share.throttleClicks(500)
                .subscribe {
                    val room = (presenter as PublisherPresenter).currentRoom
                    // The title falls back from the presenter's current room title to the room
                    // name, and then to "".
                    val title = room?.title ?: roomInfo?.roomName ?: ""
                    val description = room?.introduction ?: ""
                    // The TEXT_LIVE page-domain string serves as a format pattern, with roomNo
                    // substituted into it.
                    val pageUrl = String.format(DomainUtil.getPageDomain(PageType.TEXT_LIVE), roomNo)
                    val share = Share(title, description, pageUrl)
                    ShareFragment.showShare(supportFragmentManager, share)
                    SensorsDataHelper.SensorsDataBuilder().withEventName("textliveroom_share").track()
                }
        // 点击重试
        progressContent.setProgressItemClickListener(object : ProgressContent.OnProgressItemClickListener {
            // Both retry paths show the spinner and restart the same load through setRoomId.
            override fun onEmptyClick() {
                progressContent.showProgress()
                (presenter as PublisherPresenter).setRoomId(roomNo)
            }

            override fun onErrorClick() {
                progressContent.showProgress()
                (presenter as PublisherPresenter).setRoomId(roomNo)
            }
        })

        teacher_bg.throttleClicks(500).subscribe {
            // 点击导师跳到导师详情
            LiveRoomJumper.jumpToPublisher2(this, authorId!!, "", "")
        }

        // Applies the current publisher theme's resources to the header, tabs and background.
        val theme = PublisherTheme.ThemeColorsHolder.getTheme()

        teacher_bg.backgroundResource = theme.getTitleBackground()
        tv_teacher.textColorResource = theme.getPrimaryTextColor()
        tv_online_count.textColorResource = theme.getHintTextColor()
        cv_living.setAnimation(theme.getVideoAnimationFile())
        iv_close.imageResource = theme.getCloseIcon()
        iv_share.imageResource = theme.getShareIcon()
        // The tab colour properties take colour values rather than resource ids, so the ids are
        // resolved through resources first.
        tabLayout.textSelectColor = resources.getColor(theme.getLabelColor())
        tabLayout.textUnselectColor = resources.getColor(theme.getSubtitleColor())
        ll_main_container.backgroundColorResource = theme.getLightBackgroundColor()
        civ_avatar.borderColor = resources.getColor(theme.getTitleBarColor())
        main_divider.backgroundColorResource = theme.getHeaderColor()
    }
}
