/*
 * Shows a sector's constituent stocks in a refreshable list under five header columns, some of
 * which sort the list. Stocks come from the fragment arguments or from setStockList and are kept
 * in stockList. filterStocks passes them through filterByTags, then sortStocks, and hands the
 * result to showStocks, which fills the adapter. onCreate builds configs and picks currentConfig,
 * and header clicks replace it. SelectedCodes events set filterTags, and DefaultOffWrapper events
 * re-run the pipeline. The fragment is registered on EventBus only while visible, so events posted
 * while it is hidden are not received.
 */
package com.mt.trader.app.module.setctor.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.nortevio.appframework.LazyPresenter
import com.nortevio.quotation.list.event.DefaultOffWrapper
import com.nortevio.quotation.list.model.RankSortConfig
import com.nortevio.quotation.list.model.SortOrder
import com.mt.trader.app.R
import com.mt.trader.app.module.quote.detail.QuotationDetailActivity
import com.mt.trader.app.module.setctor.event.SelectedCodes
import com.mt.trader.app.provider.framework.NBLazyFragment
import com.sina.ggt.httpprovider.data.ElementStock
import com.sina.ggt.widget.HeaderRefreshView
import kotlinx.android.synthetic.main.fragment_sector_stock_pool.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import rx.Observable

class StockPoolFragment : NBLazyFragment<LazyPresenter<*, *>>() {

    /**
     * Created in initViews, so any list update before the view exists would fail.
     */
    lateinit var adapter: StockPoolAdapter

    /**
     * Index i of headerViews pairs with configs[i]; initViews and updateSortIcons both depend on
     * that order.
     */
    private lateinit var headerViews: List<TextView>
    /**
     * Built in onCreate, which must run before initViews reads it.
     */
    internal lateinit var configs: Array<RankSortConfig>
    /**
     * Column whose sortType and sortKey sortStocks reads on each filter pass.
     */
    internal lateinit var currentConfig: RankSortConfig

    /**
     * Null or empty means no tag filtering.
     */
    private var filterTags: HashSet<String>? = null
    private val stockList = mutableListOf<ElementStock>()
    /**
     * Scratch copy that is cleared and refilled on every tagged filter pass.
     */
    private val filteredList = mutableListOf<ElementStock>()

    override fun getLayoutId() = R.layout.fragment_sector_stock_pool

    companion object {

        fun newInstance(data: List<ElementStock>): StockPoolFragment {
            val args = Bundle()
            // Callers must pass an ArrayList, or the cast throws ClassCastException.
            args.putParcelableArrayList("STOCK_LIST", data as ArrayList<ElementStock>)
            val fragment = StockPoolFragment()
            fragment.arguments = args
            return fragment
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onInvisible() {
        super.onInvisible()
        // Pairs with the register in onVisible so each visible period holds exactly one
        // subscription.
        EventBus.getDefault().unregister(this)
    }

    override fun onVisible() {
        super.onVisible()
        EventBus.getDefault().register(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    /**
     * On null or empty it shows the empty state and leaves the adapter's previous rows untouched.
     */
    fun showStocks(stocks: List<ElementStock>?) {
        if (stocks.isNullOrEmpty()) {
            progress_content.showEmpty()
        } else {
            progress_content.showContent()
            adapter.setNewData(stocks)
            adapter.notifyDataSetChanged()
        }
    }

    fun setStockList(stocks: List<ElementStock>?) {
        // stockList is not cleared here, so a later refresh or filter event shows the earlier
        // stocks again.
        if (stocks.isNullOrEmpty()) {
            progress_content.showEmpty()
        } else {
            progress_content.showContent()
            stockList.clear()
            stockList.addAll(stocks)
            filterStocks()
        }
    }

    /**
     * No scheduler is set, so the chain runs on the calling thread and showStocks finishes before
     * this returns.
     */
    private fun filterStocks() {
        filterByTags(stockList)
                .flatMap { sortStocks(it) }
                .subscribe { showStocks(it) }
    }

    private fun filterByTags(stockList: List<ElementStock>): Observable<List<ElementStock>> {
        return Observable.just(stockList)
                .flatMap {
                    // A stock passes if any of its tags, cut to the first four characters of its
                    // name, is in filterTags. A tag named "ABCDE" matches the code "ABCD". A stock
                    // with null tags never passes.
                    val tags = filterTags
                    if (tags.isNullOrEmpty()) {
                        return@flatMap Observable.just<List<ElementStock>>(stockList)
                    } else {
                        filteredList.apply {
                            clear()
                            addAll(it)
                        }
                        return@flatMap Observable.from(filteredList)
                                .filter { it.tags.orEmpty().any { tags.contains(it.name.take(4)) } }
                                .toList()
                    }
                }
    }

    fun initViews() {
        refresh_layout.setRefreshHeader(HeaderRefreshView(context))
        refresh_layout.setEnableLoadmore(false)
        refresh_layout.setOnRefreshListener(RefreshListener)

        // Same order as configs, so the five views match the five configs.
        headerViews = listOf(
                tv_name,
                tv_price,
                tv_percent,
                tv_flow_money,
                tv_flow_market_value)

        // The first config is inactive, so its header gets a listener that ignores taps and gets
        // no sort icon.
        configs.forEachIndexed { index, config ->
            headerViews[index].apply {
                text = config.name
                visibility = View.VISIBLE
                setOnClickListener(SortHeaderClickListener(config, this@StockPoolFragment))
            }
        }
        updateSortIcons()

        adapter = StockPoolAdapter()
        adapter.setEnableLoadMore(false)
        recycler_view.layoutManager = LinearLayoutManager(requireActivity())
        recycler_view.adapter = adapter

        adapter.setOnItemClickListener { adapter, view, position ->
            val stock = adapter.getItem(position) as ElementStock
            // Opens the detail screen for the tapped stock, using "other" as the source tag.
            val intent = QuotationDetailActivity.createIntent(activity, stock.stock, "other")
            activity?.startActivity(intent)
        }

        if (arguments != null && requireArguments().containsKey("STOCK_LIST")) {
            val stocks = requireArguments().getParcelableArrayList<ElementStock>("STOCK_LIST")
            if (stocks != null) {
                setStockList(stocks)
            }
        }
    }

    /**
     * Inactive columns are skipped and keep whatever drawable the layout gives them.
     */
    internal fun updateSortIcons() {
        headerViews.forEachIndexed { index, textView ->
            if (configs[index].active) {
                val iconId = when (configs[index].sortType) {
                    SortOrder.DEFAULT -> R.mipmap.ic_sort_default
                    SortOrder.ASC -> R.mipmap.ic_sort_ascending
                    SortOrder.DES -> R.mipmap.ic_sort_descending
                }
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, iconId, 0)
            }
        }

    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Index 0 is the inactive name column. The other four use the sort keys StockSortFunc
        // knows, and only 涨跌幅 starts out non-default, in DES order.
        configs = arrayOf(
                RankSortConfig("成分股", false),
                RankSortConfig("最新价", true, "last_price", SortOrder.DEFAULT, 1),
                RankSortConfig("涨跌幅", true, "up_down_val", SortOrder.DES, 1),
                RankSortConfig("资金流向", true, "flow_val", SortOrder.DEFAULT, 1),
                RankSortConfig("流通市值", true, "cir_val", SortOrder.DEFAULT, 1))

        if (configs.any { it.active }) {
            // newInstance never sets "sortConfig", so this only runs for callers that build their
            // own arguments. Active configs with the same sortKey take its sortType, and all
            // others fall back to DEFAULT.
            if (arguments != null && requireArguments().containsKey("sortConfig")) {
                if (requireArguments().getParcelable<RankSortConfig>("sortConfig") != null) {
                    val config = requireArguments().getParcelable<RankSortConfig>("sortConfig")!!
                    currentConfig = config
                    configs.filter { it.active }
                            .forEach {
                                //如果是默认排序字段就用默认值，否则就让其按照默认排序
                                val sortType = if (it.sortKey == currentConfig.sortKey) {
                                    currentConfig.sortType
                                } else {
                                    SortOrder.DEFAULT
                                }
                                it.sortType = sortType
                            }
                }
            }
            // Replaces any value set above with the first active config whose order is not
            // DEFAULT. With no "sortConfig" argument that is 涨跌幅 (DES). If the passed config had
            // DEFAULT order or matched no key, nothing qualifies and first throws
            // NoSuchElementException.
            currentConfig = configs.first { it.active && it.sortType != SortOrder.DEFAULT }
        } else {
            currentConfig = configs.first { it.sortType != SortOrder.DEFAULT }
        }
    }

    /**
     * 过滤子标签
     */
    @Subscribe
    fun onFilterRefreshEvent(event: SelectedCodes) {
        // Replaces the whole tag set; null or empty codes turn filtering off.
        filterTags = event.codes
        filterStocks()
    }

    @Subscribe
    fun onRefreshEvent(event: DefaultOffWrapper) {
        // Events with enabled false are ignored.
        if (event.enabled.not()) {
            return
        }
        filterStocks()
    }

    private fun sortStocks(stocks: List<ElementStock>): Observable<List<ElementStock>> {
        // Read when the pipeline runs, so a header click made just before its refresh event takes
        // effect.
        val sortType: SortOrder = currentConfig.sortType
        val sortKey: String = currentConfig.sortKey
        return Observable.just(stocks)
                .map(StockSortFunc(sortType, sortKey))
    }

}
