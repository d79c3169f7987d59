/*
 * Shows a bottom popup that lists a room's past videos and pages them in from the live API.
 * Construction builds the views and the window; the owner then calls loadPage, and each load-more
 * callback from the adapter moves pageIndex on and calls loadPage again. Each page is fetched on
 * the io scheduler, received on the main thread, filtered, and appended to both videoList and the
 * adapter. The item whose title matches the activity's room title becomes the activity's current
 * index. dimBackground picks between a dimmed dialog that closes on outside touch and an undimmed
 * panel that stays open.
 */
package com.soltetec.newstar.liveroom.support.widget

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nortevio.nbframework.ApiException
import com.nortevio.nbframework.NBSubscriber
import com.nortevio.ytxemotionkeyboard.util.ScreenUtils
import com.nortevio.ytxemotionkeyboard.util.StringUtils2 as StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import app.util.DensityUtils
import com.soltetec.android.kotlin.ext.drawable
import com.soltetec.android.kotlin.ext.gone
import com.soltetec.android.kotlin.ext.visible
import com.soltetec.newstar.liveroom.PopularLiveRoomActivity
import com.soltetec.newstar.liveroom.R
import com.soltetec.newstar.liveroom.adapter.PreviousVideoAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.mt.trader.app.module.support.http.data.NewPreviousVideo
import com.sina.ggt.httpprovider.data.Result
import com.soltetec.newstar.liveroom.api.LiveApiHolder
import com.sina.ggt.widget.NBLoadMoreView
import com.sina.ggt.widget.ProgressContent
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Func1
import rx.schedulers.Schedulers

/*
 * Desc: 往期直播视频的popup或者dialog
 */
class PreviousVideoPopup(
    private var activity: Activity?,
    private var roomId: String,
    private var dimBackground: Boolean
) : PopupWindow(activity), BaseQuickAdapter.RequestLoadMoreListener {

    private var contentView: View? = null
    private var previousText: TextView? = null
    private var previousLeftText: TextView? = null
    private var titleDivider: View? = null
    private var recyclerView: RecyclerView? = null
    private var progressContent: ProgressContent? = null
    private var adapter: PreviousVideoAdapter? = null
    private var refreshLayout: SmartRefreshLayout? = null
    /**
     * The 1-based page sent to the API; onLoadMoreRequested raises it before each request, and a
     * failed later page lowers it again.
     */
    private var pageIndex = 1
    /**
     * Every item that passed the filters, across all pages in arrival order; it holds the same
     * items as the adapter and is what selectCurrentVideo scans.
     */
    val videoList: ArrayList<NewPreviousVideo> = ArrayList()
    private var flagDrawable: Drawable? = null

    companion object {
        /**
         * Kept in the companion, so it is shared by every popup; it is both the page size
         * requested and the threshold for a full page.
         */
        var pageSize = 5
    }

    init {
        flagDrawable = activity?.drawable(R.drawable.shape_previous_flag)
        // A Drawable draws nothing until its bounds are set, so they are set to its minimum size.
        flagDrawable?.run {
            setBounds(0, 0, minimumWidth, minimumHeight)
        }
        // setupView must run first, since setupWindow reads the context of the inflated content
        // view.
        setupView()
        setupWindow()
    }

    private fun showVideos(list: List<NewPreviousVideo>) {
        // Computed from the unfiltered list, before the filters below run.
        val pageFull = list.size >= pageSize
        // An item is kept only if its video string is not empty and it is both text-live and
        // video-live; for example, an item with a video but isTextLive false is dropped.
        Observable.from(list)
            .filter(HasVideoFilter)
            .filter(TextLiveFilter)
            .filter(VideoLiveFilter)
            .toList()
            .subscribe(object : NBSubscriber<List<NewPreviousVideo>>() {
                override fun onNext(list: List<NewPreviousVideo>?) {
                    // The empty state shows only when this page left nothing and the adapter has
                    // no rows yet; an empty later page just ends or completes load-more.
                    if (list.isNullOrEmpty() && adapter?.itemCount == 0) {
                        progressContent?.showEmpty()
                        return
                    }
                    // The check counts the server page, not the filtered items. With pageSize 5,
                    // five returned items keep paging even if only four survive.
                    if (pageFull) {
                        adapter?.loadMoreComplete()
                    } else {
                        adapter?.loadMoreEnd()
                    }
                    // The page is added to videoList before the scan, so a title on this page can
                    // become the current index.
                    videoList.addAll(list!!)
                    selectCurrentVideo(videoList)
                    adapter?.addData(list)
                }

                // An error anywhere in the filter chain replaces the list with the error view.
                override fun onError(e: ApiException?) {
                    progressContent?.showError()
                }
            })
    }


    /**
     * Returns an Observable whose request runs on the io scheduler and delivers on the main
     * thread; loadPage subscribes to it.
     */
    private fun requestPreviousVideos(roomId: String, pageIndex: Int) = LiveApiHolder.liveApi
        .getPreviousVideo(roomId, 2, pageIndex, pageSize, true, true)
        .map(ResultToVideoListMapper)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())

    private fun setupView() {
        // The activity must be a PopularLiveRoomActivity or this cast throws; dialog mode clears
        // its current index before any page loads.
        if (dimBackground) {
            (activity as PopularLiveRoomActivity).setCurrentIndex(-1)
        }
        // Inflated without a parent, so the popup's size comes from setupWindow, not the layout
        // root.
        contentView = LayoutInflater.from(activity?.applicationContext).inflate(R.layout.layout_popup_previous_video, null, false)
        contentView?.run {
            setContentView(this)
        }
        setBackgroundDrawable(BitmapDrawable())
        refreshLayout = contentView?.findViewById(R.id.refresh_layout)
        // Refresh and load-more on the refresh layout are off, so paging comes only from the
        // adapter's load-more footer.
        refreshLayout?.setEnableRefresh(false)
        refreshLayout?.setEnableLoadmore(false)
        previousText = contentView?.findViewById(R.id.tv_previous)
        progressContent = contentView?.findViewById(R.id.progress_content)
        recyclerView = contentView?.findViewById(R.id.rv_previous)
        previousLeftText = contentView?.findViewById(R.id.tv_previous_left)
        titleDivider = contentView?.findViewById(R.id.title_divider)
        recyclerView?.layoutManager = LinearLayoutManager(activity?.applicationContext)
        adapter = PreviousVideoAdapter()
        adapter?.setEnableLoadMore(true)

        val loadMoreView = NBLoadMoreView(10)
        adapter?.setLoadMoreView(loadMoreView)
        recyclerView?.adapter = adapter
        // Registers this popup, so the adapter calls onLoadMoreRequested when the footer comes
        // into view.
        adapter?.setOnLoadMoreListener(this, recyclerView)
        adapter?.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View,
                position: Int
            ) {
                // Reads the adapter's data rather than videoList; both get each page in the same
                // order, so positions match.
                val data = this@PreviousVideoPopup.adapter?.data!!
                val videoRoomId = data[position].roomNo
                val videoPeriodId = data[position].periodNo
                (this@PreviousVideoPopup.activity as PopularLiveRoomActivity).run {
                    setRoomTitle(data[position].title)
                    setCurrentIndex(position)
                    loadRoom(videoRoomId, videoPeriodId, false)
                    if (dimBackground) {
                        this@PreviousVideoPopup.dismiss()
                    } else {
                        this@PreviousVideoPopup.adapter?.notifyDataSetChanged()
                    }

                }
            }
        }

        // Dialog mode shows the title and divider with 12 dp of padding; panel mode shows the left
        // title instead and hides the divider.
        if (dimBackground) {
            contentView!!.setBackgroundResource(R.drawable.bg_previous_dialog)
            previousLeftText?.gone()
            previousText?.visible()
            titleDivider?.visible()
            previousText?.setPadding(DensityUtils.dp2px(activity, 12f), 0, 0, 0)
        } else {
            previousLeftText?.visible()
            titleDivider?.gone()
            previousText?.gone()
            previousText?.setPadding(DensityUtils.dp2px(activity, 8f), 0, 0, 0)
        }
    }

    private fun setupWindow() {
        width = ViewGroup.LayoutParams.MATCH_PARENT
        // the private contentView property shadows PopupWindow's, so call the getter directly
        height = 1 * ScreenUtils.getScreenHeight(getContentView().context!!) / 2
        // Not focusable, so the activity keeps key input; outside touches close the popup only in
        // dialog mode.
        isFocusable = false
        isOutsideTouchable = dimBackground
        animationStyle = R.style.PopupBottom
        if (dimBackground) {
            // On dismiss, the window alpha goes back to 1.0, undoing the 0.5 set by showOnView.
            setOnDismissListener(object : PopupWindow.OnDismissListener {
                override fun onDismiss() {
                    activity?.window!!.attributes.apply {
                        alpha = 1.0f
                        activity?.window!!.attributes = this
                    }
                }
            })
        }
    }

    fun loadPage() {
        // The full-page spinner shows only for the first page; later pages use the adapter's
        // footer.
        if (pageIndex <= 1){
            progressContent?.showProgress()
        }
        requestPreviousVideos(roomId, pageIndex)
            .subscribe(object : NBSubscriber<List<NewPreviousVideo>>() {
                override fun onNext(list: List<NewPreviousVideo>?) {
                    // showContent runs before showVideos, so showVideos can still switch to the
                    // empty view if nothing survives the filters.
                    progressContent?.showContent()
                    showVideos(list!!)
                }

                override fun onError(e: ApiException?) {
                    // A failed later page keeps the rows loaded, steps the page back and lets the
                    // footer ask for it again.
                    if (pageIndex > 1) {
                        pageIndex--
                        adapter?.loadMoreFail()
                    } else {
                        progressContent?.showError()
                    }
                }
            })
    }

    /**
     * Rebinds every row, so the owner can redraw the list after the activity's current index
     * changes.
     */
    fun notifyAdapter() {
        adapter?.run {
            notifyDataSetChanged()
        }
    }

    /**
     * A linear scan in which the last match wins, and it gives -1 when no title matches; titles
     * [A, B, A] with room title A give 2.
     */
    fun selectCurrentVideo(videoList: List<NewPreviousVideo>) {
        val size = videoList.size
        var index = -1
        for (i in 0 until size) {
            if (videoList[i].title == (activity as PopularLiveRoomActivity).getRoomTitle()) {
                index = i
            }
        }
        (activity as PopularLiveRoomActivity).setCurrentIndex(index)
    }

    override fun onLoadMoreRequested() {
        // The page is raised before loading so the request asks for the next one; if that page
        // fails, loadPage's error path lowers it again.
        pageIndex++
        loadPage()
    }

    fun showOnView(playView: View) {
        // Dialog mode dims the activity window to alpha 0.5 with FLAG_DIM_BEHIND before the popup
        // is shown at the bottom of playView's window.
        if (dimBackground) {
            activity!!.run {
                window.attributes.apply {
                    alpha = 0.5f
                    window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                    window.attributes = this
                }
            }
        }
        showAtLocation(playView, Gravity.BOTTOM, 0, 0)
    }

    object HasVideoFilter : Func1<NewPreviousVideo, Boolean> {
        override fun call(video: NewPreviousVideo): Boolean {
            // Keeps items whose video string is not empty by StringUtils.isEmpty.
            return !StringUtils.isEmpty(video.video)
        }
    }

    object TextLiveFilter : Func1<NewPreviousVideo, Boolean> {
        override fun call(it: NewPreviousVideo): Boolean {
            return it.isTextLive
        }
    }

    object VideoLiveFilter : Func1<NewPreviousVideo, Boolean> {
        override fun call(it: NewPreviousVideo): Boolean {
            return it.isVideoLive
        }
    }

    object ResultToVideoListMapper : Func1<Result<List<NewPreviousVideo>>, List<NewPreviousVideo>> {
        /**
         * Unwraps the Result to its data list for loadPage's subscriber.
         */
        override fun call(it: Result<List<NewPreviousVideo>>): List<NewPreviousVideo>? {
            return it.data
        }
    }
}
