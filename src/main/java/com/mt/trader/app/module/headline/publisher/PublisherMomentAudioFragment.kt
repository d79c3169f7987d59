/*
 * Shows one publisher's audio items in a paged, pull-to-refresh list and plays them through the
 * shared MusicManager player. On first visibility it requests the first page of items and a
 * banner. Later pages are requested with the sortTimestamp of the last item received, kept in
 * lastSortTimestamp, which also tells the response handlers whether an answer is a first page or
 * an appended one. Row taps go through togglePlay, which pauses, resumes, starts, or first fetches
 * a URL. Player callbacks redraw the adapter and start or stop a timer that refreshes progress.
 * author, adapter and timerTask are lateinit and set in initViews, so it must run before anything
 * else touches them.
 */
package com.mt.trader.app.module.headline.publisher

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.nortevio.appframework.LazyPresenter
import com.nortevio.logutil.LogUtil
import com.nortevio.nbframework.ApiException
import com.nortevio.nbframework.NBSubscriber
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lzx.starrysky.manager.MusicManager
import com.lzx.starrysky.manager.OnPlayerEventListener
import com.lzx.starrysky.model.SongInfo
import com.mt.trader.app.R
import com.mt.trader.app.module.headline.publisher.audio.AudioBannerStore
import com.mt.trader.app.module.me.UserManager
import com.mt.trader.app.module.model.NewStockModel
import com.mt.trader.app.provider.framework.NBLazyFragment
import com.mt.trader.app.util.RecommendSongs
import com.mt.trader.app.util.common.track.AudioTracker
import com.sina.ggt.httpprovider.data.BannerMananger
import com.soltetec.newstar.liveroom.support.widget.FloatLiveRoomManager
import com.soltetec.userprovider.account.AccountHelper
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.BannerData
import com.sina.ggt.httpprovider.data.BannerResult
import com.sina.ggt.httpprovider.data.RecommendAuthor
import com.sina.ggt.httpprovider.data.RecommendInfo
import com.sina.ggt.httpprovider.data.Result
import com.sina.ggt.sensorsdata.SensorsDataHelper
import com.sina.ggt.widget.FixedRecycleView
import com.sina.ggt.widget.HeaderRefreshView
import com.sina.ggt.widget.NBLoadMoreView
import com.sina.ggt.widget.ProgressContent

class PublisherMomentAudioFragment : NBLazyFragment<LazyPresenter<*, *>>(), BaseQuickAdapter.RequestLoadMoreListener,
    OnPlayerEventListener {

    private var bannerSubscription: rx.Subscription? = null
    private lateinit var timerTask: com.lzx.starrysky.utils.TimerTaskManager
    private var fromItemClick: Boolean = false
    private val authorService: NewStockModel by lazy { NewStockModel() }
    private lateinit var author: RecommendAuthor
    private lateinit var adapter: PublisherMomentAudioAdapter
    private var dynamicSubscription: rx.Subscription? = null
    private var actionSubscription: rx.Subscription? = null
    private var playSubscription: rx.Subscription? = null
    /**
     * Zero means the pending or last request was for the first page. After a non-empty page it
     * holds the sortTimestamp of the last received item, which onLoadMoreRequested passes back as
     * the cursor.
     */
    private var lastSortTimestamp = 0L
    /**
     * Holds the last banner received, or null when the request failed or returned no titled first
     * entry; updateBannerVisibility hands it to the host activity.
     */
    private var banner: BannerData? = null

    /**
     * Stateless singleton given to the adapter as its seek callback; each progress value it gets
     * is passed unchanged to the shared player's seekTo.
     */
    private object SeekProgressListener : (Int) -> Unit {
        override fun invoke(progress: Int) {
            seekTo(progress)
        }

        fun seekTo(position: Int) {
            MusicManager.getInstance().seekTo(position)
        }
    }

    /**
     * Ignores the response body; loadAuthorDetail uses it because it does nothing with the
     * returned result.
     */
    private class NoOpResultSubscriber : NBSubscriber<Result<*>>() {
        override fun onNext(responseData: Result<*>?) {}
    }


    /**
     * Called before each start or resume of playback in this class; release runs only when an
     * instance exists and its view is currently added.
     */
    private fun hideFloatingPlayer() {
        val remoteLaunchFloatingView = FloatLiveRoomManager.instance
        if (remoteLaunchFloatingView != null && remoteLaunchFloatingView.isViewAdded) {
            FloatLiveRoomManager.instance?.release()
        }
    }

    private fun loadBanner() {
        val authorId = author.id
        // When AudioBannerStore already has a banner for this author, no request is made, and both
        // banner and the activity's banner state are left as they are.
        if (AudioBannerStore.findBannerByAuthor(authorId) != null) {
            return
        }
        // showPermission is the logged-in user's userType as text, or "0" when no user is logged
        // in.
        val params = hashMapOf<String, String>(
            "activityStatus" to "NOW",
            "activityType" to "BANNER",
            "applicationCode" to BannerMananger.getApplicationCode(),
            "hiddenStatus" to "SHOWN",
            "position" to "xlhxg.audio.advertisement",
            "showPermission" to if (UserManager.getInstance().user != null) UserManager.getInstance().user.userType.toString() else "0"
        )
        // Cancels any pending banner request, so an older response cannot arrive after a newer
        // one.
        bannerSubscription?.unsubscribe()
        bannerSubscription = HttpApiFactory.getBannerApi().getBanner(params, UserManager.getInstance().user?.md5Phone)
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(object : NBSubscriber<BannerResult>() {
                override fun onNext(responseData: BannerResult?) {
                    // A null response, null data or null list all count as size 0, so the non-null
                    // assertions below are reached only when the list has at least one entry.
                    val listSize = responseData?.data?.list?.size ?: 0
                    // Cleared first so that a response without a titled first entry also removes
                    // an earlier banner; only the first entry is ever considered.
                    banner = null
                    if (listSize > 0 && !TextUtils.isEmpty(responseData!!.data!!.list[0].title)) {
                        banner = responseData.data!!.list[0]
                        updateBannerVisibility(true)
                    } else {
                        updateBannerVisibility(false)
                    }
                }

                override fun onError(exception: ApiException?) {
                    super.onError(exception)
                    banner = null
                    updateBannerVisibility(false)
                }
            })
    }

    /**
     * The list and banner requests are independent and are started together.
     */
    override fun onFirstVisible() {
        super.onFirstVisible()
        loadDynamicList()
        loadBanner()
    }

    override fun getLayoutId(): Int = R.layout.fragment_publisher_moment_audio

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        MusicManager.getInstance().addPlayerEventListener(this)
    }

    override fun onLoadMoreRequested() {
        // Before any page has arrived the cursor is 0, so this reloads the first page.
        loadDynamicList(lastSortTimestamp)
    }

    /**
     * The default 0, used by refresh, retry and first visibility, asks for the first page. A
     * positive value is sent as sortTimestamp with direction DOWN. The limit of 10 matches the
     * page-size checks in bindRecommendList. Storing the argument before the request lets the
     * handlers tell which kind of request is answering.
     */
    private fun loadDynamicList(sortTimestamp: Long = 0L) {
        lastSortTimestamp = sortTimestamp
        val params = hashMapOf<String, Any>(
            "teacherNo" to author.id,
            "appCode" to AccountHelper.getAppCode(),
            "limit" to 10,
            "courseType" to "3",
            "showPermission" to (UserManager.getInstance().user?.userType ?: 0)
        )
        if (sortTimestamp > 0) {
            params["sortTimestamp"] = sortTimestamp
            params["direction"] = "DOWN"
        }
        // A new request cancels the previous one, so a refresh started during a load-more drops
        // the older response.
        dynamicSubscription?.unsubscribe()
        dynamicSubscription = HttpApiFactory.getNewStockApi().getPublisherDynamic(params)
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(object : NBSubscriber<Result<List<RecommendInfo>>>() {
                override fun onNext(result: Result<List<RecommendInfo>>) {
                    requireView().findViewById<ProgressContent>(R.id.progress_content)
                        .showContent()
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)
                        .finishRefresh()
                    val list = result.data
                    // Null data shows the empty state. A list, even an empty one, goes to
                    // bindRecommendList, which decides for itself.
                    if (list != null) {
                        bindRecommendList(list)
                    } else {
                        requireView().findViewById<ProgressContent>(R.id.progress_content)
                            .showEmpty()
                    }
                }

                override fun onError(exception: ApiException?) {
                    super.onError(exception)
                    // A failed first page replaces the screen with the error state and its retry.
                    // A failed later page only marks load-more as failed, so the rows already
                    // loaded stay visible.
                    if (lastSortTimestamp == 0L) {
                        requireView().findViewById<ProgressContent>(R.id.progress_content)
                            .showError()
                    } else {
                        adapter.loadMoreFail()
                    }
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)
                        .finishRefresh()
                }
            }).also { addSubscription2(it) }
    }

    override fun onPlayerStart() {
        LogUtil.log("onPlayerStart")
        SensorsDataHelper.SensorsDataBuilder("NativeAppClick")
            .withElementContent("click_turn_on_player").track()
        // Starts the periodic redraw set up in initViews; pause, stop and error stop it again.
        timerTask.startToUpdateProgress()
        adapter.notifyDataSetChanged()
    }

    override fun onPlayCompletion(songInfo: SongInfo?) {
        LogUtil.log("onPlayerStart")
    }

    override fun onMusicSwitch(songInfo: SongInfo?) {
        LogUtil.log("onMusicSwitch")
        // Redraws all rows so each one reflects the new current song.
        adapter.notifyDataSetChanged()
    }

    override fun onPlayerPause() {
        LogUtil.log("onPlayerPause")
        timerTask.stopToUpdateProgress()
        adapter.notifyDataSetChanged()
    }

    override fun onPlayerStop() {
        LogUtil.log("onPlayerStop")
        timerTask.stopToUpdateProgress()
        adapter.notifyDataSetChanged()
    }

    override fun onBuffering() {
        LogUtil.log("onBuffering")
        adapter.notifyDataSetChanged()
    }

    override fun onError(errorCode: Int, errorMessage: String?) {
        LogUtil.log("onError")
        timerTask.stopToUpdateProgress()
        adapter.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the listener added in onViewCreated, so player callbacks no longer reach this
        // adapter once the view is gone. The progress task is removed as well.
        MusicManager.getInstance().removePlayerEventListener(this)
        timerTask.removeUpdateProgressTask()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels requests still running. The list, play and hit-count requests are also passed to
        // addSubscription2.
        bannerSubscription?.unsubscribe()
        playSubscription?.unsubscribe()
        dynamicSubscription?.unsubscribe()
        actionSubscription?.unsubscribe()
    }

    /**
     * Used when the song has no URL yet. RecommendSongs.fetchAudioUrl calls back with a ready
     * SongInfo, which is played by its id and tracked with the given source. A newer call cancels
     * a pending fetch, so only the last tapped song starts.
     */
    private fun playSong(songInfo: SongInfo, source: String) {
        playSubscription?.unsubscribe()
        playSubscription = RecommendSongs.fetchAudioUrl(activity, songInfo, object : RecommendSongs.OnSongReadyListener {
            override fun onSongReady(info: SongInfo) {
                hideFloatingPlayer()
                MusicManager.getInstance().playMusicById(info.getSongId())
                trackPlayStart(info, source)
            }
        }).also { addSubscription2(it) }
    }

    /**
     * There are three paths. If the song is already current and getSongUrl() is non-empty, playback is
     * toggled and tracked. If getSongUrl() is empty, the URL is fetched through playSong first. Otherwise
     * the song is started directly.
     */
    private fun togglePlay(songInfo: SongInfo) {
        val player = MusicManager.getInstance()
        // A matching id with an empty URL does not count as current and falls to the fetch branch.
        // A pause is tracked as an exit with source "publisherpage"; a resume is tracked as a play
        // with source "manual".
        if (player.getNowPlayingSongId() == songInfo.getSongId() && !TextUtils.isEmpty(songInfo.getSongUrl())) {
            if (MusicManager.getInstance().isCurrMusicIsPlaying(songInfo.getSongId())) {
                MusicManager.getInstance().pauseMusic()
                stopPlaybackTracking("publisherpage")
            } else {
                hideFloatingPlayer()
                MusicManager.getInstance().playMusic()
                trackPlayStart(songInfo, "manual")
            }
        } else if (TextUtils.isEmpty(songInfo.getSongUrl())) {
            playSong(songInfo, "manual")
        } else {
            hideFloatingPlayer()
            MusicManager.getInstance().playMusicByInfo(songInfo)
            trackPlayStart(songInfo, "manual")
        }
    }

    /**
     * Sends getHitCount2 for the tapped item's id and ignores the response; a newer tap cancels a
     * pending request.
     */
    private fun loadAuthorDetail(newsId: String) {
        actionSubscription?.unsubscribe()
        actionSubscription = authorService.getHitCount2(context, newsId)
            .subscribe(NoOpResultSubscriber())
            .also { addSubscription2(it) }
    }

    /**
     * A first page scrolls to the top. If it is empty, the empty state is shown and the method
     * returns before the cursor changes; otherwise the adapter's data is replaced. A later page is
     * appended to both the adapter and the player's playlist. Either way, fewer than 10 items ends
     * paging: a page of 7 calls loadMoreEnd, while a page of 10 calls loadMoreComplete so
     * scrolling can ask again.
     */
    private fun bindRecommendList(data: List<RecommendInfo>) {
        val songList = RecommendSongs.toSongInfoList(data)
        if (lastSortTimestamp == 0L) {
            requireView().findViewById<FixedRecycleView>(R.id.recycler_view).scrollToPosition(0)
            if (data.isEmpty()) {
                requireView().findViewById<ProgressContent>(R.id.progress_content).showEmpty()
                return
            }
            adapter.setNewData(songList)
            if (data.size < 10) {
                adapter.loadMoreEnd()
            } else {
                adapter.loadMoreComplete()
            }
        } else {
            if (songList.size > 0) {
                adapter.addData(songList)
                MusicManager.getInstance().addPlayList(songList)
            }
            if (data.size < 10) {
                adapter.loadMoreEnd()
            } else {
                adapter.loadMoreComplete()
            }
        }
        // If the last item has sortTimestamp T, the next load-more sends T. An empty later page
        // leaves the cursor at the value loadDynamicList just stored, which is the same one.
        if (data.isNotEmpty()) {
            lastSortTimestamp = data.last().sortTimestamp
        }
    }

    /**
     * The state is forwarded only when the host is a PublisherHomeActivity; under any other host
     * it is dropped.
     */
    private fun updateBannerVisibility(visible: Boolean) {
        val activity = context
        if (activity is PublisherHomeActivity) {
            activity.setBanner(visible, banner)
        }
    }

    private fun initViews() {
        // The fragment must be created with a parcelable "author" argument; without it the
        // assertion throws while the view is being set up.
        author = requireArguments().getParcelable("author")!!
        activity?.intent?.getStringExtra("news_id")
        timerTask = com.lzx.starrysky.utils.TimerTaskManager()
        // Each tick redraws the whole list, which is how rows show the current position.
        timerTask.setUpdateProgressTask(object : Runnable {
            override fun run() {
                adapter.notifyDataSetChanged()
            }
        })
        adapter = PublisherMomentAudioAdapter()
        adapter.setLoadMoreView(NBLoadMoreView(20))
        adapter.setEnableLoadMore(true)
        adapter.setOnLoadMoreListener(this, requireView().findViewById(R.id.recycler_view))
        adapter.seekListener = SeekProgressListener
        // The position indexes the adapter's data, whose items are SongInfo values.
        adapter.setOnItemChildClickListener { quickAdapter, view, position ->
            val songInfo = quickAdapter.data[position] as SongInfo
            fromItemClick = false
            togglePlay(songInfo)
            loadAuthorDetail(songInfo.getSongId())
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)
            .setRefreshHeader(HeaderRefreshView(activity))
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)
            .setOnRefreshListener(object : com.scwang.smartrefresh.layout.listener.OnRefreshListener {
                override fun onRefresh(refreshLayout: com.scwang.smartrefresh.layout.api.RefreshLayout) {
                    loadDynamicList()
                }
            })
        requireView().findViewById<FixedRecycleView>(R.id.recycler_view)
            .setLayoutManager(LinearLayoutManager(activity))
        requireView().findViewById<FixedRecycleView>(R.id.recycler_view)
            .setAdapter(adapter)
        requireView().findViewById<ProgressContent>(R.id.progress_content)
            .setProgressItemClickListener(object : ProgressContent.OnProgressItemClickListener {
                // Both empty and error clicks show the spinner and reload the first page.
                override fun onEmptyClick() {
                    requireView().findViewById<ProgressContent>(R.id.progress_content).showProgress()
                    loadDynamicList()
                }

                override fun onErrorClick() {
                    requireView().findViewById<ProgressContent>(R.id.progress_content).showProgress()
                    loadDynamicList()
                }
            })
        // The spinner stays until the first list response or error replaces it.
        requireView().findViewById<ProgressContent>(R.id.progress_content).showProgress()
    }

    /**
     * Every play event from this screen is reported with page name "publisherpage" and the given
     * source.
     */
    private fun trackPlayStart(info: SongInfo, source: String) {
        AudioTracker.trackPlayAudio(info, "publisherpage", source)
    }

    private fun stopPlaybackTracking(source: String) {
        AudioTracker.trackExitAudio(source)
    }
}
