package com.mt.trader.app.module.quote.detail

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.lorneza.data.Stock
import com.lorneza.data.StockDetail
import com.lorneza.data.result.FdResult
import com.lorneza.socketprovider.QuoteRequests
import com.lorneza.socketprovider.SubscriptionGroup
import com.mt.trader.app.R
import com.mt.trader.app.module.ipo.ChartThemeSwitch
import com.mt.trader.app.module.quote.detail.event.StockDetailEvent
import com.mt.trader.app.module.quote.detail.pankou.AIndexPankouFragment
import com.mt.trader.app.module.quote.detail.pankou.APankouFragment
import com.mt.trader.app.module.quote.detail.pankou.HKDerivativePankouFragment
import com.mt.trader.app.module.quote.detail.pankou.HKPankouFragment
import com.mt.trader.app.module.quote.detail.pankou.HKUSPanKouFragment
import com.mt.trader.app.module.quote.detail.pankou.QZPankouFragment
import com.mt.trader.app.module.quote.detail.pankou.USPankouFragment
import com.mt.trader.app.module.quote.list.RelevantDerivativeListActivity
import com.mt.trader.app.module.quote.view.QuoteBottomLayout
import com.mt.trader.app.module.quote.view.QuoteTitleBar
import com.mt.trader.app.module.search.SearchActivity
import com.mt.trader.app.provider.dialog.CfdDialog
import com.mt.trader.app.provider.dialog.MortgageRateDialog
import com.mt.trader.app.provider.dialog.ShortSellDialog
import com.mt.trader.app.provider.framework.NBAppPresenter
import com.mt.trader.app.provider.framework.NBBaseFragment
import com.mt.trader.app.util.FragmentNavigator
import com.nortevio.nbframework.ApiException
import com.nortevio.nbframework.NBSubscriber
import com.nortevio.ngt.quotation.data.QuotationType
import com.nortevio.ngt.quotation.utils.PriceUtils
import com.nortevio.quotedata.event.StockUpdateEvent
import com.nortevio.quotedata.rate.StockUtils
import com.nortevio.stock.chart.ChartFragment
import com.nortevio.stock.chart.listener.ChartLinkageListener
import com.nortevio.stock.chart.model.CategoryInfo
import com.nortevio.stock.chart.style.ChartTheme
import com.nortevio.support.core.utils.ScreenUtils
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.Result
import com.sina.ggt.sensorsdata.SensorsDataHelper
import com.sina.ggt.skin.SkinTheme
import com.sina.ggt.widget.BaseDialog
import com.sina.ggt.widget.floatview.FloatWindowCloseEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rx.android.schedulers.AndroidSchedulers
import java.util.HashMap

/**
 * Quote detail page shared by every kind of stock: title bar, chart, bottom tabs
 * (QuotationDetailBottomAdapter) and the bottom button bar. The stock's category type (see
 * getCategoryType) picks the bottom bar layout; subclasses add what a category needs.
 *
 * Subclasses register with EventBus while resumed, so the subscribers here (stock updates, float
 * window) are delivered through that registration.
 */
abstract class BaseQuotationDetailFragment<T : NBAppPresenter<*, *>> : NBBaseFragment<T>(), ChartLinkageListener {

    protected lateinit var stock: Stock
    protected var type: Int = TYPE_OTHER
    private var defaultTab = 0
    private var chartFragment: ChartFragment? = null
    private var quoteSubscription: SubscriptionGroup? = null
    private var pagerInitialized = false
    private var viewCache: HashMap<Int, View?>? = null

    override fun getLayoutId(): Int = R.layout.fragment_quotation_detail

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadStock(savedInstanceState)
        setupTitleBar()
        setupChartFragment()
        setupPankouFragment()
        initBottomLayout()
        requestStockDetail()
    }

    /**
     * The detail record (ETF flag, CFD, mortgage, N-day closes) picks the tab set, so the pager is
     * built when it has arrived, or failed, as GGTQuotationFragment.requestStockDetail does.
     */
    private fun requestStockDetail() {
        HttpApiFactory.getQuoteApi().getNDayClosePrice(stock.exchange, stock.market, stock.code)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : NBSubscriber<Result<FdResult<StockDetail>>>() {
                override fun onError(e: ApiException?) {
                    super.onError(e)
                    loadViewPager()
                }

                override fun onNext(t: Result<FdResult<StockDetail>>) {
                    if (t.isSuccess) {
                        stock.setStockDetail(t.data.data)
                        StockUtils.saveEtfFlag(stock, t.data.data)
                        EventBus.getDefault().postSticky(StockDetailEvent(t.data.data, stock))
                    }
                    loadViewPager()
                }
            })
    }

    /**
     * Saved state wins over the arguments, so a page recreated after a quote push keeps the last
     * stock it showed.
     */
    private fun loadStock(savedInstanceState: Bundle?) {
        stock = savedInstanceState?.getParcelable<Stock>(KEY_STOCK) ?: requireArguments().getParcelable<Stock>(KEY_STOCK)!!
        type = requireArguments().getInt(KEY_TYPE, getCategoryType(stock))
        defaultTab = requireArguments().getInt(KEY_DEFAULT_TAB, 0)
    }

    /**
     * Lookups are cached per view id until the view is destroyed. A miss is looked up again.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache?.get(id)
        if (view == null) {
            val root = getView() ?: return null
            view = root.findViewById(id)
            viewCache?.put(id, view)
        }
        return view
    }

    private fun setupTitleBar() {
        refreshTitleBar()
        (findCachedView(R.id.title_bar) as QuoteTitleBar).setQuoteTitleBarListener(object : QuoteTitleBar.QuoteTitleBarListener {
            override fun onCfdClick() {
                showCfdDialog()
            }

            override fun onCloseClick() {
                handleBackPressed()
            }

            override fun onMortgageClick() {
                showMortgageDialog()
            }

            override fun onRzClick() {
                showFinanceDialog()
            }

            override fun onSearchClick() {
                startActivity(SearchActivity.newIntentWithSource(activity, "stockpage"))
            }

            override fun onShortClick() {
                ShortSellDialog(requireContext()).show()
            }
        })
    }

    private fun refreshTitleBar() {
        (findCachedView(R.id.title_bar) as QuoteTitleBar?)?.setData(stock)
    }

    private fun showFinanceDialog() {
        val stockDetail = stock.stockDetail ?: return
        val baseDialog = BaseDialog(requireContext())
        baseDialog.setTitleText(resources.getString(R.string.can_do_can_finance))
        baseDialog.setCancelable(false)
        baseDialog.setContentText(String.format(resources.getString(R.string.finance_tip), stockDetail.loanRate))
        baseDialog.setLeftText(resources.getString(R.string.close))
        baseDialog.setLeftTextColor(getThemeColor(R.color.ggt_stock_red_color))
        baseDialog.setRightText("")
        baseDialog.show()
    }

    /**
     * Nothing is shown until the detail with CFD info has loaded.
     */
    private fun showCfdDialog() {
        val cfdInfo = stock.stockDetail?.cfdInfo ?: return
        val canEmpty = TextUtils.equals(cfdInfo.enable_empty, "1")
        val cfdDialog = CfdDialog(requireContext())
        cfdDialog.setLeverageValue(cfdInfo.leverage_ratio)
        cfdDialog.setCanEmptyValue(canEmpty)
        cfdDialog.setCashValue(if (canEmpty) cfdInfo.empty_rate + "%" else "0%")
        cfdDialog.show()
    }

    /**
     * Nothing is shown until the detail with mortgage data has loaded.
     */
    private fun showMortgageDialog() {
        val mortgage = stock.stockDetail?.mortgage ?: return
        val mortgageDialog = MortgageRateDialog(requireContext())
        mortgageDialog.setRateText(mortgage.rate.toString() + "%")
        mortgageDialog.show()
    }

    /**
     * Reuses a chart the child manager restored under the class-name tag; the listener is set
     * again either way.
     */
    private fun setupChartFragment() {
        var chartPage = childFragmentManager.findFragmentByTag(ChartFragment::class.java.simpleName)
        if (chartPage == null) {
            chartPage = ChartFragment.newInstance(buildCategoryInfo())
            FragmentNavigator.replaceFragmentWithOptions(
                childFragmentManager, R.id.fl_chart_container,
                chartPage, ChartFragment::class.java.simpleName, false, true
            )
        }
        chartFragment = chartPage as ChartFragment
        chartFragment?.setChartLinkageListener(this)
    }

    /**
     * Adds the pankou of the stock's category under the class-name tag, unless the child manager
     * already holds it (restored after recreation). Categories without one leave the container
     * empty.
     */
    private fun setupPankouFragment() {
        val fragment = createPankouFragment() ?: return
        val tag = fragment.javaClass.simpleName
        if (childFragmentManager.findFragmentByTag(tag) == null) {
            FragmentNavigator.replaceFragmentWithOptions(childFragmentManager, R.id.fl_pankou_container, fragment, tag, false, true)
        }
    }

    private fun createPankouFragment(): Fragment? {
        return when (type) {
            TYPE_FUTURES -> QZPankouFragment.createFragment(stock)
            TYPE_HK_STOCK, TYPE_HK_NEW_STOCK -> HKPankouFragment.getInstance(stock)
            TYPE_HK_WARRANT -> HKDerivativePankouFragment.create(stock)
            TYPE_US_STOCK -> USPankouFragment.newInstance(stock)
            TYPE_HK_INDEX -> HKUSPanKouFragment.newInstance(stock)
            TYPE_INDEX -> if (StockUtils.isUsMainIndex(stock.marketCode)) HKUSPanKouFragment.newInstance(stock) else AIndexPankouFragment.newInstance(stock)
            TYPE_A_STOCK -> APankouFragment.newInstance(stock)
            else -> null
        }
    }

    /**
     * Chart type: futures 3, US 2, HK 1, anything else 0 (the futures check wins).
     */
    private fun buildCategoryInfo(): CategoryInfo {
        val categoryInfo = CategoryInfo()
        categoryInfo.setMarketCode(stock.market, stock.code)
        categoryInfo.id = stock.marketCode
        categoryInfo.type = when {
            stock.isFuExchange -> 3
            StockUtils.isUsStock(stock) -> 2
            StockUtils.isHkStock(stock) -> 1
            else -> 0
        }
        stock.statistics?.let { categoryInfo.setPreClose(it.preClosePrice.toFloat()) }
        categoryInfo.isHkUsHsgt = StockUtils.isUsStock(stock) || StockUtils.isHkStock(stock)
        categoryInfo.exchange = stock.exchange
        categoryInfo.name = stock.name
        return categoryInfo
    }

    /**
     * The category type picks the bottom bar's layout.
     */
    protected open fun initBottomLayout() {
        (findCachedView(R.id.bottom_layout) as QuoteBottomLayout).setStock(stock, type)
    }

    /**
     * Builds the bottom tabs once per view. Subclasses may hold it back until their data has
     * arrived and then call super.
     */
    protected open fun loadViewPager() {
        if (pagerInitialized) return
        val viewPager = findCachedView(R.id.view_page) as ViewPager? ?: return
        pagerInitialized = true
        val adapter = QuotationDetailBottomAdapter(childFragmentManager, stock)
        // Before the pager reads the page count, so added titles become pages.
        onAdapterCreated(adapter)
        viewPager.adapter = adapter
        viewPager.offscreenPageLimit = 4
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                SensorsDataHelper.SensorsDataBuilder()
                    .withEventName("click_stock_data_tab")
                    .withParam("type", adapter.getPageTitle(position))
                    .track()
            }
        })
        // Futures swipe between pages without a tab strip.
        if (stock.isFuExchange) {
            findCachedView(R.id.tab_layout)?.visibility = View.GONE
        } else {
            (findCachedView(R.id.tab_layout) as SlidingTabLayout).setViewPager(viewPager)
        }
        if (defaultTab in 0 until adapter.count) {
            viewPager.currentItem = defaultTab
        }
    }

    protected open fun onAdapterCreated(adapter: QuotationDetailBottomAdapter) {
    }

    fun isEtf(): Boolean = stock.stockDetail != null && stock.stockDetail.isEtf == 1

    protected fun openRelevantDerivatives() {
        startActivity(RelevantDerivativeListActivity.newIntent(requireContext(), stock))
    }

    /**
     * Any earlier group is cancelled first, so at most one group is live.
     */
    protected fun subscribeQuote() {
        quoteSubscription?.cancelAll()
        quoteSubscription = QuoteRequests.buildSubscribeBatch(stock)
    }

    private fun unsubscribeQuote() {
        quoteSubscription?.cancelAll()
    }

    override fun onResume() {
        super.onResume()
        (findCachedView(R.id.bottom_layout) as QuoteBottomLayout?)?.refreshAll()
        subscribeQuote()
    }

    override fun onPause() {
        super.onPause()
        unsubscribeQuote()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache?.clear()
        pagerInitialized = false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (this::stock.isInitialized) {
            outState.putParcelable(KEY_STOCK, stock)
        }
    }

    /**
     * Updates of another stock are ignored, and so are trading-status updates, which carry no
     * quote.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStockEvent(event: StockUpdateEvent) {
        val newStock = event.stock ?: return
        if (event.updateType != StockUpdateEvent.INST_STATUS && TextUtils.equals(newStock.marketCode, stock.marketCode)) {
            stock = newStock
            refreshTitleBar()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWindCloseEvent(floatWindowCloseEvent: FloatWindowCloseEvent) {
        (findCachedView(R.id.bottom_layout) as QuoteBottomLayout?)?.refreshFloatState()
    }

    override fun onThemeUpdate(theme: SkinTheme?) {
        super.onThemeUpdate(theme)
        if (theme != null && theme.name.equals("dark", true)) {
            ChartThemeSwitch.setMode(ChartTheme.ThemeMode.DARK)
        } else {
            ChartThemeSwitch.setMode(ChartTheme.ThemeMode.WHITE)
        }
        chartFragment?.applyTheme()
    }

    /**
     * Follows the orientation the activity requested: landscape leaves only the title bar and a
     * chart of the screen height minus 54dp.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val portrait = requireActivity().requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        val visibility = if (portrait) View.VISIBLE else View.GONE
        findCachedView(R.id.bottom_layout)?.visibility = visibility
        (findCachedView(R.id.ll_view_page_container) as LinearLayout?)?.visibility = visibility
        findCachedView(R.id.fl_pankou_container)?.visibility = visibility
        val chartParams = (findCachedView(R.id.fl_chart_container) as FrameLayout?)?.layoutParams ?: return
        chartParams.height = if (portrait) {
            resources.getDimensionPixelSize(R.dimen.quote_chart_height)
        } else {
            (ScreenUtils.getScreenHeight(context) -
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 54f, resources.displayMetrics)).toInt()
        }
        findCachedView(R.id.fl_chart_container)?.layoutParams = chartParams
    }

    /**
     * Outside portrait, back first turns the screen back to portrait.
     */
    override fun handleBackPressed(): Boolean {
        if (resources.configuration.orientation != Configuration.ORIENTATION_PORTRAIT) {
            requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            return true
        }
        return super.handleBackPressed()
    }

    override fun shouldRequestOrientation(orientation: Int): Boolean {
        requireActivity().requestedOrientation = orientation
        return true
    }

    companion object {
        const val KEY_STOCK = "key_stock"
        const val KEY_TYPE = "key_type"
        const val KEY_DEFAULT_TAB = "key_default_tab"

        /** No market or symbol: there is no detail page. */
        const val TYPE_UNKNOWN = 0
        const val TYPE_US_STOCK = 1
        const val TYPE_FUTURES = 2
        const val TYPE_OTHER = 3
        /** A-share, US and other indexes; tracked as "index" with the symbol as is. */
        const val TYPE_INDEX = 4
        /** HK indexes, whose symbols carry a dot (".HSI"); tracked as "index" with the dots removed. */
        const val TYPE_HK_INDEX = 5
        /** HK new listing in the grey market (HKDD). */
        const val TYPE_HK_NEW_STOCK = 6
        const val TYPE_HK_STOCK = 7
        const val TYPE_A_STOCK = 8
        /** HK warrants and CBBCs (HKQZ). */
        const val TYPE_HK_WARRANT = 9

        /**
         * The checks run in order and the first match wins: the HK markets with their own pages
         * come before the index checks, and the index checks before the stock markets.
         */
        @JvmStatic
        fun getCategoryType(stock: Stock): Int {
            if (stock.market.isNullOrEmpty() || stock.symbol.isNullOrEmpty()) {
                return TYPE_UNKNOWN
            }
            val marketCode = stock.marketCode
            return when {
                StockUtils.isHkQzMarket(stock.market) -> TYPE_HK_WARRANT
                StockUtils.isHkDdMarket(stock.market) -> TYPE_HK_NEW_STOCK
                StockUtils.isHkIndex(marketCode) || "HKIDX".equals(stock.market, true) -> TYPE_HK_INDEX
                StockUtils.isCnIndex(marketCode) || StockUtils.isUsMainIndex(marketCode)
                        || PriceUtils.getQuotationType(marketCode.lowercase()) == QuotationType.INDEX -> TYPE_INDEX
                stock.isFuExchange || StockUtils.isFuturesMarket(stock.market) -> TYPE_FUTURES
                StockUtils.isHkStock(stock) -> TYPE_HK_STOCK
                StockUtils.isUsStock(stock) -> TYPE_US_STOCK
                stock.isHsExchange || StockUtils.isShMarket(stock.market) || StockUtils.isShenzhenMarket(stock.market) -> TYPE_A_STOCK
                else -> TYPE_OTHER
            }
        }

        /**
         * HKDD stocks get the new-listing page, every other known stock the HK/US page (which
         * shows the buy/sell panel for the tradable types); null when there is no page.
         */
        @JvmStatic
        fun createFragment(stock: Stock, defaultTab: Int): BaseQuotationDetailFragment<*>? {
            val type = getCategoryType(stock)
            if (type == TYPE_UNKNOWN) {
                return null
            }
            val fragment = if (type == TYPE_HK_NEW_STOCK) HKDDQuotationDetailFragment() else HKUSQuotationDetailFragment()
            val args = Bundle()
            args.putParcelable(KEY_STOCK, stock)
            args.putInt(KEY_TYPE, type)
            args.putInt(KEY_DEFAULT_TAB, defaultTab)
            fragment.arguments = args
            return fragment
        }
    }
}
