/*
 * Shows the quote detail page for one stock: it reads a Stock from its arguments, swaps in the
 * cached copy if there is one, and hosts PlatePankouFragment, ChartFragment and PlateStockFragment
 * as child fragments, along with a title bar, pull-to-refresh, a watchlist toggle and an
 * open-account banner. While resumed it is registered on EventBus and holds a quote socket
 * subscription, and onPause drops both. Several branches depend on UserManager.isEnabled: for a
 * stock where isHkExchange is true and isEnabled is false, the chart is hidden, the banner is
 * shown and the unsubscribe batch is bound. Permission and kick-out events re-run those checks.
 * requestStockDetail fills in the stock's detail and then posts a StockUpdateEvent, which this
 * fragment receives itself to redraw the title bar.
 */
package com.mt.trader.app.module.quote.detail.plate

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Space
import app.login.freelogin.FreeLoginManager
import com.nortevio.nbframework.NBSubscriber
import com.nortevio.quotedata.QuoteManager
import com.nortevio.quotedata.event.StockUpdateEvent
import com.nortevio.stock.chart.ChartFragment
import com.nortevio.stock.chart.listener.ChartLinkageListener
import com.nortevio.stock.chart.model.CategoryInfo
import com.nortevio.stock.chart.model.LineType
import com.nortevio.stock.chart.style.ChartTheme
import com.nortevio.support.core.utils.ScreenUtils
import com.lorneza.data.Stock
import com.lorneza.data.StockDetail
import com.lorneza.data.result.FdResult
import com.lorneza.httpprovider.ApiFactory
import com.lorneza.socketprovider.QuoteRequests
import com.lorneza.socketprovider.SubscriptionGroup
import com.mt.trader.app.R
import com.mt.trader.app.repository.CacheManager
import com.mt.trader.app.common.events.KickOutEvent
import com.mt.trader.app.common.events.UserStockPermissionEvent
import com.mt.trader.app.module.NBApplication
import com.mt.trader.app.module.ipo.ChartThemeSwitch
import com.mt.trader.app.module.me.UserManager
import com.mt.trader.app.module.quote.optional.group.OptionalStockStore
import com.mt.trader.app.module.quote.view.QuoteTitleBar
import com.mt.trader.app.module.quote.view.TitleBarActions
import com.mt.trader.app.module.search.SearchActivity
import com.mt.trader.app.module.tradehelper.TradeHelper
import com.mt.trader.app.provider.framework.NBAppPresenter
import com.mt.trader.app.provider.framework.NBBaseActivity
import com.mt.trader.app.provider.framework.NBBaseFragment
import com.sina.ggt.widget.FixedNestedScrollView
import com.mt.trader.app.util.FragmentNavigator
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.sina.ggt.sensorsdata.SensorsDataHelper
import com.sina.ggt.skin.SkinTheme
import com.sina.ggt.widget.AutoFontTextView
import com.sina.ggt.widget.HeaderRefreshView
import com.sina.ggt.widget.ToastUtils
import rx.Subscription
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rx.android.schedulers.AndroidSchedulers

@NBSInstrumented
class PlateFragment : NBBaseFragment<NBAppPresenter<*, *>>(), ChartLinkageListener {

    /**
     * Assigned in onViewCreated before any setup step runs, so reading it earlier throws
     * UninitializedPropertyAccessException. requestStockDetail later mutates it in place by
     * setting its detail.
     */
    private lateinit var stock: Stock
    /**
     * Set only when setupPlateStockFragment creates the child. If a fragment with that tag already
     * exists, for example after state restore, this stays null.
     */
    private var plateStockFragment: PlateStockFragment? = null
    /**
     * Replaced on each rebindQuoteSocket, which cancels the previous group first so that batches
     * do not pile up.
     */
    private var quoteSocketSubscription: SubscriptionGroup? = null
    /**
     * The no-arg Handler binds to the looper of the thread that constructs the fragment. Event
     * callbacks and the refresh timeout post here, and onDestroyView clears everything queued.
     */
    private val handler = Handler()
    private var stockDetailSubscription: Subscription? = null
    /**
     * Cached by setupChartFragment for theme, ei and hide updates. Some other paths look the chart
     * up again by tag instead.
     */
    private var chartFragment: ChartFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracingInFragment(PlateFragment::class.java.name)
        super.onCreate(savedInstanceState)
        NBSFragmentSession.fragmentOnCreateEnd(PlateFragment::class.java.name)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        NBSFragmentSession.fragmentOnCreateViewBegin(PlateFragment::class.java.name, "com.mt.trader.app.module.quote.detail.plate.PlateFragment", container)
        val onCreateView = inflater.inflate(R.layout.plate_fragment, container, false)
        NBSFragmentSession.fragmentOnCreateViewEnd(PlateFragment::class.java.name, "com.mt.trader.app.module.quote.detail.plate.PlateFragment")
        return onCreateView
    }

    /**
     * Releases both the socket group and the detail request. Removing callbacks with a null token
     * drops every pending post, including a queued finishRefresh or event handler that would
     * otherwise touch a destroyed view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        quoteSocketSubscription?.cancelAll()
        stockDetailSubscription?.unsubscribe()
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Registration happens in onResume and ends in onPause, so events only arrive while the
     * fragment is resumed. MAIN mode means requireView is called on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStockEvent(event: StockUpdateEvent) {
        val stockItem = event.stock
        if (stockItem != null) {
            // Market codes are compared case-insensitively. An update for "HK00700" therefore
            // matches a stored "hk00700".
            if (TextUtils.equals(stockItem.marketCode.toLowerCase(), stock.marketCode.toLowerCase())) {
                refreshTitleBarData()
            }
        }
    }

    /**
     * No thread mode is given, so EventBus delivers on the poster's thread. Posting to the handler
     * moves the chart, banner and socket work onto the handler's looper.
     */
    @Subscribe
    fun onUserStockPermissionEvent(stockPermission: UserStockPermissionEvent) {
        // Runs in this order: chart KP visibility is reloaded, then the banner, the chart hidden
        // state and the socket binding follow the new permission.
        handler.post(object : Runnable {
            override fun run() {
                loadChartKpSetting()
                refreshOpenAccountBanner()
                refreshChartLoginState()
                rebindQuoteSocket()
            }
        })
    }

    /**
     * Runs the same refresh as the permission event but leaves the chart KP setting untouched.
     */
    @Subscribe
    fun onKickOut(kickoutEvent: KickOutEvent) {
        handler.post(object : Runnable {
            override fun run() {
                refreshOpenAccountBanner()
                refreshChartLoginState()
                rebindQuoteSocket()
            }
        })
    }

    /**
     * Registers for events before binding the socket and requesting details. The StockUpdateEvent
     * posted when the detail arrives can then reach onStockEvent.
     */
    override fun onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(PlateFragment::class.java.name, "com.mt.trader.app.module.quote.detail.plate.PlateFragment")
        super.onResume()
        EventBus.getDefault().register(this)
        rebindQuoteSocket()
        requestStockDetail()
        refreshOpenAccountBanner()
        NBSFragmentSession.fragmentSessionResumeEnd(PlateFragment::class.java.name, "com.mt.trader.app.module.quote.detail.plate.PlateFragment")
    }

    /**
     * Unregistering here pairs with the register call in onResume. Registering twice without this
     * would make EventBus throw.
     */
    override fun onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(PlateFragment::class.java.name, isVisible)
        super.onPause()
        EventBus.getDefault().unregister(this)
        stopQuoteSocket()
    }

    /**
     * Orientation 1 requests landscape, and every other value requests portrait. Value 0 also
     * tracks the "view_transversepage" analytics event. Returning true tells the caller the
     * request was handled.
     */
    override fun shouldRequestOrientation(orientation: Int): Boolean {
        if (orientation == 0) {
            SensorsDataHelper.SensorsDataBuilder().withEventName("view_transversepage").track()
        }
        requireActivity().requestedOrientation = if (orientation == 1) {
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        } else {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        return true
    }

    override fun onThemeUpdate(theme: SkinTheme?) {
        super.onThemeUpdate(theme)
        // A null theme, or any theme name that lacks "dark" in any letter case, selects the white
        // chart mode. For example, "NightDark" selects dark and "Default" selects white.
        if (theme == null || !theme.name.contains("dark", true)) {
            ChartThemeSwitch.setMode(ChartTheme.ThemeMode.WHITE)
            chartFragment?.applyTheme()
        } else {
            ChartThemeSwitch.setMode(ChartTheme.ThemeMode.DARK)
            chartFragment?.applyTheme()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The Stock argument is mandatory, and !! throws if it is missing. The cached instance
        // from QuoteManager then replaces it so that it shares live quote fields.
        stock = requireArguments().getParcelable<Stock>(STOCK_ARG_KEY)!!
        stock = QuoteManager.getInstance().getCachedStock(stock) ?: stock
        // Every setup call below reads stock, so the two assignments above must come first.
        setupTitleBar()
        syncStickyContainerHeight()
        setupPankouFragment()
        setupRefreshLayout()
        setupChartFragment()
        setupPlateStockFragment()
        refreshOpenAccountBanner()
        bindOptionalButton()
    }

    private fun setupRefreshLayout() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).run {
            setRefreshHeader(HeaderRefreshView(activity))
            setEnableLoadmore(false)
            setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(refresh: RefreshLayout) {
                    // Only the case where isHkExchange is true and isEnabled is false rebinds the
                    // socket and refreshes the chart. In all other cases a pull just shows the
                    // spinner.
                    if (stock.isHkExchange) {
                        if (!UserManager.getInstance().isEnabled) {
                            rebindQuoteSocket()
                            (childFragmentManager.findFragmentByTag(ChartFragment::class.java.simpleName) as? ChartFragment)?.refreshIfVisible()
                        }
                    }
                    // The spinner always ends after 1000 ms, whether or not any data was reloaded.
                    // view?. skips the call if the view is already gone.
                    this@PlateFragment.handler.postDelayed(object : Runnable {
                        override fun run() {
                            view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                                    ?.finishRefresh()
                        }
                    }, 1000)
                }
            })
        }
    }

    private fun setupTitleBar() {
        requireView().findViewById<QuoteTitleBar>(R.id.title_bar).run {
            setMarketStatusVisible(false)
            refreshTitleBarData()
            setQuoteTitleBarListener(object : QuoteTitleBar.QuoteTitleBarListener {
                override fun onSearchClick() {
                    startActivity(SearchActivity.newIntentWithSource(activity, "stockpage"))
                }

                override fun onCloseClick() {
                    onTitleBarBack()
                }

                override fun onMortgageClick() {
                    TitleBarActions.applyFourth(this)
                }

                override fun onRzClick() {

                }

                override fun onCfdClick() {
                    TitleBarActions.applyFirst(this)
                }

                override fun onShortClick() {

                }
            })
        }
    }

    /**
     * Reuses a chart child found by tag, for example after recreation. Otherwise it creates one
     * from buildCategoryInfo and adds it under the same tag, so repeated calls never stack charts.
     */
    private fun setupChartFragment() {
        val tag = ChartFragment::class.java.simpleName
        val info = buildCategoryInfo()
        val fragment = childFragmentManager.findFragmentByTag(tag)
            ?: ChartFragment.newInstance(info).also {
                FragmentNavigator.replaceFragmentWithOptions(
                    childFragmentManager,
                    R.id.fl_chart_container,
                    it,
                    ChartFragment::class.java.simpleName,
                    false, true
                )
            }
        chartFragment = (fragment as ChartFragment).apply {
            // Type 1 is produced for isHkExchange in buildCategoryInfo. A stock with isHkExchange
            // true, viewed by a user with isEnabled false, therefore starts with the chart hidden.
            setHidden(info.type == 1 && !UserManager.getInstance().isEnabled)
            setChartLinkageListener(this@PlateFragment)
        }

    }

    /**
     * Returns early when the banner is already visible, so the click listener below is set only on
     * a hidden-to-visible transition.
     */
    private fun showOpenAccountLayout() {
        val layout = view?.findViewById<View>(R.id.layout_open_account)
        if (layout != null && layout.visibility == View.VISIBLE) {
            return
        }
        view?.findViewById<View>(R.id.layout_open_account)?.visibility = View.VISIBLE
        requireView().findViewById<AutoFontTextView>(R.id.tv_open_account).setOnClickListener {
            // Without a login, this starts the login flow with source "other". Once logged in, the
            // click goes to TradeHelper.bindActivity, which casts the host activity to
            // NBBaseActivity.
            if (null != activity) {
                if (!UserManager.getInstance().isLoggedIn) { //没登录则登录
                    FreeLoginManager.getInstance().startLoginFlow(activity, "other")
                } else {
                    TradeHelper.bindActivity(activity as NBBaseActivity<*>)
                }
            }
        }
    }

    /**
     * Adds PlatePankouFragment only if no fragment has that tag yet. On restore, the existing
     * instance is kept and not replaced.
     */
    private fun setupPankouFragment() {
        val tag = PlatePankouFragment::class.java.simpleName
        val fragment = childFragmentManager.findFragmentByTag(tag)
        if (fragment == null) {
            FragmentNavigator.replaceFragmentWithOptions(
                childFragmentManager,
                R.id.pankou_container,
                PlatePankouFragment.newInstance(stock),
                PlatePankouFragment::class.java.simpleName,
                false, true
            )
        }
    }

    private fun setupPlateStockFragment() {
        if (childFragmentManager.findFragmentByTag(PlateStockFragment::class.java.simpleName) == null) {
            plateStockFragment = PlateStockFragment.newInstance(stock)
            FragmentNavigator.replaceFragmentWithOptions(
                childFragmentManager,
                R.id.fl_plate_stock_container,
                plateStockFragment,
                PlateStockFragment::class.java.simpleName,
                false, true
            )
        }
    }

    /**
     * Looks the chart up by tag rather than using the chartFragment field. It only changes the
     * hidden state when isHkExchange is true, and other stocks keep whatever state they had.
     */
    private fun refreshChartLoginState() {
        val fd = UserManager.getInstance()
        if (stock.isHkExchange) {
            val chartFragment =
                childFragmentManager.findFragmentByTag(ChartFragment::class.java.simpleName) as? ChartFragment
            chartFragment?.setHidden(!fd.isEnabled)
        }
    }

    private fun getTradeToken(): String {
        return TradeHelper.getInstance().fdToken
    }

    /**
     * Type mapping: isUsExchange gives 2, isHkExchange gives 1 and anything else gives 0. The US
     * check comes first, so it wins if both flags are set.
     */
    private fun buildCategoryInfo(): CategoryInfo {
        return CategoryInfo().apply {
            setMarketCode(stock.market, stock.code)
            type = when {
                stock.isUsExchange -> 2
                stock.isHkExchange -> 1
                else -> 0
            }

            // The previous close is set only when statistics is non-null. Otherwise CategoryInfo
            // keeps its default.
            stock.statistics?.let {
                setPreClose(it.preClosePrice.toFloat())
            }
            isHkUsHsgt = true
            exchange = stock.exchange
            // ei is taken from the stock itself, or from stockDetail when the stock's own value is
            // null or empty. If both are empty, ei is left unset. toInt throws
            // NumberFormatException on non-numeric text.
            if (stock.ei.isNullOrEmpty()) {
                stock.stockDetail?.ei?.let {
                    if (!it.isNullOrEmpty()) {
                        ei = stock.stockDetail.ei.toInt()
                    }
                }
            } else {
                ei = stock.ei.toInt()
            }
        }
    }

    /**
     * Decision table: isEnabled true hides the banner; isEnabled false with isHkExchange true
     * shows it; every remaining case hides it.
     */
    private fun refreshOpenAccountBanner() {
        val fd = UserManager.getInstance()
        if (fd.isEnabled) {
            hideOpenAccountLayout()
            return
        }
        if (stock.isHkExchange) {
            showOpenAccountLayout()
            return
        }

        hideOpenAccountLayout()
    }

    /**
     * Skips the write when the banner is already GONE. view?. lets this run safely from paths
     * where the view may be absent.
     */
    private fun hideOpenAccountLayout() {
        val layout = view?.findViewById<View>(R.id.layout_open_account)
        if (layout != null && layout.visibility == View.GONE) {
            return
        }
        view?.findViewById<View>(R.id.layout_open_account)?.visibility = View.GONE
    }

    private fun bindOptionalButton() {
        updateOptionalButtons()
        val container = requireView().findViewById<FrameLayout>(R.id.fl_add_optional)
        // If the user is not logged in, the click only starts the login flow with source
        // "stock_add" and leaves the watchlist unchanged.
        container.setOnClickListener {
            val fd = UserManager.getInstance()
            if (!fd.isLoggedIn) {
                FreeLoginManager.getInstance().startLoginFlow(activity, "stock_add")
                return@setOnClickListener
            }
            if (OptionalStockStore.isStockInAnyGroup(stock)) {
                OptionalStockStore.removeStock(stock)
                ToastUtils.show(
                    NBApplication.getInstance().resources.getString(R.string.text_removed)
                )
            } else {
                // When isUnderLimit is false, the failure toast is shown and the handler returns
                // early. Nothing changed, so the buttons are not refreshed.
                if (OptionalStockStore.isUnderLimit()) {
                    OptionalStockStore.addStock(stock)
                    ToastUtils.show(
                        NBApplication.getInstance().resources.getString(R.string.text_added)
                    )
                } else {
                    ToastUtils.show(
                        NBApplication.getInstance().resources.getString(R.string.add_stock_failed)
                    )
                    return@setOnClickListener
                }

            }
            // Re-reads membership after an add or remove so that exactly one of the add and remove
            // labels is visible.
            updateOptionalButtons()
        }
    }

    /**
     * Exactly one of the two labels is VISIBLE at a time, chosen by whether the stock is in any
     * watchlist group.
     */
    private fun updateOptionalButtons() {
        if (OptionalStockStore.isStockInAnyGroup(stock)) {
            requireView().findViewById<TextView>(R.id.tv_add_optional).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_remove_optional).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.tv_add_optional).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_remove_optional).visibility = View.GONE
        }
    }

    private fun showBottomShadow() {
        requireView().findViewById<ImageView>(R.id.bottom_shadow).visibility = View.VISIBLE
    }

    /**
     * INVISIBLE keeps the shadow's space in the layout, unlike GONE, so the views around it do not
     * shift.
     */
    private fun hideBottomShadow() {
        requireView().findViewById<ImageView>(R.id.bottom_shadow).visibility = View.INVISIBLE
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Any requested orientation other than portrait counts as horizontal, including an
        // orientation that was never set.
        val isHorizontal = requireActivity().requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        if (isHorizontal) {
            requireView().findViewById<LinearLayout>(R.id.ll_bottom_container)?.visibility =
                View.GONE
            requireView().findViewById<Space>(R.id.space)?.visibility = View.GONE
            requireView().findViewById<FrameLayout>(R.id.pankou_container)?.visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_sticky_container).visibility =
                View.GONE
            hideOpenAccountLayout()
            val layoutParams =
                requireView().findViewById<FrameLayout>(R.id.fl_chart_container)?.layoutParams
            val screenHeight = ScreenUtils.getScreenHeight(context)
            // The chart fills the screen height minus 54dp converted to pixels. For example, with
            // a density of 3.0 the 54dp is 162 px, so a screen height of 1080 gives 918.
            layoutParams?.height = (screenHeight - TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                54F,
                resources.displayMetrics
            )).toInt()
            hideBottomShadow()
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_bottom_container)?.visibility =
                View.VISIBLE
            requireView().findViewById<Space>(R.id.space)?.visibility = View.VISIBLE
            // On return to portrait the banner is not forced visible; it is recomputed from login
            // state and exchange.
            refreshOpenAccountBanner()
            requireView().findViewById<FrameLayout>(R.id.pankou_container)?.visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_sticky_container).visibility =
                View.VISIBLE
            requireView().findViewById<FrameLayout>(R.id.fl_chart_container)?.layoutParams?.apply {
                height = resources.getDimensionPixelSize(R.dimen.quote_chart_height)
            }
            showBottomShadow()
        }
    }

    /**
     * Cancels the old group before building a new one. A stock with isHkExchange false, or any
     * user with isEnabled true, gets the subscribe batch, and only the HK-without-permission case
     * gets the unsubscribe batch.
     */
    private fun rebindQuoteSocket() {
        quoteSocketSubscription?.cancelAll()
        val fd = UserManager.getInstance()
        quoteSocketSubscription = if (!stock.isHkExchange || fd.isEnabled) {
            QuoteRequests.buildSubscribeBatch(stock)
        } else {
            QuoteRequests.buildUnsubscribeBatch(stock)
        }
    }

    /**
     * Cancels the group but keeps the reference, so the next rebindQuoteSocket calls cancelAll on
     * it again before replacing it.
     */
    private fun stopQuoteSocket() {
        quoteSocketSubscription?.cancelAll()
    }

    /**
     * Pushes the current stock, including any detail set by requestStockDetail, into the title
     * bar. requireView throws if the view has been destroyed.
     */
    private fun refreshTitleBarData() {
        requireView().findViewById<QuoteTitleBar>(R.id.title_bar).run {
            setData(stock)
        }
    }

    /**
     * Pull-to-refresh is turned off while a chart gesture runs, so a vertical drag on the chart is
     * not taken as a refresh pull. onGestureEnd turns it back on.
     */
    override fun onGestureStart() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(false)
    }

    override fun onGestureEnd() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(true)
    }

    override fun onTabSelected(i: Int) {

    }

    override fun onHideHighLight() {

    }

    override fun onShowHighLight() {

    }

    override fun onLineTypeChanged(type: LineType?, s: String?) {

    }

    /**
     * The listener stays attached until the scroll view reports a non-zero height. It then gives
     * the sticky container that height and removes itself, so later layout passes do not resize it
     * again.
     */
    private fun syncStickyContainerHeight() {
        val scrollView =
            requireView().findViewById<FixedNestedScrollView>(R.id.nested_scroll_view)
        scrollView.viewTreeObserver.addOnGlobalLayoutListener(object :
            android.view.ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val scrollHeight =
                    requireView().findViewById<FixedNestedScrollView>(R.id.nested_scroll_view).height
                if (scrollHeight != 0) {
                    val layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        scrollHeight
                    )
                    requireView().findViewById<LinearLayout>(R.id.ll_sticky_container)
                        .layoutParams = layoutParams
                    // removeOnGlobalLayoutListener exists from API 16 (JELLY_BEAN). Older releases
                    // only have the removeGlobalOnLayoutListener name.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        scrollView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    } else {
                        scrollView.viewTreeObserver.removeGlobalOnLayoutListener(this)
                    }
                }
            }
        })
    }

    /**
     * Queries the stock config repository and applies the result on the main thread. A null result
     * hides KP, and a missing chart fragment is skipped silently.
     */
    private fun loadChartKpSetting() {
        CacheManager.getInstance().stockConfigRepository.isStockInConfig(stock)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : NBSubscriber<Boolean?>() {
                override fun onNext(inConfig: Boolean?) {
                    (childFragmentManager.findFragmentByTag(ChartFragment::class.java.simpleName) as? ChartFragment)?.let {
                        it.setKpVisible(inConfig ?: false)
                    }
                    Log.d("setupShowKP", "-------" + inConfig + "--------"+(childFragmentManager.findFragmentByTag(ChartFragment::class.java.simpleName)))
                }
            })
    }

    /**
     * Cancels any in-flight request so that only the latest response writes into stock. No
     * observeOn is applied, so onNext runs on whatever thread the API delivers on.
     */
    private fun requestStockDetail() {
        stockDetailSubscription?.unsubscribe()
        stockDetailSubscription = ApiFactory.getStockApi()
            .getStockDetail(getTradeToken(), stock.symbol, stock.exchange)
            .subscribe(object : NBSubscriber<FdResult<StockDetail>>() {
                override fun onNext(result: FdResult<StockDetail>?) {
                    if (result != null && result.isSuccess) {
                        // Sets the detail on the shared stock instance, then updates the chart's
                        // ei only when the detail carries a non-empty value. Integer.valueOf
                        // throws on non-numeric text.
                        stock.setStockDetail(result.data)
                        val detailEi = stock.stockDetail?.ei
                        if (!detailEi.isNullOrEmpty()) {
                            chartFragment?.setEi(Integer.valueOf(detailEi))
                        }
                        // Broadcasts the updated stock. This fragment's own onStockEvent matches
                        // it by market code and redraws the title bar on the main thread.
                        EventBus.getDefault().post(StockUpdateEvent(stock, 6))
                    }
                }
            })
    }


    companion object {
        /**
         * Argument key under which callers must put the parcelable Stock that onViewCreated reads.
         */
        const val STOCK_ARG_KEY = "stock"
    }


    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, PlateFragment::class.java.name)
        super.setUserVisibleHint(isVisibleToUser)
    }

    override fun onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(PlateFragment::class.java.name, "com.mt.trader.app.module.quote.detail.plate.PlateFragment")
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(PlateFragment::class.java.name, "com.mt.trader.app.module.quote.detail.plate.PlateFragment")
    }
}
