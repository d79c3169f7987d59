/*
 * Shows the comment stream of a live room and the input, like, search and advert controls around
 * it. onViewCreated reads the room, source and author from the arguments, builds the list adapter
 * and the emotion input, and asks the CommentsPresenter to subscribe to chat and hits and to load
 * history. The presenter reports back through the CommentsView callbacks: history batches are
 * prepended, live comments are appended, and unread and like counts arrive the same way. The
 * fragment then decides whether the list follows the newest item. Delayed scrolling goes through
 * one shared Handler, and EventBus delivers deletions and live-status flags. onDestroyView clears
 * the handler, the banner request and the EventBus registration.
 */
package com.mt.trader.app.module.newlive.comments

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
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

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife

import com.nortevio.nbframework.ApiException
import com.nortevio.nbframework.NBSubscriber
import com.nortevio.nbframework.extensions.SubscriptionManager
import com.nortevio.ytxemotionkeyboard.EmotionTextInputLiveRoomHolder
import com.nortevio.ytxemotionkeyboard.EmotionTextInputLiveRoomFragment
import com.nortevio.ytxemotionkeyboard.callback.EmotionCallback
import com.nortevio.ytxemotionkeyboard.util.StringUtils2
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.common.base.Strings
import com.mt.trade.base.stock.CallbackHolder
import com.mt.trade.base.stock.TradeResultException
import com.mt.trade.base.stock.TradeSubscriber
import com.mt.trader.app.R
import com.mt.trader.app.helper.banner.BannerHandler
import com.mt.trader.app.events.FlagHolder
import com.mt.trader.app.events.LiveCommentEvent
import com.mt.trader.app.module.GlideUtils
import com.mt.trader.app.module.headline.publisher.PublisherHomeActivity
import com.mt.trader.app.module.headline.publisher.PublisherTheme
import com.mt.trader.app.module.headline.publisher.WordLiveRoomActivity
import com.mt.trader.app.module.live.model.LiveRoomPlaceholder
import com.mt.trader.app.module.me.UserManager
import com.mt.trader.app.module.newlive.widget.BaseLiveFragment
import com.mt.trader.app.module.newlive.widget.LiveInteractionModel
import com.mt.trader.app.module.search.SearchLiveActivity
import com.mt.trader.app.module.support.PatternTextView
import com.mt.trader.app.provider.dialog.AdvertDialog
import com.mt.trader.app.provider.navigation.UrlNavigator
import com.mt.trader.app.support.widget.TouchLocationLinearLayout
import com.mt.trader.app.support.widget.UnreadMessagePopup
import com.mt.trader.app.support.widget.picture.MultiPictureDialog
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.soltetec.newstar.liveroom.PopularLiveRoomActivity
import com.soltetec.newstar.liveroom.helper.CalendarUtils
import com.soltetec.newstar.liveroom.helper.LiveRoomJumper
import com.soltetec.newstar.liveroom.helper.ReplyTipSettings
import com.soltetec.newstar.liveroom.message.LiveCommentItem
import com.soltetec.newstar.liveroom.track.LiveRoomTracker
import com.soltetec.newstar.liveroom.support.widget.FloatLiveRoomManager
import com.soltetec.newstar.liveroom.support.widget.like.MagicFlyLinearLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.sina.ggt.httpprovider.BannerApi
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.BannerData
import com.sina.ggt.httpprovider.data.BannerDataResult
import com.sina.ggt.httpprovider.data.BannerMananger
import com.sina.ggt.httpprovider.data.BannerResult
import com.sina.ggt.httpprovider.data.NewLiveComment
import com.sina.ggt.httpprovider.data.NewLiveRoom
import com.sina.ggt.httpprovider.data.RecommendAuthor
import com.sina.ggt.sensorsdata.SensorsDataHelper
import com.sina.ggt.widget.DisplayUtils
import com.sina.ggt.widget.HeaderRefreshView
import com.sina.ggt.widget.ProgressContent
import com.sina.ggt.widget.ToastUtils

import app.login.freelogin.FreeLoginManager
import app.util.format.MmkvStore

import rx.Observable
import rx.Subscription

import java.util.Random
import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Acts as the presenter's CommentsView and as the listener for adapter actions, image previews,
 * the unread popup and the emotion input, so most overrides below are entry points called from
 * those collaborators.
 */
@NBSInstrumented
@SuppressLint("ClickableViewAccessibility")
class CommentsFragment : BaseLiveFragment<CommentsPresenter>(), CommentsView, CommentNewAdapter.ImagePreviewListener, UnreadMessagePopup.OnPopupClickListener, EmotionCallback, CommentNewAdapter.CommentActionListener {

    /**
     * These views are filled by ButterKnife.bind in onCreateView, and the many !! dereferences
     * below assume that bind has run and the layout contains each id.
     */
    @BindView(com.mt.trader.app.R.id.iv_search_stock)
    @JvmField
    var ivSearch: AppCompatImageView? = null

    @BindView(com.mt.trader.app.R.id.ll_root_container)
    @JvmField
    var root: TouchLocationLinearLayout? = null

    @BindView(com.mt.trader.app.R.id.ll_zan)
    @JvmField
    var llZan: LinearLayout? = null

    @BindView(com.mt.trader.app.R.id.iv_zan)
    @JvmField
    var ivZan: AppCompatImageView? = null

    @BindView(com.mt.trader.app.R.id.iv_reply)
    @JvmField
    var ivReply: ImageView? = null

    @BindView(com.mt.trader.app.R.id.ll_reply)
    @JvmField
    var llReply: LinearLayout? = null

    @BindView(com.mt.trader.app.R.id.fl_zan)
    @JvmField
    var flZan: RelativeLayout? = null

    @BindView(com.mt.trader.app.R.id.tv_reply)
    @JvmField
    var tvReply: PatternTextView? = null

    @BindView(com.mt.trader.app.R.id.fl_live_keyboard_container)
    @JvmField
    var liveKeyboardContainer: FrameLayout? = null

    @BindView(com.mt.trader.app.R.id.rv_comments)
    @JvmField
    var comments: androidx.recyclerview.widget.RecyclerView? = null

    @BindView(com.mt.trader.app.R.id.iv_comment_video_playing)
    @JvmField
    var ivCommentVideoPlaying: ImageView? = null

    @BindView(com.mt.trader.app.R.id.fly_layout)
    @JvmField
    var flyLayout: MagicFlyLinearLayout? = null

    @BindView(com.mt.trader.app.R.id.rl_bottom_layout)
    @JvmField
    var rlBottomLayout: RelativeLayout? = null

    @BindView(R.id.refreshLayout)
    @JvmField
    var refreshLayout: SmartRefreshLayout? = null

    @BindView(R.id.progressContent)
    @JvmField
    var progressContent: ProgressContent? = null

    @BindView(com.mt.trader.app.R.id.rl_advertisement_layout)
    @JvmField
    var adLayout: RelativeLayout? = null

    @BindView(com.mt.trader.app.R.id.fl_search_tip)
    @JvmField
    var flSearchTip: FrameLayout? = null

    @BindView(com.mt.trader.app.R.id.view_close_tip)
    @JvmField
    var viewCloseTip: View? = null

    @BindView(com.mt.trader.app.R.id.tv_advertisement)
    @JvmField
    var tvAdvertisement: TextView? = null

    @BindView(com.mt.trader.app.R.id.tv_ad_label)
    @JvmField
    var tvAdLabel: TextView? = null
    /**
     * Assigned in initEmotionKeyboard during onViewCreated, so showProgress, replyToComment and
     * other users throw if they are reached before the view exists.
     */
    private lateinit var emotionKeyboardHelper: EmotionTextInputLiveRoomHolder
    private var commentAdapter: CommentNewAdapter? = null
    /**
     * Holds the latest like or hit count: it is reset to 0 in onViewCreated, showZanCount
     * overwrites it, and showHitCount only raises it.
     */
    private var lastScrollTarget: Int = 0
    private var animator: ObjectAnimator? = null
    /**
     * Reported to the presenter through isLoading and set back to false once a non-empty history
     * batch arrives.
     */
    private var loadingMore: Boolean = false
    private var commentPopup: UnreadMessagePopup? = null
    /**
     * Allows one delayed jump to the last item when an image-loaded event arrives. It is switched
     * off by that jump, four seconds after each showComments call, or through
     * setAutoScrollEnabled.
     */
    private var autoScrollEnabled = true
    /**
     * When true, showNewComment drops every incoming comment whose isTeacherViewComment is false.
     */
    private var teacherViewOnly = false
    /**
     * The comment being answered; its sequenceNo goes with the next send, and clearReply sets it
     * back to null.
     */
    private var replyComment: NewLiveComment? = null
    /**
     * Created once, with the first non-empty batch, and appended after the real comments.
     */
    private var placeholderComment: NewLiveComment? = null
    /**
     * Set when the host is a PublisherHomeActivity opened from the live-room type; it stops the
     * video-playing indicator from being shown at startup.
     */
    private var publisherMode = false


    private var liveRoom: NewLiveRoom? = null
    private var fromSource: String? = null
    /**
     * Handler() binds to the looper of the thread that builds the fragment. Every delayed scroll
     * is queued here so onDestroyView can drop them all at once.
     */
    private val handler = Handler()
    private var recommendAuthor: RecommendAuthor? = null
    /**
     * Set when the keyboard opens and consumed when it closes, so the like entry is restored and
     * the list scrolls only once per opening.
     */
    private var zanTipPending = false
    private val colorTheme: PublisherTheme = PublisherTheme.ThemeColorsHolder.getInstance()

    companion object {
        private val TAG = CommentsFragment::class.java.simpleName

        // The three bundle keys must match the ones readArguments reads back; the room must not be
        // null, because readArguments dereferences it with !!.
        fun newInstance(author: RecommendAuthor?, room: NewLiveRoom?, source: String?): CommentsFragment {
            return CommentsFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("live_data", room)
                    putString("live_from_source", source)
                    putParcelable("key_recommend_author", author)
                }
            }
        }
    }

    /**
     * Requires the host activity to be a WordLiveRoomActivity; each cast throws ClassCastException
     * under any other host.
     */
    private fun trackQuestionSensors(question: String) {
        SensorsDataHelper.SensorsDataBuilder().withEventName("liveroom_question")
                .withParam("question_time", System.currentTimeMillis())
                .withParam("liveroom_name", (activity as WordLiveRoomActivity).getRoomInfoNotNull().roomName)
                .withParam("live_title", (activity as WordLiveRoomActivity).getRoomInfoNotNull().periodBean.periodName)
                .withParam("question_content", question)
                .withParam("teacher_id", (activity as WordLiveRoomActivity).getTeacherNotNull().id)
                .withParam("room_id", (activity as WordLiveRoomActivity).getRoomInfoNotNull().roomNo).track()
    }

    /**
     * Sends the same question data as trackQuestionSensors through the jumper's tracker, with the
     * timestamp converted to a decimal string.
     */
    private fun trackQuestionEvent(question: String) {
        val map = HashMap<String, String?>()
        map["question_time"] = System.currentTimeMillis().toString()
        map["liveroom_name"] = (activity as WordLiveRoomActivity).getRoomInfoNotNull().roomName
        map["live_title"] = (activity as WordLiveRoomActivity).getRoomInfoNotNull().periodBean.periodName
        map["question_content"] = question
        map["teacher_id"] = (activity as WordLiveRoomActivity).getTeacherNotNull().id
        map["room_id"] = (activity as WordLiveRoomActivity).getRoomInfoNotNull().roomNo
        LiveRoomJumper.accessor.trackEvent("liveroom_question", map)
    }

    override fun createPresenter(): CommentsPresenter {
        return CommentsPresenter(LiveInteractionModel(), this)
    }

    /**
     * Keeps the draft in a process-wide holder so onConfigurationChanged can put it back into the
     * input after a rotation to portrait.
     */
    override fun onInputChanged(text: String) {
        CommentDraftHolder.getInstance().text = text
    }

    /**
     * On a logged-out user it records a login event with the comment source and returns false, so
     * the caller does not go on.
     */
    override fun checkLogin(): Boolean {
        return if (UserManager.getInstance().isLoggedIn) {
            true
        } else {
            trackLogin("find_liveroom_comment")
            false
        }
    }

    override fun isLoading(): Boolean {
        return loadingMore
    }

    override fun isBottomVisible(): Boolean {
        return isListAtBottom()
    }

    /**
     * Tapping the popup body jumps to the newest comment, and scrollToBottom also dismisses the
     * popup and clears the unread count.
     */
    override fun onPopupClick() {
        scrollToBottom()
    }

    /**
     * Returns true only when the user is logged in and the reply has been prepared; otherwise it
     * records the login source and returns false.
     */
    override fun onPopupItemClick(comment: NewLiveComment): Boolean {
        SensorsDataHelper.SensorsDataBuilder().withEventName("textliveroom_reply").track()
        if (UserManager.getInstance().isLoggedIn) {
            replyToComment(comment)
            return true
        }
        trackLogin("find_liveroom_comment")
        return false
    }

    /**
     * A null or already unsubscribed subscription is left as it is, so this can be called before
     * any request has started.
     */
    private fun unsubscribeBanner(subscription: Subscription?) {
        if (subscription != null && !subscription.isUnsubscribed) {
            subscription.unsubscribe()
        }
    }

    private var bannerData: BannerData? = null

    /**
     * Shows the closable search tip while ReplyTipSettings says it is shown; closing it stores the
     * hidden state so later visits skip it.
     */
    override fun onFirstVisible() {
        super.onFirstVisible()
        if (ReplyTipSettings.isTipShown()) {
            flSearchTip!!.visibility = View.VISIBLE
            viewCloseTip!!.setOnClickListener {
                ReplyTipSettings.setTipHidden(true)
                flSearchTip!!.visibility = View.GONE
                SensorsDataHelper.SensorsDataBuilder().withEventName("textliveroom_Pop_close").track()
            }
        }

        loadPopularBannerIfNeeded()
    }

    private var bannerSubscription: Subscription? = null

    /**
     * Shows a popup advert once per WordLiveRoomActivity flag. Dismissing the advert sets that
     * flag and then opens the reply tip dialog, and when the flag is already set the tip dialog
     * opens straight away. An empty banner list shows neither.
     */
    private fun loadPopularBannerIfNeeded() {
        if (!WordLiveRoomActivity.isPopupAdShown()) {
            val bannerList: Observable<BannerResult> = HttpApiFactory.getBannerApi().getBannerList("NOW", "POPUP", BannerMananger.getApplicationCode(), "SHOWN", "flzq.wzzbs1", 0, "DESC", "sort")
            val holder = CallbackHolder<BannerResult>()
            holder.success { result: BannerResult ->
                if (result.data.list.size > 0) {
                    // nextInt(size) picks a uniform index from 0 to size-1; with three banners it
                    // returns 0, 1 or 2.
                    val index = Random().nextInt(result.data.list.size)
                    val banner = result.data.list[index]
                    AdvertDialog(requireContext()).apply {
                        setListener(object : AdvertDialog.AdvertDialogListener {
                            override fun onDismiss() {
                                WordLiveRoomActivity.setPopupAdShown(true)
                                showReplyTipDialog()
                            }

                            override fun onImageClick() {
                                // A tap on the image closes the dialog only when the banner has no
                                // guide content; a tap on the container always navigates to that
                                // content.
                                if (Strings.isNullOrEmpty(banner.guideContent)) {
                                    dismiss()
                                }
                            }

                            override fun onImageContainerClick() {
                                UrlNavigator.navigateWithTitle(requireContext(), banner.guideContent, banner.title)
                            }

                            override fun onImageLoaded() {
                            }

                            override fun onImageLoadFailed() {
                            }
                        })
                        setImageUrl(banner.image)
                        show()
                    }
                }
            }

            // The holder decides which schedulers the request runs on.
            var observable: Observable<BannerResult> = bannerList
            if (holder.subscribeOnIo) {
                observable = bannerList.subscribeOn(Schedulers.io())
            }
            if (holder.observeOnMain) {
                observable = observable.observeOn(AndroidSchedulers.mainThread())
            }
            // Errors and results are both handed on to the holder's callbacks, so the success
            // handler above is the only place that reacts to data.
            val subscription = observable.subscribe(object : TradeSubscriber<BannerResult>() {
                override fun publishException(exp: TradeResultException) {
                    super.publishException(exp)
                    holder.onError?.invoke(exp)
                }

                override fun onNext(t: BannerResult) {
                    holder.onSuccess?.invoke(t)
                }
            })

            // Registering the subscription against this fragment leaves its cleanup to
            // SubscriptionManager instead of a field here.
            SubscriptionManager.subscribe(this, subscription, null)
        } else {
            showReplyTipDialog()
        }
    }

    /**
     * Loads the marketing strip above the list for the current room, unless it was closed earlier
     * the same day.
     */
    private fun loadTopAd() {
        // Keep the top ad hidden when the stored timestamp is from today.
        val closeTime = MmkvStore.getLong("comments_ad_file_name", "comments_ad_file_name_key")
        // A stored value of 0 means no close time was ever saved, so the date check is skipped and
        // the advert loads.
        if (closeTime != 0L && CalendarUtils.isSameDate(closeTime, System.currentTimeMillis())) {
            adLayout!!.visibility = View.GONE
            return
        }
        // Cancels any earlier request first, because onVisible can call this many times and only
        // the latest result should touch the views.
        unsubscribeBanner(bannerSubscription)
        val bannerApi: BannerApi = HttpApiFactory.getBannerApi()
        // Needs liveRoom and a logged-in user object for the phone hash. Results are observed on
        // the main thread so the callbacks can change views directly.
        bannerSubscription = bannerApi.getLiveTopAd("NOW", "MARKETING", "SHOWN", 0, "", liveRoom!!.roomId, UserManager.getInstance().user.md5Phone)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object : NBSubscriber<BannerDataResult?>() {
                    override fun onNext(result: BannerDataResult?) {
                        if (result != null) {
                            val data = result.data
                            if (data != null && data.size > 0) {
                                adLayout!!.visibility = View.VISIBLE
                                bannerData = result.data[0]
                                if (bannerData != null) {
                                    val title = bannerData!!.title
                                    val shareDescription = bannerData!!.shareDescription
                                    // Keeps at most four characters of the label: "ABCDEFG"
                                    // becomes "ABCD", and a title of four characters or fewer is
                                    // shown unchanged.
                                    if (!StringUtils2.isEmpty(title) && title.length > 4) {
                                        tvAdLabel!!.text = title.substring(0, 4)
                                    } else {
                                        tvAdLabel!!.text = title
                                    }
                                    // An empty description still leaves the strip visible, with
                                    // blank advert text.
                                    if (StringUtils2.isEmpty(shareDescription)) {
                                        tvAdvertisement!!.text = ""
                                        return
                                    }
                                    tvAdvertisement!!.text = shareDescription
                                }
                                return
                            }
                        }
                        // Reached when the result is null or its data list is null or empty, so
                        // the strip is hidden in those cases.
                        adLayout!!.visibility = View.GONE
                    }

                    override fun onError(exception: ApiException) {
                        super.onError(exception)
                        adLayout!!.visibility = View.GONE
                    }
                })
    }

    /**
     * Shown only until it has been dismissed once, because the dismiss listener stores the flag
     * that this check reads.
     */
    private fun showReplyTipDialog() {
        if (!ReplyTipSettings.getReplyTip()) {
            val dialog = Dialog(context!!, com.mt.trader.app.R.style.CommonDialog)
            dialog.setContentView(com.mt.trader.app.R.layout.dialog_word_live_reply_tip)
            val view = dialog.findViewById<View>(com.mt.trader.app.R.id.iv_tip)
            val layoutParams = view.layoutParams
            // Scales the image height by 196/367 of the first value from getScreenSize; for 1080
            // that gives 1080 * 196 / 367 ≈ 576.8, truncated to 576.
            layoutParams.height = (DisplayUtils.getScreenSize(context)[0].toDouble() * 196.0 / 367.0).toInt()
            dialog.findViewById<View>(R.id.confirm).setOnClickListener {
                dialog.dismiss()
            }
            // The window is stretched to the full screen with zero decor padding, and only the
            // confirm button closes it, since touches outside are ignored.
            dialog.setCanceledOnTouchOutside(false)
            val window = dialog.window!!
            val attributes = window.attributes
            attributes.height = WindowManager.LayoutParams.MATCH_PARENT
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT
            attributes.gravity = Gravity.CENTER
            dialog.window!!.decorView.setPadding(0, 0, 0, 0)
            dialog.window!!.attributes = attributes
            dialog.setOnDismissListener {
                ReplyTipSettings.setReplyTip(true)
            }
            dialog.show()
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Runs on every visible transition: it refreshes the like count, and when opened from
     * publisher_home it reloads the top advert and clears the first-entry flag.
     */
    override fun onVisible() {
        super.onVisible()
        presenter!!.loadZanCount(liveRoom!!.roomId)
        CommentZanStore.isZanToday(activity, liveRoom!!.roomId)
        if ("publisher_home" == fromSource) {
            loadTopAd()
            if (MmkvStore.getBoolean("mmkv_live_file", "first_enter_comment_key", true)) {
                MmkvStore.putBoolean("mmkv_live_file", "first_enter_comment_key", false)
            }
        }

        // The indicator is hidden when the static publisher-home flag is set or the floating
        // live-room view is attached; otherwise it is left unchanged.
        // FloatLiveRoomManager.instance must not be null.
        if (!PublisherHomeActivity.liveRoomFlag) {
            val floatLiveRoomManager = FloatLiveRoomManager.instance!!
            if (!floatLiveRoomManager.isViewAdded) {
                return
            }
        }
        ivCommentVideoPlaying!!.visibility = View.GONE
    }

    /**
     * Here this only dismisses the emotion input; touches on the list, the back key and sending a
     * comment all route through it.
     */
    override fun showProgress() {
        emotionKeyboardHelper.dismissInput()
    }

    override fun hideProgress() {
    }

    /**
     * Fills the input with a reply prefix built from the display name and shows the quoted comment
     * above it, until clearReply or a send.
     */
    private fun replyToComment(item: NewLiveComment) {
        replyComment = item
        emotionKeyboardHelper.insertText("回复 ${item.displayName}：")
        tvReply!!.setContentText(item.displayName + "：" + item.content)
        llReply!!.visibility = View.VISIBLE
    }

    /**
     * Drops the reply target, hides the quote bar and puts the default prompt text back into the
     * input.
     */
    private fun clearReply() {
        replyComment = null
        llReply!!.visibility = View.GONE
        emotionKeyboardHelper.insertText("我来说两句～")
    }

    /**
     * Handles history batches: each one is prepended, so pull-to-refresh adds older comments above
     * the ones already shown.
     */
    override fun showComments(list: MutableList<NewLiveComment>?) {
        progressContent!!.showContent()
        // Captured before prepending so that only the first batch, which lands in an empty list,
        // jumps to the bottom; later refresh batches keep the reading position.
        val empty = commentAdapter!!.itemCount == 0
        if (list.isNullOrEmpty()) {
            if (commentAdapter!!.itemCount == 0) {
                progressContent!!.showEmpty()
            }
        } else {
            commentAdapter!!.prependComments(list)
            // An empty comment is added once, carrying the period of the first item.
            if (placeholderComment == null) {
                placeholderComment = NewLiveComment()
                commentAdapter?.let {
                    if (it.itemCount > 0) {
                        placeholderComment!!.periodNo = commentAdapter!!.getComment(0).periodNo
                    }
                }
                commentAdapter!!.addComment(placeholderComment)
            }
            loadingMore = false

            if (empty) {
                scrollToBottom()
            }
        }

        // Each call starts its own four-second timer that turns off auto-scroll, which limits
        // image-load jumps to the first seconds after loading.
        Observable.timer(4L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(object : NBSubscriber<Long?>() {
            override fun onNext(tick: Long?) {
                autoScrollEnabled = false
            }
        })
    }

    /**
     * Reads the activity's requested orientation rather than newConfig. In landscape it closes the
     * input and the unread popup; otherwise it restores the saved draft.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (requireActivity().requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            showProgress()
            showEmptyView()
        } else {
            emotionKeyboardHelper.inputFragment.setCommentText(CommentDraftHolder.getInstance().text)
        }
    }

    /**
     * Under this name it only dismisses the unread popup, and does nothing when the popup was
     * never created.
     */
    override fun showEmptyView() {
        val popup = commentPopup ?: return
        if (popup.isShowing) {
            popup.dismiss()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_live_comments, container, false)
        ButterKnife.bind(this, rootView)
        return rootView
    }

    /**
     * Removes a deleted comment that arrives over EventBus; it relies on the adapter created in
     * onViewCreated.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeleteMessageEvent(event: LiveCommentEvent) {
        commentAdapter!!.removeComment(event.comment)
    }

    /**
     * The handler is cleared first so queued scrolls cannot reach views after destruction, then
     * the banner request, EventBus, the animator and the adapter's player are released.
     */
    override fun onDestroyView() {
        handler.removeCallbacksAndMessages(null)
        unsubscribeBanner(bannerSubscription)
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        if (animator != null) {
            animator!!.cancel()
        }
        commentAdapter?.releasePlayer()
    }

    /**
     * Only the first image-loaded event while auto-scroll is on acts. It turns auto-scroll off and
     * jumps to the last item after 600 ms, giving the image time to lay out.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onImageLoaded(event: LiveRoomPlaceholder?) {
        if (commentAdapter != null && commentAdapter!!.itemCount - 1 >= 0) {
            if (autoScrollEnabled) {
                autoScrollEnabled = false
                handler.postDelayed({
                    comments!!.scrollToPosition(commentAdapter!!.itemCount - 1)
                }, 600)
            }
        }
    }

    /**
     * Shows or hides the video-playing indicator from the enabled flag on the posted FlagHolder.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLiveStatusEvent(event: FlagHolder) {
        if (event.enabled) {
            ivCommentVideoPlaying!!.visibility = View.VISIBLE
        } else {
            ivCommentVideoPlaying!!.visibility = View.GONE
        }
    }

    /**
     * Pending presenter work is cancelled on every pause, not only when the view is destroyed.
     */
    override fun onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(this.javaClass.name, isVisible)
        super.onPause()
        presenter!!.unsubscribePending()
    }

    /**
     * Order matters: readArguments must run before anything that uses liveRoom, and
     * initRecyclerView must create the adapter before the presenter can deliver comments.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rlBottomLayout!!.setBackgroundColor(rlBottomLayout!!.resources.getColor(colorTheme.bottomNormalColor()))
        EventBus.getDefault().register(this)
        lastScrollTarget = 0
        readArguments()
        initRecyclerView()
        presenter!!.subscribeChat(liveRoom!!.roomId, liveRoom!!.periodNo)
        presenter!!.subscribeHits(liveRoom!!.roomId)
        // Starts from Int.MAX_VALUE with an empty period, the same arguments the refresh uses when
        // the list is still empty.
        presenter!!.loadComments(liveRoom!!.roomId, Int.MAX_VALUE.toLong(), "")

        refreshLayout!!.setRefreshHeader(HeaderRefreshView(context))
        refreshLayout!!.setEnableLoadmore(false)
        // Pulling asks for comments before the first sequence number in the period of the first
        // item. The spinner is closed after two seconds whether or not data has arrived.
        refreshLayout!!.setOnRefreshListener {
            if (commentAdapter != null && commentAdapter!!.itemCount > 0) {
                presenter!!.loadComments(liveRoom!!.roomId, commentAdapter!!.getFirstSequenceNo(), commentAdapter!!.getComment(0).periodNo)
            } else {
                presenter!!.loadComments(liveRoom!!.roomId, Int.MAX_VALUE.toLong(), "")
            }

            refreshLayout!!.postDelayed({
                refreshLayout!!.finishRefresh()
            }, 2000)
        }
        initEmotionKeyboard()
        progressContent!!.setProgressItemClickListener(object : ProgressContent.OnProgressItemClickListener {
            override fun onEmptyClick() {
                showProgress()
            }

            override fun onErrorClick() {
                showProgress()
            }
        })

        if ("publisher_home" == fromSource) {
            adLayout!!.setOnClickListener {
                if (bannerData != null) {
                    trackBannerClick(bannerData!!.title, bannerData!!.link, "hudong")
                    BannerHandler.onBannerClick(bannerData!!, context, "broadcast_ad")
                }
            }
            // The GIF is set to loop once and is decoded as ARGB_8888; returning false from both
            // callbacks lets Glide put the result into the view as usual.
            val requestOptions = GlideUtils.getGlideRequests(requireActivity()).asGif()
                    .load(R.mipmap.live_icon_video_playing)
                    .listener(object : RequestListener<GifDrawable> {
                        override fun onLoadFailed(e: GlideException?, model: Any, target: Target<GifDrawable>, isFirstResource: Boolean): Boolean {
                            return false
                        }

                        override fun onResourceReady(resource: GifDrawable, model: Any, target: Target<GifDrawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                            resource.setLoopCount(1)
                            return false
                        }
                    })
                    .format(DecodeFormat.PREFER_ARGB_8888)
            requestOptions.into(ivCommentVideoPlaying!!)
            if (activity is PublisherHomeActivity) {
                val publisherHomeActivity = activity as PublisherHomeActivity
                if (publisherHomeActivity.isFromLiveRoomType()) {
                    publisherMode = true
                }
            }
            // The indicator is shown only for a room with status 1 whose video type is 1, and not
            // in publisher mode.
            if (liveRoom!!.status != null && liveRoom!!.status == 1 && !publisherMode) {
                val roomVideo = liveRoom!!.roomVideo
                ivCommentVideoPlaying!!.visibility = if (roomVideo?.type == 1) View.VISIBLE else View.GONE
            }
            // Sets the static flag that onVisible reads, so the indicator is hidden when this
            // screen comes back.
            ivCommentVideoPlaying!!.setOnClickListener {
                openPublisherHome()
                PublisherHomeActivity.liveRoomFlag = true
            }
        }

        // Each tap is tracked and plays the animation, but the like request is sent only when
        // CommentZanStore has no like for this room today.
        ivZan!!.setOnClickListener {
            LiveRoomTracker.track("click_broadcast_dianzan", "publisher_id", if (recommendAuthor == null) "" else recommendAuthor!!.id, "room_id", liveRoom!!.roomId)
            if (!CommentZanStore.isZanToday(activity, liveRoom!!.roomId)) {
                CommentZanStore.saveZanTime(activity, liveRoom!!.roomId)
                presenter!!.likeComment(liveRoom!!.roomId)
            }
            playFlyAnimation()
        }

        // Logged-out users are sent to the login flow with a tracked source instead of the search
        // screen.
        ivSearch!!.setOnClickListener {
            if (!UserManager.getInstance().isLoggedIn) {
                val freeLoginManager = FreeLoginManager.getInstance()
                freeLoginManager.startLoginFlow(activity, "live")
                SensorsDataHelper.SensorsDataBuilder().withEventName("login").withParam("source", "find_liveroom_search").track()
            } else {
                val intent = Intent(activity, SearchLiveActivity::class.java)
                requireActivity().startActivity(intent)
            }
        }

        // flyLayout must be initialised before playFlyAnimation can start flights on it.
        flyLayout!!.init()
        tvReply!!.setNoCheckStock(true)
        ivReply!!.setOnClickListener {
            clearReply()
        }
    }

    /**
     * Posts startFly at 0, 200, 400, 600 and 800 ms, so one call produces five flights spread over
     * 0.8 seconds.
     */
    private fun playFlyAnimation() {
        for (i in 0..999 step 200) {
            flyLayout!!.postDelayed({
                flyLayout!!.startFly()
            }, i.toLong())
        }
    }

    /**
     * Presenter callbacks may arrive off the main thread, so the adapter change runs on the UI
     * thread. The list follows the comment only when it is already near the bottom or the comment
     * is the user's own.
     */
    override fun showNewComment(liveBean: NewLiveComment) {
        if (activity != null) {
            requireActivity().runOnUiThread {
                if (!teacherViewOnly || liveBean.isTeacherViewComment) {
                    commentAdapter!!.addComment(liveBean)
                    progressContent!!.showContent()
                    // Each accepted comment is also posted over EventBus as a LiveCommentItem.
                    EventBus.getDefault().post(LiveCommentItem(liveBean))
                    if (isListAtBottom() || (liveBean.createUser == UserManager.getInstance().userId)) {
                        scrollToBottom()
                    }
                }
            }
        }
    }

    /**
     * Creates the popup lazily and shows it 92 dp above the keyboard container, but only in
     * portrait, with the input closed, and when the last fully visible position is not itemCount -
     * 2. The count label is refreshed on every call, even when the popup stays hidden.
     */
    override fun showUnreadNotice() {
        if (activity == null) {
            return
        }
        requireActivity().runOnUiThread {
            if (commentPopup == null) {
                commentPopup = UnreadMessagePopup(context)
                commentPopup!!.setListener(this)
            }
            if (commentPopup != null && !commentPopup!!.isShowing && resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT && !emotionKeyboardHelper.isInputShown) {
                val layoutManager = comments!!.layoutManager as LinearLayoutManager?
                if (layoutManager!!.findLastCompletelyVisibleItemPosition() != layoutManager.itemCount - 2) {
                    val yOffset = -TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 92f, context!!.resources.displayMetrics)
                    commentPopup!!.showAsDropDown(liveKeyboardContainer, 0, yOffset.toInt())
                }
            }
            val unread = presenter!!.getUnreadCount()
            commentPopup!!.setUnreadCount(unread.toString())
        }
    }

    /**
     * Any hit plays the like animation; lastScrollTarget only grows here, so a count of 5 after 8
     * leaves it at 8.
     */
    override fun showHitCount(count: Int) {
        if (activity != null) {
            requireActivity().runOnUiThread {
                playFlyAnimation()
                if (count >= lastScrollTarget) {
                    lastScrollTarget = count
                }
            }
        }
    }

    /**
     * Puts the input fragment into the keyboard container through the child fragment manager.
     * Adding it to the back stack means the first back press can pop it.
     */
    private fun initEmotionKeyboard() {
        val builder = EmotionTextInputLiveRoomHolder.Builder()
        builder.withBundle(null)
        builder.withFlag(true)
        emotionKeyboardHelper = builder.getHolder()
        emotionKeyboardHelper.onEmojiClick(liveKeyboardContainer)
        val supportFragmentManager = childFragmentManager
        val beginTransaction = supportFragmentManager.beginTransaction()
        beginTransaction.replace(com.mt.trader.app.R.id.fl_live_keyboard_container, emotionKeyboardHelper.liveRoomFragment, EmotionTextInputLiveRoomFragment::class.java.simpleName)
        beginTransaction.addToBackStack(null)
        beginTransaction.commit()
        emotionKeyboardHelper.insertEmotion(this)
    }

    /**
     * The list uses a vertical LinearLayoutManager, which isListAtBottom and showUnreadNotice cast
     * to.
     */
    private fun initRecyclerView() {
        val linearLayoutManager = LinearLayoutManager(context)
        commentAdapter = CommentNewAdapter(true, true)
        commentAdapter!!.setActionListener(this)
        commentAdapter!!.setImageListener(this)
        comments!!.adapter = commentAdapter
        comments!!.layoutManager = linearLayoutManager
        comments!!.addOnScrollListener(object : androidx.recyclerview.widget.RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: androidx.recyclerview.widget.RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }

            // When scrolling settles near the bottom of a non-empty list, the popup is closed and
            // the unread count is cleared, as if the user had read everything.
            override fun onScrollStateChanged(recyclerView: androidx.recyclerview.widget.RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (commentAdapter == null || commentAdapter!!.itemCount <= 0) {
                    return
                }
                if (isBottomVisible()) {
                    showEmptyView()
                    presenter!!.clearUnread()
                }
            }
        })
        // A finger down closes the input; returning false lets the RecyclerView still handle the
        // scroll.
        comments!!.setOnTouchListener { view: View?, ev: MotionEvent ->
            if (ev.action == MotionEvent.ACTION_DOWN) {
                showProgress()
            }
            false
        }
    }

    /**
     * Returns the first position equal to url, or 0 when the list is null, the url is empty or
     * nothing matches; for ["a","b","c"] and "b" it gives 1.
     */
    private fun getIndexOfImage(imageList: ArrayList<String>?, url: String): Int {
        if (imageList == null) return 0
        var index = 0
        for (i in 0 until imageList.size) {
            if (!TextUtils.isEmpty(url) && url == imageList[i]) {
                index = i
                break
            }
        }
        return index
    }

    /**
     * Opens the picture viewer over the whole image list, starting at the tapped image.
     */
    override fun showImagePreview(viewHolder: androidx.recyclerview.widget.RecyclerView.ViewHolder, type: String, imageUrl: String, cover: String, imageList: ArrayList<String>) {
        MultiPictureDialog(activity).showPictures(imageList, getIndexOfImage(imageList, imageUrl))
    }

    /**
     * Counts as at the bottom when no item is fully visible (-1) or at most two positions remain:
     * with 10 items, a last fully visible position of 8 gives 10 - 8 = 2 and true, while 7 gives 3
     * and false.
     */
    private fun isListAtBottom(): Boolean {
        val lastCompletelyVisibleItem = (comments!!.layoutManager as LinearLayoutManager?)!!.findLastCompletelyVisibleItemPosition()
        return lastCompletelyVisibleItem == -1 || comments!!.adapter!!.itemCount - (comments!!.layoutManager as LinearLayoutManager?)!!.findLastCompletelyVisibleItemPosition() <= 2
    }

    /**
     * Reads the keys written by newInstance; the final title access dereferences liveRoom with !!,
     * so a missing room throws here.
     */
    private fun readArguments() {
        liveRoom = requireArguments().getParcelable<NewLiveRoom>("live_data")
        fromSource = requireArguments().getString("live_from_source")
        recommendAuthor = requireArguments().getParcelable<RecommendAuthor>("key_recommend_author")
        liveRoom!!.title
    }

    /**
     * Opens the popular live-room screen for the same room and period with a fixed source tag.
     */
    private fun openPublisherHome() {
        val context = context!!
        startActivity(PopularLiveRoomActivity.createIntent(context, "publisher_hudong", liveRoom!!.roomId, liveRoom!!.periodNo))
    }

    /**
     * The reply's sequenceNo is read before clearReply nulls it. The input is closed, the saved
     * draft is emptied and the question is tracked twice.
     */
    override fun onSendComment(content: String) {
        presenter!!.sendComment(liveRoom!!.roomId, content, liveRoom!!.periodNo, replyComment?.sequenceNo)
        clearReply()
        showProgress()
        CommentDraftHolder.getInstance().clear()
        trackQuestionSensors(content)
        trackQuestionEvent(content)
    }

    /**
     * Records today's like time for the room whatever hasZan is, which keeps the next tap from
     * sending a second request.
     */
    override fun setZanState(hasZan: Boolean) {
        CommentZanStore.saveZanTime(activity, liveRoom!!.roomId)
    }

    /**
     * Overwrites lastScrollTarget with the count from the server, unlike showHitCount, which only
     * raises it.
     */
    override fun showZanCount(count: Int) {
        lastScrollTarget = count
    }

    /**
     * While the input is shown, back only closes it and reports the key as handled.
     */
    override fun handleBackPressed(): Boolean {
        Log.e(TAG, "onHandleBack() if (emotionKeyboardHelper.isCurrentKeyboardShow()) = " + emotionKeyboardHelper.isInputShown)
        if (emotionKeyboardHelper.isInputShown) {
            showProgress()
            return true
        }
        return super.handleBackPressed()
    }

    /**
     * While typing, the like entry is hidden and the bottom bar takes the theme's input colour;
     * when the keyboard closes, both are put back.
     */
    override fun onKeyboardVisibilityChanged(visible: Boolean) {
        if (visible) {
            hideTipsAndSetPending()
            llZan!!.visibility = View.GONE
            rlBottomLayout!!.setBackgroundColor(rlBottomLayout!!.resources.getColor(colorTheme.bottomInputColor()))
        } else {
            showZanEntry()
            llZan!!.visibility = View.VISIBLE
            rlBottomLayout!!.setBackgroundColor(rlBottomLayout!!.resources.getColor(colorTheme.bottomNormalColor()))
        }
    }

    /**
     * Runs on every opening but scrolls only once, because zanTipPending stays set until
     * showZanEntry consumes it.
     */
    private fun hideTipsAndSetPending() {
        flSearchTip?.visibility = View.GONE
        if (zanTipPending) {
            return
        }

        if (commentAdapter!!.itemCount >= 1) {
            scrollToBottom()
        }
        zanTipPending = true
    }

    /**
     * Restores the like area only in portrait and only when a keyboard opening left the pending
     * flag set.
     */
    private fun showZanEntry() {
        if (ReplyTipSettings.isTipShown()) {
            flSearchTip?.visibility = View.VISIBLE
        }

        if (zanTipPending && activity != null) {
            zanTipPending = false
            if (requireActivity().requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                flZan!!.visibility = View.VISIBLE
            }
            scrollToBottom()
        }
    }

    /**
     * Posted so it runs after any pending layout. It jumps to the last item, then scrolls 1000 px
     * further after 200 ms so a tall last item is shown to its end, and also closes the popup and
     * clears the unread count.
     */
    private fun scrollToBottom() {
        handler.post {
            if (activity != null && !requireActivity().isDestroyed) {
                val i: Int = commentAdapter!!.itemCount - 1
                if (i < 0) {
                    return@post
                }
                comments!!.scrollToPosition(i)
                handler.postDelayed({
                    if (activity != null && !requireActivity().isDestroyed) {
                        comments!!.scrollBy(0, 1000)
                    }
                }, 200)
                showEmptyView()
                presenter!!.clearUnread()
            }
        }
    }

    /**
     * Lets another component turn the image-load jump back on or off; onImageLoaded reads this
     * flag.
     */
    fun setAutoScrollEnabled(autoScrollEnabled: Boolean) {
        this.autoScrollEnabled = autoScrollEnabled
    }

    /**
     * Records an advert click with a fixed picture type, along with the given title, link and
     * position.
     */
    private fun trackBannerClick(title: String, url: String, position: String) {
        LiveRoomTracker.track("click_broadcast_ad", "title", title, "url", url, "position", position, "type", "picture")
    }
}
