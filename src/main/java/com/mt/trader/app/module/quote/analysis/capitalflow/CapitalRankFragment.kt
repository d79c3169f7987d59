/*
 * Shows a capital-flow ranking as a list with four radio tabs, loading the top entries for each
 * tab from the quote API and keeping the shown rows current with live stock updates. onViewCreated
 * creates the title provider, binds the views and installs the tab listener. Choosing a tab sets
 * category and tabIndex, then either reuses that tab's cached list or calls loadData. loadData
 * keeps one request at a time; on success it fills the adapter, displayList and that tab's cache,
 * and registers the symbols in StockCache. onStockUpdate then changes matching rows of displayList
 * in place.
 */
package com.mt.trader.app.module.quote.analysis.capitalflow

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nortevio.mvp.framework.delegate.ViewDelegate
import com.nortevio.mvp.framework.presenter.SimplePresenter
import com.nortevio.nbframework.ApiException
import com.nortevio.ngt.quotation.utils.PriceUtils
import com.nortevio.quotation.chart.StockCache
import com.nortevio.quotation.list.IndexTab
import com.nortevio.quotation.list.RankTab
import com.nortevio.quotation.list.event.StockWrapper
import com.nortevio.quotation.list.event.ToggleState
import com.lorneza.data.Stock
import com.mt.trader.app.R
import com.mt.trader.app.module.quote.analysis.IndexTitleProvider
import com.mt.trader.app.module.quote.analysis.QuotationAnalysisRankActivity
import com.mt.trader.app.module.quote.analysis.adapter.QuotationAnalysisCapitalAdapter
import com.mt.trader.app.module.quote.detail.QuotationDetailActivity
import com.mt.trader.app.provider.framework.SessionEventHandler
import com.soltetec.android.kotlin.ext.click
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.Result
import com.sina.ggt.httpprovider.data.quote.QuotationAnalysisListModel
import com.sina.ggt.widget.NewHorizontalScrollView
import com.sina.ggt.widget.ProgressContent
import org.greenrobot.eventbus.EventBus
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

/**
 * A marketType of INDEXHK selects one API and set of categories; any other value, null included,
 * selects the other. openRankActivity needs it to be non-null.
 */
class CapitalRankFragment(val marketType: IndexTab?) : ViewDelegate<SimplePresenter<*, *>?>() {
    private lateinit var headView: TextView
    private lateinit var recyclerView: RecyclerView
    private var progressContent: ProgressContent? = null
    private lateinit var scrollView: NewHorizontalScrollView
    private lateinit var adapter: QuotationAnalysisCapitalAdapter
    private lateinit var radioGroup: RadioGroup
    /**
     * Request parameter read by loadData; the tab listener sets it before calling loadData.
     */
    private var category: String? = "all" //分类
    /**
     * Ranges over 0 to 3 and follows the checked radio button. It is used to drop stale responses
     * and to pick which cache a response fills.
     */
    var tabIndex: Int = 0
        private set
    /**
     * The single in-flight request. Each loadData replaces it, and onDestroy cancels it.
     */
    private var subscription: Subscription? = null

    /**
     * Per-tab caches stay null until that tab's first non-empty response. While a cache is null,
     * selecting its tab reloads, so a tab whose response came back empty fetches again every time
     * it is chosen.
     */
    private var allList: List<QuotationAnalysisListModel>? = null
    private var secondList:List<QuotationAnalysisListModel>? = null
    private var thirdList: List<QuotationAnalysisListModel>? = null
    private var fourthList:List<QuotationAnalysisListModel>? = null

    private lateinit var rb1: RadioButton
    private lateinit var rb2: RadioButton
    private lateinit var rb3: RadioButton
    private lateinit var rb4: RadioButton
    /**
     * setRadioButtonTexts reads indices 0 to 3, so fewer than four names would throw.
     */
    private lateinit var indexArr: Array<String>
    private lateinit var model:IndexTitleProvider

    private lateinit var clRankRoot: ConstraintLayout

    // 显示在屏幕上的列表，记录整个Fragment的数据，用于实时更新时，判断要更新的条目
    private var displayList: List<QuotationAnalysisListModel> = ArrayList()

    /**
     * Each branch sets category and tabIndex before loadData, because loadData reads both. For
     * example, checking radio_button2 on a non-INDEXHK market sets category to "DJIA" and tabIndex
     * to 1, and it loads only when secondList is null.
     */
    private fun radioGroupListener() {
        setRadioButtonTexts(indexArr)
        radioGroup.setOnCheckedChangeListener { group: RadioGroup?, checkedId: Int ->
            when (checkedId) {
                R.id.radio_button1 -> {
                    val market = if(marketType==IndexTab.INDEXHK) IndexTab.INDEXHK else IndexTab.INDEXHK
                    category = "all"
                    tabIndex=0
                    if(allList==null) {
                        loadData()
                    }else{
                        adapter.setNewData(allList)
                        displayList = allList!!
                    }
                }
                R.id.radio_button2 -> {
                    category = if (marketType==IndexTab.INDEXHK) {
                        "hengsheng"
                    } else {
                        "DJIA"
                    }
                    tabIndex=1
                    if(secondList==null) {
                        loadData()
                    }else{
                        adapter.setNewData(secondList)
                        displayList = secondList!!
                    }
                }
                R.id.radio_button3 -> {
                    category = if (marketType==IndexTab.INDEXHK) {
                        "guoqi"
                    } else {
                        "IXIC"
                    }
                    tabIndex=2
                    if(thirdList==null) {
                        loadData()
                    }else{
                        adapter.setNewData(thirdList)
                        displayList = thirdList!!
                    }
                }
                R.id.radio_button4 -> {
                    tabIndex=3
                    category = if (marketType==IndexTab.INDEXHK) {
                        "hongchou"
                    } else {
                        "SPX"
                    }
                    if(fourthList==null) {
                        loadData()
                    }else{
                        adapter.setNewData(fourthList)
                        displayList = fourthList!!
                    }
                }
                else -> {
                }
            }
        }
    }

    private fun setupViews() {
        // Must run before radioGroupListener, which uses radioGroup, indexArr and rb1 to rb4 that
        // are set up here.
        initViews()
        radioGroupListener()
    }

    private fun initViews() {
        // Relies on model, which onViewCreated assigns before setupViews.
        indexArr = model.getTabNames(marketType)
        rb1 = findViewById(R.id.radio_button1) as RadioButton
        rb2 = findViewById(R.id.radio_button2) as RadioButton
        rb3 = findViewById(R.id.radio_button3) as RadioButton
        rb4 = findViewById(R.id.radio_button4) as RadioButton
        headView = findViewById(R.id.tv_rank_header) as TextView
        scrollView = findViewById(R.id.scroll_view) as NewHorizontalScrollView
        recyclerView = findViewById(R.id.recycler_view) as RecyclerView
        radioGroup = findViewById(R.id.radio_group) as RadioGroup
        progressContent = findViewById(R.id.progress_content) as ProgressContent
        progressContent?.showContent()
        // Tapping the progress area retries the current tab.
        progressContent?.setOnClickListener { loadData() }

        clRankRoot = findViewById(R.id.cl_rank_root) as ConstraintLayout

        headView.click {
            openRankActivity()
        }

        clRankRoot.click {
            openRankActivity()
        }

        adapter = QuotationAnalysisCapitalAdapter().apply {
            subscribeScrollView(scrollView)
        }

        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        // Builds a Stock from the row's name, symbol, market and exchange, and opens the detail
        // screen with the source tag "other".
        adapter.clickListener = { quotation: QuotationAnalysisListModel ->
            //点击股票跳转到个股详情页面
            val stock = Stock()
            stock.name = quotation.name
            stock.symbol = quotation.symbol
            stock.market = quotation.market
            stock.exchange = quotation.exchange
            context.startActivity(QuotationDetailActivity.createIntent(context, stock, "other"))
        }

        // The empty and error states both retry through loadData, using the current category and
        // tabIndex.
        progressContent?.setProgressItemClickListener(object : ProgressContent.OnProgressItemClickListener {
            override fun onEmptyClick() {
                loadData()
            }

            override fun onErrorClick() {
                loadData()
            }
        })
    }

    /**
     * Sets each button from arr[0] to arr[3]. Extra entries have no effect.
     */
    private fun setRadioButtonTexts(arr: Array<String>) {
        for (item in arr) {
            rb1.setText(arr[0])
            rb2.setText(arr[1])
            rb3.setText(arr[2])
            rb4.setText(arr[3])
        }
    }

    /**
     * Assumes the group's children at positions 0 to 3 are the radio buttons in tabIndex order.
     * Any other child type at that position fails the cast.
     */
    fun getRadioButton(tabIndex: Int): RadioButton {
        return radioGroup.getChildAt(tabIndex) as RadioButton
    }

    override fun createView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The inflater is asserted non-null.
        return inflater!!.inflate(R.layout.delegate_quotation_capital_rank, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        model= IndexTitleProvider()
        setupViews()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any pending request, so its callback cannot reach the views after destroy.
        unsubscribe(subscription)
    }


    fun openRankActivity() {
        // Passing tabIndex opens the rank screen on the same tab. marketType!! throws if the
        // fragment was built with null.
        context.startActivity(QuotationAnalysisRankActivity.createIntent(context, RankTab.CAPTICAL_RANK.value, marketType!!,tabIndex))
    }

    fun loadData() {
        progressContent?.showProgress()
        unsubscribe(subscription)
        // Snapshot of the tab that made the request. For example, a request starts on tab 1 and
        // the user switches to a cached tab 2. The response then arrives with requestIndex 1,
        // which is not 2, so it is dropped and displayList is left alone.
        val requestIndex = tabIndex

        // Only the endpoint differs by market; the other arguments are the same for both.
        val galleryApi = if(marketType==IndexTab.INDEXHK){
            HttpApiFactory.getQuoteApi().capticalRank(category,"lastCapitalFlow","0",0,10)
        }else{
            HttpApiFactory.getQuoteApi().capticalRankUs(category,"lastCapitalFlow","0",0,10)
        }
         // Results arrive on the main thread because they touch the adapter and the views.
         subscription= galleryApi.observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SessionEventHandler<Result<List<QuotationAnalysisListModel>>>() {
                override fun onNext(result: Result<List<QuotationAnalysisListModel>>) {
                    progressContent?.showContent()
                    if (requestIndex != tabIndex) return
                    // Null or empty data clears the list and displayList and shows the empty
                    // state. It leaves the tab's cache null, so the next selection reloads.
                    if (result.data == null || result.data.isEmpty()) {
                        adapter.setNewData(ArrayList())
                        displayList = ArrayList()
                        progressContent?.showEmpty()
                        return
                    }
                    adapter.setNewData(result.data)
                    displayList = result.data
                    // Registers the symbols in StockCache and posts ToggleState, so live quotes
                    // can arrive for these rows.
                    refreshStocks(result.data)

                    // Because of the earlier check, tabIndex equals requestIndex here, so the list
                    // goes into the cache of the tab that asked for it. The same list object
                    // serves as cache and displayList.
                    when (tabIndex) {
                       0-> {
                            allList = result.data
                        }
                       1-> {
                            secondList = result.data

                        }
                        2 -> {
                            thirdList = result.data
                        }
                        3 -> {
                            fourthList = result.data
                        }
                    }

                }
                override fun onError(exception: ApiException?) {
                    super.onError(exception)
                    // Shows the error state; onErrorClick retries through loadData.
                    progressContent?.showError()
                }
            })
    }

    /**
     * Scans every row and updates each row whose symbol matches, not only the first. Rows are
     * changed in place, so the tab cache sharing the list also holds the new values.
     */
    fun onStockUpdate(stockReceive: StockWrapper) {
        val stock = stockReceive.stock
        for (i in displayList.indices) {
            val model = displayList[i]
            if (model.symbol == stock.symbol) {
                // A missing quote or missing statistics skips the update for this row.
                if (stock.dynaQuotation == null || stock.statistics == null) continue
                val lastPrice = stock.dynaQuotation.lastPrice
                val preClosePrice = stock.statistics.preClosePrice
                val oldPrice = model.lastPrice
                val oldRate = model.pxChangeRate
                model.lastPrice = lastPrice
                // The change ratio is recomputed from the new last price and the previous close,
                // each converted to Float.
                model.pxChangeRate = PriceUtils.getChangeRatio(lastPrice.toFloat(), preClosePrice.toFloat())
                val pxChangeRate = model.pxChangeRate
                // Redraws only when the price or the ratio changed, so repeated identical ticks
                // cause no item refresh.
                if (lastPrice != oldPrice || pxChangeRate != oldRate ) {
                    adapter.notifyItemChanged(i)
                }
            }
        }
    }

    private fun unsubscribe(subscription: Subscription?) {
        // Null or already-cancelled subscriptions are ignored.
        if (subscription != null && !subscription.isUnsubscribed) subscription.unsubscribe()
    }


    /**
     * 更新StockCache, 同时通知订阅行情
     * @param stockList
     */
    private fun refreshStocks(stockList: List<QuotationAnalysisListModel>) {
        // Each row becomes a Stock with its exchange, market, name and symbol before being cached.
        for (quotation in stockList) {
            val stock = Stock()
            stock.exchange = quotation.exchange
            stock.market = quotation.market
            stock.name = quotation.name
            stock.symbol = quotation.symbol
            StockCache.putStock(stock)
        }
        // Posted once after the loop, so every symbol of the batch is already in StockCache when
        // it is sent.
        EventBus.getDefault().post(ToggleState())
    }

}
