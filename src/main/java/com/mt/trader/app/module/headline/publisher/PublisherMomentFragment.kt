/*
 * Shows one publisher's posts as a paged list with pull-to-refresh and load-more, and handles taps
 * on those posts. The fragment reads its arguments, picks an adapter and wires its callbacks. The
 * first page loads when the fragment first becomes visible. Each response either replaces or
 * extends the list, and `lastSortTimestamp` is the cursor passed between `loadMoments` and
 * `onListLoaded`. Adapter callbacks start URL fetches for inline video or for audio through
 * `MusicManager`, or open other screens. Every player event redraws the row at the adapter's
 * clicked position.
 */
package com.mt.trader.app.module.headline.publisher

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.nortevio.appframework.LazyPresenter
import com.nortevio.domain.DomainUtil
import com.nortevio.nbframework.ApiException
import com.nortevio.nbframework.NBSubscriber
import com.nortevio.ngt.player.YtxPlayerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lzx.starrysky.manager.MusicManager
import com.lzx.starrysky.manager.OnPlayerEventListener
import com.lzx.starrysky.model.SongInfo
import com.mt.trader.app.R
import com.mt.trader.app.common.events.LandscapeBackEvent
import com.mt.trader.app.module.headline.detail.VideoDetailActivity
import com.mt.trader.app.module.headline.publisher.model.RecommendItem
import com.mt.trader.app.module.me.UserManager
import com.mt.trader.app.module.model.NewStockModel
import com.mt.trader.app.module.webview.WebViewActivityUtil
import com.mt.trader.app.module.webview.data.WebDataType
import com.mt.trader.app.module.webview.data.WebViewData
import com.mt.trader.app.provider.framework.NBLazyFragment
import com.mt.trader.app.util.TextHelper
import com.velretro.share.sharesdk.ShareFragment
import com.velretro.share.sharesdk.data.Share
import com.soltetec.userprovider.account.AccountHelper
import com.sina.ggt.domain.config.PageType
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.RecommendAuthor
import com.sina.ggt.httpprovider.data.RecommendInfo
import com.sina.ggt.httpprovider.data.RecommendVideoUrl
import com.sina.ggt.httpprovider.data.Result
import com.sina.ggt.sensorsdata.SensorsDataHelper
import com.sina.ggt.widget.HeaderRefreshView
import com.sina.ggt.widget.NBLoadMoreView
import com.sina.ggt.widget.ProgressContent
import kotlinx.android.synthetic.main.fragment_publisher_moment.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

/**
 * Serves as the adapter's load-more listener and as a music player event listener. The EventBus
 * registration lasts from `onViewCreated` to `onDestroyView`.
 */
class PublisherMomentFragment : NBLazyFragment<LazyPresenter<*, *>>(), BaseQuickAdapter.RequestLoadMoreListener,
    OnPlayerEventListener {

    /**
     * Set in `setupViews`, so touching it before `onViewCreated` throws an uninitialized-property
     * error.
     */
    private lateinit var adapter: PublisherMomentAdapter
    /**
     * Parcelable taken from the "author" argument; its id is sent as `teacherNo` on every page
     * request.
     */
    private lateinit var author: RecommendAuthor
    /**
     * Paging cursor: zero means the first page, and after a load it holds the `sortTimestamp` of
     * the last item received.
     */
    private var lastSortTimestamp: Long = 0

    /**
     * Each request kind keeps its subscription so that starting a new one unsubscribes the
     * previous one of the same kind.
     */
    private var dynamicSubscription: Subscription? = null
    private var videoUrlSubscription: Subscription? = null
    private var songUrlSubscription: Subscription? = null
    private var detailSubscription: Subscription? = null

    private val service: NewStockModel by lazy { NewStockModel() }

    /**
     * Holds the "type" argument and is sent as `courseType`; substring checks on it pick the
     * adapter and the article opening path.
     */
    private var contentType: String = ""

    override fun getLayoutId() = R.layout.fragment_publisher_moment

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventBus.getDefault().register(this)
        setupViews()
    }

    override fun onFirstVisible() {
        super.onFirstVisible()
        // The first request waits until the fragment is first visible, not until the view is
        // created.
        loadMoments(0)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    override fun onVisible() {
        super.onVisible()
        adapter.registerPlayerListener()
    }

    override fun onInvisible() {
        super.onInvisible()
        adapter.restorePlayer()
    }

    private fun setupViews() {
        // The `!!` throws if the "author" argument is missing.
        author = requireArguments().getParcelable("author")!!
        contentType = requireArguments().getString("type", "")
        // `contains` is a substring test, so any type string holding "6", such as "16", gets the
        // video adapter.
        adapter = if (contentType.contains("6"))
            PublisherMomentVideoAdapter(requireActivity(), false)
        else
            PublisherMomentAdapter(requireActivity(), false)
        adapter.setLoadMoreView(NBLoadMoreView(20))
        adapter.setEnableLoadMore(true)
        // Passing the RecyclerView lets the adapter call `onLoadMoreRequested` when the list is
        // scrolled to its end.
        adapter.setOnLoadMoreListener(this, recycler_view)
        adapter.onItemChildClickListener =
            BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
                val item = adapter.data[position] as RecommendItem
                val recommendInfo = item.recommendInfo
                when (view.id) {
                    R.id.tv_name -> openPublisherHome(recommendInfo)
                    R.id.avatar -> openPublisherHome(recommendInfo)
                    R.id.ll_article_layout -> openArticle(recommendInfo)
                    R.id.tv_video_title -> openVideoDetail(recommendInfo)
                    R.id.ll_video_share -> shareVideo(recommendInfo)
                    else -> Unit
                }
            }
        // The adapter supplies the inline player view and its row; the URL is fetched first and
        // then handed back for playback.
        adapter.fetchVideoUrlListener = { view, position, recommendInfo ->
            startInlinePlayer(view, position, recommendInfo)
        }
        adapter.fetchAudioInfoListener = { info ->
            playVideo(info)
        }
        // A video click only calls `fetchNewsDetail`, whose response is discarded.
        adapter.videoClickListener = { _, _, info ->
            fetchNewsDetail(info.newsId)
        }
        refresh_layout.setRefreshHeader(HeaderRefreshView(activity))
        // Pull-to-refresh always restarts from the first page.
        refresh_layout.setOnRefreshListener { loadMoments(0) }
        recycler_view.layoutManager = LinearLayoutManager(activity)
        recycler_view.adapter = adapter
        progress_content.setProgressItemClickListener(object : ProgressContent.OnProgressItemClickListener {
            override fun onEmptyClick() {
                progress_content.showProgress()
                loadMoments(0)
            }

            override fun onErrorClick() {
                progress_content.showProgress()
                loadMoments(0)
            }
        })
        // The spinner stays until the first response or error replaces it.
        progress_content.showProgress()
    }

    override fun onLoadMoreRequested() {
        loadMoments(lastSortTimestamp)
    }

    private fun loadMoments(sortTimestamp: Long) {
        // The cursor is overwritten with the requested value before the call, so `onListLoaded`
        // can tell a first page (0) from a later one.
        lastSortTimestamp = sortTimestamp
        val param = mutableMapOf<String, Any>(
            "teacherNo" to author.id,
            "appCode" to AccountHelper.getAppCode(),
            "limit" to 10,
            "courseType" to contentType,
            "showPermission" to UserManager.getInstance().user.userType
        )
        // Only later pages send `sortTimestamp` with direction "DOWN"; the first page omits both.
        if (sortTimestamp > 0) {
            param["sortTimestamp"] = sortTimestamp
            param["direction"] = "DOWN"
        }
        // Cancelling the in-flight request stops a slow older page from landing after a newer one,
        // for example when a refresh follows a load-more.
        dynamicSubscription?.unsubscribe()
        dynamicSubscription = HttpApiFactory.getNewStockApi()
            .getPublisherDynamic(param)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : NBSubscriber<Result<List<RecommendInfo>>>() {
                override fun onError(exception: ApiException?) {
                    super.onError(exception)
                    refresh_layout.finishRefresh()
                    // A failed later page marks load-more as failed. A failed first page shows the
                    // error view only when the list is empty, so any old items stay visible.
                    if (sortTimestamp > 0)
                        adapter.loadMoreFail()
                    else if (adapter.data.isEmpty())
                        progress_content.showError()
                }

                override fun onNext(result: Result<List<RecommendInfo>>) {
                    // Content is shown before the payload is checked; a null payload then switches
                    // to the empty view.
                    progress_content.showContent()
                    refresh_layout.finishRefresh()
                    if (result.data != null) {
                        onListLoaded(result.data)
                    } else {
                        progress_content.showEmpty()
                    }
                }
            })
        addSubscription2(dynamicSubscription)
    }

    private fun onListLoaded(list: List<RecommendInfo>) {
        // A zero timestamp means the first page: replace the list instead of appending
        if (lastSortTimestamp == 0L) {
            recycler_view.scrollToPosition(0)
            // An empty first page shows the empty view and returns before `setNewData`, so any
            // previously loaded items stay in the adapter.
            if (list.isEmpty()) {
                progress_content.showEmpty()
                return
            }
            adapter.setNewData(list.map { RecommendItem(it) })
            // For example, if a page ends with an item whose `sortTimestamp` is 500, the next
            // load-more requests sortTimestamp=500 with direction "DOWN".
            lastSortTimestamp = list.last().sortTimestamp
            // The page limit is 10, so fewer than 10 items means there are no more pages and
            // load-more is turned off.
            if (list.size < 10)
                adapter.loadMoreEnd()
            else
                adapter.loadMoreComplete()
        } else {
            // An empty later page leaves the cursor unchanged, and because 0 < 10 it also ends
            // load-more.
            if (list.isNotEmpty()) {
                adapter.addData(list.map { RecommendItem(it) })
                lastSortTimestamp = list.last().sortTimestamp
            }
            if (list.size < 10)
                adapter.loadMoreEnd()
            else
                adapter.loadMoreComplete()
        }
    }

    private fun openPublisherHome(info: RecommendInfo) {
        // Opens the publisher home of the post's own author with an empty second argument and the
        // source "other".
        PublisherHomeActivity.launchWithSource(requireActivity(), info.author.id, "", "other")
    }

    /**
     * Called by EventBus when a `LandscapeBackEvent` is posted, so the adapter can leave
     * full-screen playback.
     */
    @Subscribe
    fun onExitBackEvent(exitFullScreenEvent: LandscapeBackEvent) {
        if (adapter != null) {
            adapter.exitFullScreen()
        }
    }

    private fun startInlinePlayer(view: YtxPlayerView, position: Int, info: RecommendInfo) {
        // Only the most recently tapped video's URL request survives; its result is passed to the
        // adapter together with the view and position captured at tap time.
        videoUrlSubscription?.unsubscribe()
        videoUrlSubscription = service.getVideoUrl(info.newsId)
            .subscribe(object : NBSubscriber<Result<RecommendVideoUrl>>() {
                override fun onNext(result: Result<RecommendVideoUrl>) {
                    adapter.playArticleVideo(view, position, result.data.url)
                }
            })
        addSubscription2(videoUrlSubscription)
    }

    private fun openArticle(info: RecommendInfo) {
        val token: String? = UserManager.getInstance().token
        // Types containing "5" open a PDF reader page built from `pdfUrl`. All others open the
        // article by `newsId` with the user's token.
        if (contentType.contains("5")) {
            // The page-domain template is filled by `String.format`, with `pdfUrl` taking its
            // first placeholder.
            val url = String.format(DomainUtil.getPageDomain(PageType.PDF_READ), info.attribute.pdfUrl)
            val data = WebViewData.Builder(WebDataType.LOAD_FROM_URL, url)
                .title("特刊")
                .setSource("teacher_tk")
                .setSubjectName("环球特刊")
                .setSubjectId("flzq.hqtk")
                .setColumnName(WebViewActivityUtil.joinRecommendColumnValues(info.columnBeans, 1))
                .setColumnId(WebViewActivityUtil.joinRecommendColumnValues(info.columnBeans, 0))
                .build()
            startActivity(WebViewActivityUtil.createIntent(activity, data))
            // Both branches send the same "view_article" event with the column values joined from
            // `columnBeans`; only the source differs.
            SensorsDataHelper.SensorsDataBuilder()
                .withEventName("view_article")
                .withParam("title", info.title)
                .withParam("news_id", info.newsId)
                .withParam("column_name", WebViewActivityUtil.joinRecommendColumnValues(info.columnBeans, 1))
                .withParam("column_id", WebViewActivityUtil.joinRecommendColumnValues(info.columnBeans, 0))
                .withParam("subject_name", "老师主页")
                .withParam("subject_id", "")
                .withParam("source", "teacher_tk")
                .track()
        } else {
            startActivity(
                WebViewActivityUtil.recommendArticleWithSourceIntent(
                    activity,
                    "文章",
                    info.newsId, token, "0", "teacher_article"
                )
            )
            SensorsDataHelper.SensorsDataBuilder()
                .withEventName("view_article")
                .withParam("title", info.title)
                .withParam("news_id", info.newsId)
                .withParam("column_name", WebViewActivityUtil.joinRecommendColumnValues(info.columnBeans, 1))
                .withParam("column_id", WebViewActivityUtil.joinRecommendColumnValues(info.columnBeans, 0))
                .withParam("subject_name", "老师主页")
                .withParam("subject_id", "")
                .withParam("source", "teacher_article")
                .track()
        }
    }

    private fun shareVideo(info: RecommendInfo) {
        val title: String? = info.title
        val share = Share(title, title)
        share.shareMiniProgram = true
        // The share image falls back to an empty string when the post has no attribute.
        share.imageUrl = info.attribute?.bgImageUrl ?: ""
        // The mini-program path and the web URL both come from page-domain templates filled with
        // `newsId`. The web URL template also gets an empty string and the server id.
        share.path = String.format(DomainUtil.getPageDomain(PageType.MINI_VIDEO_DETAIL), info.newsId)
        share.url =
            String.format(DomainUtil.getPageDomain(PageType.RECOMMEND_VIDEO_DETAIL), info.newsId, "", AccountHelper.getServerId())
        ShareFragment.showShare(childFragmentManager, share)
    }

    private fun openVideoDetail(info: RecommendInfo) {
        startActivity(Intent(activity, VideoDetailActivity::class.java).putExtra("news_info", info))
    }

    private fun playVideo(info: RecommendInfo) {
        songUrlSubscription?.unsubscribe()
        // Audio uses the same URL lookup as inline video. The result becomes a one-item song list
        // that `MusicManager` starts at index 0, and the play is then tracked.
        songUrlSubscription = service.getVideoUrl(info.newsId)
            .subscribe(object : NBSubscriber<Result<RecommendVideoUrl>>() {
                override fun onNext(result: Result<RecommendVideoUrl>) {
                    val songInfo = SongInfo()
                    songInfo.setSongId(info.newsId)
                    songInfo.setSongUrl(result.data.url)
                    songInfo.setSongCover(info.attribute.imageUrl)
                    songInfo.setSongName(info.title)
                    songInfo.setArtist(info.author.name)
                    songInfo.setArtistId(info.author.id)
                    MusicManager.getInstance().playMusic(listOf(songInfo), 0)
                    trackPlayAudio(songInfo)
                }
            })
        addSubscription2(songUrlSubscription)
    }

    /**
     * All player callbacks redraw only the adapter's clicked row, so its play, pause or buffering
     * state follows the player.
     */
    override fun onBuffering() {
        adapter.notifyItemChanged(adapter.clickedPosition)
    }

    override fun onPlayerPause() {
        adapter.notifyItemChanged(adapter.clickedPosition)
    }

    override fun onPlayCompletion(songInfo: SongInfo?) {
        adapter.notifyItemChanged(adapter.clickedPosition)
    }

    override fun onPlayerStop() {
        adapter.notifyItemChanged(adapter.clickedPosition)
    }

    override fun onPlayerStart() {
        adapter.notifyItemChanged(adapter.clickedPosition)
    }

    override fun onMusicSwitch(songInfo: SongInfo?) {
        adapter.notifyItemChanged(adapter.clickedPosition)
    }

    override fun onError(code: Int, errorMsg: String?) {
        adapter.notifyItemChanged(adapter.clickedPosition)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The adapter is released in `onDestroy`, after the view has already been torn down in
        // `onDestroyView`.
        adapter.release()
    }

    private fun fetchNewsDetail(newsId: String) {
        detailSubscription?.unsubscribe()
        // The result is ignored, and any earlier pending call is cancelled first.
        detailSubscription = service.getHitCount2(context, newsId)
            .subscribe(object : NBSubscriber<Result<*>>() {
                override fun onNext(t: Result<*>?) {
                }
            })
        addSubscription2(detailSubscription)
    }

    private fun trackPlayAudio(info: SongInfo) {
        SensorsDataHelper.SensorsDataBuilder("NativeAppClick")
            .withElementContent("play_audio")
            .withParam("news_id", info.getSongId())
            .withParam("title", info.getSongName())
            .withParam("publisher_name", TextHelper.emptyToDash(info.getArtist()))
            .withParam("publisher_id", TextHelper.emptyToDash(info.getArtistId()))
            .withParam("url", info.getSongUrl())
            .withParam("source", "headline_recommend")
            .track()
    }
}
