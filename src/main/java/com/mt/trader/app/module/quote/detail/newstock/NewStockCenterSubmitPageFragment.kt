/*
 * Shows a paged, sortable list of new-stock submission results. initViews builds four header
 * columns from RankSortConfig entries, and only the application-date column is active, starting
 * descending on page 1. loadData requests 20 rows for currentConfig's rank, which serves as the
 * page number, then replaces or appends adapter rows and tells the adapter whether more pages
 * remain. Tapping the active header changes the sort and reloads from page 1, scrolling to the end
 * loads the next page, and an EventBus EmptyWrapper event reloads page 1 while the fragment is
 * visible. Pending requests are dropped in onDestroyView.
 */
package com.mt.trader.app.module.quote.detail.newstock

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.nortevio.arch.BaseVMFragment
import com.nortevio.nbframework.ApiException
import com.nortevio.quotation.list.event.EmptyWrapper
import com.nortevio.quotation.list.model.RankSortConfig
import com.nortevio.quotation.list.model.SortOrder
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mt.trader.app.R
import com.mt.trader.app.provider.framework.SessionEventHandler
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.Result
import com.sina.ggt.httpprovider.data.quote.SubmitResult
import com.sina.ggt.httpprovider.data.quote.SubmitResultList
import com.sina.ggt.widget.AutoFontTextView
import com.sina.ggt.widget.NBLoadMoreView
import com.sina.ggt.widget.ProgressContent
import kotlinx.android.synthetic.main.fragment_new_sotck_center_submit.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import rx.android.schedulers.AndroidSchedulers
import rx.subscriptions.CompositeSubscription

/**
 * 新股中心申报Fragment
 */
class NewStockCenterSubmitPageFragment : BaseVMFragment<NewStockCenterListVm>(), BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * String values sent as the order argument: DES maps to "1", and every other sortType, DEFAULT
     * included, maps to "0".
     */
    companion object {
        private const val ORDER_ASC = "0"
        private const val ORDER_DESC = "1"
    }

    private lateinit var adapter: NewStockSubmitAdapter

    private val subscriptions = CompositeSubscription()

    private lateinit var headerViews: List<AutoFontTextView>
    /**
     * The config at index i drives headerViews[i], so both lists must keep the same order and
     * length.
     */
    private lateinit var configs: Array<RankSortConfig>
    /**
     * Always one element of configs; its rank is the page number for the next request.
     */
    private lateinit var currentConfig: RankSortConfig

    private fun initViews() {
        // Only the third entry is active, so the first-active lookup below picks the date column,
        // at page 1 and in descending order.
        configs = arrayOf(
            RankSortConfig("公司名称", false),
            RankSortConfig("状态", false),
            RankSortConfig(name = "申请日期", active = true, sortKey = "sortType", sortType = SortOrder.DES, rank = 1),
            RankSortConfig("板块", false))

        //默认是申请日期排序
        currentConfig = configs.first { it.active }

        //初始化
        progress_content.showProgress()
        // Retrying after an error reloads the same rank; tapping the empty view does nothing.
        progress_content.setProgressItemClickListener(object : ProgressContent.OnProgressItemClickListener {
            override fun onErrorClick() {
                loadData()
            }

            override fun onEmptyClick() {

            }
        })

        headerViews = listOf(tv_name, tv_month, tv_date, tv_region)
        configs.forEachIndexed { index, config ->
            headerViews[index].text = config.name
            headerViews[index].visibility = View.VISIBLE
            // Every header gets a listener, but onClick acts only for active configs, so only the
            // date column reacts.
            headerViews[index].setOnClickListener(HeaderClickListener(config))
        }
        updateSortIcons()

        //显示完成时显示的文案
        adapter = NewStockSubmitAdapter()
        adapter.setEnableLoadMore(true)
        val loadMore = NBLoadMoreView(20, context?.resources?.getString(R.string.no_more_text))
        adapter.setLoadMoreView(loadMore)
        // Scrolling near the end of recycler_view makes the adapter call onLoadMoreRequested.
        adapter.setOnLoadMoreListener(this, recycler_view)

        recycler_view.layoutManager = LinearLayoutManager(requireActivity())
        recycler_view.adapter = adapter
    }

    /**
     * Sets the arrow only on headers whose config is active; views of inactive configs keep
     * whatever drawable they already had.
     */
    private fun updateSortIcons() {
        headerViews.forEachIndexed { index, view ->
            if (configs[index].active) {
                val sortOrder = configs[index].sortType
                val defaultIcon = when (sortOrder) {
                    SortOrder.ASC -> R.mipmap.icon_sort_up
                    SortOrder.DES -> R.mipmap.icon_sort_down
                    SortOrder.DEFAULT -> R.mipmap.icon_sort_default
                }
                view.setCompoundDrawablesWithIntrinsicBounds(0, 0, defaultIcon, 0)
            }
        }
    }

    /**
     * With rank 1, the next response replaces the adapter data instead of appending to it.
     */
    private fun resetPageToFirst() {
        currentConfig.rank = 1
    }

    /**
     * Sends page size "20", the current rank as page, and the order string. Responses are handled
     * on the main thread because they touch views.
     */
    private fun loadData() {
        subscriptions.add(HttpApiFactory.getStockMarketApi()
                .getSubmitResultList("20", currentConfig.rank.toString(), if (currentConfig.sortType == SortOrder.DES) ORDER_DESC else ORDER_ASC)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SessionEventHandler<Result<SubmitResultList>>() {
                    override fun onError(exception: ApiException?) {
                        super.onError(exception)
                        progress_content.showError()
                    }

                    override fun onNext(result: Result<SubmitResultList>) {
                        // A null data object shows the empty view, even when a later page was
                        // requested.
                        if (result.data != null) {
                            progress_content.showContent()
                            // Stops paging once the adapter already holds at least the server's
                            // total count, before a later page is appended.
                            if (currentConfig.rank > 1 && adapter.data.size >= result.data!!.total) {
                                adapter.loadMoreEnd()
                                return
                            }
                            if (!result.data?.list?.isNotEmpty()!!) {
                                return
                            }
                            // Rank 1 covers the first load, a refresh event and a sort change, so
                            // it replaces the rows; higher ranks append.
                            if (currentConfig.rank == 1) {
                                adapter.setNewData(result.data?.list)
                            } else {
                                adapter.addData(result.data?.list!!)
                            }
                            val data = result.data?.list
                            // A short page marks the end: 13 rows calls loadMoreEnd, while a full
                            // 20 calls loadMoreComplete so scrolling can request the next page.
                            if (data!!.size < 20) {
                                adapter.loadMoreEnd()
                            } else {
                                adapter.loadMoreComplete()
                            }
                        } else {
                            progress_content.showEmpty()
                        }
                    }
                }))
    }

    /**
     * The rank is raised before the request. A failed page stays raised, so the error-view retry
     * asks for the same page.
     */
    override fun onLoadMoreRequested() {
        currentConfig.rank++
        loadData()
    }

    /**
     * Reloads page 1 under the current sort; it is only delivered while registered, that is,
     * between onUserVisible and onUserInvisible.
     */
    @Subscribe
    fun onNewStockRefreshEvent(event: EmptyWrapper) {
        currentConfig.rank = 1
        loadData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        loadData()
    }

    /**
     * Leaving the user's view stops refresh events.
     */
    override fun onUserInvisible(isVisibleToUser: Boolean) {
        super.onUserInvisible(isVisibleToUser)
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * The isRegistered check keeps a repeated visible callback from registering twice.
     */
    override fun onUserVisible(isVisibleToUser: Boolean) {
        super.onUserVisible(isVisibleToUser)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun getLayoutResId(): Int = R.layout.fragment_new_sotck_center_submit

    /**
     * clear() unsubscribes pending requests so their callbacks don't touch views after they are
     * destroyed. The composite stays usable for a recreated view.
     */
    override fun onDestroyView() {
        subscriptions.clear()
        super.onDestroyView()
    }

    /**
     * On the active column: cycles its order, resets all other configs by name, redraws the
     * arrows, makes it current, and reloads from page 1. Taps on inactive columns are ignored.
     */
    private inner class HeaderClickListener(private val config: RankSortConfig) : View.OnClickListener {
        override fun onClick(view: View) {
            if (config.active) {
                config.cycleSortType()
                configs.filter { it.name != config.name }.forEach {
                    it.reset()
                }
                // 刷新排序指示箭头
                updateSortIcons()
                // 重置列表页
                currentConfig = config
                resetPageToFirst()
                // 刷新列表
                loadData()
            }
        }
    }
    /**
     * Binds each SubmitResult's name, process, application date and sector to the row's four
     * TextViews; a null item sets all four to null.
     */
    class NewStockSubmitAdapter : BaseQuickAdapter<SubmitResult, BaseViewHolder>(R.layout.item_new_stock_center_submit){

        override fun convert(helper: BaseViewHolder, result: SubmitResult?) {
            helper.getView<TextView>(R.id.tv_name).text = result?.chiName
            helper.getView<TextView>(R.id.tv_month).text = result?.process
            helper.getView<TextView>(R.id.tv_date).text = result?.applDate
            helper.getView<TextView>(R.id.tv_region).text = result?.listedSector
        }

    }
}
