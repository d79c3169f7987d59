/*
 * Shows the end screen of a finished live room, built from a room and an author passed in as
 * fragment arguments: total duration, online count, author name and avatar, a blurred background,
 * and a list of recommended videos. onViewCreated registers with EventBus, reads both arguments,
 * then runs initViews before loadRecommendVideos, because the list reply fills the adapter that
 * initViews creates. The follow button either starts login or sends a concern request, and a
 * success posts CommentQuery(1). That event arrives back here and is copied into author.isConcern,
 * which updateFocusButton uses to redraw the button on resume.
 */
package com.soltetec.newstar.liveroom

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.nortevio.ytxemotionkeyboard.util.StringUtils2
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.soltetec.newstar.liveroom.adapter.LiveRoomRecommendAdapter
import com.soltetec.newstar.liveroom.api.LiveApiHolder
import com.soltetec.newstar.liveroom.helper.AppServiceHelper
import com.soltetec.newstar.liveroom.helper.DateFormatter
import com.soltetec.newstar.liveroom.helper.ToastUtils2
import com.soltetec.newstar.liveroom.subscriber.ResultSubscriber
import com.soltetec.newstar.liveroom.livemain.AuthorCallback
import com.soltetec.newstar.liveroom.livemain.LiveRoomMainTeacherInfoDialogFragment
import com.soltetec.newstar.liveroom.livemain.LiveRoomPresenter
import com.soltetec.newstar.liveroom.livemain.LiveRoomView
import com.soltetec.newstar.liveroom.message.CommentQuery
import com.soltetec.newstar.liveroom.model.RecommendAuthorContract
import com.soltetec.newstar.liveroom.model.RecommendAuthorService
import com.soltetec.newstar.liveroom.support.widget.BlurCropTransformation
import com.sina.ggt.httpprovider.data.NewLiveRoom
import com.sina.ggt.httpprovider.data.RecommendAuthor
import com.sina.ggt.httpprovider.data.RecommendVideoInfo
import com.sina.ggt.httpprovider.data.Result
import app.login.freelogin.FreeLoginManager
import kotlinx.android.synthetic.main.fragment_live_room_complete.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

@NBSInstrumented
class LiveRoomCompleteFragment : BaseLiveRoomFragment<LiveRoomPresenter>(), LiveRoomView, AuthorCallback {
    companion object {
        private const val KEY_NEW_LIVE_ROOM = "new_live_room"
        private const val KEY_RECOMMEND_AUTHOR = "recommend_author"

        /**
         * Either value may be null; both are stored under the keys above and read back in
         * onViewCreated.
         */
        fun newInstance(room: NewLiveRoom?, author: RecommendAuthor?): LiveRoomCompleteFragment {
            return LiveRoomCompleteFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(KEY_NEW_LIVE_ROOM, room)
                    putParcelable(KEY_RECOMMEND_AUTHOR, author)
                }
            }
        }
    }

    /**
     * Holds the recommend-list request; it is cancelled in onPause, while concernSubscription is
     * cancelled only in onDestroyView.
     */
    private var subscription: Subscription? = null
    private var concernSubscription: Subscription? = null
    private lateinit var adapter: LiveRoomRecommendAdapter
    private var liveRoom: NewLiveRoom? = null
    private var author: RecommendAuthor? = null
    /**
     * The service is created on first use, which is the first logged-in follow tap.
     */
    val apiService: RecommendAuthorContract by lazy {
        return@lazy RecommendAuthorService()
    }

    private fun loadRecommendVideos() {
        // Cancels any earlier list request so only one runs and an older reply cannot overwrite a
        // newer one.
        unsubscribe(subscription)
        // Results are moved to the main thread because onNext updates the adapter and its views.
        subscription = LiveApiHolder.liveApi.getRecommendVideoList(301)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResultSubscriber<Result<List<RecommendVideoInfo>>>() {
                    override fun onNext(result: Result<List<RecommendVideoInfo>>) {
                        result.data?.let {
                            // A null or empty list leaves whatever the adapter already shows.
                            if (!it.isEmpty()) {
                                adapter.setNewData(result.data)
                            }
                        }
                    }
                })
    }

    /**
     * 初始化view
     */
    private fun initViews() {
        iv_close.setOnClickListener {
            activity?.finish()
        }

        adapter = LiveRoomRecommendAdapter()

        // If either report timestamp string is empty, the total time shows "--".
        if (StringUtils2.isEmpty(liveRoom?.periodBean?.attribute?.reportEndTime) || StringUtils2.isEmpty(liveRoom?.periodBean?.attribute?.reportBeginTime)) {
            tv_total_time.text = "--"
        } else {
            // Both strings are parsed as Long and subtracted. For example, begin 1000 and end 4600
            // gives 3600, which is passed to DateFormatter.formatDuration; zero or a negative
            // result shows "--" instead.
            val duration = liveRoom?.periodBean?.attribute?.reportEndTime?.toLong()!! - liveRoom?.periodBean?.attribute?.reportBeginTime?.toLong()!!
            if (duration <= 0) {
                tv_total_time.text = "--"
            } else {
                tv_total_time.text = DateFormatter.formatDuration(duration)
            }
        }
        rv_recommend.adapter = adapter
        tv_number.text = liveRoom?.onlineUser.toString()

        tv_focus.setOnClickListener {
            if (!AppServiceHelper.isLogin()) {
                FreeLoginManager.getInstance().startLoginFlow(activity, "other")
            } else {
                // Only reached when logged in; logged-out taps start the login flow and send
                // nothing.
                concernSubscription = apiService.requestUserConcern(author?.id!!, RecommendAuthorService.defaultType, AppServiceHelper.getPackageName())
                        .subscribe(object : ResultSubscriber<Result<RecommendAuthor>>() {
                            // Marks the button as followed and unclickable, then posts
                            // CommentQuery(1). This fragment's own onConcernChangedEvent sets
                            // author.isConcern to 1 from it, so the next updateFocusButton keeps
                            // the followed state.
                            override fun onNext(result: Result<RecommendAuthor>?) {
                                ToastUtils2.showToast("关注成功")
                                tv_focus.text = "已关注"
                                tv_focus.setTextColor(context?.resources?.getColor(R.color.color_999999)!!)
                                tv_focus.isClickable = false
                                EventBus.getDefault().post(CommentQuery(1))
                            }
                        })
            }
        }

        // A tapped item opens that video's room through its roomNo and periodNo.
        adapter.setOnItemChildClickListener { adapter, _, position ->
            (adapter.data[position] as RecommendVideoInfo).apply {
                context?.run {
                    startActivity(PopularLiveRoomActivity.createIntent(this, "", roomNo, periodNo))
                }
            }
        }

        rl_head_container.setOnClickListener {
            activity?.let {
                // Passes this fragment as the AuthorCallback, so follow actions in the dialog come
                // back through onRecommendAuthor.
                LiveRoomMainTeacherInfoDialogFragment.show(it.supportFragmentManager, author!!, this, true)
            }
        }

        tv_teacher_name.text = author?.name

        Glide.with(context!!).load(author?.logo).placeholder(R.mipmap.ic_default_circle_avatar).error(R.mipmap.ic_default_circle_avatar).into(civ_avatar)

        // RGB_565 stores two bytes per pixel instead of four, which suits a blurred image with no
        // transparency.
        Glide.with(context!!)
                .load(author?.logo)
                .format(DecodeFormat.PREFER_RGB_565)
                .transform(BlurCropTransformation(1f, 50, 12))
                .into(iv_bg_image)
    }

    private fun unsubscribe(subscription: Subscription?) {
        // A null or already finished subscription is left alone.
        subscription?.takeUnless {
            it.isUnsubscribed
        }?.unsubscribe()
    }

    /**
     * When logged out, this only calls trackOtherEvent; when the author is already followed, it
     * does nothing; otherwise it hands the author id and the room to the presenter.
     */
    override fun onRecommendAuthor(author: RecommendAuthor) {
        if (!AppServiceHelper.isLogin()) {
            this.trackOtherEvent()
            return
        }
        if (!author.concern()) {
            liveRoom?.run { presenter.loadAuthor(author.id, this) }
        }
    }

    override fun createPresenter(): LiveRoomPresenter = LiveRoomPresenter(this)

    fun updateFocusButton() {
        // Followed authors get grey text and a disabled button; others get blue text and a
        // clickable button.
        if (author!!.concern()) {
            tv_focus.text = "已关注"
            tv_focus.setTextColor(context?.resources?.getColor(R.color.color_999999)!!)
            tv_focus.isClickable = false
        } else {
            tv_focus.text = "关注"
            tv_focus.setTextColor(context?.resources?.getColor(R.color.color_3D7DFF)!!)
            tv_focus.isClickable = true
        }
    }

    /**
     * Copies only isConcern into the stored author, keeping its other fields, and then pushes that
     * author to the open info dialog. A null reply skips the toast, but the button is still
     * redrawn.
     */
    override fun showRecommendAuthor(author: RecommendAuthor?) {
        if (author != null) {
            ToastUtils2.showToast("关注成功")
            this.author?.let {
                this.author?.isConcern = author.isConcern
            }
            LiveRoomMainTeacherInfoDialogFragment.updateAuthor(activity?.supportFragmentManager!!, this.author!!)
        }
        updateFocusButton()
    }

    @Subscribe
    fun onConcernChangedEvent(event: CommentQuery) {
        // pageNum carries the new concern value; the event is ignored when there is no author.
        author?.let {
            it.isConcern = event.pageNum
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_live_room_complete, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        unsubscribe(concernSubscription)
        // Pairs with the registration in onViewCreated, so events stop once the views are gone.
        EventBus.getDefault().unregister(this)
    }

    override fun onPause() {
        super.onPause()
        // The list is not reloaded in onResume, so after a pause it loads again only when the view
        // is recreated.
        unsubscribe(subscription)
    }

    override fun onResume() {
        super.onResume()
        // Redraws the button from the current flag, which may have changed through the event or
        // the dialog while paused.
        updateFocusButton()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventBus.getDefault().register(this)

        // Both arguments are read before initViews, which uses them to fill the views.
        liveRoom = arguments?.getParcelable(KEY_NEW_LIVE_ROOM)
        author = arguments?.getParcelable(KEY_RECOMMEND_AUTHOR)

        initViews()
        loadRecommendVideos()
    }
}
