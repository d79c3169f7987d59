/*
 * Shows one column's videos as a paged two-column grid backed by NewStockVideoVM. The fragment
 * asks the view model for a page with loadNewStockVideo(columnCode, cursor), and the stockNews
 * observer either replaces or appends the grid's data and keeps the cursor for the next page in
 * lastTimestamp. A null cursor means the first page, so the first load, the error retry and the
 * ToggleEvent refresh all reset it to null. The EventBus subscription is held only while the
 * fragment is visible to the user.
 */
package com.mt.trader.app.module.quote.detail.newstock.video

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import com.nortevio.arch.BaseVMFragment
import com.nortevio.arch.SafeObserverWrapper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.mt.trader.app.R
import com.mt.trader.app.events.ToggleEvent
import com.mt.trader.app.module.quote.detail.newstock.video.bean.NewStockVideo
import com.sina.ggt.httpprovider.data.StockNews
import com.sina.ggt.widget.DisplayUtils
import com.sina.ggt.widget.GridSpaceItemDecoration
import com.sina.ggt.widget.NBLoadMoreViewSize
import com.sina.ggt.widget.ProgressContent
import kotlinx.android.synthetic.main.fragment_new_stock_video.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class NewStockVideoFragment : BaseVMFragment<NewStockVideoVM>(), BaseQuickAdapter.RequestLoadMoreListener {
    companion object Helper {
        fun newInstance(columnCode: String?): Fragment {
            val fragment = NewStockVideoFragment()
            val args = Bundle()
            args.putString("column_code", columnCode)
            fragment.arguments = args
            return fragment
        }

        /**
         * Maps news items one-to-one, in order, to carousel entries; itemType is 0 when pdfName is
         * "1" and 1 otherwise.
         */
        fun buildVideoList(dataList: List<StockNews>): ArrayList<NewStockVideo> {
            val videoList = ArrayList<NewStockVideo>()
            videoList.clear()
            for (i in 0 until dataList.size) {
                val video = NewStockVideo().apply {
                    url = dataList[i].attribute.articleVideo
                    name = dataList[i].author.name
                    title = dataList[i].title
                    videoId = dataList[i].newsId
                    itemType = when (dataList[i].attribute.pdfName) {
                        "1" -> 0
                        else -> 1
                    }
                    // sortIndex comes from the part after the first dot of the first column code,
                    // e.g. "flzq.xgsp" gives 0 and "flzq.other" gives 1; with no column beans or
                    // no dot it keeps whatever value NewStockVideo gives it.
                    if (!dataList[i].columnBeans.isNullOrEmpty()){
                        val codes = dataList[i].columnBeans[0].code.split(".")
                        if (codes.size > 1){
                            sortIndex = when (codes[1]) {
                                "xgsp" -> 0
                                else -> 1
                            }
                        }
                    }
                }
                videoList.add(video)
            }
            return videoList
        }
    }

    /**
     * Paging cursor: null before the first page loads, then the sortTimestamp of the first item of
     * the latest batch.
     */
    private var lastTimestamp: Long? = null
    private var adapter: NewStockVideoAdapter? = null
    private var columnCode: String? = null

    override fun getLayoutResId(): Int {
        return R.layout.fragment_new_stock_video
    }

    private fun setupList() {
        adapter = NewStockVideoAdapter(columnCode)
        adapter?.setEnableLoadMore(true)
        adapter?.setLoadMoreView(NBLoadMoreViewSize(20, context?.resources?.getString(R.string.no_more_text), 4))
        adapter?.setOnLoadMoreListener(this, recycler_view)
        // Two grid columns match the adapter's half-screen cell width, and the decoration adds 5dp
        // between cells.
        recycler_view.layoutManager = GridLayoutManager(context, 2)
        recycler_view.adapter = adapter
        val space = DisplayUtils.dip2px(context, 5f)
        recycler_view.addItemDecoration(GridSpaceItemDecoration(2,
                space,
                space))

        progress_content.setProgressItemClickListener(object : ProgressContent.OnProgressItemClickListener {
            override fun onEmptyClick() {
            }

            // Retrying clears the cursor so the request is again treated as a first page and
            // replaces the grid.
            override fun onErrorClick() {
                lastTimestamp = null
                viewModel?.loadNewStockVideo(columnCode, null)
            }
        })
    }

    private fun initViews() {
        setupList()
    }

    private fun observeViewModel() {
        // The !! throws when viewModel is null; the catch only prints that, leaving no observer
        // attached.
        try {
            // Any emission on loading switches the view to its error state.
            viewModel?.loading!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(Observer<Boolean> {
                showErrorState()
            }))
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        try {
            viewModel?.stockNews!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(Observer<List<StockNews>> { data ->
                progress_content.showContent()
                // A batch of fewer than 20 items is taken as the last page and stops further
                // load-more requests; e.g. 20 items on a first page leave load-more open for
                // onLoadMoreRequested.
                if (data != null && data.size > 0) {
                    if (lastTimestamp == null) {
                        //首次刷新数据
                        adapter?.setNewData(data)
                        lastTimestamp = data.first().sortTimestamp
                        if (data.size < 20) {
                            adapter?.loadMoreEnd()
                        }
                    } else {
                        adapter?.addData(data)
                        lastTimestamp = data.first().sortTimestamp
                        if (data.size < 20) {
                            adapter?.loadMoreEnd()
                        } else {
                            adapter?.loadMoreComplete()
                        }
                    }
                } else {
                    // An empty first page shows the empty message, while an empty later page just
                    // ends paging.
                    if (lastTimestamp == null) {
                        showEmptyState()
                    } else {
                        adapter?.loadMoreEnd()
                    }
                }

            }))
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    fun showEmptyState() {
        progress_content.showEmpty("暂未发布视频，敬请期待")
    }

    fun showErrorState() {
        progress_content.showError()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // columnCode must be read before initViews because the adapter is built with it, and
        // observers are attached before the first request so its result is not missed.
        if (arguments != null) {
            columnCode = requireArguments().getString("column_code")
        }

        initViews()
        observeViewModel()
        progress_content.showProgress()
        viewModel?.loadNewStockVideo(columnCode, null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Requests the page after the current cursor, and the grid appends its result.
     */
    override fun onLoadMoreRequested() {
        viewModel?.loadNewStockVideo(columnCode, lastTimestamp)
    }

    /**
     * Any ToggleEvent reloads from the first page.
     */
    @Subscribe
    fun onRefreshEvent(event: ToggleEvent?) {
        lastTimestamp = null
        viewModel?.loadNewStockVideo(columnCode, lastTimestamp)
    }

    override fun onUserVisible(isVisibleToUser: Boolean) {
        super.onUserVisible(isVisibleToUser)
        // The isRegistered checks keep the visibility callbacks from registering twice, which
        // EventBus rejects, or from unregistering a subscriber that is not registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onUserInvisible(isVisibleToUser: Boolean) {
        super.onUserInvisible(isVisibleToUser)
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }
}
