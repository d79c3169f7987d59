/*
 * Shows a teacher's home page: a header with profile, follow and push switches and live-room
 * status, above a tabbed ViewPager of content. onCreate reads the intent and calls
 * loadAuthorFromIntent, which requests the profile. A full (non-refresh) profile reply binds the
 * header and starts the room and live-period requests; the room reply, or its failure, builds the
 * pager through setupPager. Each request keeps its Subscription in its own field, which is
 * cancelled before the request is reissued and again in onDestroy. Follow, push and login changes
 * come back through EventBus, and a matching event reloads the profile in refresh mode, which only
 * redraws the follow views.
 */
package com.mt.trader.app.module.headline.publisher

import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager

import app.login.freelogin.FreeLoginManager
import app.util.DensityUtils

import com.nortevio.nbframework.ApiException
import com.nortevio.ngt.player.PlayerActivityBinder
import com.bumptech.glide.load.DecodeFormat
import com.flyco.tablayout.SlidingTabLayout
import com.flyco.tablayout.listener.OnTabSelectListener
import com.google.android.material.appbar.AppBarLayout
import com.mt.trader.app.R
import com.mt.trader.app.common.events.LandscapeBackEvent
import com.mt.trader.app.events.FlagHolder
import com.mt.trader.app.module.GlideUtils
import com.mt.trader.app.module.headline.publisher.audio.AudioBannerStore
import com.mt.trader.app.module.headline.publisher.audio.HeadlineTypeNames
import com.mt.trader.app.module.live.mqtt.subscribe.LiveSubscription2
import com.mt.trader.app.module.live.mqtt.subscribe.LiveSubscriber
import com.mt.trader.app.module.me.UserManager
import com.mt.trader.app.provider.dialog.NotificationPermissionDialog
import com.mt.trader.app.provider.framework.NBBaseActivity
import com.mt.trader.app.provider.framework.NBMvpPresenter
import com.mt.trader.app.provider.framework.SessionEventHandler
import com.mt.trader.app.helper.banner.BannerHandler
import com.mt.trader.app.util.StatusBarUtil
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.soltetec.newstar.liveroom.PopularLiveRoomActivity
import com.soltetec.newstar.liveroom.helper.NumberFormatter
import com.soltetec.newstar.liveroom.message.CommentQuery
import com.soltetec.newstar.liveroom.message.event.LoginStatusChangedEvent
import com.soltetec.newstar.liveroom.provider.data.CommonType
import com.soltetec.userprovider.account.AccountHelper
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.BannerData
import com.sina.ggt.httpprovider.data.NewLiveRoom
import com.sina.ggt.httpprovider.data.RecommendAuthor
import com.sina.ggt.httpprovider.data.Result
import com.lzx.starrysky.model.SongInfo
import com.sina.ggt.httpprovider.data.TeachLiveRoom
import com.sina.ggt.httpprovider.data.TeacherLiveRoomInfo
import com.sina.ggt.mqttprovider.mqtt.listener.LiveRoomMessageListener
import com.sina.ggt.sensorsdata.SensorsDataHelper
import com.sina.ggt.widget.AutoFontTextView
import com.sina.ggt.widget.ProgressContent
import com.sina.ggt.widget.StandardDialog
import com.sina.ggt.widget.ToastUtils
import com.sina.ggt.widget.WidgetUtils

import de.hdodenhof.circleimageview.CircleImageView

import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.startActivity

@NBSInstrumented
class PublisherHomeActivity: NBBaseActivity<NBMvpPresenter<*,*>>() {
    /**
     * Comes from the "author_id" extra, or from songInfo.artistId when that extra is missing or
     * empty. It is sent with every profile, follow and push request and is compared with the
     * keyword of incoming CommentQuery events.
     */
    private var authorId: String? = null
    /**
     * Filled from the "source" extra by readSourceFromIntent.
     */
    private var sourceName: String? = null  //页面来源
    /**
     * A missing or empty extra becomes "other". The values "audio", "view_point" and "interactive"
     * choose the tab that setupPager opens on, and the songInfo fallback forces "audio".
     */
    private var sourceType: String? = null
    /**
     * Read only when the intent has no author_id; its artistId then supplies the author.
     */
    private var songInfo: SongInfo? = null
    /**
     * Assigned by bindLiveRoomInfo only after functionsLoaded is true; subscribeLiveRoomMessages
     * reads its room number and period number.
     */
    private var liveRoomInfo: TeacherLiveRoomInfo? = null

    /**
     * One Subscription per request kind. Each is unsubscribed before its request is issued again,
     * so at most one reply of a kind is pending, and onDestroy cancels all six.
     */
    private var profileSubscription: Subscription? = null
    private var roomSubscription: Subscription? = null
    private var liveRoomSubscription: Subscription? = null
    private var concernSubscription: Subscription? = null
    private var unconcernSubscription: Subscription? = null
    private var pushSubscription: Subscription? = null

    /**
     * Assigned only in setupPager. isAudioTab and isHudongTab are reached from listeners that are
     * registered after that assignment.
     */
    private lateinit var adapter: MomentPagerAdapter
    /**
     * Live-room message subscription from LiveSubscriber; it is released before each resubscribe
     * and in onDestroy.
     */
    private var liveRoomManager: LiveSubscription2? = null

    /**
     * Latest author state. Every successful profile, follow, unfollow or push reply replaces it,
     * and updateFocusViews reads it for the fans count, the follow buttons and the push icons.
     */
    private var authorInfo: RecommendAuthor? = null
    /**
     * Set on each full profile load and handed to releaseSourceAuthor in onDestroy.
     */
    private var previousAuthor: RecommendAuthor? = null
    /**
     * True when the author's functions list contains 3. bindAuthorInfo sets it, and
     * bindLiveRoomInfo goes past the avatar-border step only when it is true. The room reply is
     * delivered later on the main thread, so bindAuthorInfo has already run by the time
     * bindLiveRoomInfo checks this flag.
     */
    private var functionsLoaded: Boolean = false
    /**
     * Created on the first showIntroDialog call and reused afterwards, so the dialog keeps the
     * introduction text from that first call.
     */
    private var introDialog: StandardDialog? = null
    private var showDisclaimer: Boolean = false
    /**
     * Stored by setBanner and read when the banner title is tapped; it stays null until setBanner
     * receives a banner.
     */
    private var banner: BannerData? = null
    /**
     * Starts as "" and is overwritten near the end of onCreate with the "new_type" extra, which
     * may be null; isFromLiveRoomType passes it to CommonType.
     */
    private var newType: String? = ""

    companion object {
        /** 由头像进入直播间时置为 true，页面销毁时重置 */
        var liveRoomFlag: Boolean = false

        /**
         * Passes only the author id, so loadAuthorFromIntent falls back to the "other" source
         * type.
         */
        @JvmStatic
        fun launchByAuthorId(activity: Context, authorId: String) {
            activity.startActivity<PublisherHomeActivity>("author_id" to authorId)
        }

        /**
         * The default type "" is turned into "other" by loadAuthorFromIntent, and source ends up
         * in sourceName.
         */
        fun launchWithSource(activity: Context, authorId: String, type: String = "", source: String = "other") {
            activity.startActivity<PublisherHomeActivity>(
                    "author_id" to authorId,
                    "source_type" to type,
                    "source" to source
            )
        }

        /**
         * Also passes new_type. Through isFromLiveRoomType, that value can make setupPager open
         * the "互动" tab.
         */
        @JvmStatic
        fun launchWithSourceAndNewType(activity: Context, authorId: String, type: String, source: String, newType: String) {
            activity.startActivity<PublisherHomeActivity>(
                    "author_id" to authorId,
                    "source_type" to type,
                    "source" to source,
                    "new_type" to newType
            )
        }
    }

    /**
     * Collapses the header when the current page's sensor title is "hudong"; it is called after
     * every page selection.
     */
    private fun collapseAppBarIfNeeded() {
        if (isHudongTab()) {
            findViewById<AppBarLayout>(R.id.appbar_layout).setExpanded(false)
        }
    }

    /**
     * Five tabs or fewer share the strip width equally. Above five, each tab is screen width /
     * 5.5, so five full tabs and part of a sixth fit on screen. Example: on a 1080 px wide screen
     * each tab is 1080 / 5.5 ≈ 196.4 px, which is converted to dp for setTabWidth.
     */
    private fun configureTabWidth(layout: SlidingTabLayout, count: Int) {
        if (count > 5) {
            val width = DensityUtils.getScreenSize(this)[0]
            layout.setTabSpaceEqual(false)
            layout.setTabPadding(0f)
            layout.setTabWidth(DensityUtils.px2dp(this, width / 5.5f))
        } else {
            layout.setTabSpaceEqual(true)
        }
    }

    /**
     * Works out the author id and starts the full profile load; it runs on first create and from
     * both retry clicks. Without an author_id it uses the songInfo parcelable's artistId and
     * forces the "audio" source. If neither source yields an id, it shows a toast and finishes the
     * page.
     */
    private fun loadAuthorFromIntent() {
        authorId = intent.getStringExtra("author_id")
        sourceType = intent.getStringExtra("source_type")
        // TextUtils.isEmpty covers both a missing extra and an empty string.
        if (TextUtils.isEmpty(sourceType)) {
            sourceType = "other"
        }

        if (!TextUtils.isEmpty(authorId)) {
            loadPublisherDetail(json = false)
        }else {
            songInfo = intent.getParcelableExtra("songInfo")
            if (songInfo != null) {
                if (!TextUtils.isEmpty(songInfo?.artistId)) {
                    authorId = songInfo?.artistId
                    sourceType = "audio"
                    // 重新获取头部信息
                    loadPublisherDetail(json = false)
                }else {
                    ToastUtils.show("未获取到老师信息")
                    finish()
                }
            }else {
                ToastUtils.show("未获取到老师信息")
                finish()
            }
        }

        if ("audio" == sourceType || "view_point" == sourceType) {
            ensureSourceLoaded(sourceType!!)
            if (liveRoomInfo != null) {
                checkSourceType(sourceType!!)
            }
        }
    }

    // 加载老师详情信息
    private fun loadPublisherDetail(json: Boolean) {
        // json = true is refresh mode: only authorInfo and the follow views are updated. json =
        // false is a full load: it also records previousAuthor, starts the room and live-period
        // requests and binds the header, and only this path leads to setupPager.
        unsubscribeIfActive(profileSubscription)
        profileSubscription = HttpApiFactory.getNewStockApi().getPublisherDetail(
                authorId, UserManager.getInstance().token, AccountHelper.getServerId().toString()
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SessionEventHandler<Result<RecommendAuthor>>() {
               override fun onError(e: ApiException?) {
                   super.onError(e)
                   // The error view's retry click, set in onCreate, calls loadAuthorFromIntent
                   // again.
                   findViewById<ProgressContent>(R.id.progressContent).showError()
               }

                override fun onNext(t: Result<RecommendAuthor>) {
                    // Content is shown on any reply. When data is null nothing else changes, so
                    // the header stays empty and no pager is built.
                    findViewById<ProgressContent>(R.id.progressContent).showContent()
                    t.data?.let {
                        authorInfo = it
                        // 关注后刷新
                        if (json) {
                            updateFocusViews()
                        }else {
                            previousAuthor = authorInfo
                            handleSourceAuthor(authorInfo)

                            // The pager is built from this request's reply or its error.
                            // bindAuthorInfo below runs first, because the reply is delivered
                            // later on the main thread.
                            loadPublisherRoom(it)
                            loadTeacherLiveRoom()

                            bindAuthorInfo(it)
                        }

                    }
                }
            })
    }

    // 加载老师房间信息
    private fun loadPublisherRoom(authorInfo: RecommendAuthor) {
        // Only the first room is used. Its room token, device id and the author id go into the
        // request.
        unsubscribeIfActive(roomSubscription)
        roomSubscription = HttpApiFactory.getLiveApi().getPublisherRoom(
            UserManager.getInstance().user.roomToken,
            AccountHelper.getDeviceId(this@PublisherHomeActivity),
            authorInfo.id, "301"
        ).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SessionEventHandler<Result<List<TeacherLiveRoomInfo>>>() {
                // 这里使用一个兜底：找不到房间仍然初始化页面
                override fun onError(e: ApiException?) {
                    super.onError(e)
                    setupPager(authorInfo, null)
                }
                override fun onNext(t: Result<List<TeacherLiveRoomInfo>>) {
                    // A successful flag, non-null data and a non-empty list are all required. For
                    // example, a successful empty list takes the else branch and builds the pager
                    // with no room.
                    if (t.isNewSuccess() && t.data != null && t.data?.isNotEmpty() == true) {
                        setupPager(authorInfo, t.data?.first())
                        // Runs after setupPager, so the pager exists before the avatar and live
                        // header are bound.
                        bindLiveRoomInfo(t.data?.first())
                    }else {
                        setupPager(authorInfo, null)
                    }
                }

            })

    }

    // 加载老师的直播期信息
    private fun loadTeacherLiveRoom() {
        // Controls the "living" strip: it is shown when liveStatus is 1, and hidden on error or on
        // any other status.
        unsubscribeIfActive(liveRoomSubscription)
        liveRoomSubscription = HttpApiFactory.getHomeNewsLiveApi().getTeacherLiveRoom(authorId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SessionEventHandler<Result<TeachLiveRoom>>() {
                override fun onError(e: ApiException?) {
                    super.onError(e)
                    findViewById<RelativeLayout>(R.id.rl_living_layout).visibility = View.GONE
                }
                override fun onNext(t: Result<TeachLiveRoom>) {
                    val data = t.data
                    if (data != null && data.liveStatus == 1) {
                        findViewById<RelativeLayout>(R.id.rl_living_layout).visibility = View.VISIBLE
                        // isEmpty() != false is true both for null and for "". Either way the
                        // strip stays visible but this reply sets no click listeners on it.
                        if (data.roomNo?.isEmpty() != false) {
                            return
                        }
                        // The same null-or-empty check applies to the period and its periodNo.
                        if (data.period == null || data.period?.periodNo?.isEmpty() != false) {
                            return
                        }
                        // Both the strip and the avatar image open the current period's live room,
                        // with an empty source string.
                        findViewById<RelativeLayout>(R.id.rl_living_layout).setOnClickListener {
                            startActivity(
                                PopularLiveRoomActivity.createIntent(
                                    this@PublisherHomeActivity,
                                    "",
                                    t.data.roomNo,
                                    t.data.period.periodNo
                                )
                            )
                        }

                        findViewById<CircleImageView>(R.id.civ_teacher_avatar).setOnClickListener {
                            startActivity(
                                PopularLiveRoomActivity.createIntent(
                                    this@PublisherHomeActivity,
                                    "",
                                    t.data.roomNo,
                                    t.data.period.periodNo
                                )
                            )
                        }
                    }else {
                        findViewById<RelativeLayout>(R.id.rl_living_layout).visibility = View.GONE
                    }
                }
            })
    }

    private fun isAudioTab(position: Int): Boolean {
        // Compares the page's sensor title, not its display title.
        return adapter.getSensorTitle(position) == "audio"
    }

    private fun isHudongTab(): Boolean {
        // Reads the pager's current item at call time.
        return "hudong" == adapter.getSensorTitle(findViewById<ViewPager>(R.id.vp_publisher).currentItem)
    }

    private fun releaseSourceAuthor(author: RecommendAuthor?) {
        if (sourceName?.isEmpty() == false) {

            if (author != null) {
                val aId = author.id
            }
        }
    }

    // 处理老师的关注或取关
    private fun toggleConcern() {
        // Follows when isConcern is 0; any other value takes the unfollow branch. A user who is
        // not logged in gets a toast and the login flow, and no request is sent.
        if (authorInfo == null) return
        // 未登录不能关注
        if (!UserManager.getInstance().isLoggedIn()) {
            ToastUtils.show("请先登录")
            FreeLoginManager.getInstance().startLoginFlow(this, "other")
            return
        }
        if (authorInfo?.isConcern == 0) {
            // 请求关注
            unsubscribeIfActive(concernSubscription)
            concernSubscription = HttpApiFactory.getNewStockApi().doUserConcern(
                UserManager.getInstance().token, AccountHelper.getServerId().toString(), authorId, AccountHelper.getDeviceId(this), "0"
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SessionEventHandler<Result<RecommendAuthor>>() {

                    override fun onNext(t: Result<RecommendAuthor>) {
                        if (t.isNewSuccess() && t.data != null) {
                            // The reply replaces authorInfo, but nothing is redrawn here.
                            // onConcernChangedEvent reloads in refresh mode when a CommentQuery
                            // keyword equals authorId.
                            authorInfo = t.data
                            // 通知关注状态变化
                            EventBus.getDefault().post(CommentQuery(authorId, 1))
                            // The notification-permission prompt follows a successful follow only,
                            // not an unfollow. These callbacks override no onError, so a failure
                            // leaves the buttons unchanged.
                            showPromptDialog()
                        }
                    }

                })
        }else {
            // 请求取关
            unsubscribeIfActive(unconcernSubscription)
            unconcernSubscription = HttpApiFactory.getNewStockApi().disUserConcern(
                UserManager.getInstance().token, AccountHelper.getServerId().toString(), authorId, AccountHelper.getDeviceId(this), "0"
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SessionEventHandler<Result<RecommendAuthor>>() {

                    override fun onNext(t: Result<RecommendAuthor>) {
                        if (t.isNewSuccess() && t.data != null) {
                            authorInfo = t.data
                            // 通知关注状态变化
                            EventBus.getDefault().post(CommentQuery(authorId, 0))
                        }
                    }

                })
        }
    }

    // 更新关注状态下的View
    private fun updateFocusViews() {
        // authorInfo!! requires a loaded author. Both callers run after authorInfo has been set:
        // the refresh branch of the profile reply, and bindAuthorInfo.
        findViewById<TextView>(R.id.tv_fans_count).text = "${NumberFormatter.formatWanCount(authorInfo!!.concernCount).toString()}粉丝"
        authorInfo?.let {
            // Followed state: grey "已关注" buttons and the header push switch, with its icon taken
            // from isPushMessage. The top push switch is hidden in both branches.
            if (it.isConcern == 1) {
                findViewById<TextView>(R.id.tv_focus).text = "已关注"
                findViewById<TextView>(R.id.tv_focus).setTextColor(resources.getColor(R.color.common_sub_text_dark))
                findViewById<TextView>(R.id.tv_focus).setBackgroundResource(R.drawable.bg_subject_focus)

                findViewById<TextView>(R.id.tv_focus_top).text = "已关注"
                findViewById<TextView>(R.id.tv_focus_top).setBackgroundResource(R.drawable.bg_subject_title_focus)

                findViewById<ImageView>(R.id.iv_push_switch).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_push_switch_top).visibility = View.GONE
                // 根据线上推送状态，判断绘制推送按钮状态
                findViewById<ImageView>(R.id.iv_push_switch).setImageResource(
                    if (authorInfo?.isPushMessage == 1) R.mipmap.iv_push_on
                    else R.mipmap.iv_push_off
                )
                findViewById<ImageView>(R.id.iv_push_switch_top).setImageResource(
                    if (authorInfo?.isPushMessage == 1) R.mipmap.iv_push_top_on
                    else R.mipmap.iv_push_top_off
                )

                // Each redraw also posts a CommentQuery carrying 1 or 0 for the followed state.
                EventBus.getDefault().post(CommentQuery(1))
            }else {
                findViewById<TextView>(R.id.tv_focus).text = "+ 关注"
                findViewById<TextView>(R.id.tv_focus).setTextColor(resources.getColor(R.color.common_brand_blue))
                findViewById<TextView>(R.id.tv_focus).setBackgroundResource(R.drawable.bg_subject_unfocus)

                findViewById<TextView>(R.id.tv_focus_top).text = "+ 关注"
                findViewById<TextView>(R.id.tv_focus_top).setBackgroundResource(R.drawable.bg_subject_title_unfocus)

                // Unfollowed state hides both push switches, so push can only be toggled while
                // following.
                findViewById<ImageView>(R.id.iv_push_switch).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_push_switch_top).visibility = View.GONE
                EventBus.getDefault().post(CommentQuery(0))

            }

        }
    }

    // 点击推送消息开、关
    private fun togglePushStatus() {
        // Uses the same login gate as toggleConcern before sending any request.
        if (authorInfo == null) return
        // 未登录不能关注
        if (!UserManager.getInstance().isLoggedIn()) {
            ToastUtils.show("请先登录")
            FreeLoginManager.getInstance().startLoginFlow(this, "other")
            return
        }
        // Sends the inverse of the current flag: 1 becomes 0, and any other value becomes 1.
        val isPushMessage = if (authorInfo?.isPushMessage == 1) 0 else 1

        unsubscribeIfActive(pushSubscription)
        pushSubscription = HttpApiFactory.getNewStockApi().updatePushStatus(
            UserManager.getInstance().token, AccountHelper.getServerId().toString(), authorId
        ,AccountHelper.getDeviceId(this), "0", isPushMessage)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SessionEventHandler<Result<RecommendAuthor>>() {

                override fun onNext(t: Result<RecommendAuthor>) {
                    if (t.isNewSuccess() && t.data != null) {
                        // The new author state is stored, and the redraw happens through the
                        // CommentQuery listener, as it does for follow.
                        authorInfo = t.data

                        // 通知推送状态变化
                        EventBus.getDefault().post(CommentQuery(authorId))

                        // The permission prompt appears only when push was turned on.
                        if (isPushMessage == 1) {
                            showPromptDialog()
                        }
                    }
                }

            })
    }

    private fun handleSourceAuthor(author: RecommendAuthor?) {
        if (sourceName?.isEmpty() == false) {

            if (author != null) {
                val aid = author.id
            }

        }
    }

    /**
     * First sets avatar clickability and the video border from roomVideoBean; both are on only
     * when status and videoActive are both 1. The rest runs only when functionsLoaded: it stores
     * the room, starts the message subscription, wires the avatar click and fills the live texts
     * and state icon.
     */
    private fun bindLiveRoomInfo(liveRoom: TeacherLiveRoomInfo?) {
        val roomInfo = liveRoom?.roomVideoBean
        if (roomInfo != null && roomInfo.status == 1) {
            if (roomInfo.videoActive == 1) {
                findViewById<FrameLayout>(R.id.fl_avatar_layout).isClickable = true
                findViewById<ImageView>(R.id.iv_video_live_border).visibility = View.VISIBLE
            } else {
                findViewById<FrameLayout>(R.id.fl_avatar_layout).isClickable = false
                findViewById<ImageView>(R.id.iv_video_live_border).visibility = View.GONE
            }
        } else {
            findViewById<FrameLayout>(R.id.fl_avatar_layout).isClickable = false
            findViewById<ImageView>(R.id.iv_video_live_border).visibility = View.GONE
        }
        if (!functionsLoaded) return
        this.liveRoomInfo = liveRoom
        subscribeLiveRoomMessages()
        // The click checks status and videoActive again at tap time, opens the room with the
        // "publisher_touxiang" source, and sets liveRoomFlag, which onDestroy resets.
        findViewById<FrameLayout>(R.id.fl_avatar_layout).setOnClickListener {
            val info = liveRoom!!
            val roomVideo = info.roomVideoBean
            if (roomVideo.status == 1 && roomVideo.videoActive == 1) {
                startActivity(
                    PopularLiveRoomActivity.createIntent(
                        this,
                        "publisher_touxiang",
                        info.roomNo,
                        liveRoom.periodBean!!.periodNo
                    )
                )
                liveRoomFlag = true
            }
        }

        findViewById<TextView>(R.id.tv_live_column).text = liveRoom?.roomName
        findViewById<TextView>(R.id.tv_live_title).text = liveRoom?.periodBean?.periodName ?: ""

        // 检查当前师父的直播状态
        var isLiveTime = false

        // reportBeginTime is parsed as epoch milliseconds, and a start time still in the future
        // marks the room as upcoming. Example: a value 60,000 ms after currentTimeMillis sets
        // isLiveTime to true, and an empty or null value leaves it false.
        if (!liveRoom?.periodBean?.attribute?.reportBeginTime.isNullOrEmpty()) {
            val reportTime = liveRoom?.periodBean?.attribute?.reportBeginTime?.toLong() ?: 0L
            if (reportTime > System.currentTimeMillis()) {// 当前有效报名时间大于当前时间
                isLiveTime = true
            }
        }
        // An active video takes precedence over an upcoming start time. The other two states both
        // show "看往期" and hide the animation, and differ only in the icon.
        if (liveRoom?.roomVideoBean?.videoActive == 1) { // 正在直播
            findViewById<ImageView>(R.id.iv_live_state).setImageResource(R.mipmap.ic_publisher_live)
            findViewById<TextView>(R.id.tv_history_live).text ="正在直播"
            findViewById<ImageView>(R.id.ic_living_anim).visibility = View.VISIBLE
            // Loads the living icon as an animated GIF decoded with ARGB_8888.
            GlideUtils.getGlideRequests(this).asGif()
                .load(R.mipmap.ic_publish_living)
                .format(DecodeFormat.PREFER_ARGB_8888)
                .into(findViewById<ImageView>(R.id.ic_living_anim))
        }else if (isLiveTime) {// 不是正在直播，但报名开始时间未到
            findViewById<ImageView>(R.id.iv_live_state).setImageResource(R.mipmap.ic_publisher_advance)
            findViewById<TextView>(R.id.tv_history_live).text ="看往期"
            findViewById<ImageView>(R.id.ic_living_anim).visibility = View.GONE
        }else {
            findViewById<ImageView>(R.id.iv_live_state).setImageResource(R.mipmap.ic_publisher_history)
            findViewById<TextView>(R.id.tv_history_live).text ="看往期"
            findViewById<ImageView>(R.id.ic_living_anim).visibility = View.GONE
        }

    }


    /**
     * Reports the clicked index under a fixed name: 0 is article, 1 radio, 2 video and 3 live.
     * Indexes from 4 up send nothing. The names depend on position only, not on the adapter's
     * titles.
     */
    private fun trackTabClick(index: Int) {
        when(index) {
            0 -> {
                SensorsDataHelper.SensorsDataBuilder()
                    .withEventName("click_publisher_tab")
                    .withParam("teacher_id", authorId)
                    .withParam("tab_name", "article")
                    .track()
            }
            1 -> {
                SensorsDataHelper.SensorsDataBuilder()
                    .withEventName("click_publisher_tab")
                    .withParam("teacher_id", authorId)
                    .withParam("tab_name", "radio")
                    .track()
            }
            2 -> {
                SensorsDataHelper.SensorsDataBuilder()
                    .withEventName("click_publisher_tab")
                    .withParam("teacher_id", authorId)
                    .withParam("tab_name", "video")
                    .track()
            }
            3 -> {
                SensorsDataHelper.SensorsDataBuilder()
                    .withEventName("click_publisher_tab")
                    .withParam("teacher_id", authorId)
                    .withParam("tab_name", "live")
                    .track()
            }
        }
    }

    /**
     * Fills the name (in both header and toolbar), the introduction and the avatar. It then
     * derives the single-title label and functionsLoaded from author.functions.
     */
    private fun bindAuthorInfo(author: RecommendAuthor) {
        findViewById<AutoFontTextView>(R.id.tv_teacher_name).text = author.name
        findViewById<AutoFontTextView>(R.id.tv_name_top).text = author.name
        findViewById<TextView>(R.id.tv_teacher_introduce).text = author.introduction
        findViewById<TextView>(R.id.tv_teacher_introduce).typeface =
            AutoFontTextView.createTypeface(
                this, AutoFontTextView.defaultTypefaceMap.get(AutoFontTextView.DefaultTypeFace.SourceHanSansCNRegular)?:""
        )

        // Must run after the text is set, because it measures the new introduction.
        checkIntroEllipsis()

        // authorInfo is already set by the caller, so the follow views can be drawn here.
        updateFocusViews()

        GlideUtils.getGlideRequests(this).load(author.logo).placeholder(R.mipmap.ic_login_avatar_default)
            .error(R.mipmap.ic_login_avatar_default).into(findViewById<CircleImageView>(R.id.civ_teacher_avatar))

        // If reading functions throws, functionsLoaded keeps its previous value, and so does the
        // label unless it was already assigned.
        try {
            val functions = author.functions
            // The label uses the last function code. Example: functions [1, 3] shows the type name
            // for 3 and sets functionsLoaded to true; [] gives an empty label.
            findViewById<TextView>(R.id.tv_single_title).text =
                if (functions.isEmpty()) ""
                else HeadlineTypeNames.getTypeName(functions.last())
            functionsLoaded = functions.contains(3)

        }catch (e:Exception) {

        }

        // Tapping the introduction or the arrow opens the dialog only while the arrow is visible,
        // which checkIntroEllipsis allows only when the text is ellipsized.
        findViewById<TextView>(R.id.tv_teacher_introduce).setOnClickListener {
            if (findViewById<ImageView>(R.id.iv_teacher_more).visibility == View.VISIBLE) {
                showIntroDialog(author.introduction)
            }
        }

        findViewById<ImageView>(R.id.iv_teacher_more).setOnClickListener {
            if (findViewById<ImageView>(R.id.iv_teacher_more).visibility == View.VISIBLE) {
                showIntroDialog(author.introduction)
            }
        }

    }

    /**
     * Builds the adapter from the author and the optional room, sizes and styles the tabs,
     * attaches the listeners, picks the starting tab and wires the follow and push buttons.
     * author!! needs a loaded author; the caller passes the author it requested rooms for.
     */
    private fun setupPager(author: RecommendAuthor?, info: TeacherLiveRoomInfo?) {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        adapter = MomentPagerAdapter(supportFragmentManager, author!!, info, sourceType)
        // The number of titles drives the tab-width choice in configureTabWidth.
        val count = adapter.getTitles().size
        findViewById<SlidingTabLayout>(R.id.tl_publisher).also {
            configureTabWidth(it, count)
        }

        findViewById<ViewPager>(R.id.vp_publisher).also {
            it.adapter = adapter
            // Setting the limit to the page count keeps every page alive, so swiping never
            // recreates one.
            it.offscreenPageLimit = adapter.count
        }
        findViewById<SlidingTabLayout>(R.id.tl_publisher).setViewPager(
            findViewById<ViewPager>(R.id.vp_publisher),
            adapter.getTitles()
        )

        WidgetUtils.setTypeFaceForSlidingTabLayout(
            AutoFontTextView.DefaultTypeFace.SourceHanSansCNMedium,
            findViewById<SlidingTabLayout>(R.id.tl_publisher)
        )
        WidgetUtils.setIncludeFontPaddingForSlidingTabLayout(
            false,
            findViewById<SlidingTabLayout>(R.id.tl_publisher)
        )
        // Together with the next call, this moves the strip from centred in its parent to
        // horizontally centred at the top.
        WidgetUtils.removeLayoutParamsRulesForSlidingTabLayout(
            findViewById<SlidingTabLayout>(
                R.id.tl_publisher
            )
            , RelativeLayout.CENTER_IN_PARENT
        )
        WidgetUtils.addLayoutParamsRulesForSlidingTabLayout(
            findViewById<SlidingTabLayout>(
                R.id.tl_publisher
            ),RelativeLayout.CENTER_HORIZONTAL
            , RelativeLayout.ALIGN_PARENT_TOP
        )
        findViewById<SlidingTabLayout>(R.id.tl_publisher).setOnTabSelectListener(object :
            OnTabSelectListener {
            // position is the clicked tab and is used for tracking. The disclaimer uses the
            // pager's currentItem as read at this moment.
            override fun onTabSelect(position: Int) {
                val currentItem =
                    findViewById<ViewPager>(R.id.vp_publisher).currentItem

                val title = adapter.getSensorTitle(currentItem)

                trackTabClick(position)
                updateDisclaimer(title)
            }

            override fun onTabReselect(position: Int) {
            }

        })

        findViewById<ViewPager>(R.id.vp_publisher).addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // On every page change, the stored banner is passed along and the header collapses
                // for the hudong page.
                setBanner(isAudioTab(position), banner)
                collapseAppBarIfNeeded()

                val position =
                    findViewById<ViewPager>(R.id.vp_publisher).currentItem
                val title = adapter.getSensorTitle(position)
                // The disclaimer follows the newly selected page's sensor title.
                updateDisclaimer(title)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })

        // The starting tab is found by its adapter title. indexOf gives -1 for a missing title,
        // which ViewPager clamps to the first page. isFromLiveRoomType reads newType, which
        // onCreate has assigned before this later main-thread callback.
        val type = sourceType
        if (type != null) {
            if ("audio" == type) {
                findViewById<ViewPager>(R.id.vp_publisher).currentItem = adapter.getTitles().indexOf("音频")
            }else if ("view_point" == type) {
                findViewById<ViewPager>(R.id.vp_publisher).currentItem = adapter.getTitles().indexOf("微观点")
            }else if ("interactive" == type || isFromLiveRoomType()) {
                findViewById<ViewPager>(R.id.vp_publisher).currentItem = adapter.getTitles().indexOf("互动")
            }
        }

        findViewById<AppBarLayout>(R.id.appbar_layout).addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                // The toolbar fades in while the header fades out. Example: an offset of -150 with
                // a totalScrollRange of 300 gives 0.5 for both; fully collapsed gives toolbar 1
                // and header 0.
                val absOffset = 1.0f * Math.abs(verticalOffset)
                val percent = absOffset / (appBarLayout.totalScrollRange)
                findViewById<Toolbar>(R.id.toolbar).alpha = percent
                findViewById<LinearLayout>(R.id.rl_container).alpha = 1 - percent
                findViewById<LinearLayout>(R.id.ll_head_layout).alpha = 1 - percent
            }
        })

        // The header and the collapsed-toolbar copies of each button call the same handler.
        findViewById<TextView>(R.id.tv_focus).setOnClickListener {
            toggleConcern()
        }
        findViewById<TextView>(R.id.tv_focus_top).setOnClickListener {
            toggleConcern()
        }
        findViewById<ImageView>(R.id.iv_push_switch).setOnClickListener {
            togglePushStatus()
        }
        findViewById<ImageView>(R.id.iv_push_switch_top).setOnClickListener {
            togglePushStatus()
        }
    }

    private fun showIntroDialog(introduction: String?) {
        // The introduction text is applied only when the dialog is first created.
        if (introDialog == null) {
            introDialog = StandardDialog(this).apply {
                setText(StandardDialog.StandardDialogInterfaceType.TYPE_TV_TITLE, "老师介绍")
                if (introduction != null) {
                    setText(StandardDialog.StandardDialogInterfaceType.TYPE_TV_CONTENT, introduction)
                }
                setText(StandardDialog.StandardDialogInterfaceType.TYPE_TV_PRIMARY, "我知道了")
                setTextColor(StandardDialog.StandardDialogInterfaceType.TYPE_TV_PRIMARY, resources.getColor(R.color.common_text_5))
                // PrimaryDismissListener closes the dialog when "我知道了" is tapped.
                setOnClickListener(PrimaryDismissListener(this))
            }
        }
        introDialog?.show()
    }

    private fun showPromptDialog() {
        // A new dialog is created on every call.
        NotificationPermissionDialog(this).show()
    }

    private fun updateDisclaimer(title: String?) {
        // The disclaimer appears only on the "zhibo" page when showDisclaimer is true. Every other
        // page hides it, and "zhibo" with showDisclaimer false leaves the current visibility
        // unchanged.
        if ("zhibo" == title) {
            if (showDisclaimer) {
                findViewById<TextView>(R.id.tv_bottom_disclaimer).visibility = View.VISIBLE
            }
        }else {
            findViewById<TextView>(R.id.tv_bottom_disclaimer).visibility = View.GONE
        }
    }

    private fun subscribeLiveRoomMessages() {
        // Releases any earlier subscription so only one room listener is active.
        releaseLiveRoomManager()
        liveRoomManager = LiveSubscriber.subscribeRoomInfo(liveRoomInfo?.roomNo, liveRoomInfo?.periodBean?.periodNo
            , object: LiveRoomMessageListener() {
                override fun onLiveRoomInfo(liveRoom: NewLiveRoom) {
                    super.onLiveRoomInfo(liveRoom)
                    // FlagHolder(true), a clickable avatar and the border all require both a
                    // living room and roomVideo.type equal to 1; every other message turns all
                    // three off.
                    if (liveRoom.isLivingState) {
                        val type = liveRoom.roomVideo?.type
                        if (type != null && 1 == type) {
                            EventBus.getDefault().post(FlagHolder(true))
                            findViewById<FrameLayout>(R.id.fl_avatar_layout).isClickable = true
                            findViewById<ImageView>(R.id.iv_video_live_border).visibility = View.VISIBLE
                        }else {
                            EventBus.getDefault().post(FlagHolder(false))
                            findViewById<FrameLayout>(R.id.fl_avatar_layout).isClickable = false
                            findViewById<ImageView>(R.id.iv_video_live_border).visibility = View.GONE
                        }
                    }else {
                        EventBus.getDefault().post(FlagHolder(false))
                        findViewById<FrameLayout>(R.id.fl_avatar_layout).isClickable = false
                        findViewById<ImageView>(R.id.iv_video_live_border).visibility = View.GONE
                    }
                }
            })
    }

    private fun unsubscribeIfActive(sub: Subscription?) {
        // A null subscription or one already unsubscribed is left as it is.
        if (sub != null && !sub.isUnsubscribed) {
            sub.unsubscribe()
        }
    }

    private fun releaseLiveRoomManager() {
        // Does nothing when no subscription has been made.
        liveRoomManager?.unsubscribe()
    }

    private fun initBannerClicks() {
        // Closing the banner records the author id in AudioBannerStore.
        findViewById<ImageView>(R.id.banner_close_image).setOnClickListener {
            setBanner(false, banner)
            authorInfo?.let {
                AudioBannerStore.addBanner(it.id)
            }
        }

        findViewById<TextView>(R.id.banner_title_text).setOnClickListener {
            // Does nothing while no banner has been stored; otherwise the click goes to
            // BannerHandler with the "audio_advertisement" tag.
            banner?.let {
                BannerHandler.onBannerClickWithExtra(it, this@PublisherHomeActivity, "audio_advertisement", "")
            }
        }
    }

    private fun checkSourceType(type: String) {
        if ("audio" == type || "view_point" == type) {
        }
    }

    private fun checkIntroEllipsis() {
        // Posted so it runs after the TextView has been laid out; before that, layout is null and
        // the check is skipped. The arrow shows when the last line has ellipsized characters.
        // Example: text cut to 3 lines gives getEllipsisCount(2) > 0, so the arrow becomes
        // visible.
        findViewById<TextView>(R.id.tv_teacher_introduce).post(Runnable {
            if (findViewById<TextView>(R.id.tv_teacher_introduce).layout != null) {
                val lineCount = findViewById<TextView>(R.id.tv_teacher_introduce).lineCount
                findViewById<ImageView>(R.id.iv_teacher_more).visibility =
                    (if (findViewById<TextView>(R.id.tv_teacher_introduce).layout.getEllipsisCount(lineCount - 1) > 0) View.VISIBLE else View.GONE)
            }
        })

    }

    fun isFromLiveRoomType() = CommonType.isFromLiveRoom(newType)

    /**
     * In landscape, back becomes a LandscapeBackEvent and the page stays open; only portrait
     * back goes through super.goBack().
     */
    override fun goBack() {
        if (this.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            EventBus.getDefault().post(LandscapeBackEvent())
        }else {
            super.goBack()
        }
    }

    fun setBanner(isShow: Boolean, banner: BannerData?) {
        this.banner = banner
    }

    @Subscribe
    fun onConcernChangedEvent(commentQuery: CommentQuery) {
        if (commentQuery.keyword == authorId) {
            loadPublisherDetail(true)
        }
    }

    // 登录状态发生改变
    @Subscribe
    fun onLoginStatusChangedEvent(loginStatusEvent: LoginStatusChangedEvent) {
        // Any login change reloads the profile in refresh mode, which redraws only the follow and
        // push views.
        loadPublisherDetail(json = true)
    }

    /**
     * Registers with EventBus before any request starts, so follow and push events posted by this
     * page's callbacks reach it. The progress view is shown before loadAuthorFromIntent so the
     * profile reply can switch it to content or error.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(PublisherHomeActivity::class.java.getName())
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_publisher_home_new)
        StatusBarUtil.setStatusBarTransparent(this)
        EventBus.getDefault().register(this)
        StatusBarUtil.setStatusBarDarkIconMode(false, true, this)
        // Both spacer views take the status-bar height, so the content starts below the
        // transparent status bar.
        findViewById<View>(R.id.view_status_bar).apply {
            layoutParams.height = StatusBarUtil.getStatusBarHeight(this@PublisherHomeActivity)
        }

        findViewById<View>(R.id.view_status_bar_2).apply {
            layoutParams.height = StatusBarUtil.getStatusBarHeight(this@PublisherHomeActivity)
        }

        readSourceFromIntent()
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        this.findViewById<ProgressContent>(R.id.progressContent).showProgress()
        loadAuthorFromIntent()
        this.findViewById<ProgressContent>(R.id.progressContent)
            .setProgressItemClickListener(object : ProgressContent.OnProgressItemClickListener {
                // Both the error click and the empty click show progress again and restart the
                // load from the intent.
                override fun onErrorClick() {
                    this@PublisherHomeActivity.findViewById<ProgressContent>(R.id.progressContent).showProgress()
                    this@PublisherHomeActivity.loadAuthorFromIntent()
                }
                override fun onEmptyClick() {
                    this@PublisherHomeActivity.findViewById<ProgressContent>(R.id.progressContent).showProgress()
                    this@PublisherHomeActivity.loadAuthorFromIntent()
                }
        })

        initBannerClicks()
        // Assigned after the load has started. It is read only in setupPager, which runs in a
        // later main-thread callback.
        newType = intent.getStringExtra("new_type")
        NBSAppInstrumentation.activityCreateEndIns();
    }

    fun readSourceFromIntent() {
        sourceName = intent.getStringExtra("source")
        val createTime = System.currentTimeMillis()
    }

    private fun ensureSourceLoaded(type: String) {

    }

    /**
     * Releases the player binder and stops receiving events, then cancels every pending request
     * and the live-room subscription. Finally it resets liveRoomFlag, so the next instance starts
     * with it false.
     */
    override fun onDestroy() {
        super.onDestroy()
        PlayerActivityBinder.getInstance().release()
        EventBus.getDefault().unregister(this)
        unsubscribeIfActive(profileSubscription)
        unsubscribeIfActive(roomSubscription)
        unsubscribeIfActive(liveRoomSubscription)
        unsubscribeIfActive(concernSubscription)
        unsubscribeIfActive(unconcernSubscription)
        unsubscribeIfActive(pushSubscription)
        releaseLiveRoomManager()
        releaseSourceAuthor(previousAuthor)
        liveRoomFlag = false
    }

    /**
     * This and the following lifecycle overrides wrap the superclass calls with NBS tracing hooks
     * and add no page logic.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode, PublisherHomeActivity::class.java.getName());
        return super.onKeyDown(keyCode, event);
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(PublisherHomeActivity::class.java.getName())
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns();

    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(PublisherHomeActivity::class.java.getName())
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(PublisherHomeActivity::class.java.getName())
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        // Reports the stop before calling super; there is no matching end hook.
        NBSApplicationStateMonitor.getInstance().activityStopped(PublisherHomeActivity::class.java.getName())
        super.onStop()
    }
}
