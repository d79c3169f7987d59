/*
 * Hosts the detail page for a single index stock, read from saved state or arguments under
 * stockKey, and builds its view in a fixed order: title bar, scroll syncing, a child order-book
 * fragment, a child chart, a bottom ViewPager of tabs and a bottom bar. While resumed it listens
 * on EventBus and holds a quote subscription; stock update events whose name matches replace the
 * held stock and redraw the title bar. Orientation requests switch the activity between portrait
 * and a landscape layout where only the chart is shown at near full screen height. A login or
 * account-opening prompt appears at most once per day when the account type is unsupported.
 */
package com.mt.trader.app.module.quote.detail

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.viewpager.widget.ViewPager

import com.nortevio.quotation.list.PushMessageFragment
import com.nortevio.quotedata.event.StockUpdateEvent
import com.nortevio.quotedata.rate.StockUtils
import com.nortevio.stock.chart.ChartFragment
import com.nortevio.stock.chart.listener.ChartLinkageListener
import com.nortevio.stock.chart.model.CategoryInfo
import com.nortevio.stock.chart.model.LineType
import com.nortevio.stock.chart.style.ChartTheme.ThemeMode
import com.nortevio.support.core.utils.ScreenUtils
import com.nortevio.ytxinformation.datetime.CalendarUtils
import com.lorneza.data.Stock
import com.lorneza.socketprovider.QuoteRequests
import com.lorneza.socketprovider.SubscriptionGroup
import com.flyco.tablayout.SlidingTabLayout
import com.mt.trade.base.interceptor.TradeClient
import com.mt.trade.base.module.account.TradeAccountManager
import com.mt.trader.app.R
import com.mt.trader.app.module.ipo.ChartThemeSwitch
import com.mt.trader.app.module.me.UserManager
import com.mt.trader.app.module.quote.detail.pankou.HKUSPanKouFragment
import com.mt.trader.app.module.quote.view.QuoteBottomLayout
import com.mt.trader.app.module.quote.view.QuoteTitleBar
import com.mt.trader.app.module.quote.view.TitleBarActions
import com.mt.trader.app.module.search.SearchActivity
import com.mt.trader.app.provider.framework.NBAppPresenter
import com.mt.trader.app.provider.framework.NBBaseFragment
import com.sina.ggt.widget.FixedNestedScrollView as FixedNestedScrollViewExt
import com.mt.trader.app.util.FragmentNavigator
import com.sina.ggt.sensorsdata.SensorsDataHelper
import com.sina.ggt.skin.SkinTheme
import com.sina.ggt.widget.CommonDialog
import com.sina.ggt.widget.CommonDialogBuilder
import com.sina.ggt.widget.floatview.FloatWindowCloseEvent

import app.login.freelogin.FreeLoginManager
import common.data.cache.CacheStore

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements ChartLinkageListener so the child chart reports gestures and line type changes back
 * here, where they are only turned into analytics events.
 */
class HKIndexFragment : NBBaseFragment<NBAppPresenter<*, *>>(), ChartLinkageListener {
    /**
     * Null until loadStock runs; most setup steps skip work when it is null, but setupViewPager
     * dereferences it with !! and so requires it.
     */
    private var stock: Stock? = null
    /**
     * Last scrollY seen by the scroll listener, kept so refreshTitleBar can redraw the title bar
     * in the same scrolled state after a stock update.
     */
    private var scrollOffset = 0
    /**
     * Cleared in onDestroyView so a recreated view attaches its own adapter and listener again.
     */
    private var pagerInitialized = false
    /**
     * Active quote subscription batch, cancelled before each replacement and on pause so only one
     * batch is live.
     */
    private var socketSubscription: SubscriptionGroup? = null
    /**
     * Assigned in onViewCreated; onResume and onConfigurationChanged read it and so must only run
     * after the view is created.
     */
    private lateinit var pushMessageDelegate: PushMessageFragment
    /**
     * Set in setupChartFragment to either the restored child or a newly added one.
     */
    private var chartFragment: ChartFragment? = null

    override fun getLayoutId(): Int = R.layout.fragment_hkus_index

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must come first, because every setup call below reads stock.
        loadStock(savedInstanceState)
        setupTitleBar()
        setupScrollSync()
        setupPanKouFragment() // 盘口fragment
        setupChartFragment() // 图表fragment
        setupViewPager()
        setupBottomLayout()

        stock?.let {
            SensorsDataHelper.SensorsDataBuilder().withEventName("enter_index_market_page")
                .withParam("index_name", it.name)
                .track()
        }

        // The delegate is bound to this fragment and draws into the fl_quote_message_push
        // container.
        pushMessageDelegate = PushMessageFragment().also {
            it.bindFragment(
                this,
                requireView().findViewById<FrameLayout>(R.id.fl_quote_message_push)
            )
        }
        pushMessageDelegate.showPushMessage(UserManager.getInstance().accountType)
        pushMessageDelegate.setSource("quote")
        // The cached record is "date@flag". Example: a stored value of today's date followed by
        // "@1" shows nothing; a different date, a missing value or an empty value shows the
        // dialog.
        if (!TradeAccountManager.isAccountTypeSupported()) {
            // 记录格式为 "日期@1"，同一天内只提示一次
            val dialogshowStr = CacheStore.getString(context, "Dialogshow", "delayed")
            if (dialogshowStr != null && dialogshowStr.length > 0) {
                // The first part of the split is the record date and the second is the shown flag.
                val list = dialogshowStr.split("@")
                val recordDate = list[0]
                if (recordDate != CalendarUtils.getTodayDate()) {
                    showLoginDialog()
                } else {
                    // showLoginDialog always stores "@1", so once it has been shown the same day
                    // this branch stays quiet.
                    if (list[1] != "1") {
                        showLoginDialog()
                    }
                }
            } else if (dialogshowStr == null || dialogshowStr.length == 0) {
                showLoginDialog()
            }
        }
    }

    // 顶部title
    private fun setupTitleBar() {
        // Fills the title bar first, then wires the buttons: search opens SearchActivity tagged
        // "stockpage", and close goes through handleBackPressed so that in landscape it returns to
        // portrait instead of leaving.
        refreshTitleBar()
        requireView().findViewById<QuoteTitleBar>(
            R.id.title_bar
        ).setQuoteTitleBarListener(object :
            QuoteTitleBar.QuoteTitleBarListener {
            override fun onSearchClick() {
                startActivity(SearchActivity.newIntentWithSource(activity, "stockpage"))
            }

            override fun onCloseClick() {
                handleBackPressed()
            }

            // Inside the object expression, this is the listener object, not the fragment, so
            // TitleBarActions receives the listener.
            override fun onCfdClick() = TitleBarActions.applyFirst(this)

            override fun onShortClick() = TitleBarActions.applySecond(this)

            override fun onRzClick() = TitleBarActions.applyThird(this)

            override fun onMortgageClick() = TitleBarActions.applyFourth(this)
        })
    }

    /**
     * Adds two listeners to the nested scroll view: a one-shot layout listener that sizes the
     * pager container, and a scroll listener that drives the shadow, the stored offset and the
     * title bar.
     */
    private fun setupScrollSync() {
        requireView().findViewById<FixedNestedScrollViewExt>(
            R.id.nested_scroll_view
        ).viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            // Gives the pager container the scroll view's own height so the tabs fill one screen
            // once scrolled to. While the height is still 0 the listener stays registered and
            // retries on the next layout pass; once sized, it removes itself.
            override fun onGlobalLayout() {
                val scrollView = requireView().findViewById<FixedNestedScrollViewExt>(
                    R.id.nested_scroll_view
                )
                val currentHeight = scrollView.height
                if (currentHeight != 0) {
                    val params = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        currentHeight
                    )
                    requireView().findViewById<ConstraintLayout>(
                        R.id.ll_view_page_container
                    ).layoutParams = params
                    // removeOnGlobalLayoutListener exists from API 16; older versions only have
                    // the removeGlobalOnLayoutListener name.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        requireView().findViewById<FixedNestedScrollViewExt>(
                            R.id.nested_scroll_view
                        ).viewTreeObserver.removeOnGlobalLayoutListener(this)
                    } else {
                        requireView().findViewById<FixedNestedScrollViewExt>(
                            R.id.nested_scroll_view
                        ).viewTreeObserver.removeGlobalOnLayoutListener(this)
                    }
                }
            }
        })

        requireView().findViewById<FixedNestedScrollViewExt>(
            R.id.nested_scroll_view
        ).setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            override fun onScrollChange(
                v: NestedScrollView?,
                scrollX: Int,
                scrollY: Int,
                oldScrollX: Int,
                oldScrollY: Int
            ) {
                // Scroll callbacks can still arrive when the view or container is gone; return
                // early so requireView below does not throw.
                if (view?.findViewById<ConstraintLayout>(
                        R.id.ll_view_page_container
                    ) == null
                ) {
                    return
                }

                val location = IntArray(2)
                requireView().findViewById<ConstraintLayout>(
                    R.id.ll_view_page_container
                )
                    .getLocationInWindow(location)
                // location[1] is the container's top edge in window coordinates.
                val viewPageInWindowY = location[1]

                if (isBelowTitleBar(viewPageInWindowY)) {
                    showTopShadow()
                } else {
                    hideTopShadow()
                }

                // Stored before the title bar update so later title refreshes use the same offset.
                setScrollOffset(scrollY)

                requireView().findViewById<QuoteTitleBar>(R.id.title_bar)
                    .updateByScroll(context, stock, scrollY)
            }

        })
    }

    private fun setupPanKouFragment() {
        // Adds the order-book child only if none with this tag exists, so a child restored with
        // saved state is reused rather than stacked; nothing is added when stock is null.
        if (childFragmentManager.findFragmentByTag(
                HKUSPanKouFragment::class.java.simpleName
            ) == null
        ) {
            stock?.let {
                val fragment = HKUSPanKouFragment.newInstance(it)
                FragmentNavigator.replaceFragmentWithOptions(
                    childFragmentManager,
                    R.id.pankou_container,
                    fragment,
                    HKUSPanKouFragment::class.java.simpleName,
                    false,
                    true
                )
            }

        }
    }

    private fun setupChartFragment() {
        var chartPage =
            childFragmentManager.findFragmentByTag(ChartFragment::class.java.simpleName)
        // A new chart gets its market, name and pre-close from fillChartInfo, but the type chosen
        // there is then overwritten with 1, so a newly created chart always starts with type 1.
        if (chartPage == null) {
            val chartInfo = CategoryInfo().also { fillChartInfo(it) }
            chartInfo.type = 1
            chartInfo.isHkUsHsgt = true
            chartPage = ChartFragment.newInstance(chartInfo)
            FragmentNavigator.replaceFragmentWithOptions(
                childFragmentManager, R.id.fl_chart_container,
                chartPage, ChartFragment::class.java.simpleName, false, true
            )

        }
        // Runs for both the restored and the new chart, so the linkage listener is attached to
        // this view's instance each time.
        chartFragment = chartPage as ChartFragment
        chartFragment?.setChartLinkageListener(this)
    }

    // viewpage页面
    private fun setupViewPager() {
        // Runs once per fragment view, so the adapter and page listener are never attached
        // twice.
        if (pagerInitialized) return
        pagerInitialized = true

        // The bottom margin is set to 0 in code, whatever the layout file gives.
        requireView().findViewById<ViewPager>(R.id.view_page).apply {
            val params = layoutParams as ViewGroup.MarginLayoutParams
            params.bottomMargin = 0
        }

        // Throws if no stock was loaded, since the adapter needs one.
        val adapter = QuotationDetailBottomAdapter(childFragmentManager, stock!!)
        requireView().findViewById<ViewPager>(R.id.view_page).adapter = adapter
        // Keeps up to four pages on each side of the current one alive, so switching tabs does not
        // rebuild them.
        requireView().findViewById<ViewPager>(R.id.view_page).offscreenPageLimit = 4
        requireView().findViewById<ViewPager>(R.id.view_page).addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Positions 0 to 2 each send a named index event; every selection with a non-null
            // title also sends click_stock_data_tab with that title.
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> trackIndexEvent("新闻")
                    1 -> trackIndexEvent("成分股")
                    2 -> trackIndexEvent("资料")
                }

                adapter.getPageTitle(position)?.let {
                        SensorsDataHelper.SensorsDataBuilder()
                            .withEventName("click_stock_data_tab")
                            .withParam("type", adapter.getPageTitle(position))
                            .track()
                    }
            }

        })

        // For futures-exchange stocks the tab strip is hidden and the pager is only swiped;
        // otherwise the strip is bound to the pager.
        if (stock!!.isFuExchange()) {
            requireView().findViewById<HorizontalScrollView>(R.id.tab_layout).visibility =
                View.GONE
        } else {
            requireView().findViewById<SlidingTabLayout>(
                R.id.tab_layout
            ).setViewPager(requireView().findViewById(R.id.view_page))
        }
    }

    private fun setupBottomLayout() {
        // The stock is pushed only when present, but the click listener is always installed.
        if (stock != null) {
            requireView().findViewById<QuoteBottomLayout>(
                R.id.bottom_layout
            )
                .setStock(stock!!)
        }
        requireView().findViewById<QuoteBottomLayout>(
            R.id.bottom_layout
        )
            .setListener(BottomLayoutListener())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Lets setupViewPager run again for the next view.
        pagerInitialized = false
    }

    /**
     * Returns false for every position, so the bottom layout never has a click intercepted here.
     */
    class BottomLayoutListener : QuoteBottomLayout.ClickInterceptor {
        override fun intercept(position: Int): Boolean {
            return false
            // 不拦截
        }

    }

    private fun loadStock(savedInstanceState: Bundle?) {
        // Saved state wins over arguments, so a restored fragment keeps the stock it held;
        // requireArguments throws if no arguments bundle was set.
        stock =
            savedInstanceState?.getParcelable<Stock>(stockKey) ?: requireArguments().getParcelable<Stock>(stockKey)

        stock?.let {
            val name = it.name
        }
    }

    /**
     * Sets the data, then reapplies the stored scroll offset so the title bar does not jump back
     * to its unscrolled look.
     */
    private fun refreshTitleBar() {
        if (stock != null) {
            requireView().findViewById<QuoteTitleBar>(R.id.title_bar).setData(stock)
            requireView().findViewById<QuoteTitleBar>(
                R.id.title_bar
            ).updateByScroll(context, stock, scrollOffset)
        }
    }

    private fun subscribeQuote() {
        // Cancelling first keeps repeated onResume calls from leaving an earlier batch running.
        socketSubscription?.cancelAll()
        socketSubscription = QuoteRequests.buildSubscribeBatch(stock)
    }

    private fun unsubscribeQuote() {
        socketSubscription?.cancelAll()
    }

    private fun trackIndexEvent(eventName: String) {
        // Each event is sent with the fixed page title for this index detail page.
        SensorsDataHelper.SensorsDataBuilder()
            .withTitle("指数详情(港股)")
            .withEventName(eventName).track()
    }

    fun setScrollOffset(offset: Int) {
        this.scrollOffset = offset
    }

    /**
     * Reads the platform's status_bar_height dimension; returns -1 when the resource id is not
     * found.
     */
    private fun statusBarHeight(): Int {
        var height = -1
        val name = "status_bar_height"
        val resourceId = context!!.resources.getIdentifier(name, "dimen", "android")
        if (resourceId > 0) {
            height = context!!.resources.getDimensionPixelSize(resourceId)
        }
        return height
    }

    /**
     * Example: with a status bar of 72px and a title bar of 144px, a container at y=200 gives 200
     * <= 216, so true and the shadow shows; at y=300 it is false. An unknown status bar height
     * always gives false.
     */
    private fun isBelowTitleBar(viewPageInWindowY: Int): Boolean {
        val statusBarHeight = statusBarHeight()
        if (statusBarHeight == -1) {
            return false
        }
        val titleBarHeight =
            requireView().findViewById<QuoteTitleBar>(R.id.title_bar)
                .measuredHeight
        return viewPageInWindowY <= statusBarHeight + titleBarHeight
    }

    private fun showTopShadow() {
        // Visibility is only written when it differs, and not at all once the view is gone.
        if (view?.findViewById<ImageView>(R.id.top_shadow) != null &&
            requireView().findViewById<ImageView>(R.id.top_shadow).visibility != View.VISIBLE
        ) {
            requireView().findViewById<ImageView>(
                R.id.top_shadow
            ).visibility = View.VISIBLE
        }
    }

    private fun hideTopShadow() {
        // Same guard as showTopShadow, in the other direction.
        if (view?.findViewById<ImageView>(R.id.top_shadow) != null &&
            requireView().findViewById<ImageView>(R.id.top_shadow).visibility != View.INVISIBLE
        ) {
            requireView().findViewById<ImageView>(
                R.id.top_shadow
            ).visibility = View.INVISIBLE
        }
    }

    private fun fillChartInfo(categoryInfo: CategoryInfo) {
        // Type is chosen in order: 3 for a futures exchange, then 2 for US, 1 for HK and 0
        // otherwise. Pre-close is set only when statistics exist.
        stock?.let { stock ->
            categoryInfo.setMarketCode(stock.market, stock.code)
            if (this.stock?.isFuExchange()!!) {
                categoryInfo.type = 3
            } else {
                if (StockUtils.isUsStock(this.stock)) {
                    categoryInfo.type = 2
                } else if (StockUtils.isHkStock(this.stock)) {
                    categoryInfo.type = 1
                } else {
                    categoryInfo.type = 0
                }
            }
            stock.statistics?.let { statistics ->
                categoryInfo.setPreClose(statistics.preClosePrice.toFloat())
            }

            categoryInfo.isHkUsHsgt = true
            categoryInfo.exchange = stock.exchange
            categoryInfo.name = stock.name
        }
    }

    fun showLoginDialog() {
        // The record is written before the dialog opens, so it counts as shown for today even if
        // the user cancels.
        CacheStore.putString(context, "Dialogshow", "delayed", CalendarUtils.getTodayDate() + "@1")
        val dialogContext = context!!
        val builder = CommonDialogBuilder().setShowClose(false)
            .setTitle(resources.getString(R.string.tip2))
            .setTitleGravity(Gravity.CENTER)
            .setTextSize(16f)
            .setRightAction(resources.getString(R.string.dialog_go_to_open_account))
            .setRightActionClick({
                // Logged-out users start the login flow; logged-in users get TradeClient request 6
                // with source "stock_ys".
                if (!UserManager.getInstance().isLoggedIn()) {
                    FreeLoginManager.getInstance().startLoginFlow(activity, "")
                } else {
                    TradeClient.sendWithInit(context!!, 6) {
                        putParam("source", "stock_ys")
                    }
                }
                // The click lambda returns Unit explicitly.
                Unit
            })
            .setContentText(resources.getString(R.string.no_login_tip))
            .setShowAction(true)
            .setLeftAction(resources.getString(R.string.cancel))
            .setLeftActionClick({})
        CommonDialog(dialogContext, builder).show()
    }

    override fun shouldRequestOrientation(orientation: Int): Boolean {
        var orientation = orientation
        // Input 0 sends the landscape-view event; input 1 requests landscape and any other value,
        // 0 included, requests portrait. It always reports the request as handled.
        if (orientation == 0) {
            SensorsDataHelper.SensorsDataBuilder().withEventName("view_transversepage").track()
        }
        orientation = if (orientation == 1) {
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        } else {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        requireActivity().requestedOrientation = orientation
        return true
    }

    /**
     * In landscape, back only switches the activity to portrait and consumes the event; in
     * portrait the base class decides.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    override fun handleBackPressed(): Boolean {

        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            return super.handleBackPressed()
        } else {
            requireActivity().requestedOrientation =
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            return true
        }

    }

    /**
     * Chart click, index selection, double click and cursor release are left empty.
     */
    override fun onChartClick() {
    }

    override fun onIndexSelected(index: Int) {
    }

    override fun onChartDoubleClick() {
    }

    /**
     * Records the text of the newly chosen line type, or null when the type is null.
     */
    override fun onLineTypeChanged(type: LineType?, position: String?) {
        SensorsDataHelper.SensorsDataBuilder()
            .withEventName("click_stockpage_Kxian_tab")
            .withParam("type", type?.showText).track()
    }

    /**
     * Records the line type the chart is currently showing.
     */
    override fun onChartLongPress() {
        SensorsDataHelper.SensorsDataBuilder().withEventName("longpress_obtain_cursor_verticalpage")
            .withParam("type", chartFragment?.getLineType()?.showText).track()
    }

    override fun onCursorReleased() {
    }

    //切换后台
    override fun onPause() {
        super.onPause()
        // Paired with onResume, so events and quote pushes only arrive while the page is in the
        // foreground.
        EventBus.getDefault().unregister(this)
        stock?.let { unsubscribeQuote() }
    }

    //切换前台
    override fun onResume() {
        super.onResume()
        // EventBus throws when a subscriber registers twice, hence the isRegistered check.
        EventBus.getDefault().apply {
            if (!isRegistered(this@HKIndexFragment)) {
                register(this@HKIndexFragment)
            }
        }
        requireView().findViewById<QuoteBottomLayout>(
            R.id.bottom_layout
        ).refreshAll()
        // The bottom bar and push messages are refreshed on every resume, along with a fresh quote
        // subscription.
        stock?.let { subscribeQuote() }

        pushMessageDelegate.showPushMessage(UserManager.getInstance().accountType)
    }

    override fun onThemeUpdate(theme: SkinTheme?) {
        super.onThemeUpdate(theme)

        // A theme named "dark", in any letter case, selects the dark chart mode; any other theme,
        // or null, selects white. The chart is re-themed in both cases.
        if (theme != null && theme.name.equals("dark", true)) {
            ChartThemeSwitch.setMode(ThemeMode.DARK)
            chartFragment?.applyTheme()
        } else {
            ChartThemeSwitch.setMode(ThemeMode.WHITE)
            chartFragment?.applyTheme()
        }

    }

    /**
     * Uses the default thread mode and only refreshes the bottom bar's float state while the view
     * exists.
     */
    @Subscribe
    fun onWindCloseEvent(floatWindowCloseEvent: FloatWindowCloseEvent) {
        if (view?.findViewById<QuoteBottomLayout>(
                R.id.bottom_layout
            ) != null) {
            requireView().findViewById<QuoteBottomLayout>(
                R.id.bottom_layout
            ).refreshFloatState()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The branch follows the activity's requested orientation, not newConfig. Portrait
        // restores the bottom bar, tabs, order book, push area and the fixed chart height;
        // anything else hides them all.
        if (requireActivity().requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            requireView().findViewById<QuoteBottomLayout>(
                R.id.bottom_layout
            )?.visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.ll_view_page_container)
                ?.visibility = View.VISIBLE
            // divider_top is hidden in both branches.
            requireView().findViewById<View>(
                R.id.divider_top
            )?.visibility = View.GONE
            requireView().findViewById<FrameLayout>(
                R.id.pankou_container
            )?.visibility = View.VISIBLE
            requireView().findViewById<FrameLayout>(
                R.id.fl_chart_container
            )
                ?.layoutParams?.height = resources.getDimensionPixelSize(R.dimen.quote_chart_height)

            requireView().findViewById<FrameLayout>(
                R.id.fl_quote_message_push
            ).visibility = View.VISIBLE
            pushMessageDelegate.showPushMessage(UserManager.getInstance().accountType)
        }
        else {
            requireView().findViewById<FrameLayout>(
                R.id.fl_quote_message_push
            ).visibility = View.GONE
            requireView().findViewById<QuoteBottomLayout>(
                R.id.bottom_layout
            )?.visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.ll_view_page_container)?.visibility =
                View.GONE
            requireView().findViewById<View>(
                R.id.divider_top
            )?.visibility = View.GONE
            requireView().findViewById<FrameLayout>(
                R.id.pankou_container
            )?.visibility = View.GONE
            val params = requireView().findViewById<FrameLayout>(
                R.id.fl_chart_container
            )?.layoutParams
            val deviceHeight = ScreenUtils.getScreenHeight(context)
            // The chart takes the screen height minus 54dp; for example a 1080px-high screen at
            // density 3 loses 162px, giving 918px.
            params?.height = (deviceHeight - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 54F, resources.displayMetrics))
                    .toInt()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStockEvent(stockEvent: StockUpdateEvent) {
        val stock = stockEvent.stock
        // Updates of type 7 are ignored. Others are matched by name, null-safe through
        // TextUtils.equals, and only a match replaces the stock and redraws the title bar; the
        // quote subscription is not rebuilt.
        if (stockEvent.updateType != 7) {
            if (this.stock != null && stock != null) {
                if (TextUtils.equals(stock.name, this.stock?.name)) {
                    this.stock = stock
                    refreshTitleBar()
                }
            }
        }
    }

    companion object {
        /**
         * Bundle key for the stock in both arguments and saved state.
         */
        const val stockKey = "KEY_STOCK"
    }

}
