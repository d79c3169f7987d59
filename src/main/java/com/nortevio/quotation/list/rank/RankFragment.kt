/*
 * Shows one ranking section for a RankCategory: a tab per sort config, each tab listing at most
 * five quotes, with the header row's clicks passed to headerClickListener. The host calls loadData
 * after the view exists, because initViews creates the repository, views and adapter that it uses.
 * The repository's result is stored in rankData, one list per tab, and updateContent either hides
 * the container or hands the selected tab's list to showTabItems, which fills the adapter and
 * seeds StockCache. Live RankStockEvent posts then update matching quotes in place and redraw only
 * the rows whose price or percent changed.
 */
package com.nortevio.quotation.list.rank

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nortevio.mvp.framework.delegate.ViewDelegate
import com.nortevio.mvp.framework.presenter.SimplePresenter
import com.nortevio.nbframework.ApiException
import com.nortevio.nbframework.NBSubscriber
import com.nortevio.ngt.quotation.utils.PriceUtils
import com.nortevio.quotation.R
import com.nortevio.quotation.chart.RouterNavigator
import com.nortevio.quotation.chart.StockCache
import com.nortevio.quotation.list.event.DefaultOnWrapper
import com.nortevio.quotation.list.event.RankStockEvent
import com.nortevio.quotation.list.model.RankCategory
import com.nortevio.quotation.list.model.RankSortConfig
import com.nortevio.quotation.list.model.SimpleQuote
import com.lorneza.data.Stock
import com.google.android.material.tabs.TabLayout
import com.velretro.quoteutils.QuoteFormatter
import com.sina.ggt.sensorsdata.SAttrVal
import com.sina.ggt.sensorsdata.SensorsDataHelper
import com.sina.ggt.widget.AutoFontTextView
import com.sina.ggt.widget.DisplayUtils
import com.sina.ggt.widget.NBLoadMoreView
import com.sina.ggt.widget.ProgressContent
import com.sina.ggt.widget.WidgetUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

/**
 * 报价列表排行
 */
class RankFragment(
    val rankPage: RankCategory,
    isDayChecked: Boolean = false
) : ViewDelegate<SimplePresenter<*, *>>() {

    private lateinit var headerView: TextView
    private lateinit var progressView: ProgressContent
    private lateinit var percentTipView: TextView
    private lateinit var tabLayout: TabLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: QuoteListRankAdapter
    /**
     * Created in initViews, so loadData must not run before onViewCreated.
     */
    private lateinit var model: RankListRepository
    /**
     * Public so the host can reach it; updateContent hides it entirely when any tab's list is
     * empty.
     */
    lateinit var container: LinearLayout

    private lateinit var configs: Array<RankSortConfig>
    private lateinit var tabs: ArrayList<CharSequence>
    /**
     * Must be assigned by the host before the header row is clicked; it receives the config and
     * index of the selected tab.
     */
    lateinit var headerClickListener: (RankSortConfig, Int) -> Unit
    /**
     * The only live loadRank subscription; loadData replaces it and onDestroy releases it.
     */
    private var subscription: Subscription? = null
    /**
     * Set on every result; when an error arrives it decides whether the error page replaces the
     * content or the last data stays visible.
     */
    private var hasData = false

    /**
     * One list per tab, indexed the same as configs and the tab positions.
     */
    private var rankData: List<List<SimpleQuote>> = emptyList()
    /**
     * True only for the first loadData call, and is passed to loadRank on that call.
     */
    private var needsLoad = true
    /**
     * Quotes currently shown; stockReceived changes their fields in place and redraws the row at
     * the same index.
     */
    private var stocks: List<SimpleQuote> = ArrayList()

    override fun createView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.delegate_quote_list_rank, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registration here is paired with unregister in onDestroy. Without it, RankStockEvent
        // events would not reach stockReceived.
        EventBus.getDefault().register(this)
        initViews()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering and cancelling here stops later events and results from touching views of
        // a destroyed delegate.
        EventBus.getDefault().unregister(this)
        unsubscribeSafely(subscription)
    }

    private fun initViews() {
        model = RankListRepository()
        // configs.first() below throws on an empty array, so at least one config is required.
        configs = model.getSortConfigs(rankPage)
        headerView = contentView.findViewById(R.id.tv_rank_header)
        progressView = contentView.findViewById(R.id.progress_content)
        percentTipView = contentView.findViewById(R.id.tv_percent_tip)
        tabLayout = contentView.findViewById(R.id.tab_layout)
        recyclerView = contentView.findViewById(R.id.recycler_view)
        // With no animator, the frequent notifyItemChanged calls from live updates redraw rows
        // without a change animation.
        recyclerView.itemAnimator = null
        headerView.text = rankPage.label
        contentView.findViewById<View>(R.id.rl_header).setOnClickListener {
            headerClickListener(configs[tabLayout.selectedTabPosition], tabLayout.selectedTabPosition)
        }
        // Shows the first config's subtitle because the first added tab starts selected.
        percentTipView.text = configs.first().subTitle

        container = contentView.findViewById(R.id.all_container)

        // Content is shown at once so the placeholder rows appear instead of a progress state.
        progressView.showContent()
        progressView.setProgressItemClickListener(object : ProgressContent.OnProgressItemClickListener {
            override fun onEmptyClick() {
            }

            override fun onErrorClick() {
                // Retrying goes through loadData, which cancels any earlier request first.
                loadData()
            }
        })
        // With one config the tab strip is hidden, but its tab is still added below so
        // selectedTabPosition stays 0.
        if (configs.size == 1) {
            tabLayout.visibility = View.GONE
        }
        tabs = arrayListOf()
        // With dp6 as 6dp in pixels, the tabs get a 12dp left margin and 12, 12, 6, 6dp padding.
        val dp6 = DisplayUtils.dip2px(context, 6f)
        for (sortConfig in configs) {
            tabs.add(sortConfig.name)
            val tabItem: TabLayout.Tab = tabLayout.newTab()
            tabItem.text = sortConfig.name
            tabLayout.addTab(tabItem)
        }
        WidgetUtils.setTypeFaceForTabLayout(AutoFontTextView.DefaultTypeFace.SourceHanSansCNMedium, tabLayout)
        WidgetUtils.setTextColorListForTabLayout(context.resources.getColorStateList(R.color.quote_tab_color_selector), tabLayout)
        WidgetUtils.setLeftMarginForTabLayout(dp6 * 2, tabLayout)
        WidgetUtils.setPaddingForTabLayout(dp6 * 2, dp6 * 2, dp6, dp6, tabLayout)

        adapter = QuoteListRankAdapter()
        adapter.setLoadMoreView(NBLoadMoreView(20))
        // The exchange is checked first and the market only when exchange is null. For example, a
        // US quote opens the detail page and is tracked as market_us_chinastock on the CHINA page
        // and as market_us_techstock on every other page.
        adapter.clickListener = { item, position ->
            val stock = Stock()
            stock.name = item.name
            stock.symbol = item.code
            stock.market = item.market
            stock.exchange = item.exchange
            RouterNavigator.jumpToQuotationDetail2(context, stock, "market")

            if (QuoteFormatter.isUsExchange(item.exchange ?: item.market)) {
                if (rankPage == RankCategory.CHINA) {
                    SensorsDataHelper.SensorsDataBuilder().withEventName("market_us_chinastock")
                            .withParam("contract_name", item.name)
                            .track()
                } else {
                    SensorsDataHelper.SensorsDataBuilder().withEventName("market_us_techstock")
                            .withParam("contract_name", item.name)
                            .track()
                }
            } else if (QuoteFormatter.isFuturesExchange(item.exchange ?: item.market)) {
                if (rankPage == RankCategory.HZ) {
                    SensorsDataHelper.SensorsDataBuilder().withEventName("market_gz_hengzhi")
                            .withParam("contract_name", item.name)
                            .track()
                } else {
                    SensorsDataHelper.SensorsDataBuilder().withEventName("market_gz_etf")
                            .withParam("contract_name", item.name)
                            .track()
                }
            }
        }
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            // The subtitle and sort config always follow the tab, but the list only changes once
            // rankData has an entry for this position.
            override fun onTabSelected(tab: TabLayout.Tab) {
                percentTipView.text = configs[tab.position].subTitle
                adapter.sortConfig = configs[tab.position]
                if (tab.position < rankData.size) {
                    showTabItems(rankData, tab.position)
                }
                // Only the CHINA and TECH pages send a tab event.
                if (rankPage == RankCategory.CHINA) {
                    SensorsDataHelper.SensorsDataBuilder()
                            .withEventName("click_market_us_china_tab")
                            .withParam("type", SAttrVal.HSGTTABS.US_TABS[tab.position])
                            .track()
                } else if (rankPage == RankCategory.TECH) {
                    SensorsDataHelper.SensorsDataBuilder()
                            .withEventName("click_market_us_tech_tab")
                            .withParam("type", SAttrVal.HSGTTABS.US_TABS[tab.position])
                            .track()
                }
            }

        })
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        // Seven empty placeholder rows fill the list until the first result arrives.
        adapter.setRankData(createPlaceholderItems(), true)
    }

    private fun unsubscribeSafely(subscription: Subscription?){
        // A null or already finished subscription is skipped, so this works both before the first
        // load and in onDestroy.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe()
        }
    }

    private fun createPlaceholderItems() : List<SimpleQuote>{
        var rets = ArrayList<SimpleQuote>()
        // The range 0..6 is inclusive, which gives seven items.
        for( i in 0..6){
            rets.add(SimpleQuote("", "", "", ""))
        }
        return rets
    }

    fun loadData() {
        // Cancelling first keeps an older, slower request from overwriting a newer result.
        unsubscribeSafely(subscription)
        subscription = model.loadRank(rankPage, needsLoad)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : NBSubscriber<List<List<SimpleQuote>>>() {
                    override fun onNext(result: List<List<SimpleQuote>>) {
                        hasData = result.isNotEmpty()
                        progressView.showContent()
                        updateContent(result)
                    }

                    override fun onError(error: ApiException?) {
                        super.onError(error)
                        // After any earlier result the old rows stay on screen, and the error page
                        // is shown only when nothing has loaded yet.
                        if (!hasData) {
                            progressView.showError()
                        }
                    }
                })
        // Cleared right after subscribing, not when data arrives, so a retry after a failed first
        // load passes false.
        needsLoad = false
    }

    private fun updateContent(result: List<List<SimpleQuote>>) {
        rankData = result
        // If there are no lists or any tab's list is empty, the whole container is hidden, not just that tab.
        val listEmpty = result.isEmpty() || result.any { it.isEmpty() }
        if (!listEmpty) {
            container.visibility = View.VISIBLE
            // The tab the user has selected is redrawn, not always the first one.
            showTabItems(rankData, tabLayout.selectedTabPosition)
        } else {
            container.visibility = View.GONE
        }
    }

    private fun showTabItems(result: List<List<SimpleQuote>>, tabPosition: Int) {
        // Lists are capped at five rows; for example, eight quotes show the first five through a
        // subList view.
        val items = if (result[tabPosition].size > 5) {
            result[tabPosition].subList(0, 5)
        } else result[tabPosition]
        // The size check settles most changes without comparing elements; the adapter is reset
        // only when the list differs.
        if(adapter.data.size != items.size || adapter.data != items) {
            stocks = items
            adapter.setRankData(items, false)
            // Seeding StockCache with these prices gives stockReceived a baseline for
            // isPriceChanged.
            syncStocks(stocks)
        }
        // The DefaultOnWrapper event is posted on every call, even when the rows did not change.
        EventBus.getDefault().post(DefaultOnWrapper())
    }

    @Subscribe()
    fun stockReceived(stockReceive: RankStockEvent) {
        val stock = stockReceive.stock
        val size = stocks.size
        // When stocks is empty the range 0..-1 is empty and nothing happens.
        for (index in 0..(size - 1)) {
            if (stocks[index].market == stock.market && stocks[index].code == stock.symbol) {
                val dynaQuotation = stock.dynaQuotation
                val statistics = stock.statistics
                // Quotes without both live and statistics data are ignored, so the row keeps its
                // old values.
                if (dynaQuotation != null && statistics != null) {
                    val newPrice = dynaQuotation.lastPrice
                    val closePrice = statistics.preClosePrice
                    stocks[index].price = newPrice
                    val prePercent = stocks[index].percent
                    // The ratio from getChangeRatio is multiplied by 100 to store a percentage.
                    stocks[index].percent = PriceUtils.getChangeRatio(newPrice.toFloat(), closePrice.toFloat()) * 100.toDouble()
                    stocks[index].change = com.lorneza.numberformat.FdStockUtils.getUpDrop(newPrice.toFloat(), closePrice.toFloat()).toDouble()
                    stocks[index].totalVolume = dynaQuotation?.volume ?: 0.0
                    stocks[index].totalShare = dynaQuotation?.totValue ?: 0.0

                    // The row is redrawn only if the price differs from the cached one or the
                    // percent moved; the cache is then updated so the next push compares against
                    // this price.
                    if (StockCache.isPriceChanged(stocks[index].code, newPrice, 0) || prePercent != stocks[index].percent) {
                        adapter.notifyItemChanged(index)
                        StockCache.setPrice(stocks[index].code, newPrice, 0)
                    }
                }
            }
        }
    }

    /**
     * Registers each shown quote's price and a Stock built from it in StockCache, so later pushes
     * for these symbols have a cached baseline.
     */
    private fun syncStocks(objects: List<SimpleQuote>) {
        objects.forEach {
            val stock = Stock()
            stock.exchange = it.exchange
            stock.market = it.market
            stock.name = it.name
            stock.symbol = it.code
            StockCache.setPrice(it.code, it.price, 0)
            StockCache.putStock(stock)
        }
    }
}
