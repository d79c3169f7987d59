/*
 * Runs the main screen of a live room: a child video fragment, the chat list, the teacher card,
 * the floating hearts, the comment input and the analytics for entering, leaving and asking. Setup
 * starts in onViewCreated, which reads the room from the arguments before anything else reads
 * liveRoom, then binds the chat and teacher delegates and starts a two-second heart timer. After
 * that, data arrives through the LiveRoomMainView callbacks from the presenter and through
 * EventBus events. isLiveMode splits behaviour between live rooms and replay rooms.
 * onConfigurationChanged rebuilds the input and the layout for each orientation, and onDestroy
 * sends the leave events and stops the timers.
 */
package com.soltetec.newstar.liveroom.livemain

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.ViewSwitcher
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nortevio.ytxemotionkeyboard.EmotionTextInputLiveRoomFragment
import com.nortevio.ytxemotionkeyboard.EmotionTextInputLiveRoomHolder
import com.nortevio.ytxemotionkeyboard.callback.EmotionCallback
import com.nortevio.ytxemotionkeyboard.util.EmotionKeyboardStore
import com.nortevio.ytxemotionkeyboard.util.StringUtils2
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.soltetec.android.kotlin.ext.gone
import com.soltetec.newstar.liveroom.BaseLiveRoomFragment
import com.soltetec.newstar.liveroom.PopularLiveRoomActivity
import com.soltetec.newstar.liveroom.R
import com.soltetec.newstar.liveroom.event.RoomClickEvent
import com.soltetec.newstar.liveroom.event.RoomRefreshEvent
import com.soltetec.newstar.liveroom.helper.AppServiceHelper
import com.soltetec.newstar.liveroom.helper.CalendarUtils
import com.soltetec.newstar.liveroom.helper.LiveRoomJumper
import com.soltetec.newstar.liveroom.helper.OverlayPermissionUtils
import com.soltetec.newstar.liveroom.helper.ReplyTipSettings
import com.soltetec.newstar.liveroom.helper.ToastUtils2
import com.soltetec.newstar.liveroom.message.LiveCommentItem
import com.soltetec.newstar.liveroom.message.event.LoginStatusChangedEvent
import com.soltetec.newstar.liveroom.subscriber.ResultException as ApiException
import com.soltetec.newstar.liveroom.subscriber.ResultSubscriber
import com.soltetec.newstar.liveroom.provider.data.CommonType
import com.soltetec.newstar.liveroom.support.widget.PreviousVideoPopup
import com.soltetec.newstar.liveroom.support.widget.VerticalSwitcherView
import com.soltetec.newstar.liveroom.support.widget.clearscreenhelper.View.RelativeRootView
import com.soltetec.newstar.liveroom.support.widget.guide.GuideOverlay
import com.soltetec.newstar.liveroom.support.widget.like.MagicFlyLinearLayout
import com.soltetec.newstar.liveroom.theme.LiveThemeBase.ThemeMode
import com.sina.ggt.httpprovider.data.BannerData
import com.sina.ggt.httpprovider.data.NewLiveComment
import com.sina.ggt.httpprovider.data.NewLiveRoom
import com.sina.ggt.httpprovider.data.RecommendAuthor
import com.sina.ggt.httpprovider.data.TeachLiveRoom
import com.sina.ggt.httpprovider.live.event.LoginEvent
import com.sina.ggt.httpprovider.live.event.SearchLiveEvent
import com.sina.ggt.sensorsdata.SensorsDataHelper
import com.sina.ggt.widget.AutoFontTextView
import com.sina.ggt.widget.FloatPlayDialog
import app.login.freelogin.FreeLoginManager
import app.util.DensityUtils
import rx.Observable
import rx.Subscription
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.util.LinkedList
import java.util.concurrent.TimeUnit

/**
 * Implements the presenter's view interface, the teacher-card callbacks and the emotion keyboard
 * callback, so the presenter, TeacherInfoDelegate and the input holders all report back here. The
 * cast to PopularLiveRoomActivity used throughout means the fragment must be hosted by that
 * activity, or the cast throws.
 */
@NBSInstrumented
class LiveRoomMainFragment : BaseLiveRoomFragment<LiveRoomMainPresenter>(),
        LiveRoomMainView, AuthorCallback, TeacherInfoDelegate.ShowAuthorInfoListener,
        EmotionCallback {

    /**
     * Set in onViewCreated. Both leave reporters subtract it from the current time to get the stay
     * time.
     */
    private var enterTime: Long = 0L

    /**
     * Lazy, because requireActivity throws before the fragment is attached. The first use in
     * onViewCreated comes after attachment.
     */
    private val teacherInfo by lazy {
        TeacherInfoDelegate(requireActivity(), this, this)
    }

    /**
     * Lazy for the same reason as teacherInfo. It is bound to fl_chat_list in onViewCreated before
     * any message callback can reach it.
     */
    private val chatAdapter by lazy {
        ChatListDelegate(requireActivity())
    }

    /**
     * Each setter below reassigns these params from the view's current layout params before
     * writing them, so they are never read before they are set.
     */
    private lateinit var chatParams: RelativeLayout.LayoutParams

    private lateinit var switchParams: RelativeLayout.LayoutParams

    private lateinit var flyParams: RelativeLayout.LayoutParams

    /**
     * The dp values are turned into pixels on first use, which needs an attached context. The
     * portrait values apply in portrait mode and the landscape values in onConfigurationChanged's
     * landscape branch.
     */
    private val portraitChatTop by lazy { DensityUtils.dp2px(context, 20f) }

    private val landscapeChatTop by lazy { DensityUtils.dp2px(context, -10f) }

    private val darkChatWidth by lazy { DensityUtils.dp2px(context, 250f) }

    private val landscapeChatWidth by lazy { DensityUtils.dp2px(context, 320f) }

    /**
     * Top margins for the v_tag view, chosen by updateTagMargin and onConfigurationChanged.
     */
    private val portraitTagMargin by lazy { DensityUtils.dp2px(context, 400f) }

    private val landscapeTagMargin by lazy { DensityUtils.dp2px(context, 160f) }

    /**
     * Gets a 1 for every like tap and an extra 2 when the tap counts as a double click. It is
     * emptied in onDestroy.
     */
    private val clickTimes = LinkedList<Int>()

    /**
     * Flipped only by toggleChat, which the share button calls in landscape to show or hide the
     * chat list.
     */
    private var chatVisible = true

    /**
     * Remembers whether showTeachLiveRoom displayed the live-now bar, so a later orientation
     * change can restore it or its landscape text.
     */
    private var liveNowShown = false

    /**
     * Counts the messages that arrived while the user was scrolled away from the bottom. Tapping
     * the badge, or scrolling to the last item, resets it to zero.
     */
    private var newMessageCount = 0

    /**
     * Time of the last tap that did not count as a double click. The first tap compares against 0,
     * so it never counts as a double click.
     */
    private var lastClickTime: Long = 0L

    /**
     * Copied from LoginStatusChangedEvent. showRecommendAuthor only refreshes the teacher dialog
     * while this is true.
     */
    private var loginStatus = false

    /**
     * Set when the user sends a comment, so the next comment from showComment is added with a
     * scroll. It is cleared after any non-thumb, non-enter comment.
     */
    private var commentSending = false

    /**
     * Holds the interval timer so cancelRefresh can stop it before a restart and in onDestroy.
     */
    private var refreshSubscription: Subscription? = null

    /**
     * Stock text from a SearchLiveEvent. The next input holder that gets built inserts it once and
     * then clears it.
     */
    private var pendingSearch: String? = null

    /**
     * Only the previous message number is kept, so showComment drops a message only when it
     * repeats the one right before it.
     */
    private var lastMessageNo: String? = null

    private var liveRoom: NewLiveRoom? = null

    private var recommendAuthor: RecommendAuthor? = null

    /**
     * True between a switch to landscape and the next switch back to portrait. Share-button clicks
     * check it to choose between the previous-video popup and toggleChat.
     */
    private var landscape = false

    /**
     * Holders for the portrait and the landscape input. Either may be null until its setup method
     * has run once.
     */
    private var emotionHolder: EmotionTextInputLiveRoomHolder? = null

    private var landscapeHolder: EmotionTextInputLiveRoomHolder? = null

    /**
     * Created in setupViews from liveRoom and placed into fl_live_container. The close button,
     * back handling and author cover all go through it.
     */
    private var niceLiveFragment: NiceLiveFragment? = null

    companion object {
        /**
         * Stores the source and the room under the "source" and "live_room" keys, which
         * readArguments reads back.
         */
        fun newInstance(source: String, newLiveRoom: NewLiveRoom): LiveRoomMainFragment {
            return LiveRoomMainFragment().apply {
                arguments = Bundle().apply {
                    putString("source", source)
                    putParcelable("live_room", newLiveRoom)
                }
            }
        }
    }

    private fun setSwitcherBottomMargin(bottomMargin: Int) {
        // The params are read as the layout params of a RelativeLayout child, so switcher_view
        // must sit directly inside a RelativeLayout or the cast throws.
        switchParams = requireView().findViewById<ViewSwitcher>(R.id.switcher_view).layoutParams as RelativeLayout.LayoutParams
        requireView().findViewById<VerticalSwitcherView>(R.id.switcher_view).layoutParams = switchParams.apply { this.bottomMargin = bottomMargin }
    }

    private fun subscribeRefreshTimer() {
        // Cancels any earlier timer first, so calling this twice leaves only one interval running.
        cancelRefresh(refreshSubscription)
        // Ticks every 2 s on an io thread. Ticks are dropped if the main thread falls behind, and
        // each delivered tick starts a heart burst on the main thread.
        refreshSubscription = Observable.interval(2L, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).onBackpressureDrop().observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResultSubscriber<Long>() {
                    override fun onApiError(exception: ApiException?) {
                        super.onApiError(exception)
                    }

                    override fun onNext(tick: Long?) {
                        flyLikeBurstAgain()
                    }
                })
    }

    // A second tap within 800 ms of the previous one counts as a double click
    private fun isDoubleClick(): Boolean {
        // Example: taps at 0, 500 and 900 ms. The tap at 500 has elapsed 500, returns true and
        // leaves lastClickTime at 0. The tap at 900 has elapsed 900, returns false and resets
        // lastClickTime to 900. Two taps in the same millisecond give elapsed 0, so they do not
        // count.
        val currentTimeMillis = System.currentTimeMillis()
        val elapsed = currentTimeMillis - lastClickTime
        return if (1 <= elapsed && 799 >= elapsed) {
            true
        } else {
            lastClickTime = currentTimeMillis
            false
        }
    }

    private fun isLiveMode(): Boolean {
        val room = liveRoom
        // A missing room counts as live. Otherwise the room is live only when neither isPeriod nor
        // videoPriod() is true.
        return room == null || !room.isPeriod && !room.videoPriod()
    }

    private fun onLikeClicked() {
        // Only records taps in clickTimes. The hearts themselves come from the timer and from
        // thumb_up comments.
        clickTimes.add(1)
        if (isDoubleClick()) {
            clickTimes.add(2)
        }
    }

    private fun flyLikeBurst() {
        // Posts five flyHeart calls at 0, 200, 400, 600 and 800 ms. Each one looks the view up
        // again when it runs, so a burst that outlives the view does nothing.
        for (i in 0..999 step 200) {
            view?.findViewById<LinearLayout>(R.id.fly_layout)?.postDelayed({
                view?.findViewById<MagicFlyLinearLayout>(R.id.fly_layout)?.flyHeart()
            }, i.toLong())
        }
    }

    private fun flyLikeBurstAgain() {
        // Does the same five-step burst. It is the target of the refresh timer and of the
        // guide-dismissed callback.
        for (i in 0..999 step 200) {
            view?.findViewById<LinearLayout>(R.id.fly_layout)?.postDelayed({
                view?.findViewById<MagicFlyLinearLayout>(R.id.fly_layout)?.flyHeart()
            }, i.toLong())
        }
    }

    private fun enterEventName(): String {
        // Picks the event name for live or replay. The same choice decides which key names
        // reportEnterEvent uses.
        return if (isLiveMode()) "liveroom_enter" else "past_liveroom_enter"
    }

    private fun leaveEventName(): String {
        return if (isLiveMode()) "liveroom_leave" else "past_liveroom_leave"
    }

    /**
     * Called from showRecommendAuthor, so it fires each time the author is (re)loaded, not only on
     * first entry.
     */
    private fun trackEnterRoom() {
        SensorsDataHelper.SensorsDataBuilder()
                .withEventName(enterEventName())
                .withParam("in_time", System.currentTimeMillis())
                .withParam("liveroom_name", liveRoom?.title)
                .withParam("live_title", liveRoom?.periodBean?.title)
                .withParam("teacher_id", recommendAuthor?.id)
                .withParam("room_id", liveRoom?.roomId)
                .track()
    }

    private fun trackLeaveRoom() {
        SensorsDataHelper.SensorsDataBuilder()
                .withEventName(leaveEventName())
                .withParam("out_time", System.currentTimeMillis())
                .withParam("liveroom_name", liveRoom?.title)
                .withParam("live_title", liveRoom?.periodBean?.title)
                .withParam("stay_time", System.currentTimeMillis() - enterTime)
                .withParam("teacher_id", if (recommendAuthor == null) "" else recommendAuthor?.id)
                .withParam("room_id", liveRoom?.roomId)
                .track()
    }

    /**
     * Records the text sent through onSendComment. An unloaded author gives an empty teacher_id.
     */
    private fun trackQuestion(questionContent: String?) {
        SensorsDataHelper.SensorsDataBuilder()
                .withEventName("liveroom_question")
                .withParam("question_time", System.currentTimeMillis())
                .withParam("liveroom_name", liveRoom?.title)
                .withParam("live_title", liveRoom?.periodBean?.title)
                .withParam("question_content", questionContent)
                .withParam("teacher_id", if (recommendAuthor == null) "" else recommendAuthor?.id)
                .withParam("room_id", liveRoom?.roomId)
                .track()
    }

    private fun reportEnterEvent() {
        val nameKey: String
        val titleKey: String
        val timeKey: String
        if (isLiveMode()) {
            nameKey = "liveroom_name"
            titleKey = "live_title"
            timeKey = "in_time"
        } else {
            nameKey = "past_liveroom_name"
            titleKey = "past_live_title"
            timeKey = "past_enter_time"
        }
        // All values are strings or nullable strings. A room without a title or period gives null
        // for those keys.
        val map = hashMapOf(
                timeKey to System.currentTimeMillis().toString(),
                nameKey to liveRoom?.title,
                titleKey to liveRoom?.periodBean?.title
        )
        LiveRoomJumper.trackEvent(enterEventName(), map)
    }

    private fun reportLeaveEvent() {
        val nameKey: String
        val titleKey: String
        val timeKey: String
        val stayKey: String
        if (isLiveMode()) {
            nameKey = "liveroom_name"
            titleKey = "live_title"
            timeKey = "leave_time"
            stayKey = "stay_time"
        } else {
            nameKey = "past_liveroom_name"
            titleKey = "past_live_title"
            timeKey = "past_leave_time"
            stayKey = "past_stay_time"
        }
        val map = hashMapOf(
                timeKey to System.currentTimeMillis().toString(),
                nameKey to liveRoom?.title,
                titleKey to liveRoom?.periodBean?.title,
                stayKey to ((System.currentTimeMillis() - enterTime) / 1000L).toString()
        )
        LiveRoomJumper.trackEvent(leaveEventName(), map)
    }

    /**
     * Sends the same data as trackQuestion through LiveRoomJumper, using string timestamps.
     */
    private fun reportQuestion(question: String?) {
        val map = hashMapOf(
                "question_time" to System.currentTimeMillis().toString(),
                "liveroom_name" to liveRoom?.title,
                "live_title" to liveRoom?.periodBean?.title,
                "question_content" to question,
                "teacher_id" to recommendAuthor?.id,
                "room_id" to liveRoom?.roomId
        )
        LiveRoomJumper.trackEvent("liveroom_question", map)
    }

    private fun setClearEnabled(enabled: Boolean) {
        val room = liveRoom
        // Clear-screen is only toggled for rooms that are living. Other rooms keep the disabled
        // state that onViewCreated set.
        if (room != null && room.isLiving) {
            requireView().findViewById<RelativeRootView>(R.id.cl_root).setEnableClear(enabled)
        }
    }

    private fun setupViews() {
        requireView().findViewById<AppCompatImageView>(R.id.iv_close).setOnClickListener {
            // Only a living room whose player is playing gets the floating-window path. Without
            // overlay permission the user sees the tip dialog instead of leaving at once.
            if (liveRoom?.isLiving == true && niceLiveFragment?.isPlaying() == true) {
                if (!OverlayPermissionUtils.canDrawOverlays(requireContext())) {
                    showFloatTip()
                } else {
                    EventBus.getDefault().post(RoomClickEvent())
                    activity?.finish()
                }
            } else {
                activity?.finish()
            }
        }
        requireView().findViewById<AppCompatImageView>(R.id.iv_back).setOnClickListener {
            if (activity != null) {
                hideEmotionInputs()
                niceLiveFragment?.exitFullScreenIfNeeded()
            }
        }

        val headImage = LiveRoomJumper.getUser().headImage
        if (!StringUtils2.isEmpty(headImage)) {
            // Decodes the user's avatar to a 30 dp square bitmap for the avatar heart layout. An
            // empty headImage falls back to the default head resource.
            val request = Glide.with(requireContext()).asBitmap().load(headImage).override(DensityUtils.dp2px(context, 30f), DensityUtils.dp2px(context, 30f))
            val target = object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    // Uses view? because the load can finish after the view has been destroyed.
                    this@LiveRoomMainFragment.view?.findViewById<MagicFlyLinearLayout>(R.id.avatar_fly_layout)?.setAvatarBitmap(resource)
                }
            }
            request.into(target)
        } else {
            requireView().findViewById<MagicFlyLinearLayout>(R.id.avatar_fly_layout).setAvatarResource(R.mipmap.defalut_head)
        }

        // Starts the heart layout here for every room type. The non-period branch below starts it
        // a second time.
        requireView().findViewById<MagicFlyLinearLayout>(R.id.fly_layout).startFly()
        requireView().findViewById<AppCompatImageView>(R.id.iv_live_room_share).setOnClickListener(object : View.OnClickListener {

            override fun onClick(view: View) {
                // In portrait this opens the previous-video popup, anchored on live_room_ek_bar,
                // for the current room. In landscape the same button toggles the chat list.
                if (!landscape) {
                    liveRoom!!.let {
                        PreviousVideoPopup(activity, it.roomId, true).apply {
                            this.showOnView(requireView().findViewById(R.id.live_room_ek_bar))
                            this.loadPage()
                        }
                    }
                } else {
                    toggleChat()
                }
            }
        })

        // Returning false leaves the touch unconsumed, so living_share still handles it after the
        // tap is counted.
        requireView().findViewById<View>(R.id.living_share).setOnTouchListener { view, motionEvent ->
            onLikeClicked()
            false
        }

        requireView().findViewById<AppCompatImageView>(R.id.iv_live_room_zan).setOnClickListener(object : View.OnClickListener {

            override fun onClick(view: View) {
                onLikeClicked()
            }
        })

        // Logged-in users go to live search. Others are sent into the login flow with the "live"
        // tag.
        requireView().findViewById<AppCompatImageView>(R.id.iv_search_stock).setOnClickListener {
            if (AppServiceHelper.isLogin()) {
                LiveRoomJumper.jumpToLiveSearch2(requireActivity())
            } else {
                FreeLoginManager.getInstance().startLoginFlow(activity, "live")
            }
        }

        // Clears the new-message badge and jumps the chat to its newest item.
        requireView().findViewById<AutoFontTextView>(R.id.tv_message_count).setOnClickListener {
            newMessageCount = 0
            requireView().findViewById<TextView>(R.id.tv_message_count).visibility = View.GONE
            chatAdapter.scrollToLatestIfNotEmpty()
        }

        liveRoom?.let {
            // The video fragment is only created when a room was passed in.
            // commitAllowingStateLoss lets the commit go through even after state has been saved.
            niceLiveFragment = NiceLiveFragment.newInstance(it)
            niceLiveFragment?.let {
                childFragmentManager.beginTransaction().replace(R.id.fl_live_container, it).commitAllowingStateLoss()
            }
            // Replay rooms hide the keyboard bar and chat list and show the activity popup. Live
            // rooms show both and dismiss the popup.
            if (it.isPeriod || it.videoPriod()) {
                requireView().findViewById<LinearLayout>(R.id.ll_key_board).visibility = View.GONE
                requireView().findViewById<FrameLayout>(R.id.fl_chat_list).visibility = View.GONE
                // The pass-through listener returns false, so likes are no longer counted on
                // living_share. The ignore listener returns true, which swallows all touches on
                // the heart layout.
                requireView().findViewById<View>(R.id.living_share).setOnTouchListener(TouchPassThroughListener)
                requireView().findViewById<MagicFlyLinearLayout>(R.id.fly_layout).setOnTouchListener(TouchIgnoreListener)
                (activity as PopularLiveRoomActivity).showPopup()
            } else {
                prepareNonPeriodView()
                requireView().findViewById<MagicFlyLinearLayout>(R.id.fly_layout).startFly()
                requireView().findViewById<AppCompatImageView>(R.id.iv_live_room_share).setOnClickListener(object : View.OnClickListener {

                    override fun onClick(view: View) {
                        if (!landscape) {
                            liveRoom!!.let {
                                PreviousVideoPopup(activity, it.roomId, true).apply {
                                    this.showOnView(requireView().findViewById(R.id.live_room_ek_bar))
                                    this.loadPage()
                                }
                            }
                        } else {
                            toggleChat()
                        }
                    }
                })

                requireView().findViewById<View>(R.id.living_share).setOnTouchListener { view, motionEvent ->
                    onLikeClicked()
                    false
                }

                requireView().findViewById<AppCompatImageView>(R.id.iv_live_room_zan).setOnClickListener(object : View.OnClickListener {

                    override fun onClick(view: View) {
                        onLikeClicked()
                    }
                })

                requireView().findViewById<LinearLayout>(R.id.ll_key_board).visibility = View.VISIBLE
                requireView().findViewById<FrameLayout>(R.id.fl_chat_list).visibility = View.VISIBLE
                (activity as PopularLiveRoomActivity).dismissPopup()
            }
            // Runs for both room types after the branch, so the tag margin always follows the
            // room's video config.
            updateTagMargin()
        }
    }

    private fun prepareNonPeriodView() {
    }

    /**
     * Only the width changes. The cast requires fl_chat_list to be a direct child of a
     * RelativeLayout.
     */
    private fun setChatWidth(width: Int) {
        chatParams = requireView().findViewById<FrameLayout>(R.id.fl_chat_list).layoutParams as RelativeLayout.LayoutParams
        requireView().findViewById<FrameLayout>(R.id.fl_chat_list).layoutParams = chatParams.apply { this.width = width }
    }

    private fun updateTagMargin() {
        // Nothing changes when the room has no video config. Otherwise isLand picks the margin.
        val periodVideoConfigBean = liveRoom?.roomVideo?.config
        if (periodVideoConfigBean != null) {
            if (!periodVideoConfigBean.isLand) {
                setTagTopMargin(portraitTagMargin)
            } else {
                setTagTopMargin(landscapeChatWidth)
            }
        }
    }

    private fun setTagTopMargin(topMargin: Int) {
        val viewTag = requireView().findViewById<View>(R.id.v_tag).layoutParams as RelativeLayout.LayoutParams
        requireView().findViewById<View>(R.id.v_tag).layoutParams = viewTag.apply { this.topMargin = topMargin }
    }

    private fun showFloatTip() {
        val lastShowFloatTip = EmotionKeyboardStore.getLong(context, "lastShowFloatTip")
        val currentTimeMillis = System.currentTimeMillis()
        // The tip is shown at most once per calendar day. On any later close that day the activity
        // simply finishes.
        if (CalendarUtils.isSameDate(lastShowFloatTip, currentTimeMillis)) {
            activity?.finish()
        } else {
            FloatPlayDialog(requireContext()).apply {
                this.setTitleText("开启悬浮播放功能")
                this.setContentText(resources.getString(R.string.setting_float_tip))
                this.setOnLeftClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        activity?.finish()
                    }
                })
                this.setOnRightClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                    }
                })
                this.show()
            }
            // Saves the time after the dialog is shown, whatever the user chooses, so the same-day
            // check above blocks a second dialog.
            EmotionKeyboardStore.putLong(context, "lastShowFloatTip", currentTimeMillis)
        }
    }

    private fun hidePreviousTip() {
        // Fades the previous-video tip over 3 s and then removes it from layout. The end callback
        // uses view? in case the view is already gone.
        ObjectAnimator.ofFloat(requireView().findViewById<LinearLayout>(R.id.ll_previous_tip), "alpha", 1f, 0f).apply {
            duration = 3000
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animator: Animator?) {
                    view?.findViewById<LinearLayout>(R.id.ll_previous_tip)?.visibility = View.GONE
                }
            })
        }.start()
    }

    private fun showSearchTip() {
        // Second step of the guide chain started in showGuide: the search tip fades out, then the
        // previous tip is shown and faded by hidePreviousTip.
        ObjectAnimator.ofFloat(requireView().findViewById<LinearLayout>(R.id.ll_search_tip), "alpha", 1f, 0f).apply {
            duration = 3000
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animator: Animator?) {
                    // The swap only happens while the fragment still has a view containing
                    // ll_previous_tip.
                    view?.findViewById<LinearLayout>(R.id.ll_search_tip)?.apply {
                        if (view?.findViewById<LinearLayout>(R.id.ll_previous_tip) != null) {
                            requireView().findViewById<LinearLayout>(R.id.ll_search_tip).visibility = View.GONE
                            requireView().findViewById<LinearLayout>(R.id.ll_previous_tip).visibility = View.VISIBLE
                            hidePreviousTip()
                        }
                    }
                }
            })
        }.start()
    }

    private fun cancelRefresh(subscription: Subscription?) {
        // Safe to call with null or with a subscription that has already ended; only a live
        // subscription is unsubscribed.
        if (subscription != null && !subscription.isUnsubscribed) {
            subscription.unsubscribe()
        }
    }

    private fun showNewMessageBadge() {
        newMessageCount++
        view?.findViewById<TextView>(R.id.tv_message_count)?.apply {
            this.visibility = View.VISIBLE
            // Above 99 the text stops counting; for example the 100th unread message shows 99+.
            this.text = if (newMessageCount > 99) "99+条新消息" else "${newMessageCount}条新消息"
        }
    }

    private fun toggleChat() {
        // Swaps both the chat visibility and the share icon, so the icon reflects whether the chat
        // is showing.
        if (chatVisible) {
            chatVisible = false
            requireView().findViewById<FrameLayout>(R.id.fl_chat_list).visibility = View.GONE
            requireView().findViewById<AppCompatImageView>(R.id.iv_live_room_share).setImageResource(R.mipmap.icon_hidden_bullet)
        } else {
            chatVisible = true
            requireView().findViewById<FrameLayout>(R.id.fl_chat_list).visibility = View.VISIBLE
            requireView().findViewById<AppCompatImageView>(R.id.iv_live_room_share).setImageResource(R.mipmap.icon_show_bullet)
        }
    }

    /**
     * Checked in priority order: close the portrait input, then the landscape input, then leave
     * landscape full screen. Only when none applies are the switcher timer stopped and the base
     * class allowed to handle back. Returning true consumes the press.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    override fun handleBackPressed(): Boolean {
        if (emotionHolder?.isInputShown == true) {
            emotionHolder?.dismissInput()
            return true
        } else if (landscapeHolder?.isInputShown == true) {
            landscapeHolder?.dismissInput()
            return true
        } else if (activity?.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            niceLiveFragment?.exitFullScreenIfNeeded()
            return true
        } else {
            requireView().findViewById<VerticalSwitcherView>(R.id.switcher_view).stopTimer()
            return super.handleBackPressed()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        hideEmotionInputs()
        activity?.let {
            var mode = ThemeMode.NORMAL
            // The branch follows the activity's requested orientation, not newConfig. Both
            // branches rebuild the input for that orientation and reapply every margin, so the
            // layout matches whichever way the screen turned.
            if (it.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                landscape = true
                requireView().findViewById<AppCompatImageView>(R.id.iv_close).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.rl_back).visibility = View.VISIBLE
                setupLandscapeInput()
                setChatTopMargin(landscapeChatTop)
                setChatWidth(landscapeChatWidth)
                setSwitcherBottomMargin(DensityUtils.dp2px(context, 30f))
                setFlyTopMargin(DensityUtils.dp2px(context, -20f))
                teacherInfo.cancelTimer()
                requireView().findViewById<AppCompatImageView>(R.id.iv_live_room_share).setImageResource(R.mipmap.icon_show_bullet)
                (activity as PopularLiveRoomActivity).dismissPopup()
                // INVISIBLE hides the teacher card but keeps its space in the layout. The live-now
                // bar is hidden completely.
                requireView().findViewById<FrameLayout>(R.id.fl_teacher_info).visibility = View.INVISIBLE
                requireView().findViewById<RelativeLayout>(R.id.rl_now_live).visibility = View.GONE
                // In landscape, the period text of the teacher's live room appears only for replay
                // rooms that found the teacher live.
                if (liveNowShown && !isLiveMode()) {
                    requireView().findViewById<AutoFontTextView>(R.id.tv_indroduce).visibility = View.VISIBLE
                }
                setTagTopMargin(landscapeTagMargin)
            } else {
                landscape = false
                requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                requireView().findViewById<AppCompatImageView>(R.id.iv_close).visibility = View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.rl_back).visibility = View.GONE
                setupPortraitInput()
                // Portrait uses the DARK theme, landscape keeps NORMAL. Either value is passed to
                // the activity below.
                mode = ThemeMode.DARK
                setChatTopMargin(portraitChatTop)
                setChatWidth(darkChatWidth)
                setSwitcherBottomMargin(DensityUtils.dp2px(context, -15f))
                setFlyTopMargin(DensityUtils.dp2px(context, 5f))
                requireView().findViewById<AppCompatImageView>(R.id.iv_live_room_share).isClickable = true
                requireView().findViewById<AppCompatImageView>(R.id.iv_live_room_share).setImageResource(R.mipmap.icon_previous)
                if (isLiveMode()) {
                    requireView().findViewById<FrameLayout>(R.id.fl_chat_list).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<FrameLayout>(R.id.fl_chat_list).visibility = View.GONE
                }
                // The popup is shown exactly when the chat list ended up hidden, which in portrait
                // means a replay room.
                if (requireView().findViewById<FrameLayout>(R.id.fl_chat_list).visibility != View.VISIBLE) {
                    (activity as PopularLiveRoomActivity).showPopup()
                }
                requireView().findViewById<FrameLayout>(R.id.fl_teacher_info).visibility = View.VISIBLE
                requireView().findViewById<AutoFontTextView>(R.id.tv_indroduce).visibility = View.GONE
                if (liveNowShown) {
                    requireView().findViewById<RelativeLayout>(R.id.rl_now_live).visibility = View.VISIBLE
                }
                updateTagMargin()
            }
            (it as PopularLiveRoomActivity).apply {
                // Tells the activity the new full-screen state and theme, then refreshes the
                // teacher background and chat list.
                onFullScreenChanged(this@LiveRoomMainFragment.landscape)
                applyTheme(mode)
            }
            refreshLiveRoom()
            // The scroll is posted 300 ms later rather than run at once, after the layout changes
            // above.
            Handler().postDelayed({ chatAdapter.scrollToLatestIfNotEmpty() }, 300)
        }
    }

    private fun showSystemComment(comment: NewLiveComment) {
        val list = listOf(comment)
        // Replaces the switcher's content with this single comment instead of appending to it.
        requireView().findViewById<VerticalSwitcherView>(R.id.switcher_view).setData(list)
    }

    private fun setupPortraitInput() {
        // Each call builds a new holder and replaces whatever input fragment is in cl_key_board.
        // The transaction is added to the back stack.
        emotionHolder = EmotionTextInputLiveRoomHolder.Builder().apply {
            withBundle(null)
            withFlag(true)
        }.holder.apply {
            this.onEmojiClick(requireView().findViewById(R.id.cl_key_board))
            val fragmentTransaction = childFragmentManager.beginTransaction()
            fragmentTransaction.replace(R.id.cl_key_board, this.liveRoomFragment, EmotionTextInputLiveRoomFragment::class.java.simpleName)
            fragmentTransaction.addToBackStack(null)
            fragmentTransaction.commit()
        }
        emotionHolder?.insertEmotion(this@LiveRoomMainFragment)

        // Hands any pending search text to the new input once, then clears it so the other
        // orientation's input does not insert it again.
        if (!pendingSearch.isNullOrEmpty()) {
            emotionHolder?.liveRoomFragment?.insertTextDelayed(pendingSearch)
            pendingSearch = null
        }
    }

    /**
     * Mirrors setupPortraitInput, but stores the holder in landscapeHolder, which the landscape
     * checks in handleBackPressed and hideInputIfTouchOutside use.
     */
    private fun setupLandscapeInput() {
        landscapeHolder = EmotionTextInputLiveRoomHolder.Builder().apply {
            withBundle(null)
            withFlag(true)
        }.holder.apply {
            this.onEmojiClick(requireView().findViewById(R.id.cl_key_board))
            val fragmentTransaction = childFragmentManager.beginTransaction()
            fragmentTransaction.replace(R.id.cl_key_board, this.liveRoomFragment, EmotionTextInputLiveRoomFragment::class.java.simpleName)
            fragmentTransaction.addToBackStack(null)
            fragmentTransaction.commit()
        }
        landscapeHolder?.insertEmotion(this@LiveRoomMainFragment)
        if (!pendingSearch.isNullOrEmpty()) {
            landscapeHolder?.liveRoomFragment?.insertTextDelayed(pendingSearch)
            pendingSearch = null
        }
    }

    /**
     * Writes only the top margin of the chat list. onViewCreated sets the portrait value and
     * onConfigurationChanged switches between the two values.
     */
    private fun setChatTopMargin(topMargin: Int) {
        chatParams = requireView().findViewById<FrameLayout>(R.id.fl_chat_list).layoutParams as RelativeLayout.LayoutParams
        requireView().findViewById<FrameLayout>(R.id.fl_chat_list).layoutParams = chatParams.apply { this.topMargin = topMargin }
    }

    private fun setFlyTopMargin(topMargin: Int) {
        flyParams = requireView().findViewById<LinearLayout>(R.id.fly_layout).layoutParams as RelativeLayout.LayoutParams
        requireView().findViewById<LinearLayout>(R.id.fly_layout).layoutParams = flyParams.apply { this.topMargin = topMargin }
    }

    /**
     * The presenter receives this fragment as its view and reports results through the show and
     * append callbacks below.
     */
    override fun createPresenter(): LiveRoomMainPresenter {
        return LiveRoomMainPresenter(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_live_room_main, container, false)
    }

    /**
     * Public hook that stops only the teacher card's timer.
     */
    fun cancelTimers() {
        teacherInfo.cancelTimer()
    }

    /**
     * Also called at the end of every orientation change.
     */
    fun refreshLiveRoom() {
        teacherInfo.updateTeacherBackground()
        chatAdapter.refreshChatList()
        prepareNonPeriodView()
    }

    /**
     * Returns false, so the touch goes on to the view's other handling.
     */
    object TouchPassThroughListener : View.OnTouchListener {
        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            return false
        }
    }

    /**
     * Returns true, so the touch is consumed and the view's own handling never sees it.
     */
    object TouchIgnoreListener : View.OnTouchListener {
        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            return true
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Guards against a second registration if the view is created again while the fragment is
        // still registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        enterTime = System.currentTimeMillis()
        chatAdapter.bindFragment(this, requireView().findViewById<FrameLayout>(R.id.fl_chat_list))
        teacherInfo.bindFragment(this, requireView().findViewById<FrameLayout>(R.id.fl_teacher_info))
        setChatTopMargin(portraitChatTop)
        // Must run before anything that reads liveRoom, including the author load and setupViews
        // below.
        readArguments()
        subscribeRefreshTimer()
        liveRoom?.run {
            presenter.loadRecommendAuthor(roomId)
            // Only rooms that are both living and have a live video get the enter request, the
            // login dialog and the guide overlay.
            if (isLiving && videoLving()) {
                presenter.enterLiveRoom(this)
                presenter.showLoginDialog()
                val guideOverlay = GuideOverlay(context, requireView().findViewById(R.id.cl_root)).also {
                    it.bindViews(
                            requireView().findViewById<FrameLayout>(R.id.fl_chat_list),
                            requireView().findViewById<AppCompatImageView>(R.id.iv_ad),
                            requireView().findViewById<MagicFlyLinearLayout>(R.id.fly_layout),
                            requireView().findViewById<MagicFlyLinearLayout>(R.id.avatar_fly_layout),
                            requireView().findViewById<LinearLayout>(R.id.ll_key_board),
                            requireView().findViewById<View>(R.id.fl_guide),
                            requireView().findViewById<VerticalSwitcherView>(R.id.switcher_view)
                    )
                }
                // The guide chain continues from here: dismissing the guide fires a heart burst,
                // and the other dismissal path shows the reply guide.
                guideOverlay.setGuideDismissListener(object : GuideOverlay.OnGuideDismissListener {

                    override fun onGuideDismissed() {
                        flyLikeBurstAgain()
                    }

                    override fun onXGuideDismissed() {
                        showGuide()
                    }
                })
            } else {
                // Every room that is not a living video loses clear-screen, and period rooms also
                // hide both heart layouts.
                requireView().findViewById<RelativeRootView>(R.id.cl_root).setEnableClear(false)
                if (isPeriod) {
                    requireView().findViewById<MagicFlyLinearLayout>(R.id.fly_layout).gone()
                    requireView().findViewById<MagicFlyLinearLayout>(R.id.avatar_fly_layout).gone()
                }
            }
        }
        setupViews()
        setupPortraitInput()
    }

    private fun readArguments() {
        arguments?.getString("source", "")
        // The "source" value is read but not stored. A missing "live_room" argument leaves
        // liveRoom null, which isLiveMode treats as live.
        liveRoom = arguments?.getParcelable("live_room")
        liveRoom?.let {
            it.periodBean?.run {
                (activity as PopularLiveRoomActivity).setRoomTitle(this.title)
            }
        }
    }

    override fun onInputChanged(text: String?) {
    }

    /**
     * While the keyboard is up, clear-screen is off and the share/like bar is hidden. Both come
     * back when the keyboard closes.
     */
    override fun onKeyboardVisibilityChanged(visible: Boolean) {
        if (visible) {
            setClearEnabled(false)
            requireView().findViewById<ConstraintLayout>(R.id.cl_share_zan).visibility = View.GONE
        } else {
            setClearEnabled(true)
            requireView().findViewById<ConstraintLayout>(R.id.cl_share_zan).visibility = View.VISIBLE
        }
    }

    override fun onSendComment(message: String?) {
        liveRoom?.run {
            if (!message.isNullOrEmpty()) {
                // Empty or null text is ignored. Otherwise the comment is sent and recorded twice
                // for analytics. commentSending makes the echoed comment scroll into view in
                // showComment.
                commentSending = true
                presenter.sendComment(this.roomId, message, this.periodNo)
                trackQuestion(message)
                reportQuestion(message)
            }
        }
    }

    /**
     * A logged-out user fires trackOtherEvent and gets false, so the caller should stop its
     * action.
     */
    override fun checkLogin(): Boolean {
        return if (!AppServiceHelper.isLogin()) {
            trackOtherEvent()
            false
        } else {
            true
        }
    }

    override fun onRecommendAuthor(author: RecommendAuthor) {
        if (!AppServiceHelper.isLogin()) {
            trackOtherEvent()
        } else {
            // Only logged-in users, and only for authors whose concern() is false, trigger loading
            // the author info for this room.
            if (!author.concern()) {
                liveRoom?.let {
                    presenter.loadAuthorInfo(author.id, it)
                }
            }
        }
    }

    override fun showBanner(bannerData: BannerData) {
        if (!bannerData.image.isNullOrEmpty()) {
            liveRoom?.let {
                // A non-empty image shows the banner only in living rooms. It is decoded at full
                // ARGB_8888 quality, and clicks go to BannerClickListener.
                requireView().findViewById<ImageView>(R.id.iv_ad).visibility = if (it.isLiving) View.VISIBLE else View.GONE
            }
            context?.let {
                Glide.with(it).load(bannerData.image).format(DecodeFormat.PREFER_ARGB_8888)
                        .into(requireView().findViewById<AppCompatImageView>(R.id.iv_ad))
                requireView().findViewById<AppCompatImageView>(R.id.iv_ad).setOnClickListener(BannerClickListener(it, this, bannerData))
            }
        } else {
            requireView().findViewById<ImageView>(R.id.iv_ad).visibility = View.GONE
        }
    }

    /**
     * The show flag is not read; every call opens the publisher page and posts RoomRefreshEvent.
     */
    override fun onShowAuthorInfo(author: RecommendAuthor, show: Boolean) {
        activity?.let {
            LiveRoomJumper.jumpToPublisher2(it, author.id, "broadcast_video", CommonType.FROM_LIVE_ROOM)
            EventBus.getDefault().post(RoomRefreshEvent())
        }
    }

    override fun showAuthorInfo(author: RecommendAuthor?) {
        author?.let {
            ToastUtils2.showToast("关注成功")
            // Copies only the follow flag and follower count onto the stored author, then pushes
            // it to the teacher card and the dialog. recommendAuthor must already be set by
            // showRecommendAuthor, or the !! throws.
            recommendAuthor?.isConcern = author.isConcern
            recommendAuthor?.concernCount = author.concernCount
            teacherInfo.onAuthorUpdated(recommendAuthor)
            activity?.let {
                LiveRoomMainTeacherInfoDialogFragment.updateAuthor(it.supportFragmentManager, recommendAuthor!!)
            }
        }
    }

    override fun showRecommendAuthor(author: RecommendAuthor) {
        // Stores the author first, because the teacher card, the dialog update and both enter
        // trackers read recommendAuthor.
        recommendAuthor = author
        liveRoom?.let {
            teacherInfo.bindTeacherInfo(recommendAuthor!!, it)
            teacherInfo.setLiveStatus(it.onlineUser, it.roomType)
        }
        niceLiveFragment?.setCoverUrl(author.logo)
        if (loginStatus) {
            activity?.let {
                LiveRoomMainTeacherInfoDialogFragment.updateAuthor(it.supportFragmentManager, recommendAuthor!!)
            }
        }
        liveRoom?.let {
            // Live rooms hide the live-now bar. Replay rooms ask whether the teacher is live
            // elsewhere, and the answer arrives in showTeachLiveRoom.
            if (!it.isPeriod && !it.videoPriod()) {
                requireView().findViewById<RelativeLayout>(R.id.rl_now_live).visibility = View.GONE
            } else {
                presenter.loadTeacherLiveRoom(author.id)
            }
        }
        (activity as PopularLiveRoomActivity).showContent()
        // Runs on every author load, including the reload after each login status change, so enter
        // events can repeat.
        trackEnterRoom()
        reportEnterEvent()
    }

    override fun showTeachLiveRoom(data: TeachLiveRoom) {
        // Only liveStatus 1 shows the bar. Tapping it asks the activity to load that room and
        // period.
        if (data.liveStatus == 1) {
            requireView().findViewById<RelativeLayout>(R.id.rl_now_live).visibility = View.VISIBLE
            requireView().findViewById<AutoFontTextView>(R.id.tv_live_indroduce).text = data.period.periodName
            requireView().findViewById<AutoFontTextView>(R.id.tv_indroduce).text = data.period.periodName
            requireView().findViewById<RelativeLayout>(R.id.rl_now_live).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    (activity as PopularLiveRoomActivity).loadRoom(data.roomNo, data.period.periodNo, false)
                }
            })
            // Stored so that later orientation changes can restore the bar or the landscape intro
            // text.
            liveNowShown = true
        } else {
            requireView().findViewById<RelativeLayout>(R.id.rl_now_live).visibility = View.GONE
            liveNowShown = false
        }
    }

    override fun showComment(comment: NewLiveComment) {
        // A thumb_up only fires hearts when it comes from someone else, matched by nickname, and
        // never reaches the chat list.
        if ("thumb_up" == comment.messageType) {
            if (AppServiceHelper.getUser().nickname != comment.userName) {
                flyLikeBurst()
            }
            return
        } else if ("enter" == comment.messageType) {
            comment.content = "进入直播间"
            showSystemComment(comment)
        } else {
            // Only a repeat of the immediately previous message number is dropped; an older
            // duplicate still gets through.
            if (comment.messageNo == lastMessageNo) return
            lastMessageNo = comment.messageNo
            activity?.runOnUiThread {
                // The user's own sent comment is added with a scroll. Voice messages are skipped
                // unless commentSending is set, and everything else is appended.
                if (commentSending) {
                    chatAdapter.addMessageAndScroll(comment)
                } else if (comment.messageType == NewLiveComment.TYPE_VOICE || comment.messageType == NewLiveComment.PLAN_VOICE) {
                } else {
                    chatAdapter.appendMessage(comment)
                }
                commentSending = false
                // The layout position is read after the append, which is why the check below
                // compares against the second-to-last index.
                val layoutManager = chatAdapter.chat.layoutManager as LinearLayoutManager
                val lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition()
                val itemCount = layoutManager.itemCount
                if (AppServiceHelper.getUser().nickname != comment.userName) {
                    // The list was at the bottom before this message arrived: follow it, else show the badge
                    if (lastVisibleItemPosition != itemCount - 2) {
                        if (comment.messageType == NewLiveComment.TYPE_VOICE || comment.messageType == NewLiveComment.PLAN_VOICE) {
                        } else {
                            showNewMessageBadge()
                        }
                    } else {
                        // Example: 10 items with index 9 fully visible; a new message makes 11
                        // items, 9 equals 11-2, so the list smoothly scrolls to index 10.
                        chatAdapter.chat.smoothScrollToPosition(itemCount - 1)
                    }
                }
            }
        }
    }

    /**
     * Appends a batch of comments and adds a scroll listener. The listener clears the badge once
     * the last item is fully visible, then the activity shows its content.
     */
    override fun appendComments(messages: List<NewLiveComment>) {
        chatAdapter.appendMessages(messages)
        chatAdapter.chat.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition()
                val itemCount = layoutManager.itemCount
                if (lastVisibleItemPosition == itemCount - 1) {
                    newMessageCount = 0
                    requireView().findViewById<TextView>(R.id.tv_message_count).visibility = View.GONE
                }
            }
        })
        (activity as PopularLiveRoomActivity).showContent()
    }

    /**
     * Routes announcements straight into the chat delegate.
     */
    override fun showSystemNotice(message: String) {
        chatAdapter.addSystemAnnouncement(message)
    }

    /**
     * Uses EventBus's default thread mode. Reloading the author leads to showRecommendAuthor,
     * which uses the stored status.
     */
    @Subscribe
    fun onLoginStatusChangedEvent(event: LoginStatusChangedEvent) {
        loginStatus = event.loginStatus
        liveRoom?.let {
            presenter.loadRecommendAuthor(it.roomId)
        }
    }

    /**
     * Comments arriving as LiveCommentItem events take the same path as presenter comments,
     * including dedupe and scroll handling.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLandscapeSendMessage(event: LiveCommentItem) {
        showComment(event.comment)
    }

    /**
     * Marshals to the UI thread because the count may arrive on another thread.
     */
    override fun showOnlineCount(count: Int) {
        activity?.runOnUiThread {
            teacherInfo.setLiveStatus(count, liveRoom?.roomType)
        }
    }

    /**
     * liveRoom must be set by the time a login succeeds, or the !! throws.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginSuccess(event: LoginEvent) {
        if (event.isLogin) {
            presenter.reportEnterRoom(liveRoom!!)
        }
    }

    /**
     * The text is only stored here; it is applied when an input holder is next built.
     */
    @Subscribe
    fun onReceiveSerarchResult(event: SearchLiveEvent) {
        pendingSearch = event.stocks
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onResume() {
        super.onResume()
        requireView().findViewById<ConstraintLayout>(R.id.cl_share_zan).visibility = View.VISIBLE
        // The switcher's timer runs only for living rooms; onStop and back handling stop it.
        if (liveRoom?.isLiving == true) {
            requireView().findViewById<VerticalSwitcherView>(R.id.switcher_view).startTimer()
        }
    }

    /**
     * Closes whichever input is open. It is used before orientation changes and by the back button
     * in landscape.
     */
    private fun hideEmotionInputs() {
        emotionHolder?.apply {
            if (isInputShown) {
                dismissInput()
            }
        }
        landscapeHolder?.apply {
            if (isInputShown) {
                dismissInput()
            }
        }
    }

    fun hideInputIfTouchOutside(y: Float): Boolean {
        // The holder is chosen by the activity's requested orientation, matching how
        // onConfigurationChanged chooses the input.
        val curHolder = if (activity?.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            landscapeHolder
        } else {
            emotionHolder
        }
        curHolder?.takeIf { it.isInputShown }?.run {
            val location = IntArray(2)
            val inputView = this.liveRoomFragment.view
            if (inputView != null) {
                inputView.getLocationInWindow(location)
                // y must be in window coordinates, the same frame getLocationInWindow uses. For
                // example, with the input's top at 1500 px, a touch at y 800 closes it and returns
                // true, while a touch at y 1600 returns false.
                if (y < location[1]) {
                    this.dismissInput()
                    return true
                }
            }
        }
        return false
    }

    /**
     * Pairs with onResume so the switcher timer only runs while the fragment is visible.
     */
    override fun onStop() {
        super.onStop()
        requireView().findViewById<VerticalSwitcherView>(R.id.switcher_view).stopTimer()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Sends the leave events before anything else is torn down, while liveRoom and
        // recommendAuthor are still set.
        trackLeaveRoom()
        reportLeaveEvent()
        EventBus.getDefault().unregister(this)
        view?.findViewById<MagicFlyLinearLayout>(R.id.fly_layout)?.stopFly()
        view?.findViewById<MagicFlyLinearLayout>(R.id.avatar_fly_layout)?.stopFly()
        cancelRefresh(refreshSubscription)
        if (clickTimes.size > 0) {
            clickTimes.clear()
        }
    }

    override fun showGuide() {
        liveRoom?.run {
            if (isLiving) {
                requireView().findViewById<View>(R.id.fl_guide).visibility = View.VISIBLE
                // The first touch on the guide hides it, records the tip as hidden in
                // ReplyTipSettings, and starts the search-tip then previous-tip fade chain.
                // Returning true consumes that touch.
                requireView().findViewById<View>(R.id.fl_guide).setOnTouchListener { v, event ->
                    requireView().findViewById<View>(R.id.fl_guide).visibility = View.GONE
                    ReplyTipSettings.setTipHidden(true)
                    requireView().findViewById<LinearLayout>(R.id.ll_search_tip).visibility = View.VISIBLE
                    showSearchTip()
                    true
                }
            }
        }
    }
}
