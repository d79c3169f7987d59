/*
 * Shows one market index as a page: it finds the stock from its arguments, swaps in the cached
 * copy, hosts an average-price chart, and redraws the quote fields whenever its QuoteSubscriber
 * calls back. The arguments hold either a parcelled CategoryInfo or a serialized IndexSymbol.
 * onViewCreated must run first, because it resolves the stock and creates the subscriber.
 * Visibility then drives the feed: onVisible draws the cached quote and posts the subscribe call,
 * and onInvisible unsubscribes. Quote updates arrive in onStockUpdate and rise/flat/fall counts in
 * onRfData. A tap on the page or on the chart opens QuotationDetailActivity for the current stock.
 */
package com.mt.trader.app.module.quote.detail

import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.nortevio.appframework.FragmentNavigator
import com.nortevio.appframework.LazyPresenter
import com.nortevio.ngt.quotation.data.HKIndex
import com.nortevio.ngt.quotation.data.QuotationType
import com.nortevio.ngt.quotation.data.USIndex
import com.nortevio.ngt.quotation.utils.PriceUtils
import com.nortevio.quotation.list.IndexSymbol
import com.nortevio.quotedata.QuoteManager
import com.nortevio.quotedata.rate.StockUtils
import com.nortevio.quotedata.subscription.QuoteListener
import com.nortevio.quotedata.subscription.QuoteSubscriber
import com.nortevio.quotedata.subscription.QuoteSubscriberFactory
import com.nortevio.stock.chart.AvgChartFragment
import com.nortevio.stock.chart.listener.ChartGestureHandler
import com.nortevio.stock.chart.model.CategoryInfo
import com.nortevio.stock.chart.style.ChartTheme
import com.lorneza.numberformat.FdStockUtils
import com.lorneza.data.Stock
import com.mt.trader.app.R
import com.mt.trader.app.module.ipo.ChartThemeSwitch
import com.mt.trader.app.module.quote.optional.event.MarketIndexEvent
import com.mt.trader.app.provider.framework.NBLazyFragment
import com.velretro.quoteutils.QuoteDisplayHelper
import com.velretro.quoteutils.QuoteFormatter
import com.sina.ggt.httpprovider.data.RFData
import com.sina.ggt.widget.HorizontalPercentView
import org.greenrobot.eventbus.EventBus

/**
 * Acts as the subscriber's QuoteListener and the chart's ChartGestureHandler, so feed callbacks
 * and chart taps both land in this class.
 */
class StockIndexPageFragment : NBLazyFragment<LazyPresenter<*, *>>(), QuoteListener, ChartGestureHandler {

    private var stock: Stock? = null
    private var quoteSubscriber: QuoteSubscriber? = null
    private var avgChartFragment: AvgChartFragment? = null
    private var marketIndex: IndexSymbol? = null
    /**
     * onViewCreated replaces this initial value, either with the argument CategoryInfo (which may
     * be null) or with a fresh one that fillCategoryInfo then fills in.
     */
    private var categoryInfo: CategoryInfo? = CategoryInfo()
    /**
     * A stock whose name equals this value gets "--" for turnover instead of a formatted amount.
     */
    private val indexName = "恒生指数"
    /**
     * Formatted volumes equal to either of these zero texts are displayed as "--".
     */
    private val lotUnitText = "0手"
    private val shareUnitText = "0股"

    /**
     * Adds the chart only when no fragment with its tag exists, so the call from every
     * onStockUpdate reuses one instance. The chart is built from categoryInfo as it stands at that
     * first call. Every call re-fetches the chart by tag, re-attaches this class as its gesture
     * handler and refreshes its views.
     */
    private fun initAvgChart() {
        ChartThemeSwitch.setMode(ChartTheme.ThemeMode.DARK)
        if (childFragmentManager.findFragmentByTag(AvgChartFragment::class.java.simpleName) == null) {
            FragmentNavigator.replaceWithOptions(childFragmentManager, R.id.fl_stock_index_chart, AvgChartFragment.newInstance(categoryInfo), AvgChartFragment::class.java.simpleName, false, false)
        }
        this.avgChartFragment = childFragmentManager.findFragmentByTag(AvgChartFragment::class.java.simpleName) as AvgChartFragment?
        this.avgChartFragment?.setSkipLifecycle(false)
        this.avgChartFragment?.setGestureEvent(this)
        this.avgChartFragment?.refreshChartViews()
    }

    /**
     * Needs stock to be set already, or the !! throws. This only creates the subscriber and its
     * listener; refreshStockData starts the actual subscription.
     */
    private fun subscribeQuote() {
        this.quoteSubscriber = QuoteSubscriberFactory.create(stock!!)
        this.quoteSubscriber?.setListener(this)
    }

    private fun setupViews() {
        val tv_stock_name = this.requireView()!!.findViewById<TextView>(R.id.tv_stock_name)
        tv_stock_name.text = StockIndexPageFragment.getDisplayName(stock)

        // Tapping anywhere on the page opens the detail screen for the stock as it is at click
        // time.
        this.getView()?.setOnClickListener { startActivity(QuotationDetailActivity.createIntent(context, getStock(), "indexpage")) }
    }

    /**
     * Runs when no "categoryInfo" argument exists and requires "KEY_INDEX". The converted value is
     * tested as HKIndex, then USIndex, then plain Stock. If none matches, stock stays as it was
     * and categoryInfo is left empty.
     */
    private fun loadStockFromArguments() {
        this.categoryInfo = CategoryInfo()
        this.marketIndex = requireArguments().getSerializable("KEY_INDEX") as IndexSymbol?
        val converted = this.marketIndex!!.toStock()
        if (converted is HKIndex) {
            this.stock = StockUtils.toStock(converted)
            this.fillCategoryInfo(this.categoryInfo)
            return
        }
        if (converted is USIndex) {
            this.stock = StockUtils.fromUsIndex(converted)
            this.fillCategoryInfo(this.categoryInfo)
            return
        }
        if (converted is Stock) {
            this.stock = converted
            this.fillCategoryInfo(this.categoryInfo)
        }
    }

    /**
     * Chooses the chart type from the stock's market code: an HK index gets type 1 and the HK/US
     * flag; a US index gets type 2 with market and code looked up by the stock's name; anything
     * else gets type 0 plus the exchange. The only caller passes the categoryInfo field itself, so
     * the writes through the parameter and through the field hit the same object.
     */
    private fun fillCategoryInfo(categoryInfo: CategoryInfo?) {
        if (StockUtils.isHkIndex(this.stock!!.marketCode)) {
            categoryInfo?.type = 1
            this.categoryInfo!!.setMarketCode(this.stock!!.market, this.stock!!.code)
            categoryInfo?.isHkUsHsgt = true
            return
        }
        if (StockUtils.isUsIndex(this.stock!!.marketCode)) {
            val symbol = IndexSymbol.fromName(this.stock!!.name)
            this.categoryInfo!!.setMarketCode(symbol.sMarket, symbol.sCode)
            categoryInfo?.type = 2
            return
        }
        categoryInfo?.setMarketCode(this.stock!!.market, this.stock!!.code)
        categoryInfo?.exchange = this.stock!!.exchange
        categoryInfo?.type = 0
    }

    /**
     * Failures anywhere in here are logged and swallowed, so fields set before the failing step
     * keep their new values and the rest keep their old ones.
     */
    private fun updateQuoteViews(stock: Stock) {
        var volumeText: String?
        try {
            val activity = requireActivity()
            val resources = activity.resources
            if (stock.statistics != null) {
                // The color comes from comparing the last price with the previous close, so it is
                // applied only when statistics exist.
                val quotationRes = QuoteDisplayHelper.getDiffColorRes(context, stock.dynaQuotation.lastPrice, stock.statistics.preClosePrice)
                val color = resources.getColor(quotationRes)
                this.requireView()!!.findViewById<TextView>(R.id.tv_stock_price).setTextColor(color)
                this.requireView()!!.findViewById<TextView>(R.id.tv_stock_price_change).setTextColor(color)
                this.requireView()!!.findViewById<TextView>(R.id.tv_stock_percent).setTextColor(color)
            }

            this.requireView()!!.findViewById<TextView>(R.id.tv_stock_price).text = QuoteFormatter.formatStockValue(stock, stock.lastPrice, false, false)

            if (stock.statistics != null) {
                // When both prices are zero, "--" is shown instead of a change of 0.
                if (stock.lastPrice == 0.0 && stock.statistics.preClosePrice == 0.0) {
                    this.requireView()!!.findViewById<TextView>(R.id.tv_stock_price_change).text = "--"
                }else {
                    val change = stock.lastPrice - stock.statistics.preClosePrice
                    this.requireView()!!.findViewById<TextView>(R.id.tv_stock_price_change).text = QuoteFormatter.formatStockChange(stock, change)
                }
            }
            this.requireView()!!.findViewById<TextView>(R.id.tv_stock_percent).text = FdStockUtils.formatUpDropPercent(stock, false, 0)
            if (indexName.equals(stock.name) || stock.lastPrice == 0.0) {
                this.requireView()!!.findViewById<TextView>(R.id.tv_cje).text = "--"
            }else {
                this.requireView()!!.findViewById<TextView>(R.id.tv_cje).text = FdStockUtils.formatAmount(stock)
            }
            val marketCode: String = stock.marketCode
            // Picks a base volume text by quotation type. The exchange checks below override it:
            // Shanghai and Shenzhen use the hand format, and US stocks use the flag format with
            // the share suffix.
            val quotationType = PriceUtils.getQuotationType(marketCode.toLowerCase())
            if (quotationType == QuotationType.INDEX) {
                volumeText = com.lorneza.numberformat.NumberFormatter.formatWithChineseUnits(stock.dynaQuotation?.volume!!.toDouble(), 2)
            }else {
                volumeText = FdStockUtils.formatVolume(stock)
            }
            if (stock.isShExchange || stock.isSzExchange) { //上证 深证
                volumeText = com.nortevio.stock.chart.util.QuoteFormatter.formatHand(stock.dynaQuotation?.volume!!, 2)
            } else if (stock.isUsExchange) {
                volumeText = com.nortevio.stock.chart.util.QuoteFormatter.formatHandFlag(stock.dynaQuotation?.volume!!, 2, false) + "股"
            }
            this.requireView()!!.findViewById<TextView>(R.id.tv_cjl).text = if (volumeText != shareUnitText && volumeText != lotUnitText) volumeText else "--"
        }catch (e: Throwable) {
            Log.e("StockIndexPageFragment", "updateQuoteViews failed", e)
        }
    }

    override fun onInvisible() {
        super.onInvisible()
        this.quoteSubscriber?.unsubscribe()
        this.avgChartFragment?.unregisterListeners()
    }

    override fun onVisible() {
        super.onVisible()
        refreshStockData()
    }

    /**
     * Turns the rise, flat and fall counts into shares of their total for the bar. For example,
     * 30, 10 and 60 give 0.3, 0.1 and 0.6. A zero total sets every share to 0 instead of dividing
     * by zero.
     */
    override fun onRfData(rfData: RFData) {
        val array = arrayListOf(rfData.rizeCount, rfData.flatCount, rfData.fallCount)
        val total = array[0] + array[1] + array[2]
        val radio = ArrayList<Float>(array.size)
        for (item: Int in array) {
            radio.add(if (total == 0) 0f else item * 1.0f / total)
        }
        val levelPercent = HorizontalPercentView.LevelPercent()
        levelPercent.high = radio[0]
        levelPercent.middle = radio[1]
        levelPercent.low = radio[2]

        this.requireView()!!.findViewById<HorizontalPercentView>(R.id.percent_bar).setLevelPercent(levelPercent)
        this.requireView()!!.findViewById<TextView>(R.id.tv_zhang).text = array[0].toString()
        this.requireView()!!.findViewById<TextView>(R.id.tv_ping).text = array[1].toString()
        this.requireView()!!.findViewById<TextView>(R.id.tv_die).text = array[2].toString()
    }

    /**
     * Sets the previous close in categoryInfo before initAvgChart runs, so a chart created on this
     * call is built with it.
     */
    override fun onStockUpdate(stock: Stock) {
        this.stock = stock
        if (stock.statistics != null) {
            this.categoryInfo?.setPreClose(stock.statistics.preClosePrice.toFloat())
        }
        this.initAvgChart()
        this.updateQuoteViews(stock)
    }

    fun getQuoteSubscriber(): QuoteSubscriber? {
        return this.quoteSubscriber
    }

    fun getStock(): Stock? {
        return this.stock
    }

    /**
     * Draws the cached quote at once and posts the subscribe call on the current thread's looper,
     * so it runs after the present message. When the posted code runs, it reads the subscriber and
     * stock again, so it uses whatever they hold at that point.
     */
    fun refreshStockData() {
        if (this.stock != null) {
            this.updateQuoteViews(stock!!)
            Handler().post(object : Runnable {
                override fun run() {
                    if (this@StockIndexPageFragment.getQuoteSubscriber() != null) {
                        this@StockIndexPageFragment.getQuoteSubscriber()!!.subscribe(this@StockIndexPageFragment.getStock()!!)
                    }
                }
            })
            this.avgChartFragment?.registerListeners()
        }
        // The index event is posted whenever marketIndex is set, even if stock is null.
        if (this.marketIndex != null) {
            EventBus.getDefault().post(MarketIndexEvent(this.marketIndex!!))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unsubscribes here as well as in onInvisible; the ?. covers a subscriber that was never
        // created.
        this.quoteSubscriber?.unsubscribe()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A "categoryInfo" argument (from newInstance) takes priority; without one, the
        // "KEY_INDEX" path of newInstanceForIndex is used. In the CategoryInfo case, the stock's
        // name is taken from categoryInfo.
        this.categoryInfo = requireArguments().getParcelable("categoryInfo") as CategoryInfo?
        if (this.categoryInfo == null) {
            this.loadStockFromArguments()
        }else {
            this.stock = this.categoryInfo?.getStock()
            this.stock?.name = this.categoryInfo?.name
        }
        // The stock is swapped for the QuoteManager cache's copy before the !! check, so that
        // result must be non-null.
        this.stock = QuoteManager.getInstance().getCachedStock(this.stock)
        // For US-exchange stocks, the rise/flat/fall labels, counts and bar are hidden.
        if (this.stock!!.isUsExchange) {
            this.requireView()!!.findViewById<TextView>(R.id.tv_name_zhang).visibility = View.GONE
            this.requireView()!!.findViewById<TextView>(R.id.tv_zhang).visibility = View.GONE
            this.requireView()!!.findViewById<TextView>(R.id.tv_name_ping).visibility = View.GONE
            this.requireView()!!.findViewById<TextView>(R.id.tv_ping).visibility = View.GONE
            this.requireView()!!.findViewById<TextView>(R.id.tv_name_die).visibility = View.GONE
            this.requireView()!!.findViewById<TextView>(R.id.tv_die).visibility = View.GONE
            this.requireView()!!.findViewById<HorizontalPercentView>(R.id.percent_bar).visibility = View.GONE
        }
        // Must follow stock resolution, because subscribeQuote dereferences stock with !!.
        this.subscribeQuote()
        this.setupViews()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_stock_index_page
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onChartTap(event: MotionEvent?) {
        startActivity(QuotationDetailActivity.createIntent(context, stock, "indexpage"))
    }

    companion object {

        /**
         * Stores the CategoryInfo under "categoryInfo", the key onViewCreated checks first.
         */
        fun newInstance(categroy: CategoryInfo): StockIndexPageFragment {
            val fragment = StockIndexPageFragment()
            val args = Bundle()
            args.putParcelable("categoryInfo", categroy)
            fragment.arguments = args
            return fragment
        }

        /**
         * Passes no CategoryInfo, so onViewCreated builds one from the IndexSymbol.
         */
        fun newInstanceForIndex(marketIndex: IndexSymbol): StockIndexPageFragment {
            val fragment = StockIndexPageFragment()
            val args = Bundle()
            args.putSerializable("KEY_INDEX", marketIndex)
            fragment.arguments = args
            return fragment
        }

        /**
         * A null stock gives null, and a null or empty name is returned unchanged. Any name
         * containing the fixed substring is replaced with a fixed display label.
         */
        fun getDisplayName(stock: Stock?): String? {
            return when {
                stock == null -> null
                stock.name.isNullOrEmpty() -> stock.name
                stock.name.contains("纳斯达克") -> "纳斯达克100ETF"
                else -> stock.name
            }
        }
    }
}
