/*
 * Shows a live room that has not started yet: it reads the room and author from its arguments,
 * draws the title, start time, blurred author cover and teacher card, and counts down to the start
 * time. On view creation it registers with EventBus and asks the server whether the user has
 * reserved this period, and the remind button toggles that reservation; both responses restyle the
 * button and reserve count through updateRemindButton. Each resume reloads the author and restarts
 * the countdown, and each pause cancels both Rx requests and the timer. Presenter callbacks and
 * the teacher-info delegate keep the author's follow state in step across the card and the
 * teacher-info dialog.
 */
package com.soltetec.newstar.liveroom

import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import app.login.freelogin.FreeLoginManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.soltetec.newstar.liveroom.R
import com.soltetec.newstar.liveroom.api.LiveApiHolder
import com.soltetec.newstar.liveroom.event.RoomRefreshEvent
import com.soltetec.newstar.liveroom.helper.AppServiceHelper
import com.soltetec.newstar.liveroom.helper.DateFormatter
import com.soltetec.newstar.liveroom.helper.LiveRoomJumper
import com.soltetec.newstar.liveroom.helper.NotificationUtils
import com.soltetec.newstar.liveroom.helper.ToastUtils2
import com.soltetec.newstar.liveroom.livemain.AuthorCallback
import com.soltetec.newstar.liveroom.livemain.LiveRoomMainTeacherInfoDialogFragment
import com.soltetec.newstar.liveroom.livemain.RecommendAuthorPresenter
import com.soltetec.newstar.liveroom.livemain.RecommendAuthorView
import com.soltetec.newstar.liveroom.livemain.TeacherInfoDelegate
import com.soltetec.newstar.liveroom.message.CommentConfig
import com.soltetec.newstar.liveroom.message.CommentQuery
import com.soltetec.newstar.liveroom.provider.data.CommonType
import com.soltetec.newstar.liveroom.subscriber.ResultSubscriber
import com.soltetec.newstar.liveroom.support.widget.BlurCropTransformation
import com.soltetec.newstar.liveroom.track.LiveRoomTracker
import com.sina.ggt.httpprovider.data.NewLiveRoom
import com.sina.ggt.httpprovider.data.RecommendAuthor
import com.sina.ggt.httpprovider.data.ReservationInfo
import com.sina.ggt.httpprovider.data.Result

import kotlinx.android.synthetic.main.fragment_live_room_reserve.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

/**
 * 主题名称：预约直播间
 *
 */
class LiveRoomReserveFragment : BaseLiveRoomFragment<RecommendAuthorPresenter>(),
    RecommendAuthorView, AuthorCallback, TeacherInfoDelegate.ShowAuthorInfoListener {

    companion object Factory {
        /**
         * Stores both values as parcelables under the keys that readArguments reads back; either
         * may be null.
         */
        fun newInstance(liveRoom: NewLiveRoom?, author: RecommendAuthor?): LiveRoomReserveFragment {
            val fragment = LiveRoomReserveFragment()
            val bundle = Bundle()
            bundle.putParcelable("new_live_room", liveRoom)
            bundle.putParcelable("recommendAuthor", author)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var liveRoom: NewLiveRoom? = null

    //老师信息
    private var recommendAuthor: RecommendAuthor? = null

    /**
     * Built lazily so requireActivity() runs on first access in onResume or onVisible, when the
     * fragment is attached, and not at construction.
     */
    private val teacherInfo: TeacherInfoDelegate by lazy {
        TeacherInfoDelegate(requireActivity(), this, this)
    }

    //预约查询rxjava订阅
    private var reservationInfoSubscription: Subscription? = null

    //预约rxjava订阅
    private var reserveSubscription: Subscription? = null

    /**
     * Replaced on every onResume and cancelled in onPause, so it only ticks while the fragment is
     * resumed.
     */
    private var countDownTimer: CountDownTimer? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_live_room_reserve, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Paired with the unregister in onDestroyView, so onConcernChangedEvent only receives
        // events while the view exists.
        EventBus.getDefault().register(this)
        // Must run before initViews and loadReservationStatus, which both read liveRoom and
        // recommendAuthor.
        readArguments()
        initViews()
        loadReservationStatus()
    }

    override fun onResume() {
        super.onResume()
        // When no room was passed, nothing here runs: no author reload and no countdown.
        liveRoom?.let {
            presenter.loadRecommendAuthor(it.roomId )
            teacherInfo.bind(context, fl_teacher_info)
            teacherInfo.bindTeacherInfo(recommendAuthor!!, it)
            // Falls back to 0 when the author or its concernCount is null.
            teacherInfo.setLiveStatus(recommendAuthor?.concernCount?.toInt() ?: 0, it.roomType)
            // Milliseconds until reportBeginTime, e.g. a start 90,000 ms from now gives 90,000 and
            // about ninety one-second ticks; a missing start time gives null and the timer is
            // built with 0.
            val timeSpace = it.periodBean?.attribute?.reportBeginTime?.toLong()?.minus(System.currentTimeMillis())
            // Android's CountDownTimer calls onFinish right after start when the duration is zero
            // or negative, so a room whose start time has passed posts the event at once.
            countDownTimer = object : CountDownTimer(timeSpace ?: 0, 1000) {
                override fun onFinish() {
                    EventBus.getDefault().post(CommentConfig())
                }
                override fun onTick(millisUntilFinished: Long) {
                    // Refreshes the remaining time once per second on the main thread.
                    tv_current_time.text = DateFormatter.formatDuration(millisUntilFinished)
                }
            }
            countDownTimer?.start()
        }
    }

    override fun onPause() {
        super.onPause()
        // A request cancelled here is not reissued on resume, since loadReservationStatus only
        // runs from onViewCreated.
        unsubscribeQuietly(reservationInfoSubscription)
        unsubscribeQuietly(reserveSubscription)
        countDownTimer?.cancel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    override fun onVisible() {
        super.onVisible()
        teacherInfo.updateTeacherBackground()
    }

    private fun readArguments() {
        val bundle = arguments
        // Without arguments both fields stay null, which leaves onResume idle.
        if (bundle != null) {
            liveRoom = bundle.getParcelable("new_live_room")
            recommendAuthor = bundle.getParcelable("recommendAuthor")
        }
    }

    private fun initViews() {
        iv_close.setOnClickListener {
            activity?.finish()
        }
        tv_period_name.text = liveRoom?.periodBean?.title
        // Shows the formatted start time, formatting 0 when the start time is missing.
        tv_start_time.text = DateFormatter.formatDayTime(liveRoom?.periodBean?.attribute?.reportBeginTime?.toLong() ?: 0)
        tv_remind.setOnClickListener {
            // Logged-out users only get the login flow; no reservation request is sent.
            if (!AppServiceHelper.accessor.isLogin()) {
                FreeLoginManager.getInstance().startLoginFlow(activity, "other")
                return@setOnClickListener
            } else {
                // With notifications on, the tap toggles the reservation; otherwise
                // SetRemindDialogFragment is shown and nothing is sent to the server.
                if (NotificationUtils.areNotificationsEnabled2(context)) {
                    reserve()
                } else {
                    val dialog = SetRemindDialogFragment.create()
                    fragmentManager?.let { manager ->
                        dialog.show(manager, "SetRemindDialogFragment")
                    }
                }
            }
        }
        // RGB_565 uses half the memory per pixel of ARGB_8888, and the bg_cover image covers both
        // loading and failure.
        Glide.with(this).load(recommendAuthor?.logo)
                .format(DecodeFormat.PREFER_RGB_565)
                .transform( BlurCropTransformation(1F, 50, 6) )
                .placeholder(R.mipmap.bg_cover)
                .error(R.mipmap.bg_cover)
                .into(iv_bg_image)
    }

    /**
     * Logged-out users only trigger tracking; logged-in users who do not yet follow the author get
     * the author info loaded for this room; followers get nothing.
     */
    override fun onRecommendAuthor(recommendAuthor: RecommendAuthor) {
        if (!AppServiceHelper.accessor.isLogin()) {
            trackOtherEvent()
        } else if (!recommendAuthor.concern()) {
            liveRoom?.let {
                    presenter.loadAuthorInfo(recommendAuthor.id, it)
            }
        }
    }

    override fun createPresenter(): RecommendAuthorPresenter {
        return RecommendAuthorPresenter(this)
    }

    //查询是否预约过
    private fun loadReservationStatus() {
        unsubscribeQuietly(reservationInfoSubscription)
        // Results are observed on the main thread because the callback writes to views; a null
        // room passes null room id and period to the query.
        reservationInfoSubscription = LiveApiHolder.liveApi
            .queryReservation(liveRoom?.roomId, AppServiceHelper.accessor.getUser().roomToken, liveRoom?.periodNo)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResultSubscriber<Result<ReservationInfo>>() {
                override fun onNext(result: Result<ReservationInfo>) {
                    val reservationInfo: ReservationInfo? = result.data
                    reservationInfo?.let {
                        // isOrder picks the gray "already set" style when reserved and the blue
                        // "set reminder" style otherwise.
                        if (it.isOrder()) {
                            updateRemindButton(
                                "已设置提醒",
                                context!!.resources.getColor(R.color.color_333333),
                                R.drawable.live_room_bg_remind_gray_round
                            )
                        } else {
                            updateRemindButton(
                                "设置提醒",
                                context!!.resources.getColor(R.color.white),
                                R.drawable.live_room_bg_remind_blue_round
                            )
                        }
                        // A count of 12 shows as "12人预约".
                        tv_reserve_num.text = "${result.data.count}人预约"
                    }

                }
            })
    }

    private fun updateRemindButton(text: String, textColor: Int, backgroundResId: Int) {
        tv_remind.text = text
        tv_remind.setTextColor(textColor)
        tv_remind.setBackgroundResource(backgroundResId)
    }

    /**
     * Ignores null and already-ended subscriptions, so it can be called before any request or
     * after one has completed.
     */
    private fun unsubscribeQuietly(subscription: Subscription?) {
        if (subscription != null && !subscription.isUnsubscribed) {
            subscription.unsubscribe()
        }
    }

    /**
     * The same call both sets and cancels a reservation; the server's isOrder in the reply decides
     * which state the button shows.
     */
    private fun reserve() {
        unsubscribeQuietly(reserveSubscription)
        // A previous toggle still in flight is cancelled first, so only the newest reply updates
        // the button.
        liveRoom?.let { room ->
            reserveSubscription = LiveApiHolder.liveApi
                .changeReservation(
                    room.roomId,
                    AppServiceHelper.accessor.getUser().roomToken,
                    room.periodNo
                )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResultSubscriber<Result<ReservationInfo>>() {
                    override fun onNext(result: Result<ReservationInfo>) {
                        val reservationInfo = result.data
                        reservationInfo?.let {
                            if (it.isOrder()) {
                                ToastUtils2.showToast("设置成功")
                                // Tracked only when a reservation is set, never on cancel.
                                LiveRoomTracker.track(
                                    "click_broadcast_video_yuyue",
                                    "room_id",
                                    room.roomId,
                                    "publisher_id",
                                    recommendAuthor?.id
                                )
                                updateRemindButton(
                                    "已设置提醒",
                                    context!!.resources.getColor(R.color.color_333333),
                                    R.drawable.live_room_bg_remind_gray_round
                                )
                            } else {
                                ToastUtils2.showToast("取消提醒")
                                updateRemindButton(
                                    "设置提醒",
                                    context!!.resources.getColor(R.color.white),
                                    R.drawable.live_room_bg_remind_blue_round
                                )
                            }
                            tv_reserve_num.text = "${result.data.count}人预约"
                        }
                    }
                })
        }
    }

    /**
     * Reloads the author for the room (an empty id when there is no room) and, when an author came
     * back, copies its follow flag into the stored author and pushes it to the card and any
     * teacher-info dialog.
     */
    override fun showAuthorInfo(authorInfo: RecommendAuthor?) {
        presenter.loadRecommendAuthor(liveRoom?.roomId ?: "")
        authorInfo?.let {
            //关注成功
            ToastUtils2.showToast("关注成功")
            //更新外面的author
            recommendAuthor?.isConcern = it.isConcern
            teacherInfo.onAuthorUpdated(recommendAuthor)
            activity?.let {
                LiveRoomMainTeacherInfoDialogFragment.updateAuthor(it.supportFragmentManager, recommendAuthor!!)
            }
        }
    }

    override fun showRecommendAuthor(recommendAuthor: RecommendAuthor) {
        liveRoom?.let {
            // Rebinds the card with the fresh author; the stored recommendAuthor field is left as
            // it was.
            teacherInfo.bindTeacherInfo(recommendAuthor, it)
        }
    }

    override fun onShowAuthorInfo(recommendAuthor: RecommendAuthor, showMain: Boolean) {
        // Opens the publisher page tagged as coming from the live room and posts a
        // RoomRefreshEvent; nothing happens once the fragment is detached.
        activity?.let { activity ->
            LiveRoomJumper.jumpToPublisher2(activity, recommendAuthor.id, "broadcast_video", CommonType.FROM_LIVE_ROOM)
            EventBus.getDefault().post(RoomRefreshEvent())
        }
    }

    /**
     * Copies event.pageNum into the stored author's isConcern; it does nothing when no author was
     * passed.
     */
    @Subscribe
    fun onConcernChangedEvent(event: CommentQuery) {
         recommendAuthor?.isConcern = event.pageNum
    }
}
