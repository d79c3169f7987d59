package com.mt.trader.app.module.headline.publisher

import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.util.TypedValue
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nortevio.appframework.LazyPresenter
import com.nortevio.nbframework.ApiException
import com.nortevio.nbframework.NBSubscriber
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.mt.trader.app.R
import com.mt.trader.app.events.LiveCommentEvent
import com.mt.trader.app.module.me.setting.textsize.TextSizeEvent
import com.mt.trader.app.module.live.util.IndexUtils
import com.mt.trader.app.module.newlive.comments.CommentNewAdapter
import com.mt.trader.app.module.newlive.widget.LiveInteractionModel
import com.mt.trader.app.provider.framework.NBLazyFragment
import com.mt.trader.app.support.widget.UnreadMessagePopup
import com.mt.trader.app.support.widget.picture.MultiPictureDialog
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.soltetec.newstar.liveroom.helper.MmkvHelper
import com.soltetec.newstar.liveroom.message.LiveCommentItem
import com.soltetec.newstar.liveroom.support.widget.FloatLiveRoomManager
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.mt.trader.app.module.support.http.data.NewCommentResult
import com.sina.ggt.httpprovider.data.NewLiveComment
import com.sina.ggt.httpprovider.data.NewLiveRoom
import com.sina.ggt.httpprovider.data.RecommendAuthor
import com.sina.ggt.httpprovider.data.Result
import com.sina.ggt.httpprovider.data.TextImageJson
import com.sina.ggt.httpprovider.live.LiveApiFactory
import com.sina.ggt.widget.HeaderRefreshView
import kotlinx.android.synthetic.main.fragment_live_broadcast.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.backgroundResource
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

/**
 * Shows one live room's comments under two tabs: rb_all (every comment, paged by moreSequenceNo)
 * and rb_quality (teacher points, paged by sequenceNo). hasMore is true only while the quality tab
 * is active, and several handlers branch on it.
 */
@NBSInstrumented
class NewLiveFragment : NBLazyFragment<LazyPresenter<*, *>>(), BaseQuickAdapter.RequestLoadMoreListener, UnreadMessagePopup.OnPopupClickListener, CommentNewAdapter.ImagePreviewListener {
    private val handler: Handler by lazy { Handler() }

    private lateinit var adapter: CommentNewAdapter

    /**
     * True means the quality tab. It decides which list fetchRoomInfo loads, whether live teacher
     * messages are appended, and whether onLoadMoreRequested pages at all.
     */
    private var hasMore = true
    private var roomNo: String? = null
    private var periodNo: String? = null

    private var textSize = 0f
    private val comments = ArrayList<NewLiveComment>()
    private var commentSub: Subscription? = null
    private var commentListSub: Subscription? = null
    private var moreCommentSub: Subscription? = null
    private var roomSub: Subscription? = null

    private var menuPopup: UnreadMessagePopup? = null
    private var newMessageCount = 0

    private var placeholderComment: NewLiveComment? = null
    /**
     * Paging cursor for the quality tab. Zero means nothing has loaded yet, so the first page also
     * scrolls to the bottom.
     */
    private var sequenceNo: Long = 0
    /**
     * Paging cursor for the all tab. Zero has the same first-page meaning as sequenceNo.
     */
    private var moreSequenceNo: Long = 0

    private var lastPeriodNo: String? = null
    private var roomTitle: String? = null

    private var sourceType: String? = null
    private var companyId: Int = 0
    private var hasResumed = false
    private var commentRepository : LiveInteractionModel? = null
    private var gson: Gson? = null

    override fun onFirstInvisible() {
        super.onFirstInvisible()
        // Lets onVisible record the room only from the second time the fragment becomes visible.
        hasResumed = true
    }

    override fun onVisible() {
        super.onVisible()
        // The stored value is room numbers joined with no separator, and membership is tested with
        // contains on that string. roomNo must be set, or the !! throws.
        if (hasResumed && ("audio" == sourceType || "view_point" == sourceType)) {
            val roomNoList = MmkvHelper.getStringOrDefault("mmkv_live_file", noRoomNoSetKey, "")
            if (!roomNoList.contains(roomNo!!)) {
                MmkvHelper.putString3("mmkv_live_file", noRoomNoSetKey, "$roomNoList$roomNo")
            }
        }
        if (newMessageCount > 0) {
            showMenu()
        }
    }

    override fun onPopupClick() {
        scrollToLatest()
        newMessageCount = 0
    }

    private fun fetchComments() {
        // Both first-page loads and the older-page load are cancelled, so only one tab's results
        // reach the adapter after a switch.
        unsubscribeQuietly(commentSub)
        unsubscribeQuietly(commentListSub)
        unsubscribeQuietly(moreCommentSub)
        // Text-image payloads are parsed inside map, before onNext hands the list to the adapter.
        commentSub = commentRepository
                ?.loadTeacherPoints(roomNo, sequenceNo, periodNo)!!
                .map { list ->
                    parseTextImageComments(list!!)
                    list
                }
                .subscribe(object : NBSubscriber<List<NewLiveComment>>() {
                    override fun onNext(response: List<NewLiveComment>?) {
                        progressContent.showContent()
                        refresh_layout.finishRefresh()
                        if (response == null || response.isEmpty()) {
                            if (adapter.itemCount == 0) {
                                progressContent.showEmpty()
                            }
                        } else {
                            // The first item's sequence number becomes the cursor for the next
                            // pull-to-refresh. That call prepends whatever the server returns
                            // before it.
                            lastPeriodNo = response[response.size - 1].periodNo
                            comments.clear()
                            comments.addAll(response)
                            comments.forEach { it.textSize = textSize }
                            adapter.prependComments(comments)
                            addPlaceholderComment()
                            // Checked before sequenceNo is overwritten below, so only the first
                            // page jumps to the newest comment.
                            if (sequenceNo == 0L) {
                                scrollToLatest()
                            }
                            sequenceNo = response[0].sequenceNo
                        }
                    }
                })
    }

    /**
     * 解析text_image的comment
     */
    private fun parseTextImageComments(comments: List<NewLiveComment>): List<NewLiveComment> {
        // Only TYPE_TEXT_IMAGE items are touched. A parse failure is logged and leaves that item's
        // textImageJson unchanged, and the same list instance is returned.
        comments.forEach {
            if (NewLiveComment.TYPE_TEXT_IMAGE == it.messageType) {
                try {
                    it.textImageJson = gson?.fromJson(it.content, TextImageJson::class.java)
                } catch (e: Exception) {
                    com.nortevio.logutil.LogUtil.e("CommentsPresenter", e)
                }

            }
        }
        return comments
    }

    private fun unsubscribeQuietly(subscription: Subscription?) {
        if (subscription != null && !subscription.isUnsubscribed) {
            subscription.unsubscribe()
        }
    }


    private fun initViews(rootView: View) {
        // pull refresh

        refresh_layout.apply {

            setRefreshHeader(HeaderRefreshView(activity))
            // Pull-down loads older pages for the active tab. The all tab pages from the
            // constructor periodNo, not lastPeriodNo.
            setOnRefreshListener {
                val groupId = radio_group.checkedRadioButtonId
                when (groupId) {
                    R.id.rb_all -> loadMoreComments(periodNo!!)
                    R.id.rb_quality -> fetchComments()
                    else -> {
                    }
                }
            }
        }

        refresh_layout.apply {
            setRefreshFooter(ClassicsFooter(activity))
            // Only enabled on the all tab. It reloads the newest page from scratch instead of
            // appending.
            setOnLoadmoreListener {
                loadLatestComments(periodNo!!)
            }
        }

        //刷新数据（切换时，清空数据）
        radio_group.setOnCheckedChangeListener { group, checkedId ->
            progressContent.showProgress()
            when (checkedId) {
                // Reset before loading so the first page is treated as the first: it scrolls to
                // the latest comment and gets a fresh placeholder.
                R.id.rb_all -> {
                    adapter.releasePlayer()
                    hasMore = false
                    refresh_layout.setEnableLoadmore(true)
                    adapter.clearComments()
                    moreSequenceNo = 0
                    placeholderComment = null
                    loadLatestComments(periodNo!!)
                }
                // Load-more is switched off here because this tab pages only through
                // pull-to-refresh.
                R.id.rb_quality -> {
                    adapter.releasePlayer()
                    hasMore = true
                    adapter.clearComments()
                    sequenceNo = 0
                    refresh_layout.setEnableLoadmore(false)
                    placeholderComment = null
                    fetchComments()
                }
                else -> {
                }
            }
            SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId)
        }
        val colorsHolder = PublisherTheme.ThemeColorsHolder.getTheme()
        radio_group.backgroundResource = colorsHolder.getRadioGroupBackground()
        rb_all.backgroundResource = colorsHolder.getRadioButtonBackground()
        rb_quality.backgroundResource = colorsHolder.getRadioButtonBackground()
        rb_all.setTextColor(resources.getColorStateList(colorsHolder.getRadioTextColor()))
        rb_quality.setTextColor(resources.getColorStateList(colorsHolder.getRadioTextColor()))
    }

    private fun initCommentList() {
        adapter = CommentNewAdapter(true, false)
        adapter.setImageListener(this)
        rv_comment_list.adapter = adapter
        refresh_layout.setEnableLoadmore(false)

        //监听列表是否滚动到底部
        rv_comment_list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (isNearBottom()) {
                    newMessageCount = 0
                    menuPopup?.run {
                        if (isShowing) {
                            dismiss()
                        }
                    }
                }

                // Broadcast-video rooms skip the floating-room check when scrolling stops.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                    if ("broadcast_video" == this@NewLiveFragment.sourceType) {
                        return
                    }

                    if (!PublisherHomeActivity.liveRoomFlag) {
                        FloatLiveRoomManager.instance?.let { flr ->
                            if (flr.isViewAdded) {
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Returns true when no item is fully visible (-1), or when the last fully visible item is
     * within 2 of the end. Example: with 20 items, position 18 gives 20 - 18 = 2, so near bottom;
     * position 17 gives 3, so not.
     */
    private fun isNearBottom(): Boolean {
        val ll = rv_comment_list.layoutManager as LinearLayoutManager

        if (ll.findLastCompletelyVisibleItemPosition() != -1 && rv_comment_list.adapter!!.itemCount - ll.findLastCompletelyVisibleItemPosition() >
            2) {
            return false
        }
        return true
    }

    private fun showMenu() {
        // runOnUiThread runs the block at once when called on the main thread, which is the case
        // for the MAIN-mode event and onVisible. So the count is read before the reset below.
        requireActivity().runOnUiThread {
            if (menuPopup == null) {
                menuPopup = UnreadMessagePopup(context)
                menuPopup?.setListener(this)
            }

            if (!menuPopup?.isShowing!!) {
                // The popup shows only in portrait, and not when the second-to-last position is
                // the last fully visible one. The -92dp offset lifts it above menu_layout instead
                // of dropping it below.
                if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    val lm = rv_comment_list.layoutManager as LinearLayoutManager
                    if (lm.findLastCompletelyVisibleItemPosition() != lm.itemCount - 2) {
                        var yOffsetInPixel =
                            (-TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP,
                                (92).toFloat(),
                                context!!.resources.displayMetrics
                            ))
                        menuPopup?.showAsDropDown(menu_layout, 0, yOffsetInPixel.toInt())
                    }
                }
            }
            menuPopup?.setUnreadCount(newMessageCount.toString())
        }
        newMessageCount = 0
    }

    /**
     * Keeps at most one placeholder in the adapter. Tab switches null it out so the next first
     * page adds a new one, stamped with the first comment's periodNo.
     */
    private fun addPlaceholderComment() {
        placeholderComment?.let {
            return
        }

        placeholderComment = NewLiveComment()
        if (adapter!!.itemCount > 0) {
            placeholderComment!!.periodNo = adapter!!.getComment(0).periodNo
        }
        adapter!!.addComment(placeholderComment!!)
    }

    private fun loadMoreComments(periodNo: String) {
        unsubscribeQuietly(moreCommentSub)
        moreCommentSub = LiveApiFactory.getNewLiveApi().getLiveMoreCommentListData(roomNo, moreSequenceNo, 301L,
            periodNo)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : NBSubscriber<NewCommentResult?>() {
                override fun onNext(result: NewCommentResult?) {
                    refresh_layout.finishRefresh()
                    if (result == null || result.list == null || result.list.isEmpty()) {
                        if (adapter.itemCount == 0) {
                            progressContent.showEmpty()
                        }
                    } else {
                        // The first item's period and sequence become the cursor for the next
                        // older page. Results are prepended above what is already shown.
                        lastPeriodNo = result.list[0].periodNo
                        moreSequenceNo = result.list[0].sequenceNo
                        comments.clear()
                        parseTextImageComments(result.list)
                        comments.addAll(result.list)
                        comments.forEach { it.textSize = textSize }
                        adapter.prependComments(comments)
                    }
                }

                override fun onError(e: ApiException?) {
                    super.onError(e)
                    refresh_layout.finishRefresh()
                }
            })
    }

    private fun loadLatestComments(periodNo: String) {
        unsubscribeQuietly(commentSub)
        unsubscribeQuietly(commentListSub)
        commentListSub = LiveApiFactory.getNewLiveApi().getLiveCommentListData(roomNo, 301L, periodNo)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : NBSubscriber<NewCommentResult?>() {
                override fun onNext(result: NewCommentResult?) {
                    progressContent.showContent()
                    if (result == null || result.list == null || result.list.isEmpty()) {
                        if (adapter.itemCount == 0) {
                            progressContent.showEmpty()
                        }
                        refresh_layout.apply {
                            finishRefresh()
                            finishLoadmore()
                        }
                    } else {
                        // This replaces the adapter contents entirely, so repeated calls from the
                        // load-more footer never duplicate items.
                        comments.clear()
                        lastPeriodNo = result.list[0].periodNo
                        parseTextImageComments(result.list)
                        comments.addAll(result.list)
                        comments.forEach { it.textSize = textSize }
                        adapter.clearComments()
                        placeholderComment = null

                        adapter.addComments(comments)
                        addPlaceholderComment()
                        // Read before moreSequenceNo is overwritten, so only the first load after
                        // a tab switch scrolls.
                        if (moreSequenceNo == 0L) {
                            scrollToLatest()
                        }
                        moreSequenceNo = result.list[0].sequenceNo
                        refresh_layout.apply {
                            finishRefresh()
                            finishLoadmore()
                        }
                    }
                }

                override fun onError(e: ApiException?) {
                    super.onError(e)
                    refresh_layout.finishRefresh()
                }
            })
    }

    private fun fetchRoomInfo() {
        unsubscribeQuietly(roomSub)
        roomSub = LiveApiFactory.getNewLiveApi().getRoomByRoomNo(roomNo, 301, periodNo)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : NBSubscriber<Result<NewLiveRoom>>() {
                override fun onNext(result: Result<NewLiveRoom>) {
                    val data = result.data
                    if (data != null) {
                        roomTitle = data.title
                        companyId = data.companyId

                        // Picks the initial list for the active tab once room data arrives. A null
                        // data field loads nothing.
                        if (hasMore) {
                            fetchComments()
                        } else {
                            loadLatestComments(periodNo!!)
                        }

                        FloatLiveRoomManager.instance?.let { flr ->
                            if (flr.isViewAdded) {
                            }
                        }
                    }
                }
            })
    }


    private val fontSizeKey = "live_font_file_name_key"
    private val roomNoSetKey = "live_room_no_set_file_name_key"
    private val noRoomNoSetKey = "no_live_room_no_set_file_name_key"

    private fun readArguments() {
        arguments?.run {
            roomNo = getString("ROOM_NO")
            periodNo = getString(PERIOD_NO_KEY)
            val recommendAuthor = getParcelable<RecommendAuthor>(AUTHOR_KEY)
            sourceType = getString(SOURCE_TYPE_KEY)
        }
    }

    private fun loadRoomInfo() {
        fetchRoomInfo()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_live_broadcast
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        // 0f is the default when the user has never chosen a size.
        textSize = MmkvHelper.getFloat2("mmkv_live_file", fontSizeKey, 0f)

        // Must run before roomNo is used below and before any request is made.
        readArguments()
        commentRepository = LiveInteractionModel()
        gson = Gson()

        var liveRoomNoSet = MmkvHelper.getStringOrDefault("mmkv_live_file", roomNoSetKey, "")
        // Same substring-membership scheme as noRoomNoSetKey in onVisible. A missing ROOM_NO
        // argument throws here.
        if (!liveRoomNoSet.contains(roomNo!!)) {
            liveRoomNoSet = "$liveRoomNoSet$roomNo"
            MmkvHelper.putString3("mmkv_live_file", roomNoSetKey, liveRoomNoSet)
        }

        // initCommentList must come before loadRoomInfo, because the response callbacks use the
        // lateinit adapter.
        initViews(view)
        initCommentList()
        loadRoomInfo()
    }

    private fun scrollToLatest() {
        // Posted so the scroll runs after the adapter changes made by the caller are laid out.
        handler.post(object : Runnable {
            override fun run() {
                // The runnable can outlive the view. onDestroyView clears the handler, but this
                // guard covers a run that is already in progress.
                if (isViewDestroyed) {
                    return
                }

                val itemPosition = adapter.itemCount - 1
                if (itemPosition < 0) {
                    return
                }

                rv_comment_list?.scrollToPosition(itemPosition)

                // 稍后再次滚动到最底端
                handler.postDelayed({
                    rv_comment_list.scrollBy(0, 1000)
                }, 200)

                return
            }
        })
    }

    override fun onDestroyView() {
        // Cancelled before the view is torn down, so late responses never touch destroyed views.
        unsubscribeQuietly(commentListSub)
        unsubscribeQuietly(commentSub)
        unsubscribeQuietly(moreCommentSub)
        unsubscribeQuietly(roomSub)

        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        adapter.releasePlayer()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeleteMessageEvent(event: LiveCommentEvent) {
        adapter.removeComment(event.comment)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChangeTextSize(event: TextSizeEvent) {
        // Size index 0, 1 or 2 maps to a scale of 1.0, 1.2 or 1.4. Any other index stores 0.0.
        textSize = when (event.size) {
            0 -> 1.0f
            1 -> 1.2f
            2 -> 1.4f
            else -> 0.0f
        }
        MmkvHelper.putFloat2("mmkv_live_file", fontSizeKey, textSize)

        comments.forEach { it.textSize = textSize }
        for (i in 0 until adapter.itemCount) {
            adapter.getComment(i).textSize = textSize
        }
        adapter.notifyDataSetChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getMessage(event: LiveCommentItem) {
        // Live pushes are appended only on the quality tab and only for teacher comments with
        // dataType 1. The host activity must be a WordLiveRoomActivity, or the cast throws.
        if (event.comment.isTeacherComment && event.comment.dataType == 1 && hasMore) {
            adapter.addComment(event.comment)

            newMessageCount++
            if ((activity as WordLiveRoomActivity).getCurrentTab() == 0) {
                showMenu()
            }
        }
    }

    override fun onLoadMoreRequested() {
        // The quality tab never pages through the adapter's load-more, so it is marked finished
        // straight away.
        if (hasMore) {
            refresh_layout.setLoadmoreFinished(true)
            return
        }
        // lastPeriodNo must have been set by an earlier successful load, or the !! throws.
        loadMoreComments(lastPeriodNo!!)
    }

    override fun showImagePreview(
        holder: RecyclerView.ViewHolder?,
        imageWidth: String?,
        url: String?,
        imageHeight: String?,
        imgUrl: ArrayList<String>?
    ) {
        val dialog = MultiPictureDialog(activity)
        dialog.showPictures(imgUrl, IndexUtils.indexOfItem(imgUrl, url))
    }

    companion object {

        private val PERIOD_NO_KEY = "PERIOD_NO"


        private val AUTHOR_KEY = "AUTHOR"

        val authorKey: String
            get() = AUTHOR_KEY

        private val SOURCE_TYPE_KEY = "SOURCE_TYPE"

        val periodNoKey: String
            get() = PERIOD_NO_KEY

        val sourceTypeKey: String
            get() = SOURCE_TYPE_KEY

        /**
         * All four arguments are read back in readArguments. ROOM_NO is required later, since
         * roomNo is dereferenced with !!.
         */
        fun newInstance(roomNo: String, periodNo: String, author: RecommendAuthor, type: String): NewLiveFragment {
            val fragment = NewLiveFragment()
            val arguments = Bundle()
            arguments.putString("ROOM_NO", roomNo)
            arguments.putString(periodNoKey, periodNo)
            arguments.putParcelable(authorKey, author)
            arguments.putString(sourceTypeKey, type)
            fragment.arguments = arguments
            return fragment
        }
    }
}
