/*
 * Shows a paged, sortable ranking list for the rank page passed in the arguments; subclasses
 * supply the presenter that lists sort configs and fetches rows, and the adapter that draws them.
 * onCreate reads the arguments and picks the starting sort config, initViews pairs header views
 * with configs and sets up the list, and loadData fetches one page for the current config and
 * either replaces or appends rows. Header taps and pull-to-refresh do not load directly: they post
 * DefaultOffWrapper on EventBus, which reaches onRefreshEvent only while the fragment is visible.
 * FlagWrapper(false) is posted before such a reload and FlagWrapper(true) once a fetch ends.
 */
package com.nortevio.quotation.list.rank

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.nortevio.appframework.LazyPresenter
import com.nortevio.nbframework.ApiException
import com.nortevio.nbframework.NBSubscriber
import com.nortevio.nbframework.SimpleNBLazyFragment
import com.nortevio.quotation.R
import com.nortevio.quotation.list.event.DefaultOffWrapper
import com.nortevio.quotation.list.event.FlagWrapper
import com.nortevio.quotation.list.model.QuoteCategory
import com.nortevio.quotation.list.model.PlateType
import com.nortevio.quotation.list.model.RankSortConfig
import com.nortevio.quotation.list.model.SortOrder
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sina.ggt.widget.HeaderRefreshView
import com.sina.ggt.widget.NBLoadMoreView
import com.sina.ggt.widget.ProgressContent
import kotlinx.android.synthetic.main.fragment_quote_rank.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

abstract class BaseQuoteRankFragment<T, K> : SimpleNBLazyFragment<LazyPresenter<*, *>>(),
        BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Built once in onCreate; the source of both the sort configs and every page fetch.
     */
    private lateinit var rankModel: QuoteRankPresenter<T, K>
    /**
     * Sort key, order, rank and page size sent by loadData; load-more advances its rank in place.
     */
    private lateinit var currentConfig: RankSortConfig
    /**
     * Indexed in step with headerViews, so header i always shows and sorts by configs[i].
     */
    private lateinit var configs: Array<RankSortConfig>

    private lateinit var headerViews: List<TextView>

    /**
     * The fetch in flight; cancelled before each new load and in onDestroyView so a late result
     * never touches replaced or destroyed views.
     */
    private var subscription: Subscription? = null

    lateinit var titleText: String
    lateinit var adapter: BaseQuickAdapter<K, BaseViewHolder>
    var rankPage: T? = null
    private lateinit var extra: String

    abstract fun createRankModel(): QuoteRankPresenter<T, K>
    abstract fun createAdapter(): BaseQuickAdapter<K, BaseViewHolder>

    override fun getLayoutId(): Int {
        return R.layout.fragment_quote_rank
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Unchecked cast; a missing "rankPage" gives null, which makes the !! below throw.
        rankPage = arguments?.getSerializable("rankPage") as T?
        extra = requireArguments().getString("extra", "")
        titleText = requireArguments().getString("title", "")
        rankModel = createRankModel()
        configs = rankModel.getSortConfigs(rankPage!!)

        // 存在可排序的字段
        if (configs.any { it.active }) {
            // A caller-supplied config only chooses the key and order: its sortType goes to the
            // active config with the same sortKey, every other active config is set to DEFAULT,
            // and the first-match step below then picks the current one.
            if (requireArguments().containsKey("sortConfig")
                    && requireArguments().getParcelable<Parcelable>("sortConfig") != null) {
                val config = requireArguments().getParcelable<Parcelable>("sortConfig")!!
                currentConfig = config as RankSortConfig
                //列表可以显示的操作排序的字段
                val activeConfigs = configs.filter { it.active }
                //根据当前带过来的参数进行赋值
                activeConfigs.forEach {
                    it.sortType = if (it.sortKey == currentConfig.sortKey) {
                        currentConfig.sortType
                    } else {
                        SortOrder.DEFAULT
                    }
                }
            }
            // Throws NoSuchElementException if no active config has a non-default order. Example:
            // passed key matches the third config with DES, so it is the only non-default one and
            // becomes current.
            currentConfig = configs.first { it.active && it.sortType != SortOrder.DEFAULT }
        } else {
            // With nothing sortable, the config whose order is already non-default drives the
            // query; throws if none.
            currentConfig = configs.first { it.sortType != SortOrder.DEFAULT }
        }

    }

    /**
     * Only the listed pages are paged; for them the rank is advanced before fetching, and every
     * other page ends load-more at once.
     */
    override fun onLoadMoreRequested() {
        if (rankPage == QuoteCategory.BK_HY
                || rankPage == PlateType.BK_PLATE_COMPONENT
                || rankPage == PlateType.GG_PLATE_COMPONENT
                || rankPage == PlateType.GG_ZB
                || rankPage == PlateType.GG_CY
                || rankPage == PlateType.MG_ZGG
                || rankPage == PlateType.GG_NEW_HOT
                || rankPage == PlateType.GG_INDUSTRY
                || rankPage == QuoteCategory.BK_GN
                || rankPage == QuoteCategory.BK_DQ
                || rankPage == PlateType.MG_KJG) {
            //获取下一页数据
            currentConfig.rank += 1
            loadData()
        } else {
            adapter.loadMoreEnd()
        }

    }

    open fun initViews() {
        // Tapping the error view retries with the progress indicator shown.
        progress_content.setProgressItemClickListener(object : ProgressContent.OnProgressItemClickListener {
            override fun onErrorClick() {
                loadData(showProgressContent = true)
            }

            override fun onEmptyClick() {

            }
        })
        // Pulling down only posts events; refreshData, reached through onRefreshEvent, does the
        // reload and closes the header.
        refresh_layout.apply {
            setRefreshHeader(HeaderRefreshView(this@BaseQuoteRankFragment.context))
            setEnableLoadmore(false)
            setOnRefreshListener {
                EventBus.getDefault().post(DefaultOffWrapper(true))
                EventBus.getDefault().post(FlagWrapper(false))
            }
        }

        val headerTextList = listOf(
                tv_name,
                tv_price,
                tv_percent,
                tv_diff
        )
        // take limits headers to at most four, one per config in order.
        headerViews = headerTextList.take(configs.size)
        configs.forEachIndexed { index, config ->
            val view = headerViews[index]
            view.text = config.name

            view.visibility = View.VISIBLE
            // Taps on inactive headers do nothing. An active one cycles its own order, resets all
            // configs with another name, redraws icons, becomes current and triggers a reload.
            view.setOnClickListener {
                if (config.active) {
                    config.cycleSortType()
                    // 把其它类型的排序都设回默认
                    configs.filter { it.name != config.name }.forEach { it.reset() }
                    updateSortIcons()
                    currentConfig = config
                    EventBus.getDefault().post(DefaultOffWrapper(true))
                    EventBus.getDefault().post(FlagWrapper(false))
                }
            }
        }

        updateSortIcons()

        adapter = createAdapter()
        adapter.setLoadMoreView(NBLoadMoreView(20))
        adapter.setEnableLoadMore(false)
        adapter.setOnLoadMoreListener(this, recycler_view)
        recycler_view.apply {
            layoutManager = LinearLayoutManager(requireActivity())
            adapter = this@BaseQuoteRankFragment.adapter
        }

    }

    override fun onFirstVisible() {
        super.onFirstVisible()

        // The first load waits until the fragment is first shown.
        loadData(showProgressContent = true)
    }

    /**
     * Unregistering while hidden means refresh events posted then are not delivered to this
     * fragment.
     */
    override fun onInvisible() {
        super.onInvisible()
        EventBus.getDefault().unregister(this)
    }

    override fun onVisible() {
        super.onVisible()
        EventBus.getDefault().register(this)
    }

    /**
     * The parameter shadows the field, so the callbacks below test the rank of the config this
     * call sent.
     */
    private fun loadData(
            currentConfig: RankSortConfig = this.currentConfig,
            showProgressContent: Boolean = false
    ) {
        if (showProgressContent) {
            progress_content.showProgress()
        }
        unsubscribeQuietly(subscription)
        subscription = rankModel.fetchRankList(rankPage!!, currentConfig.sortKey, currentConfig.sortType,
                currentConfig.rank, currentConfig.pageSize, extra)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : NBSubscriber<List<K>>() {
                    override fun onNext(quotes: List<K>) {
                        // An empty result on rank 0 shows the empty state instead of an empty
                        // list.
                        if (currentConfig.rank == 0 && quotes.isEmpty()) {
                            progress_content.showEmpty()
                        } else {
                            progress_content.showContent()

                            EventBus.getDefault().post(FlagWrapper(true))

                            // A rank equal to defaultRank marks the first page: scroll to top and
                            // replace rows; later pages append. A short page, e.g. 15 rows with
                            // pageSize 20, ends load-more.
                            if (currentConfig.rank == currentConfig.defaultRank) {
                                recycler_view.scrollToPosition(0)
                                adapter.setNewData(quotes)
                                if (quotes.size < currentConfig.pageSize) {
                                    adapter.loadMoreEnd()
                                } else {
                                    adapter.loadMoreComplete()
                                }
                            } else {
                                adapter.addData(quotes)
                                if (quotes.size < currentConfig.pageSize) {
                                    adapter.loadMoreEnd()
                                } else {
                                    adapter.loadMoreComplete()
                                }
                            }
                        }

                    }

                    override fun onError(e: ApiException?) {
                        super.onError(e)
                        // The error view replaces the list; its retry goes through onErrorClick
                        // above.
                        progress_content.showError()

                        EventBus.getDefault().post(FlagWrapper(true))
                    }
                })
    }

    /**
     * finishRefresh runs right after the request starts, not when data arrives.
     */
    private fun refreshData() {
        currentConfig.resetRank()
        loadData()
        refresh_layout.finishRefresh()
    }

    @Subscribe
    fun onRefreshEvent(wrapper: DefaultOffWrapper) {
        // Events with enabled false are ignored.
        if (wrapper.enabled) {
            refreshData()
        }
    }

    /**
     * Inactive headers keep whatever drawable the layout gave them; active ones get a right-side
     * icon for their order.
     */
    private fun updateSortIcons() {
        headerViews.forEachIndexed { index, view ->
            val config = configs[index]
            if (config.active) {
                val sortIcon = when (config.sortType) {
                    SortOrder.DEFAULT -> R.mipmap.icon_sort_default
                    SortOrder.ASC -> R.mipmap.icon_sort_up
                    SortOrder.DES -> R.mipmap.icon_sort_down
                }
                view.setCompoundDrawablesWithIntrinsicBounds(0, 0, sortIcon, 0)
            }
        }
    }


    private fun unsubscribeQuietly(subscription: Subscription?) {
        if (subscription != null && !subscription.isUnsubscribed) {
            subscription.unsubscribe()
        }
    }

    /**
     * Synthetic view references need the root view, so initViews runs only after it exists.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    /**
     * Cancel before the views are torn down so onNext and onError cannot reach them.
     */
    override fun onDestroyView() {
        unsubscribeQuietly(subscription)
        super.onDestroyView()

    }
}
