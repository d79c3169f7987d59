/*
 * Drives a paged list of past videos for one room. onCreate wires a
 * TeacherPreviousVideoListAdapter to the view's RecyclerView and loads page 1, and each load-more
 * request bumps pageNo and fetches the next page from PreviousVideoModel. Each page is filtered on
 * the client, then set or appended as PreviousVideoItem rows. Clicking a header row marks it as
 * playing and posts a RoomVideoInfo on EventBus; any other row opens PopularLiveRoomActivity. A
 * PlayStateEvent advances to the adapter's nextVideo, and it is received only between
 * finishRefresh and showProgress2.
 */
package com.mt.trader.app.module.newlive.previous

import android.app.Activity
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.nortevio.appframework.LazyPresenter
import com.nortevio.nbframework.ApiException
import com.nortevio.nbframework.NBSubscriber
import com.nortevio.ngt.player.PlayStateEvent
import com.nortevio.ytxemotionkeyboard.util.StringUtils2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.mt.trader.app.module.live.model.RoomVideoInfo
import com.mt.trader.app.module.live.data.PreviousVideoItem
import com.soltetec.newstar.liveroom.PopularLiveRoomActivity
import com.mt.trader.app.module.support.http.data.NewPreviousVideo
import com.sina.ggt.httpprovider.data.RecommendAuthor
import com.sina.ggt.widget.NBLoadMoreView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import rx.Observable
import rx.Subscription
import rx.functions.Func1

class PreviousVideoListPresenter(
        view: PreviousVideoView,
        private val activity: Activity,
        private val roomId: String,
        private val periodNo: String,
        val isTextLive: Boolean,
        author: RecommendAuthor?,
        authorPosition: Int,
        selectedPeriodNo: String?
) : LazyPresenter<PreviousVideoModel, PreviousVideoView>(PreviousVideoModel(), view),
        TeacherPreviousVideoListAdapter.OnVideoClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Page asked for by the next loadPage: it starts at 1, refresh resets it and
     * onLoadMoreRequested increments it. showPreviousVideos replaces the rows when it is 1 and
     * appends otherwise.
     */
    private var pageNo = 1
    private var adapter: TeacherPreviousVideoListAdapter? = null
    private var playSubscription: Subscription? = null

    /**
     * Kept so that a new load or onDestroy can cancel the request in flight, leaving at most one
     * page fetch active.
     */
    private var loadSubscription: Subscription? = null


    override fun onDestroy() {
        super.onDestroy()
        // Cancels the pending fetch so its callbacks do not reach the view after destroy.
        unsubscribeLoad()
    }

    private fun unsubscribeLoad() {
        loadSubscription?.unsubscribe()
        loadSubscription = null
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val recyclerView = view.recyclerView
        recyclerView.layoutManager = LinearLayoutManager(activity)
        // The adapter must exist before loadPage runs, because loadPage returns at once while it
        // is null.
        adapter = TeacherPreviousVideoListAdapter().apply {
            // Highlights the period this screen was opened with until a click or selectedPeriodNo
            // replaces it.
            playingPeriodNo = periodNo
            onVideoClickListener = this@PreviousVideoListPresenter
            setEnableLoadMore(true)
            recyclerView.adapter = this
            setOnLoadMoreListener(this@PreviousVideoListPresenter, recyclerView)
            setLoadMoreView(NBLoadMoreView(20))
        }
        loadPage()
    }

    override fun onVideoClick(videoItem: PreviousVideoItem) {
        val video = videoItem.newPreviousVideo
        // Header rows play in place and every other type opens a live room. showPreviousVideos
        // builds header rows only when isTextLive is false, so text-live lists always take the
        // else path.
        if (videoItem.getViewType() == PreviousVideoItem.getTypeHeader()) {
            selectedPeriodNo = videoItem.newPreviousVideo.periodNo
            adapter?.playingPeriodNo = videoItem.newPreviousVideo.periodNo
            adapter?.notifyDataSetChanged()

            playSubscription?.let { if (it.isUnsubscribed) playSubscription?.unsubscribe() }

            // Copies the list cover image onto the room video before posting; roomVideo must be
            // non-null here.
            video.roomVideo!!.coverImage = video.img
            // The event carries activity.hashCode() so receivers can tell which screen sent it.
            EventBus.getDefault().post(
                    RoomVideoInfo(activity.hashCode(), video.roomVideo, videoItem.newPreviousVideo.title)
            )
        } else {
            activity.startActivity(
                    PopularLiveRoomActivity.createIntent(activity, "publisher_wangqi", roomId, video.periodNo)
            )
        }

    }

    override fun onLoadMoreRequested() {
        // Advances before loading, and the counter is not rolled back when the fetch fails.
        pageNo++
        loadPage()
    }

    @Subscribe
    fun onPlayStateEvent(event: PlayStateEvent) {
        // Plays the adapter's next video through the same header-click path; nothing happens when
        // nextVideo is null.
        adapter?.nextVideo?.apply {
            onVideoClick(this)
        }
    }

    override fun showProgress2() {
        super.showProgress2()
        // While progress is shown, PlayStateEvent is not received; finishRefresh registers again.
        EventBus.getDefault().unregister(this)
    }

    override fun finishRefresh() {
        super.finishRefresh()
        EventBus.getDefault().register(this)
    }

    /**
     * Keeps only entries whose isVideoLive is true.
     */
    private object LiveVideoFilter : Func1<NewPreviousVideo, Boolean> {
        override fun call(data: NewPreviousVideo): Boolean {
            return data.isVideoLive
        }
    }

    fun loadPage() {
        adapter ?: return
        // A refresh started during a load-more drops the older response.
        unsubscribeLoad()
        loadSubscription = model.fetchPreviousVideos(roomId, pageNo)
                .subscribe(object : NBSubscriber<List<NewPreviousVideo>>() {
                    override fun onNext(data: List<NewPreviousVideo>?) {
                        // An empty result with no rows yet ends the spinner, stops paging and
                        // shows the empty state. If rows are already listed, it falls through to
                        // loadMoreEnd.
                        if (data == null || data.isEmpty()) {
                            if (adapter != null && adapter!!.itemCount == 0) {
                                this@PreviousVideoListPresenter.view.refreshLayout.finishRefresh()
                                adapter?.loadMoreEnd()
                                this@PreviousVideoListPresenter.view.showEmpty()
                                return
                            }
                        }
                        // A full page means more may follow; a shorter one ends load-more. If PageSize
                        // were 20, 20 items keep paging and 7 stop it. The check counts items
                        // before the filters in showPreviousVideos, so a page can show fewer than
                        // PageSize rows and still page on.
                        if (data != null && data.size >= PreviousVideoModel.PageSize) {
                            adapter?.loadMoreComplete()
                        } else {
                            adapter?.loadMoreEnd()
                        }
                        bind(data!!)
                    }

                    // Any failure ends the spinner, marks load-more failed and shows the error
                    // view, even when rows are already listed.
                    override fun onError(e: ApiException?) {
                        this@PreviousVideoListPresenter.view.refreshLayout.finishRefresh()
                        adapter?.loadMoreFail()
                        this@PreviousVideoListPresenter.view.showError()
                    }
                })
    }

    private fun bind(data: List<NewPreviousVideo>) {
        showPreviousVideos(data)
    }

    /**
     * Drops entries whose video string is empty.
     */
    private object HasVideoFilter : Func1<NewPreviousVideo, Boolean> {
        override fun call(data: NewPreviousVideo): Boolean {
            return !StringUtils2.isEmpty(data.video)
        }
    }

    /**
     * Period to mark as playing. It is seeded from the constructor, changed only by a header click
     * and reapplied to the adapter each time a page is shown.
     */
    var selectedPeriodNo: String? = selectedPeriodNo
        private set

    /**
     * 加载具体的老师视频数据
     */
    private fun showPreviousVideos(videos: List<NewPreviousVideo>) {
        // The filters run in order: the entry must have a video, must be text-live when
        // isTextLive, and must be isVideoLive. toList then gathers what is left of the page into
        // one list.
        Observable.from(videos)
            .filter(HasVideoFilter)
            .filter { data: NewPreviousVideo? -> if (isTextLive) data!!.isTextLive else true }
            .filter(LiveVideoFilter)
            .toList()
            .subscribe(object : NBSubscriber<List<NewPreviousVideo>>() {
                override fun onNext(data: List<NewPreviousVideo>?) {
                    if (!StringUtils2.isEmpty(selectedPeriodNo)) {
                        adapter?.playingPeriodNo = selectedPeriodNo.toString()
                    }
                    // Page 1 replaces all rows and ends pull-to-refresh; later pages append.
                    if (pageNo == 1) {
                        view.refreshLayout.finishRefresh()
                        adapter?.setNewData(data!!.map { PreviousVideoItem(it, if (isTextLive) PreviousVideoItem.getTypeContent() else PreviousVideoItem.getTypeHeader()) })
                    } else {
                        adapter?.addData(data!!.map { PreviousVideoItem(it, if (isTextLive) PreviousVideoItem.getTypeContent() else PreviousVideoItem.getTypeHeader()) })
                    }
                    // Content stays visible if the page kept any entries or the adapter already
                    // holds rows. For example, page 3 filtering down to zero keeps the earlier
                    // rows shown.
                    if (data != null && (data.size != 0 || adapter == null || adapter!!.itemCount != 0)) {
                        view.showContent()
                    } else {
                        view.showEmpty()
                    }
                }

                override fun onError(e: ApiException?) {
                    super.onError(e)
                }
            })
    }

    /**
     * Restarts from page 1; loadPage cancels any fetch in flight, and page 1 replaces the list.
     */
    fun refresh() {
        view.showProgress()
        pageNo = 1
        loadPage()
    }
}
