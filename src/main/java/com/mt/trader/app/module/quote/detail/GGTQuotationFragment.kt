/*
 * Builds the stock detail quote screen and keeps it in step with live data and account state. On
 * view creation it reads the Stock argument and swaps in any cached quote for it. It mounts child
 * fragments for the chart, pankou, buy/sell, index, AH view and the tabbed bottom pager, then
 * wires the title bar, pull-to-refresh, scroll shading, the bottom action bar and a "more" popup.
 * Data comes from a quote socket group rebuilt on each resume and cancelled on pause, an N-day
 * close price request that fills stockDetail and opens the pager, and a fundamentals request.
 * Results travel as StockUpdateEvent over EventBus, which this fragment also receives while
 * resumed to replace its shared `stock` field and redraw the title. View lookups go through an id
 * cache that onDestroyView clears.
 */
package com.mt.trader.app.module.quote.detail

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.nortevio.arch.lifecycle.ViewModelLookup
import com.nortevio.nbframework.ApiException
import com.nortevio.nbframework.NBSubscriber
import com.nortevio.quotation.list.PushMessageFragment
import com.nortevio.quotedata.QuoteManager
import com.nortevio.quotedata.event.StockUpdateEvent
import com.nortevio.quotedata.rate.ExchangeRateCache
import com.nortevio.quotedata.rate.StockUtils
import com.nortevio.stock.chart.ChartFragment
import com.nortevio.stock.chart.listener.ChartLinkageListener
import com.nortevio.stock.chart.model.CategoryInfo
import com.nortevio.stock.chart.model.LineType
import com.nortevio.stock.chart.style.ChartTheme.ThemeMode
import com.nortevio.support.core.utils.ScreenUtils
import com.nortevio.ytxinformation.datetime.CalendarUtils
import com.lorneza.data.Stock
import com.lorneza.data.StockDetail
import com.lorneza.data.StockFundamental
import com.lorneza.data.result.FdResult
import com.lorneza.httpprovider.ApiFactory
import com.lorneza.socketprovider.QuoteRequests
import com.lorneza.socketprovider.SubscriptionGroup
import com.flyco.tablayout.SlidingTabLayout
import com.lcodecore.tkrefreshlayout.utils.DensityUtil
import com.mt.trade.base.data.entity.HoldProduct
import com.mt.trade.base.data.entity.PlaceOrderParams
import com.mt.trade.base.data.entity.TradeAccAndDepositStatus
import com.mt.trade.base.module.account.TradeAccountManager
import com.mt.trade.base.interceptor.TradeClient
import com.mt.trader.app.R
import com.mt.trader.app.analytics.FinderPointManager
import com.mt.trader.app.common.events.KickOutEvent
import com.sina.ggt.httpprovider.live.event.LoginEvent
import com.mt.trader.app.util.FlagCache
import com.mt.trader.app.util.FragmentNavigator
import com.mt.trader.app.util.StockNavigator
import com.mt.trader.app.module.NBApplication
import com.mt.trader.app.module.ipo.ChartThemeSwitch
import com.mt.trader.app.module.ipo.QuoteFormat
import com.mt.trader.app.module.me.UserManager
import com.mt.trader.app.module.quote.detail.event.StockDetailEvent
import com.mt.trader.app.module.quote.detail.pankou.BaseHKUSPankouFragment
import com.mt.trader.app.module.quote.detail.pankou.HKPankouFragment
import com.mt.trader.app.module.quote.detail.pankou.QZPankouFragment
import com.mt.trader.app.module.quote.detail.pankou.USPankouFragment
import com.mt.trader.app.module.quote.optional.group.OptionalStockStore
import com.mt.trader.app.module.quote.quote.quotelist.feihushen.FunInfoVm
import com.mt.trader.app.module.quote.view.QuoteBottomLayout
import com.mt.trader.app.module.quote.view.QuoteTitleBar
import com.mt.trader.app.module.search.SearchActivity
import com.mt.trader.app.module.similarKline.SKlineDetailActivity
import com.mt.trader.app.module.stockreminder.StockReminderInfoActivity
import com.mt.trader.app.module.stockreminder.StockReminderInfoFragment
import com.mt.trader.app.provider.dialog.CfdDialog
import com.mt.trader.app.provider.dialog.MortgageRateDialog
import com.mt.trader.app.provider.dialog.ShortSellDialog
import com.mt.trader.app.provider.framework.NBBaseFragment
import com.sina.ggt.widget.FixedNestedScrollView as FixedNestedScrollViewExt
import com.mt.trader.app.support.widget.QuoteFloatWindow
import com.velretro.quotecomp.buyandsell.BuySellFragment
import com.velretro.share.sharesdk.ShareFragment
import com.velretro.trade.actions.TradeGuard
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.ManipulatePushStatusBean
import com.sina.ggt.httpprovider.data.Result
import com.sina.ggt.sensorsdata.SensorsDataHelper
import com.sina.ggt.skin.SkinTheme
import com.sina.ggt.widget.BaseDialog
import com.sina.ggt.widget.CommonDialog
import com.sina.ggt.widget.CommonDialogBuilder
import com.sina.ggt.widget.HeaderRefreshView
import com.sina.ggt.widget.ToastUtils
import com.sina.ggt.widget.floatview.FloatViewRefreshEvent
import com.sina.ggt.widget.floatview.FloatWindowCloseEvent
import com.sina.ggt.widget.floatview.FloatWindowManager
import common.data.cache.CacheStore
import app.login.freelogin.FreeLoginManager
import net.lucode.hackware.magicindicator.buildins.UIUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.sdk27.coroutines.onClick
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import java.util.ArrayList
import java.util.HashMap

/**
 * Fragment that hosts the quote detail page, acting as its own chart linkage listener, presenter
 * view and click listener for the add-optional button. Every handler reads the mutable `stock`
 * field, so replacing it in onStockEvent changes what later clicks, requests and dialogs use.
 */
@NBSInstrumented
class GGTQuotationFragment : NBBaseFragment<StockDetailPresenter>(), ChartLinkageListener, StockDetailView,
        View.OnClickListener {

    /**
     * Assigned in onViewCreated, so onResume and onConfigurationChanged may only run after the
     * view exists; touching it earlier throws.
     */
    private lateinit var pushMessageDelegate : PushMessageFragment

    companion object {
        const val TAG = "GGTQuotationFragment"
        const val ARG_STOCK = "stock"
        const val RELATION_FRAGMENT = "RELATION_FRAGMENT"

        /**
         * Puts the Stock under ARG_STOCK. onViewCreated reads it back with a non-null assertion,
         * so a fragment created without this factory fails there.
         */
        fun newInstance(stock: Stock): GGTQuotationFragment {
            val fragment = GGTQuotationFragment()
            val bundle = Bundle()
            bundle.putParcelable(ARG_STOCK, stock)
            fragment.arguments = bundle
            return fragment
        }
    }

    private lateinit var stock: Stock
    /**
     * Set only when one of the addXxPankouFragment methods creates a new child, and stays null for
     * exchanges that none of them handle.
     */
    private var pankouFragment: BaseHKUSPankouFragment? = null
    /**
     * Login state at the moment the StockIndexFragment was last created; addStockIndexFragment
     * compares it with the current state to decide whether to rebuild that child.
     */
    private var indexLoggedIn: Boolean = false
    private var chartFragment: ChartFragment? = null
    /**
     * Guard that makes initViewPage run once, because several paths (ETF shortcut, cached ETF
     * flag, request success and request failure) can each call it.
     */
    private var pagerInitialized = false

    /**
     * Socket subscription group for live quotes. It is rebuilt on resume, pull-to-refresh and
     * kick-out, and cancelled on pause and view destruction.
     */
    private var quoteSocket: SubscriptionGroup? = null
    /**
     * Kept so each new request can unsubscribe the previous one, and so onDestroyView can stop
     * callbacks that would reach a dead view.
     */
    private var fundamentalSubscription: Subscription? = null
    private var closePriceSubscription: Subscription? = null
    private var buySellFragment: BuySellFragment? = null


    // 推送开关
    private var pushContainer: LinearLayout? = null
    /**
     * The switch and its container are built lazily by initPushSwitch on the first line-type
     * change, so both are null until then.
     */
    private var pushSwitch: SwitchCompat? = null
    private var pushEnabled = false
    /**
     * True means the user is not subscribed to reminders (onReminderStatusLoaded stores the
     * negation), and the plain bell icon is shown; false shows the ticked icon.
     */
    private var stockNotifyOn = true

    /**
     * Created when the fragment is constructed and bound to that thread's looper; onKickOut uses
     * it to leave the event thread, and onDestroyView clears its queue.
     */
    private val handler = Handler()

    /**
     * Timestamp of the last close-price request still in flight, or 0 when none is.
     * requestStockDetail uses it as a two-second throttle.
     */
    private var lastRequestTime = 0L

    /**
     * Name taken from the argument Stock. refreshTitleBar writes it back onto `stock`, so later
     * replacements of `stock` keep the argument's name.
     */
    private var stockName = ""

    private var popupWindow: PopupWindow? = null
    private var popupView: View? = null

    /**
     * Last vertical scroll offset of the nested scroll view. refreshTitleBar passes it along so a
     * title redraw keeps the scrolled look.
     */
    private var scrollY = 0

    //大事件
    lateinit var layout: LinearLayout
    /**
     * Only assigned in initBigEvent for non-futures stocks, so for futures this lateinit stays
     * uninitialized and must not be read.
     */
    lateinit var bigEvent: BigEventTitleDeleGate
    private var viewCache: HashMap<Int, View?>? = null
    /**
     * Must be called when the view hierarchy goes away, otherwise findViewCached would keep
     * handing out views from the destroyed layout.
     */
    fun clearViewCache() {
        viewCache?.clear()
    }
    /**
     * Looks the id up in the cache first and falls back to the root view's findViewById. A null
     * result is stored too, but a stored null is looked up again on the next call because the get
     * returns null. Before the view exists, or after it is gone, the method returns null without
     * caching anything.
     */
    fun findViewCached(id: Int) : View? {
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

    /**
     * The ViewPager container's window top counts as reaching the title bar once it is at or above
     * status bar height plus title bar height plus 2 px. For example, with a 72 px status bar and
     * a 120 px title bar the limit is 194, so a top of 190 returns true. If the status bar height
     * is unknown (-1), this is always false.
     */
    private fun isScrollAtTitleBar(scrollViewTop: Int): Boolean {
        val statusBarHeight = getStatusBarHeight()
        if (statusBarHeight != -1) {
            if (scrollViewTop <= statusBarHeight + (findViewCached(R.id.title_bar) as QuoteTitleBar).measuredHeight + 2) {
                return true
            }
        }
        return false
    }

    /**
     * Reads the platform dimen "status_bar_height" by resource name and returns -1 when the
     * identifier is not found.
     */
    private fun getStatusBarHeight(): Int {
        val identifier = context!!.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (identifier > 0) {
            context!!.resources.getDimensionPixelSize(identifier)
        } else {
            -1
        }
    }

    /**
     * Mounts the AH view once: the tag lookup skips it when a restored child already exists, and
     * nothing is added if the layout has no container.
     */
    private fun addAhViewFragment() {
        val container = findViewCached(R.id.ah_view_container) as FrameLayout?
        val tag = AhViewFragment::class.java.simpleName
        if (container != null && childFragmentManager.findFragmentByTag(tag) == null) {
            val fragment = AhViewFragment.newInstance(stock)
            fragment.setListener(AhStockListener(container, this))
            FragmentNavigator.replaceFragmentWithOptions(childFragmentManager, container.id, fragment, tag, false, true)
        }
    }

    /**
     * Decides which bottom-bar buttons show from three checks: futures, HK/HS/US stock and trade
     * support. The steps run in order and later ones overwrite earlier ones. In particular, the
     * final `when` on exchange sets tv_more, ll_stock_notify and tv_diagnose_stock again, whatever
     * the earlier branches chose.
     */
    private fun refreshBottomButtons() {
        val isHkHsUsStock = stock.isHkHsUsStock()
        // For futures, one LayoutParams object with a 105dp width is assigned to the big diagnose,
        // open-account and buy views, so those three views share that instance.
        if (stock.isFutures()) {
            val params = (findViewCached(R.id.tv_diagnose_stock_big) as LinearLayout).layoutParams as LinearLayout.LayoutParams
            params.width = DensityUtil.dp2px(context, 105f)
            (findViewCached(R.id.tv_diagnose_stock_big) as LinearLayout).layoutParams = params
            (findViewCached(R.id.tv_open_acc) as TextView).layoutParams = params
            (findViewCached(R.id.tv_buy) as TextView).layoutParams = params
            (findViewCached(R.id.tv_more) as LinearLayout).visibility = View.GONE
        } else {
            (findViewCached(R.id.tv_more) as LinearLayout).visibility = View.VISIBLE
        }
        // This hides the big diagnose button for non-HK/HS/US stocks. The trade branch below may
        // hide it again, but it only shows it again for HK/HS/US stocks.
        if (!isHkHsUsStock) {
            (findViewCached(R.id.tv_diagnose_stock_big) as LinearLayout).visibility = View.GONE
        }
        // When the exchange supports trading, the button shown depends on whether the user already
        // has an account for this stock and the stock is tradable: Buy if so, otherwise Open
        // Account. When the exchange does not support trading, both are hidden.
        val supportsTrade = TradeGuard.isExchangeSupported(stock)
        if (supportsTrade) {
            (findViewCached(R.id.tv_diagnose_stock_big) as LinearLayout).visibility = View.GONE
            // Asks the account manager to check activation for this stock before hasAccountFor is
            // read on the next line.
            TradeAccountManager.checkFuActiveFor(stock)
            if (TradeAccountManager.hasAccountFor(stock) && TradeGuard.isStockTradable(stock)) {
                (findViewCached(R.id.tv_open_acc) as TextView).visibility = View.GONE
                (findViewCached(R.id.tv_buy) as TextView).visibility = View.VISIBLE
            } else {
                (findViewCached(R.id.tv_open_acc) as TextView).visibility = View.VISIBLE
                (findViewCached(R.id.tv_buy) as TextView).visibility = View.GONE
            }
        } else {
            // When trading is not supported, the big diagnose button is the fallback action for
            // HK/HS/US stocks.
            if (isHkHsUsStock) {
                (findViewCached(R.id.tv_diagnose_stock_big) as LinearLayout).visibility = View.VISIBLE
            }
            (findViewCached(R.id.tv_open_acc) as TextView).visibility = View.GONE
            (findViewCached(R.id.tv_buy) as TextView).visibility = View.GONE
        }
        // When a stock is neither HK/HS/US nor tradable, no left-side action applies, so the whole
        // left container is hidden.
        if (!isHkHsUsStock && !supportsTrade) {
            (findViewCached( R.id.ll_left_container) as LinearLayout).visibility = View.GONE
        }
        // Refreshes the add/remove optional toggle and the small diagnose button before the
        // exchange-specific overrides below.
        refreshOptionalButtons()
        refreshDiagnoseButton()
        // Makes the on-page reminder entry visible and binds its click handler; the `when` below
        // may hide it again for HK stocks.
        setupStockNotifyLayout(findViewCached(R.id.ll_stock_notify) as LinearLayout)
        // Exchanges are tested in the order futures, HK, US, and the first match wins. Any other
        // exchange keeps the visibility set earlier in this method.
        when {
            stock.isFuExchange -> {
                (findViewCached(R.id.tv_diagnose_stock) as LinearLayout).visibility = View.GONE
                (findViewCached(R.id.ll_stock_notify) as LinearLayout).visibility = View.VISIBLE
                (findViewCached(R.id.tv_more) as LinearLayout).visibility = View.GONE
            }
            stock.isHkExchange -> {
                (findViewCached(R.id.tv_diagnose_stock) as LinearLayout).visibility = View.VISIBLE
                (findViewCached(R.id.ll_stock_notify) as LinearLayout).visibility = View.GONE
                (findViewCached(R.id.tv_more) as LinearLayout).visibility = View.VISIBLE
            }
            stock.isUsExchange -> {
                (findViewCached(R.id.tv_more) as LinearLayout).visibility = View.GONE
                (findViewCached(R.id.ll_stock_notify) as LinearLayout).visibility = View.VISIBLE
                (findViewCached(R.id.tv_diagnose_stock) as LinearLayout).visibility = View.GONE
            }
        }
    }

    /**
     * Taken together, the branches leave tv_diagnose_stock visible only when the stock is HK/HS/US
     * and its exchange supports trading; every other combination hides it. The click handler is
     * rebound on each call.
     */
    private fun refreshDiagnoseButton() {
        val supportsTrade = TradeGuard.isExchangeSupported(stock)
        val isHkHsUsStock = stock.isHkHsUsStock()
        if (!isHkHsUsStock) {
            (findViewCached(R.id.tv_diagnose_stock) as LinearLayout).visibility = View.GONE
        }
        if (supportsTrade) {
            if (isHkHsUsStock) {
                (findViewCached(R.id.tv_diagnose_stock) as LinearLayout).visibility = View.VISIBLE
            } else {
                (findViewCached(R.id.tv_diagnose_stock) as LinearLayout).visibility = View.GONE
            }
        } else if (isHkHsUsStock) {
            (findViewCached(R.id.tv_diagnose_stock) as LinearLayout).visibility = View.GONE
        }
        (findViewCached(R.id.tv_diagnose_stock) as LinearLayout).setOnClickListener {
            // Records the diagnose tag on the presenter before navigating, in the same way the buy
            // path sets buyTag.
            presenter.setSymbol(StockDetailPresenter.examineTag)
            openStockDiagnose()

            SensorsDataHelper.SensorsDataBuilder()
                    .withEventName("click_stockpage_zhengu")
                    .withParam("title",stock.name)
                    .withParam("code",stock.symbol)
                    .withParam("market",stock.market)
                    .track()

            FinderPointManager.getInstance().track("read_article",
                hashMapOf("diagnose_time" to System.currentTimeMillis().toString(),"stock_name" to stock.name))
        }
    }

    /**
     * Sets up the bottom area once per view. It adds the index panel, or removes the pager's
     * bottom margin where there is no index panel. It then hooks the bottom layout's click
     * interceptor, requests reminder status, refreshes buttons, binds the buy, open-account,
     * optional, diagnose, share and more actions, and syncs the float-window entry.
     */
    private fun initBottomView() {
        // Futures and index symbols get no StockIndexFragment, so the pager's bottom margin is set
        // to 0 to close the gap it would leave.
        if (!stock.isFuExchange && !StockUtils.isIndexSymbol(stock.marketCode, stock.symbol)) {
            addStockIndexFragment()
        } else {
            ((findViewCached(R.id.view_page) as ViewPager).layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = 0
        }

        (findViewCached(R.id.bottom_layout) as QuoteBottomLayout).setStock(stock)
        (findViewCached(R.id.bottom_layout) as QuoteBottomLayout).setListener(object : QuoteBottomLayout.ClickInterceptor {
            // Returning true consumes the bottom layout click and returning false lets the layout
            // carry on. Only position 8 is consumed. Position 3 only tags the presenter with
            // buyTag and then falls through.
            override fun intercept(position: Int): Boolean {
                when (position) {
                    2 -> {
                    }
                    3 -> {
                        presenter.setSymbol(StockDetailPresenter.buyTag)
                    }
                    // Shows the more popup exactly as the tv_more click does: it syncs the
                    // reminder icon, dims the activity window to alpha 0.5 with FLAG_DIM_BEHIND,
                    // and anchors the popup at the bottom of the outer container.
                    8 -> {
                        SensorsDataHelper.SensorsDataBuilder().withEventName("click_stockpage_more")
                                .withParam("title", stock.name)
                                .withParam("code", stock.symbol)
                                .withParam("market", stock.market).track()
                        // initPopupWindow runs before initBottomView in onViewCreated, so the
                        // popup view exists by the time this can be clicked.
                        setNotifyIcon(getPopupContentView()!!)
                        val localLayoutParams = activity?.getWindow()?.getAttributes()
                        localLayoutParams?.alpha = 0.5f
                        activity?.getWindow()?.setAttributes(localLayoutParams)
                        activity?.getWindow()?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                        getPopupWindow()?.showAtLocation(findViewCached(R.id.all_out_containner) as RelativeLayout,
                                Gravity.BOTTOM, 0, 0)
                        return true
                    }
                }
                return false
            }
        })

        // Logged-out users always see the plain reminder icon. For logged-in users the icon is set
        // later in onReminderStatusLoaded.
        if (!UserManager.getInstance().isLoggedIn) {
            (findViewCached(R.id.stock_notify_icon) as ImageView).setImageResource(R.mipmap.ic_stock_notify)
        } else {
            // The answer arrives asynchronously through onReminderStatusLoaded, which also updates
            // stockNotifyOn.
            presenter.requestReminderStatus(stock.symbol)
        }
        // Runs after the bottom layout is configured so that the visibility rules apply to views
        // that are already bound.
        refreshBottomButtons()
        (findViewCached(R.id.tv_buy) as TextView)
                .setOnClickListener{
            // Tags the presenter with buyTag, sends the analytics event, and then opens the
            // place-order flow.
            presenter.setSymbol(StockDetailPresenter.buyTag)
            SensorsDataHelper.SensorsDataBuilder().withEventName("click_stockpage_jy").track()
            openTradePlaceOrder()
        }

        (findViewCached(R.id.tv_open_acc) as TextView)
                .setOnClickListener {
                    SensorsDataHelper.SensorsDataBuilder().withEventName("click_stockpage_ljkh").track()
            openTradeAccountPlaceOrder()
        }

        // Routes the add-optional button to onClick(View), where the logged-in and optional-group
        // checks are made.
        arrayOf(R.id.fl_add_optional)
                .forEach {
                    (findViewCached(it) as FrameLayout).setOnClickListener(this)
                }

        // Binds the big diagnose button with the same behaviour as the small one set in
        // refreshDiagnoseButton.
        arrayOf(R.id.tv_diagnose_stock_big).forEach {
            (findViewCached(it) as LinearLayout).setOnClickListener {
                presenter.setSymbol(StockDetailPresenter.examineTag)
                openStockDiagnose()

                SensorsDataHelper.SensorsDataBuilder()
                        .withEventName("click_stockpage_zhengu")
                        .withParam("title",stock.name)
                        .withParam("code",stock.symbol)
                        .withParam("market",stock.market)
                        .track()

                FinderPointManager.getInstance().track("read_article",
                    hashMapOf("diagnose_time" to System.currentTimeMillis().toString(),"stock_name" to stock.name))

            }
        }
        (findViewCached( R.id.tv_share) as TextView).onClick {
            // Shares a screenshot of the fragment's root view through a child dialog fragment.
            ShareFragment.shareScreenShot(childFragmentManager, stock, view)
            SensorsDataHelper.SensorsDataBuilder()
                    .withEventName("click_share_stockdetail_page")
                    .track()
        }

        (findViewCached(R.id.tv_more) as LinearLayout).setOnClickListener {
            // Same popup path as bottom-layout position 8; the window dim is undone by the popup's
            // dismiss listener and touch interceptor.
            setNotifyIcon(getPopupContentView()!!)
            val localLayoutParams = activity?.getWindow()?.getAttributes()
            localLayoutParams?.alpha = 0.5f
            activity?.getWindow()?.setAttributes(localLayoutParams)
            activity?.getWindow()?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            getPopupWindow()?.showAtLocation(findViewCached(R.id.all_out_containner) as RelativeLayout,
                    Gravity.BOTTOM, 0, 0)
        }
        // Sets the float-window button's icon, text and click handler for the current stock.
        refreshFloatView()
    }

    /**
     * Applies the same mapping as onReminderStatusLoaded, but to the popup's icon: stockNotifyOn
     * true shows the plain bell and false shows the ticked bell.
     */
    private fun setNotifyIcon(view: View) {
        val iv_stock_notify = view.findViewById<ImageView>(R.id.iv_stock_notify)
        if (stockNotifyOn) {
            iv_stock_notify.setImageResource(R.mipmap.ic_stock_notify)
        } else {
            iv_stock_notify.setImageResource(R.mipmap.ic_stock_notify_tick)
        }
    }

    /**
     * Every presenter call in this class goes to the instance built here with a new model and this
     * fragment as the view.
     */
    override fun createPresenter(): StockDetailPresenter {
        return StockDetailPresenter(StockDetailModel(), this)
    }

    /**
     * Runs the whole setup in a fixed order. It reads the argument, mounts the pankou, swaps in
     * the cached quote, then sets up the title bar, refresh layout, scroll view, chart, buy/sell
     * panel, popup, AH view and bottom area. After that come analytics, push messages, the login
     * guide, the account observer and big events, and finally the pager and detail request.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws if the fragment was created without the ARG_STOCK argument.
        stock = requireArguments().getParcelable<Stock>(ARG_STOCK)!!
        if (!stock.symbol.equals("DIA") && !stock.symbol.equals("QQQ")) {
            stock.symbol.equals("SPY")
        }
        // Caches the argument name once. refreshTitleBar later copies it back onto every
        // replacement stock.
        if(stock.name!=null && stock.name.length > 0) {
            stockName= stock.name.replace("\\s*", "")
        }

        // Runs before the cached-quote swap, so the pankou child is created from the argument
        // Stock.
        addPankouFragment()
        // Prefers the quote manager's cached instance for this stock so the screen starts from the
        // latest known quote rather than the argument's copy.
        val existStock = QuoteManager.getInstance().getCachedStock(stock)
        if (existStock != null) {
            stock = existStock
        }
        initTitleBar()

        initRefreshLayout()
        initScrollView()
        initChartFragment()
        refreshBuySellVisibility()

        // Must come before initBottomView, whose "more" handlers use the popup view and popup
        // window with non-null assertions.
        initPopupWindow()
        addAhViewFragment()
        initBottomView()
        adjustBuyButtonForHs()

        SensorsDataHelper.SensorsDataBuilder()
                .withEventName("enter_stock_market_page")
                .withParam("stock_name", stock.name)
                .track()
        SensorsDataHelper.SensorsDataBuilder()
                .withEventName("enter_stock_market_page")
                .withParam("stock_market", stock.market)
                .track()
        // For futures the contract detail is loaded into the shared FunInfoVm; openTradePlaceOrder
        // later reads it back from there.
        if (stock.isFuExchange) {
            getFunInfoVm()?.loadContractDetail(Stock().apply { copy(stock) })
        }

        // The push-message helper is bound to this fragment and its frame, then shown for the
        // current account type; onResume and the portrait branch of onConfigurationChanged show it
        // again.
        pushMessageDelegate = PushMessageFragment()
        pushMessageDelegate.bindFragment(this, findViewCached(R.id.fl_quote_message_push) as FrameLayout)
        pushMessageDelegate.showPushMessage(UserManager.getInstance().accountType)
        pushMessageDelegate.setSource("quote")

        // The login guide is considered only for non-HS stocks when the account type is not
        // supported.
        if (!stock.isHsExchange && !TradeAccountManager.isAccountTypeSupported()) {
            // The stored value has the form "date@flag". The guide shows when nothing is stored,
            // when the date is not today, or when the flag is not "1". For example, with the value
            // "<today>@1" it is skipped. showLoginGuideDialog writes "<today>@1", so the guide
            // appears at most once per day.
            val content = CacheStore.getString(context,"Dialogshow","delayed")
            if(!content.isNullOrEmpty()){
                val contentArray = content.split("@")
                if(contentArray[0] != CalendarUtils.getTodayDate()){
                    showLoginGuideDialog()
                }else if(contentArray[1]!="1"){
                    showLoginGuideDialog()
                }
            } else if( content.isNullOrEmpty()){
                showLoginGuideDialog()
            }
        }

        // Registered here rather than in onResume; the observer is tied to viewLifecycleOwner and
        // stops when the view is destroyed.
        initTradeAccountObserver()
        layout = view.findViewById(R.id.big_evnt_container)
        initBigEvent()

        // ETF flag stored by StockUtils.saveEtfFlag after an earlier detail response; -1 means
        // nothing is stored for this stock.
        val type = StockUtils.getEtfFlag(stock)

        // Futures open the pager right away. Other stocks open it only if their ETF status is
        // already known; otherwise the pager waits for the close-price response in
        // requestStockDetail.
        if (stock.isFuExchange) {
            initViewPage()
        } else {
            // A name containing "ETF" marks the stock as an ETF before any request. The branch
            // returns early so requestStockDetail runs only once on this path.
            if (!stock.name.isNullOrEmpty() && stock.name.contains("ETF")) {
                var stockDetail = stock.stockDetail
                if (stockDetail == null) {
                    stockDetail = StockDetail()
                }
                stockDetail.isEtf = 1
                stock.stockDetail = stockDetail
                initViewPage()
                requestStockDetail()
                return
            }
            // A stored flag of 1 marks the stock as an ETF and any other stored value marks it as
            // not one. Either way the pager can be built before the request finishes.
            if (type != -1) {
                var stockDetail = stock.stockDetail
                if (stockDetail == null) {
                    stockDetail = StockDetail()
                }
                stockDetail.isEtf = if (type == 1) 1 else 0
                stock.stockDetail = stockDetail
                initViewPage()
            }
        }
        // If the pager was not built above, it is built in this request's success or error
        // callback.
        requestStockDetail()
    }

    /**
     * Does nothing unless the view is an ImageView (a null lookup also fails this test), and
     * changes visibility only when it differs, so repeated scroll callbacks do little work.
     */
    private fun hideTopShadow() {
        val topShadow = findViewCached(R.id.top_shadow)
        if (topShadow !is ImageView) {
            return
        }
        if (topShadow.visibility != View.INVISIBLE) {
            topShadow?.visibility = View.INVISIBLE
        }
    }

    /**
     * Writes the cached argument name back onto the current stock, then redraws the title bar with
     * the stock data and the last scroll offset.
     */
    private fun refreshTitleBar() {
        if (!TextUtils.isEmpty(stockName)) {
            stock.name = stockName
        }
        (findViewCached(R.id.title_bar) as QuoteTitleBar).setData(stock)
        (findViewCached(R.id.title_bar) as QuoteTitleBar).updateByScroll(context, stock, scrollY)
    }

    /**
     * Big events are skipped for futures. For other stocks the delegate gets the code, name,
     * market and activity, shows the calendar for every exchange except US, and adds its view to
     * the big event container.
     */
    fun initBigEvent() {
        if (!stock.isFuExchange) {
            bigEvent = BigEventTitleDeleGate()
            bigEvent.setStockCode(stock.symbol)
            bigEvent.setStockName(stock.name ?: "")
            bigEvent.setStockMarket(stock.market)
            bigEvent.setActivity(activity)
            bigEvent.setShowCalendar(!stock.isUsExchange)
            layout.addView(bigEvent.getView(layout))
            bigEvent.attach(this)
        }
    }

    /**
     * Starts an account and deposit status fetch, then refreshes the bottom buttons and the bottom
     * layout each time the status LiveData emits, including the value it emits on first observe.
     */
    private fun initTradeAccountObserver() {
        TradeAccountManager.fetchAccAndDepositStatus()
        TradeAccountManager.statusLiveData.observe(viewLifecycleOwner, Observer<TradeAccAndDepositStatus> {
            refreshBottomButtons()
            (findViewCached(R.id.bottom_layout) as QuoteBottomLayout).refreshButtons()
        })
    }

    /**
     * Maps each title-bar callback to a dialog, the search screen or the back handling; close goes
     * through handleBackPressed, so in landscape it first rotates back to portrait.
     */
    private fun initTitleBar() {
        refreshTitleBar()
        (findViewCached(R.id.title_bar) as QuoteTitleBar).setQuoteTitleBarListener(object : QuoteTitleBar.QuoteTitleBarListener {
            override fun onMortgageClick() {
                showMortgageDialog()
            }
            override fun onRzClick() {
                showFinanceDialog()
            }
            override fun onCfdClick() {
                showCfdDialog()
            }
            override fun onSearchClick() {
                startActivity(SearchActivity.newIntentWithSource(activity, "stockpage"))
            }
            override fun onCloseClick() {
                handleBackPressed()
            }
            override fun onShortClick() {
                showInfoDialog()
            }
        })
    }

    /**
     * Shows Remove when the stock is in any optional group and Add otherwise; exactly one of the
     * two is visible.
     */
    fun refreshOptionalButtons() {
        if (OptionalStockStore.isStockInAnyGroup(stock)) {
            (findViewCached( R.id.tv_add_optional) as LinearLayout).visibility = View.GONE
            (findViewCached(R.id.tv_remove_optional) as LinearLayout).visibility = View.VISIBLE
        } else {
            (findViewCached(R.id.tv_add_optional) as LinearLayout).visibility = View.VISIBLE
            (findViewCached(R.id.tv_remove_optional) as LinearLayout).visibility = View.GONE
        }
    }

    /**
     * Pull-to-refresh uses a custom header with load-more off.
     */
    private fun initRefreshLayout() {
        (findViewCached(R.id.refreshLayout) as SmartRefreshLayout).setRefreshHeader(HeaderRefreshView(activity))
        (findViewCached(R.id.refreshLayout) as SmartRefreshLayout).setEnableLoadmore(false)
        (findViewCached(R.id.refreshLayout) as SmartRefreshLayout).setOnRefreshListener {
            // The refresh only does work for HK stocks when the user is not enabled: it rebuilds
            // the quote socket and refreshes the chart child if that child is visible. For all
            // other cases the pull only shows the header.
            if (stock.isHkExchange && !UserManager.getInstance().isEnabled) {
                reconnectQuoteSocket()
                (childFragmentManager.findFragmentByTag(ChartFragment::class.java.simpleName) as? ChartFragment)?.
                        refreshIfVisible()
            }
            // The header always closes after 1000 ms. The nullable cast lets the callback do
            // nothing when the view is gone, and onDestroyView also clears the handler's queue.
            handler.postDelayed({(findViewCached(R.id.refreshLayout) as SmartRefreshLayout?)?.finishRefresh() }, 1000)
        }
    }

    /**
     * Two listeners are attached. A one-shot layout listener sizes the pager area to the scroll
     * view's height, and a scroll listener drives the top shadow and the title bar.
     */
    private fun initScrollView() {
        (findViewCached(R.id.nested_scroll_view) as FixedNestedScrollViewExt)
                .viewTreeObserver
                .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    // The first layout passes may report height 0, so the listener stays attached
                    // until a non-zero height is seen. It then gives the pager container that
                    // exact height and removes itself.
                    override fun onGlobalLayout() {
                        val height = (findViewCached(R.id.nested_scroll_view) as FixedNestedScrollViewExt).height
                        if (height != 0) {
                            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    height)
                            (findViewCached(R.id.ll_view_page_container) as ConstraintLayout).setLayoutParams(params)
                            // Before API 16 the removal method has its older name,
                            // removeGlobalOnLayoutListener.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                (findViewCached(R.id.nested_scroll_view) as FixedNestedScrollViewExt).viewTreeObserver
                                        .removeOnGlobalLayoutListener(this)
                            } else {
                                (findViewCached(R.id.nested_scroll_view) as FixedNestedScrollViewExt).viewTreeObserver
                                        .removeGlobalOnLayoutListener(this)
                            }
                        }
                    }
                })
        (findViewCached(R.id.nested_scroll_view) as NestedScrollView)
                .setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
                    // Measures the pager container's top in window coordinates on every scroll and
                    // compares it with the title bar through isScrollAtTitleBar to show or hide
                    // the top shadow.
                    override fun onScrollChange(v: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {

                        // Scroll events can arrive after the view is gone; a null lookup then ends
                        // the callback before the non-null cast below.
                        if (findViewCached(R.id.ll_view_page_container) as ConstraintLayout? == null) {
                            return
                        }
                        val location = IntArray(2)
                        (findViewCached(R.id.ll_view_page_container)as ConstraintLayout).getLocationInWindow(location)
                        val scrollViewTop = location[1]

                        if (isScrollAtTitleBar(scrollViewTop)) {
                            showTopShadow()
                            checkTabLayoutAttached()
                        } else {
                            hideTopShadow()
                            checkTabLayoutLoaded()
                        }
                        // Stores the offset so later refreshTitleBar calls draw the title in the
                        // same scrolled state as this live update.
                        this@GGTQuotationFragment.setScrollY(scrollY)
                        (findViewCached(R.id.title_bar) as QuoteTitleBar).updateByScroll(context, stock, scrollY)
                    }
                })
    }

    private fun checkTabLayoutLoaded() {
        if (findViewCached(R.id.tab_layout) as SlidingTabLayout? == null) {
        }
    }

    private fun checkTabLayoutAttached() {
        if (findViewCached(R.id.tab_layout) as SlidingTabLayout? == null) {
        }
    }

    /**
     * Runs once per fragment instance because of pagerInitialized. It keeps up to 6 pages off
     * screen, sets the adapter for this stock, shows the tab layout and links it to the pager.
     */
    private fun initViewPage() {
        if (pagerInitialized) {
            return
        }
        pagerInitialized = true
        (findViewCached(R.id.view_page) as ViewPager).offscreenPageLimit = 6
        val fragmentManager = childFragmentManager
        // The adapter is built with the stock as it is at this moment, so the isEtf value set
        // beforehand in onViewCreated or requestStockDetail decides what it gets.
        val adapter = QuotationDetailBottomAdapter(fragmentManager, stock)
        (findViewCached(R.id.view_page) as ViewPager).adapter = adapter
        (findViewCached(R.id.view_page) as ViewPager).addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
            }
        })
        (findViewCached(R.id.tab_layout) as HorizontalScrollView).visibility = View.VISIBLE
        (findViewCached(R.id.tab_layout) as SlidingTabLayout).setViewPager((findViewCached(R.id.view_page) as ViewPager))
    }

    /**
     * An ETF here means the stock has a stockDetail whose isEtf is exactly 1; a missing detail
     * counts as not an ETF.
     */
    private fun isEtfStock(): Boolean {
        if (stock.stockDetail != null && stock.stockDetail.isEtf == 1) {
            return true
        }
        return false
    }

    /**
     * Sets the push switch back to the state it had before the failed change.
     */
    override fun onManipulatePushFailed(open: Boolean) {
        pushSwitch?.isChecked = !open
    }

    private fun updatePushStatus(open: Boolean) {
        presenter.requestManipulatePushStatus(stock.market, stock.symbol, open)
    }

    /**
     * Creates the buy/sell child only when none exists under its tag. For HK stocks it also sets
     * economics mode from the account type; onResume sets it again for any stock.
     */
    private fun addBuySellFragment() {
        val tag = BuySellFragment::class.java.simpleName
        if (childFragmentManager.findFragmentByTag(tag) == null) {
            buySellFragment = BuySellFragment.newInstance(stock)
            if (stock.isHkExchange) {
                buySellFragment?.setEconomicsEnabled(TradeAccountManager.isAccountTypeSupported())
            }
            FragmentNavigator.replaceFragmentWithOptions(childFragmentManager, R.id.fl_buy_sell_container,
                    buySellFragment, tag, false, true)
        }
    }

    /**
     * Tracing calls wrap each lifecycle callback before and after super so the instrumentation can
     * time it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracingInFragment(GGTQuotationFragment::class.java.getName());
        super.onCreate(savedInstanceState)
        NBSFragmentSession.fragmentOnCreateEnd(GGTQuotationFragment::class.java.getName())
    }

    override fun onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(GGTQuotationFragment::class.java.getName(), "com.mt.trader.app.module.quote.detail.GGTQuotationFragment")
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(GGTQuotationFragment::class.java.getName(), "com.mt.trader.app.module.quote.detail.GGTQuotationFragment")
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, GGTQuotationFragment::class.java.getName());
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Inflates the page layout without attaching it; all setup happens in onViewCreated.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        NBSFragmentSession.fragmentOnCreateViewBegin(GGTQuotationFragment::class.java.getName(), "com.mt.trader.app.module.quote.detail.GGTQuotationFragment",container);
        val inflate = inflater.inflate(R.layout.fragment_ggt_quotation, container, false)
        NBSFragmentSession.fragmentOnCreateViewEnd(GGTQuotationFragment::class.java.getName(), "com.mt.trader.app.module.quote.detail.GGTQuotationFragment");
        return inflate;
    }

    /**
     * Shows a one-button dialog with the loan rate formatted into a string resource. The right
     * action is given empty text and the left button reads Close.
     */
    private fun showFinanceDialog() {
        val baseDialog = BaseDialog(context!!)
        baseDialog.setTitleText(resources.getString(R.string.can_do_can_finance))
        baseDialog.setCancelable(false)
        val content = String.format(resources.getString(R.string.finance_tip), stock.stockDetail.loanRate)
        baseDialog.setContentText(content)
        baseDialog.setLeftText(resources.getString(R.string.close))
        baseDialog.setLeftTextColor(getThemeColor(R.color.ggt_stock_red_color))
        baseDialog.setRightText("")
        baseDialog.show()
    }

    /**
     * Needs both stockDetail and its cfdInfo, otherwise nothing happens.
     */
    private fun showCfdDialog() {
        if (stock.stockDetail == null || stock.stockDetail.cfdInfo == null) {
            return
        }
        val cfdDialog = CfdDialog(context!!)
        cfdDialog.setLeverageValue(stock.stockDetail.cfdInfo.leverage_ratio)
        cfdDialog.setCanEmptyValue(TextUtils.equals(stock.stockDetail.cfdInfo.enable_empty, "1"))
        // When enable_empty is "1" the cash value is the empty_rate with "%" added (for example
        // "20" becomes "20%"); otherwise it shows "0%".
        cfdDialog.setCashValue(if (TextUtils.equals(stock.stockDetail.cfdInfo.enable_empty, "1")) stock.stockDetail.cfdInfo.empty_rate + "%" else "0%")
        cfdDialog.show()
    }

    private fun showInfoDialog() {
        ShortSellDialog(context!!).show()
    }

    /**
     * Returns silently without a mortgage entry; otherwise the rate is shown with "%" added, for
     * example 0.5 becomes "0.5%".
     */
    private fun showMortgageDialog() {
        if (stock.stockDetail == null || stock.stockDetail.mortgage == null) {
            return
        }
        val mortgageDialog = MortgageRateDialog(context!!)
        mortgageDialog.setRateText(stock.stockDetail.mortgage.rate.toString() + "%")
        mortgageDialog.show()
    }

    /**
     * Adds the index panel the first time. If it already exists, it is rebuilt only when the login
     * state has changed since it was created, for example after the user logs in and returns to
     * this page.
     */
    private fun addStockIndexFragment() {
        if (childFragmentManager.findFragmentByTag(StockIndexFragment::class.java.simpleName) == null) {
            val fragment = StockIndexFragment.newInstance(stock)
            FragmentNavigator.replaceFragmentWithOptions(childFragmentManager, R.id.fl_stock_index_container,
                    fragment, StockIndexFragment::class.java.simpleName, false, true)
            indexLoggedIn = UserManager.getInstance().isLoggedIn
        } else {
            if (indexLoggedIn != UserManager.getInstance().isLoggedIn) {
                val fragment = StockIndexFragment.newInstance(stock)
                FragmentNavigator.replaceFragmentWithOptions(childFragmentManager, R.id.fl_stock_index_container,
                        fragment, StockIndexFragment::class.java.simpleName, false, true)
                indexLoggedIn = UserManager.getInstance().isLoggedIn
            }
        }
    }

    /**
     * Each pankou adder checks for an existing child under its own tag so that a restored fragment
     * is not added twice.
     */
    private fun addHkPankouFragment() {
        val tag = HKPankouFragment::class.java.simpleName
        if (childFragmentManager.findFragmentByTag(tag) == null) {
            pankouFragment = HKPankouFragment.getInstance(stock)
            FragmentNavigator.replaceFragmentWithOptions(childFragmentManager, R.id.pankou_container, pankouFragment, tag, false, true)
        }
    }

    private fun addQZPankouFragment() {
        val tag = QZPankouFragment::class.java.simpleName
        if (childFragmentManager.findFragmentByTag(tag) == null) {
            pankouFragment = QZPankouFragment.createFragment(stock)
            FragmentNavigator.replaceFragmentWithOptions(childFragmentManager, R.id.pankou_container, pankouFragment, tag, false, true)
        }
    }

    private fun addUSPankouFragment() {
        val tag = USPankouFragment::class.java.simpleName
        if (childFragmentManager.findFragmentByTag(tag) == null) {
            pankouFragment = USPankouFragment.newInstance(stock)
            FragmentNavigator.replaceFragmentWithOptions(childFragmentManager, R.id.pankou_container, pankouFragment, tag, false, true)
        }
    }

    /**
     * Picks the pankou for the stock: futures get QZ, HK stocks get HK and US stocks get US. For
     * any other stock no pankou is added and pankouFragment stays null.
     */
    fun addPankouFragment() {
        if (stock.isFuExchange) {
            addQZPankouFragment()
        } else if (StockUtils.isHkStock(stock)) {
            addHkPankouFragment()
        } else if (StockUtils.isUsStock(stock)) {
            addUSPankouFragment()
        }
    }

    /**
     * Request code 1 switches the activity to landscape and any other value to portrait. Code 0
     * also sends the landscape-page analytics event. Returning true reports that the request was
     * handled.
     */
    override fun shouldRequestOrientation(requestedOrientation: Int): Boolean {
        if (requestedOrientation == 0) {
            SensorsDataHelper.SensorsDataBuilder()
                    .withEventName("view_transversepage")
                    .track()
        }

        requireActivity().requestedOrientation = if (requestedOrientation == 1) ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        return true
    }

    /**
     * Switches layouts by the activity's requested orientation, not by the new configuration.
     * Portrait shows every section again and restores the chart height from resources. Landscape
     * hides everything except the chart and stretches it.
     */
    override fun onConfigurationChanged(configuration: Configuration) {
        super.onConfigurationChanged(configuration)
        if (requireActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            findViewCached(R.id.include_bottom_layout)?.visibility = View.VISIBLE
            (findViewCached(R.id.ll_view_page_container) as ConstraintLayout?)?.visibility = View.VISIBLE
            findViewCached(R.id.divider_top)?.visibility = View.VISIBLE
            refreshBuySellVisibility()
            refreshBuySellVisibility()
            (findViewCached(R.id.fl_buy_sell_container) as FrameLayout?)?.visibility = View.VISIBLE
            (findViewCached(R.id.pankou_container) as FrameLayout?)?.visibility = View.VISIBLE
            (findViewCached(R.id.fl_stock_index_container) as FrameLayout?)?.visibility = View.VISIBLE
            (findViewCached(R.id.fl_chart_container) as FrameLayout?)?.layoutParams?.height = resources.getDimensionPixelSize(R.dimen.quote_chart_height);
            (findViewCached(R.id.ah_view_container) as FrameLayout).visibility = View.VISIBLE
            (findViewCached(R.id.fl_quote_message_push) as FrameLayout).visibility = View.VISIBLE
            (findViewCached(R.id.big_evnt_container) as LinearLayout?)?.visibility = View.VISIBLE
            // Shows the push messages again when returning to portrait, because the landscape
            // branch had hidden their container.
            pushMessageDelegate.showPushMessage(UserManager.getInstance().accountType)
            (findViewCached(R.id.bottom_layout) as QuoteBottomLayout).visibility = View.VISIBLE
        } else { // 横屏
            (findViewCached(R.id.ah_view_container) as FrameLayout).visibility = View.GONE
            (findViewCached(R.id.fl_quote_message_push) as FrameLayout).visibility = View.GONE
            findViewCached(R.id.include_bottom_layout)?.visibility = View.GONE
            (findViewCached(R.id.ll_view_page_container) as ConstraintLayout?)?.visibility = View.GONE
            findViewCached(R.id.divider_top)?.visibility = View.GONE
            (findViewCached(R.id.fl_buy_sell_container) as FrameLayout?)?.visibility = View.GONE
            (findViewCached(R.id.pankou_container) as FrameLayout?)?.visibility = View.GONE
            (findViewCached(R.id.fl_stock_index_container) as FrameLayout?)?.visibility = View.GONE
            (findViewCached(R.id.big_evnt_container) as LinearLayout?)?.visibility = View.GONE

            // In landscape the chart takes the screen height minus 54dp. For example, a 1080 px
            // height at density 3 gives 1080 - 162 = 918 px.
            val layoutParams = (findViewCached(R.id.fl_chart_container) as FrameLayout?)?.layoutParams
            val screenHeight = ScreenUtils.getScreenHeight(context)
            layoutParams?.height = (screenHeight - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 54f, resources.displayMetrics)).toInt()
            (findViewCached(R.id.bottom_layout) as QuoteBottomLayout).visibility = View.GONE
        }
    }

    /**
     * Builds a "push" label and switch in a horizontal row, pinned to the right and vertically
     * centred, 15dp from the top of the chart container. The switch starts at pushEnabled and
     * calls the presenter on each toggle.
     */
    private fun initPushSwitch() {
        pushContainer = LinearLayout(activity)
        pushSwitch = SwitchCompat(requireActivity())
        pushContainer?.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
            topMargin = UIUtil.dip2px(activity, 15.0)
        }
        pushContainer?.orientation = LinearLayout.HORIZONTAL
        val pushTv = TextView(activity)
        pushTv.setText(R.string.text_push)
        pushTv.setTextColor(ContextCompat.getColor(requireActivity(), R.color.text_commom_gray))
        pushContainer?.addView(pushTv)
        pushContainer?.addView(pushSwitch)
        (findViewCached(R.id.fl_chart_container) as FrameLayout).addView(pushContainer)
        pushSwitch?.isChecked = pushEnabled
        // Each toggle asks the presenter to change the server-side push state; the result comes
        // back through onManipulatePushSucceeded or onManipulatePushFailed.
        pushSwitch?.setOnCheckedChangeListener { buttonView, isChecked ->
            updatePushStatus(isChecked)
        }
    }

    /**
     * Fetches the N-day close price detail and then the fundamentals, at most once per two seconds
     * while a request is outstanding. For example, onViewCreated requests at time t and onResume
     * right after is skipped. Once the response or error resets lastRequestTime to 0, the next
     * call goes through immediately.
     */
    private fun requestStockDetail() {
        val currentTime = System.currentTimeMillis()
        // The exchange rate refresh runs on every call, even when the throttle skips the requests
        // below.
        ExchangeRateCache.requireInstance().refreshRate()
        // throttle requests to one per two seconds
        if (lastRequestTime == 0L || currentTime - lastRequestTime > 2000L) {
            lastRequestTime = currentTime
            // Drops any earlier close-price subscription so that only the newest response updates
            // the stock.
            closePriceSubscription?.unsubscribe()
            closePriceSubscription = HttpApiFactory.getQuoteApi().getNDayClosePrice(stock.exchange, stock.market, stock.code)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : NBSubscriber<Result<FdResult<StockDetail>>>() {
                        // On failure the pager is still built, without fresh detail, and the
                        // throttle is reset so the next call can retry at once.
                        override fun onError(e: ApiException?) {
                            super.onError(e)
                            initViewPage()
                            lastRequestTime = 0L
                        }

                        // On success the response's detail is attached to the stock and its ETF
                        // flag is stored for onViewCreated to read next time. A missing exchange
                        // is filled in, the detail is posted as a sticky event, and the pager is
                        // built. The chart gets ei and the ETF flag, an update event is posted,
                        // and the pankou refreshes with the new stock.
                        override fun onNext(t: Result<FdResult<StockDetail>>) {
                            if (t.isSuccess) {
                                stock.setStockDetail(t.data.data)
                                // Stores the flag that StockUtils.getEtfFlag returns in a later
                                // onViewCreated, which lets the pager open before the request
                                // finishes.
                                StockUtils.saveEtfFlag(stock, t.data.data)
                                if (TextUtils.isEmpty(stock.exchange)) {
                                    stock.exchange = t.data.data.exchange
                                }
                                // Sticky, so a subscriber that registers later still receives the
                                // latest detail. onDestroyView removes it.
                                EventBus.getDefault().postSticky(StockDetailEvent(t.data.data, stock))
                                initViewPage()
                                // Integer.valueOf throws on a null or non-numeric ei; the
                                // exception is logged and the chart keeps its previous ei.
                                try {
                                    chartFragment?.setEi(Integer.valueOf(stock.stockDetail.ei))
                                } catch (e: Exception) {
                                    Log.e(TAG, "getStockDetail() err" + e.message)
                                }
                                chartFragment?.setEtf(isEtfStock())
                                EventBus.getDefault().post(StockUpdateEvent(stock, 6))
                                // The pankou reads its own stock reference, so the current
                                // instance is handed over before it refreshes.
                                if (getPankouFragment() != null) {
                                    getPankouFragment()?.stock = stock
                                    getPankouFragment()?.refreshQuote()
                                }
                            } else {
                                initViewPage()
                            }
                            // Reset after either outcome of onNext so the throttle does not block
                            // the next refresh.
                            lastRequestTime = 0L
                        }
                    })
            // Starts together with the close-price request, so the fundamentals follow the same
            // two-second throttle.
            requestFundamental()
        }
    }

    /**
     * Replaces any earlier fundamentals subscription. No observeOn is applied here, so onNext runs
     * on whatever thread the returned observable emits on; the update event it posts reaches
     * onStockEvent on the main thread because of that handler's thread mode.
     */
    private fun requestFundamental() {
        fundamentalSubscription?.unsubscribe()
        fundamentalSubscription = ApiFactory.getRjhyStockApi().getFundamental(stock.symbol, stock.market)
                .subscribe(object : NBSubscriber<FdResult<StockFundamental>>() {
                    override fun onError(e: ApiException?) {
                        super.onError(e)
                    }

                    override fun onNext(stockFundamentalFdResult: FdResult<StockFundamental>?) {
                        // Safe calls leave the stock unchanged when the result or its data is
                        // missing.
                        val fundamental = stockFundamentalFdResult?.data?.getData()
                        if (fundamental != null) {
                            stock.nav = QuoteFormat.parseDecimal(fundamental.getNAV())
                            stock.netProfTTM = QuoteFormat.parseDecimal(fundamental.getNetProfTTM())
                            stock.netProfNew = QuoteFormat.parseDecimal(fundamental.getNetProfNew())
                            // Only non-HS stocks take their share counts from the fundamentals,
                            // and both sharesOut and sharesOutTotalFloat receive the total share
                            // value.
                            if (!stock.isHsExchange) {
                                stock.sharesOut = QuoteFormat.parseDecimal(fundamental.getTotalShare())
                                stock.sharesOutTotalFloat = QuoteFormat.parseDecimal(fundamental.getTotalShare())
                            }
                            stock.ttmepsxclx = QuoteFormat.parseDecimal(fundamental.getEPS())
                            stock.ttmdivshr = QuoteFormat.parseDecimal(fundamental.getDivPerShare())
                            EventBus.getDefault().post(StockUpdateEvent(stock, 6))
                        }
                    }
                })
    }

    /**
     * Each resume registers for events, rebuilds the quote socket, re-requests detail (throttled)
     * and reminder status, and refreshes trade, push, optional, bottom, index and float state, so
     * changes made on other screens show up.
     */
    override fun onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(GGTQuotationFragment::class.java.getName(), "com.mt.trader.app.module.quote.detail.GGTQuotationFragment");
        super.onResume()
        // Registered only between onResume and onPause, so the @Subscribe handlers run only while
        // the page is resumed. The sticky LoginEvent is delivered right away on register.
        EventBus.getDefault().register(this)
        reconnectQuoteSocket()
        requestStockDetail()
        presenter.requestReminderStatus(stock.symbol)
        buySellFragment?.setEconomicsEnabled(TradeAccountManager.isAccountTypeSupported())
        refreshBuySellVisibility()
        pushMessageDelegate.showPushMessage(UserManager.getInstance().accountType)
        refreshOptionalButtons()
        (findViewCached(R.id.bottom_layout) as QuoteBottomLayout).refreshAll()
        // Rechecks the index panel so that a login change made elsewhere rebuilds it through
        // addStockIndexFragment.
        if (!stock.isFuExchange && !StockUtils.isIndexSymbol(stock.marketCode, stock.symbol)) {
            addStockIndexFragment()
        }

        refreshFloatView()
        NBSFragmentSession.fragmentSessionResumeEnd(GGTQuotationFragment::class.java.getName(), "com.mt.trader.app.module.quote.detail.GGTQuotationFragment");
    }

    /**
     * Stops event delivery and the live quote socket while the page is not in the foreground.
     */
    override fun onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(GGTQuotationFragment::class.java.getName(),this.isVisible);
        super.onPause()
        EventBus.getDefault().unregister(this)
        cancelQuoteSocket()
    }

    /**
     * Cancels the socket and both HTTP subscriptions, drops the sticky detail event, empties the
     * handler queue and clears the view cache, so no callback touches the destroyed views.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        quoteSocket?.cancelAll()
        closePriceSubscription?.unsubscribe()
        fundamentalSubscription?.unsubscribe()
        EventBus.getDefault().removeStickyEvent(StockDetailEvent::class.java)
        handler.removeCallbacksAndMessages(null)
        clearViewCache()
    }

    /**
     * Cancels the current group before building a new batch for the current stock, so only one
     * live subscription set exists at a time.
     */
    private fun reconnectQuoteSocket() {
        quoteSocket?.cancelAll()
        quoteSocket = QuoteRequests.buildSubscribeBatch(stock)
    }

    private fun cancelQuoteSocket() {
        quoteSocket?.cancelAll()
    }

    /**
     * For HK stocks the chart child is hidden when the user is not enabled; other exchanges are
     * left unchanged.
     */
    private fun refreshChartPermission() {
        if (stock.isHkExchange) {
            val fragment = childFragmentManager.findFragmentByTag(ChartFragment::class.java.simpleName) as? ChartFragment
            fragment?.setHidden(!UserManager.getInstance().isEnabled)
        }
    }

    /**
     * Has no thread mode, so it runs on the posting thread; the handler moves the work onto its
     * own looper before touching views.
     */
    @Subscribe
    fun onKickOut(kickoutEvent: KickOutEvent) {
        handler.post {
            refreshBuySellVisibility()
            refreshChartPermission()
            reconnectQuoteSocket()
            // Clears the presenter's symbol tag after the kick-out.
            presenter.setSymbol("")
        }
    }

    /**
     * Runs on the main thread. Events for other stocks are ignored by comparing marketCode
     * case-insensitively.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStockEvent(event: StockUpdateEvent) {
        Log.d(TAG, "onStockEvent")
        // Events without a stock are dropped before the comparison, which dereferences
        // event.stock.
        event.stock ?: return
        if (TextUtils.equals(event.stock.marketCode.toLowerCase(), stock.marketCode.toLowerCase())) {
            // For update type 4 the chart gets the new astatic data before the fragment's stock is
            // replaced.
            if(event.updateType == 4) {
                chartFragment?.applyDuration(event.stock.astatic)
            }
            // Replaces the shared stock with the event's instance, so later handlers and requests
            // use it.
            stock = event.stock
            // A blank name is filled from astatic when astatic is present, before the title
            // redraw. refreshTitleBar then overrides it with stockName whenever stockName is
            // non-empty.
            if(TextUtils.isEmpty(stock.name) || stock.name.trim().isEmpty()) {
                stock.astatic?.apply { stock.name = this.name}
            }
            refreshTitleBar()
        }
    }

    override fun onPageSelected(position: Int) {

    }

    override fun onNetRemind() {
    }

    override fun onChartStateReset() {
    }

    /**
     * Intraday line types (avg, avg5d, avgPre, avgPost) are reported as "分时" and all others as
     * "K线". Pull-to-refresh is then turned off so that dragging the cursor does not start a
     * refresh; enableRefresh turns it back on.
     */
    override fun onChartLongPress() {
        val lineType: String = when (chartFragment?.getLineType()) {
            LineType.avg, LineType.avg5d, LineType.avgPre, LineType.avgPost ->"分时"
            else ->  "K线"
        }
        SensorsDataHelper.SensorsDataBuilder()
                .withEventName("longpress_obtain_cursor_verticalpage")
                .withParam("type", lineType)
                .track()

        (findViewCached(R.id.refreshLayout) as SmartRefreshLayout).setEnableRefresh(false)
    }

    /**
     * Tracks the tab change and creates the push switch row on the first call. The row is then
     * hidden.
     */
    override fun onLineTypeChanged(type: LineType?, tag: String?) {
        SensorsDataHelper.SensorsDataBuilder()
                .withEventName("click_stockpage_Kxian_tab")
                .withParam("type", type?.showText)
                .track()
        if (pushContainer == null) {
            initPushSwitch()
        }
        if (tag.equals("KP")) {
            pushContainer?.visibility = View.GONE
        } else {
            pushContainer?.visibility = View.GONE
        }
    }

    /**
     * Reuses a chart child restored under its tag, or creates one from the stock's category info
     * and sets its detail visibility from the login state. Either way the field is set, shown and
     * linked back to this fragment.
     */
    private fun initChartFragment() {
        val tag = ChartFragment::class.java.simpleName
        var fragment = childFragmentManager.findFragmentByTag(tag)
        val info = buildCategoryInfo()
        if (fragment == null) {
            val chart = ChartFragment.newInstance(info)
            fragment = chart
            FragmentNavigator.replaceFragmentWithOptions(childFragmentManager, R.id.fl_chart_container, fragment, tag, false, true)
            // Only set on a newly created chart; a restored chart keeps its earlier state.
            chart.setDetailVisible(UserManager.getInstance().isLoggedIn)
        }
        chartFragment = fragment as ChartFragment
        chartFragment?.setHidden(false)
        chartFragment?.setChartLinkageListener(this)
    }

    /**
     * Type codes are 3 for futures, 2 for US stocks, 1 for HK stocks and 0 otherwise, checked in
     * that order.
     */
    private fun buildCategoryInfo(): CategoryInfo {
        val info = CategoryInfo()
        info.setMarketCode(stock.market, stock.code)
        if (stock.isFuExchange) {
            info.type = 3
        } else if (StockUtils.isUsStock(stock)) {
            info.type = 2
        } else if (StockUtils.isHkStock(stock)) {
            info.type = 1
        } else {
            info.type = 0
        }
        // The previous close is set only when statistics exist; otherwise the info keeps its
        // default.
        val statistics = stock.statistics
        if (statistics != null) {
            info.setPreClose(statistics.preClosePrice.toFloat())
        }
        info.isHkUsHsgt = true
        info.exchange = stock.exchange
        info.name = stock.name
        // ei comes from the stock itself first and from stockDetail second. A parse failure is
        // logged and ei keeps its default.
        try {
            if (!stock.ei.isNullOrEmpty()) {
                info.ei = Integer.valueOf(stock.ei)
            } else if (stock.stockDetail != null && !stock.stockDetail.ei.isNullOrEmpty()) {
                info.ei = Integer.valueOf(stock.stockDetail.ei)
            }
        } catch (e: Exception) {
            Log.e(TAG, "getCategory() error")
        }
        return info
    }

    /**
     * Counterpart of hideTopShadow: it skips non-ImageView or missing views and sets visibility
     * only when it changes.
     */
    private fun showTopShadow() {
        val topShadow = findViewCached(R.id.top_shadow)
        if (topShadow !is ImageView) {
            return
        }
        if (topShadow.visibility != View.VISIBLE) {
            topShadow?.visibility = View.VISIBLE
        }
    }

    fun showLoginGuideDialog() {
        CacheStore.putString(context,"Dialogshow","delayed",CalendarUtils.getTodayDate() + "@1")
        CommonDialog(
                context!!, CommonDialogBuilder()
                .setShowClose(false)
                .setTitle(resources.getString(R.string.tip2))
                .setTitleGravity(Gravity.CENTER)
                .setTextSize(16f)
                .setRightAction(resources.getString(R.string.dialog_go_to_open_account))
                .setRightActionClick({
                    if (!UserManager.getInstance().isLoggedIn) {
                        FreeLoginManager.getInstance().startLoginFlow(activity, "")
                    } else {
                        TradeClient.sendWithInit(context!!, 6) { }
                    }
                    Unit
                })
                .setContentText(resources.getString(R.string.no_login_tip))
                .setShowAction(true)
                .setLeftAction(resources.getString(R.string.cancel))
                .setLeftActionClick({ })).show()
    }

    /**
     * Turns pull-to-refresh back on after onChartLongPress disabled it.
     */
    override fun enableRefresh() {
        (findViewCached(R.id.refreshLayout) as SmartRefreshLayout).setEnableRefresh(true)
    }

    /**
     * Sticky, so on each register in onResume the last LoginEvent is replayed and the buttons
     * reflect the current login state.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onLoginEvent(loginEvent: LoginEvent) {
        refreshBottomButtons()
        (findViewCached(R.id.bottom_layout) as QuoteBottomLayout).refreshAll()
    }

    /**
     * The buy/sell panel is shown for HK, US and futures stocks that are not index symbols and
     * hidden otherwise. The child fragment is added only when the panel ends up visible.
     */
    private fun refreshBuySellVisibility() {
        val container = findViewCached(R.id.fl_buy_sell_container) as FrameLayout?
        if (container != null) {
            container.visibility = if ((stock.isHkExchange || stock.isUsExchange || stock.isFuExchange)
                    && !StockUtils.isIndexSymbol(stock.marketCode, stock.symbol)) View.VISIBLE else View.GONE
        }
        if ((findViewCached(R.id.fl_buy_sell_container) as FrameLayout?)?.visibility == View.VISIBLE) {
            addBuySellFragment()
        }
    }

    /**
     * HS stocks get a fixed 72dp buy button, for example 198 px at density 2.75.
     */
    private fun adjustBuyButtonForHs() {
        if (stock.isHsExchange) {
            resizeBuyButton()
        }
    }

    private fun resizeBuyButton() {
        (findViewCached(R.id.tv_buy) as TextView).layoutParams.width =
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72f, context!!.resources.displayMetrics).toInt()
    }

    /**
     * Builds the trade product from the current stock, first filling a blank name from astatic on
     * the stock itself. The product's stock is a new Stock instance passed through copy(stock).
     */
    private fun buildHoldProduct(): HoldProduct {
        val product = HoldProduct()
        product.exchange = stock.exchange
        if (TextUtils.isEmpty(stock.name) || stock.name.trim().isEmpty()) {
            stock.astatic?.apply { stock.name = this.name }
        }
        product.productName = stock.name
        product.code = stock.symbol
        product.market = stock.market
        product.stock = Stock().apply { copy(stock) }
        return product
    }

    /**
     * Opens trade flow 6 with source "stock_account", the fromQuote flag and place-order params
     * built from this stock.
     */
    private fun openTradeAccountPlaceOrder() {
        TradeClient.sendWithInit(requireActivity(), 6) {
            putParam("source", "stock_account")
            putParam("fromQuote", true)
            putParam("placeParams", PlaceOrderParams().apply { product = buildHoldProduct() })
        }
    }

    /**
     * Opens trade flow 20. The contract detail comes from FunInfoVm (loaded for futures in
     * onViewCreated) and is null when no view model is found.
     */
    private fun openTradePlaceOrder() {
        TradeClient.sendWithInit(requireActivity(), 20) {
            putParam("placeParams", PlaceOrderParams().apply {
                product = buildHoldProduct()
                contractDetail = getFunInfoVm()?.getContractDetail()
            })
        }
    }

    /**
     * Navigates only when the stock has both an exchange and a symbol; otherwise the click does
     * nothing.
     */
    private fun openStockDiagnose() {
        if (!stock.exchange.isNullOrEmpty() && !stock.symbol.isNullOrEmpty()) {
            StockNavigator.openStockDetail(activity, stock)
        }
    }

    /**
     * 刷新浮窗按钮
     */
    fun refreshFloatView() {
        // The cache holds up to three entries joined by "@", each entry being
        // "market&symbol&exchange"; empty pieces are dropped.
        val cacheString = CacheStore.getValue("QuoteFloatData", "cacheQuote", "") as String
        val stringArray = cacheString.split("@")
        val floatStocks = ArrayList<String>()
        for (item in stringArray) {
            if (item.isNotEmpty()) {
                floatStocks.add(item)
            }
        }
        // The current stock counts as floating when an entry's first two fields match its market
        // and symbol case-insensitively. For example, the entry "m1&s1&e1" matches a stock with
        // market "M1" and symbol "s1".
        var isFloat = false
        if (floatStocks.isNotEmpty()) {
            (findViewCached(R.id.tv_float_text) as TextView).text = resources.getString(R.string.float_view)
            (findViewCached(R.id.iv_float) as ImageView).setImageResource(R.mipmap.ic_stock_float)
            for (item in floatStocks) {
                val itemArray = item.split("&")
                if (itemArray.size > 1) {
                    if (itemArray[0].equals(stock.market, true) && itemArray[1].equals(stock.symbol, true)) {
                        (findViewCached(R.id.iv_float) as ImageView).setImageResource(R.mipmap.ic_stock_float_selected)
                        (findViewCached(R.id.tv_float_text) as TextView).text = resources.getString(R.string.float_view_cancel)
                        isFloat = true

                        break
                    }
                }
            }
        } else {
            (findViewCached(R.id.tv_float_text) as TextView).text = resources.getString(R.string.float_view)
            (findViewCached(R.id.iv_float) as ImageView).setImageResource(R.mipmap.ic_stock_float)
        }
        (findViewCached(R.id.tv_float_view) as LinearLayout).setOnClickListener(object : View.OnClickListener {
            // The listener captures this pass's isFloat and list. After saving, refreshFloatView
            // runs again, which recomputes both and binds a new listener.
            override fun onClick(v: View?) {
                // Adding a stock first asks the window manager to apply or show the float window;
                // if that returns false, nothing is saved.
                if (!isFloat) {
                    val view = QuoteFloatWindow()
                    if (!FloatWindowManager
                            .getInstance().applyOrShowFloatWindow(activity, view, true)) {
                        return
                    }
                }

                // Removing deletes the first entry that matches this stock's market and symbol.
                if (isFloat) {
                    var itemDelete: String? = null
                    for (item in floatStocks) {
                        val itemArray = item.split("&")
                        if ((itemArray.size > 1) && (itemArray[0].equals(stock.market, true)) && (itemArray[1].equals(stock.symbol, true))) {
                            itemDelete = item
                            break
                        }
                    }
                    if (itemDelete != null) {
                        floatStocks.remove(itemDelete)
                    }
                } else {
                    // The list is capped at three: when it is full, the oldest entry (index 0) is
                    // dropped before this stock is added at the end.
                    if (floatStocks.size >= 3) {
                        floatStocks.removeAt(0)
                    }
                    floatStocks.add(stock.market + "&" + stock.symbol + "&" + stock.exchange)
                }

                // Joins the entries with "@" between them, for example ["a&b&c", "d&e&f"] becomes
                // "a&b&c@d&e&f".
                val stringBuilder = StringBuilder()
                for (item in floatStocks) {
                    stringBuilder.append(item)
                    if (floatStocks.indexOf(item) != floatStocks.size - 1) {
                        stringBuilder.append("@")
                    }
                }
                CacheStore.remove("QuoteFloatData", "cacheQuote")
                CacheStore.putValue("QuoteFloatData", "cacheQuote", stringBuilder.toString())
                // Posts the state from before the toggle (isFloat) together with the stock.
                EventBus.getDefault().post(FloatViewRefreshEvent(isFloat, stock))
                refreshFloatView()

            }

        })
    }

    /**
     * When the float window closes, the button state is refreshed from the cache again.
     */
    @Subscribe
    fun onWindCloseEvent(floatWindowCloseEvent: FloatWindowCloseEvent) {
        refreshFloatView()
    }

    /**
     * Looks up FunInfoVm through ViewModelLookup for this fragment; returns null when none is
     * found.
     */
    private fun getFunInfoVm(): FunInfoVm? {
        return ViewModelLookup.findFragmentViewModel(this, FunInfoVm::class.java)
    }

    fun getPankouFragment(): BaseHKUSPankouFragment? {
        return pankouFragment
    }

    /**
     * The local flag map is keyed by stock.code: an entry is added on registration and removed on
     * unregistration.
     */
    override fun onManipulatePushSucceeded(isRegister: Boolean, bean: ManipulatePushStatusBean) {
        if (isRegister) {
            FlagCache.flags.put(stock.code, isRegister)
        } else {
            FlagCache.flags.remove(stock.code)
        }
    }

    fun getPopupContentView(): View? {
        return this.popupView
    }

    fun getPopupWindow(): PopupWindow? {
        return this.popupWindow
    }

    /**
     * Stores the inverse of the subscription state in stockNotifyOn and updates the on-page bell
     * icon: ticked when subscribed, plain when not.
     */
    override fun onReminderStatusLoaded(isSubscribed: Boolean) {
        stockNotifyOn = !isSubscribed
        if (stockNotifyOn) {
            (findViewCached(R.id.stock_notify_icon) as ImageView).setImageResource(R.mipmap.ic_stock_notify)
        } else {
            (findViewCached(R.id.stock_notify_icon) as ImageView).setImageResource(R.mipmap.ic_stock_notify_tick)
        }
    }

    /**
     * A theme named "dark" (case-insensitive) switches the chart to DARK. Any other theme,
     * including null, switches it to WHITE.
     */
    override fun onThemeUpdate(skinTheme: SkinTheme?) {
        super.onThemeUpdate(skinTheme)
        if (skinTheme != null && skinTheme.name.equals("dark", true)) {
            ChartThemeSwitch.setMode(ThemeMode.DARK)
        } else {
            ChartThemeSwitch.setMode(ThemeMode.WHITE)
        }
    }

    fun setScrollY(scrollY: Int) {
        this.scrollY = scrollY
    }


    /**
     * Dispatches by comparing the clicked view with the cached add-optional view. Logged-out users
     * go to login; logged-in users toggle optional membership and refresh the bottom buttons,
     * which also updates the add/remove labels.
     */
    override fun onClick(v: View?) {
        when (v) {
            findViewCached(R.id.fl_add_optional) as FrameLayout -> {
                if (!UserManager.getInstance().isLoggedIn) {
                    SensorsDataHelper.SensorsDataBuilder().withEventName("login")
                            .withParam("source", "stock_add")
                            .track()
                    FreeLoginManager.getInstance().startLoginFlow(activity, "stock_add")
                } else {
                    // Removal shows a toast. Adding goes through addStockIfAllowed, which may
                    // decline to add.
                    if (OptionalStockStore.isStockInAnyGroup(stock)) {
                        OptionalStockStore.removeStock(stock)
                        ToastUtils.show(NBApplication.getInstance().resources.getString(R.string.text_removed))
                    } else {
                        OptionalStockStore.addStockIfAllowed(stock)
                    }
                    refreshBottomButtons()

                    SensorsDataHelper.SensorsDataBuilder()
                            .withEventName("add_optional")
                            .withParam("title", stock.name)
                            .withParam("code", stock.symbol)
                            .withParam("market", stock.market)
                            .withParam("type", if (StockUtils.isIndexSymbol(stock.marketCode,stock.symbol)) "index" else "gegu")
                            .withParam("source", "stockpage")
                            .track()
                }
            }
        }
    }

    /**
     * 横屏状态下禁止退出,应当回到纵屏状态
     */
    @SuppressLint("SourceLockedOrientationActivity")
    override fun handleBackPressed(): Boolean {
        // Back in landscape only rotates to portrait and consumes the event; the page closes only
        // from portrait.
        if (resources.configuration.orientation != Configuration.ORIENTATION_PORTRAIT) {
            requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            return true
        }
        return super.handleBackPressed()
    }

    /**
     * Shared by the on-page reminder entry and the popup's entry, so both behave the same. The
     * view is made visible and its click handler is rebound each time.
     */
    private fun setupStockNotifyLayout(llStockNotify: LinearLayout) {
        llStockNotify.visibility = View.VISIBLE
        // Logged-out users get a login prompt dialog, and logged-in users open the reminder screen
        // for this stock. The click analytics event is sent in both cases.
        llStockNotify.setOnClickListener {
            if (!UserManager.getInstance().isLoggedIn) {
                SensorsDataHelper.SensorsDataBuilder().withEventName("login")
                        .withParam("source", "stock_tx")
                        .track()

                CommonDialogBuilder()
                        .setContentText("接收到价提醒需要登录")
                        .setContentGravity(Gravity.CENTER_HORIZONTAL)
                        .setShowClose(false)
                        .setLeftColor(context!!.resources.getColor(R.color.optional_normal_stock_color))
                        .setLeftAction("稍后再说")
                        .setRightAction("立即登录", {
                            FreeLoginManager.getInstance().startLoginFlow(activity, "stock_tx")
                            SensorsDataHelper.SensorsDataBuilder().withEventName("login")
                                    .withParam("source", "stock_tx")
                                    .track()
                        })
                        .create(context!!)
                        .show()
            } else{
                AnkoInternals.internalStartActivity(requireActivity(), StockReminderInfoActivity::class.java,
                        arrayOf<Pair<String, Any?>>(
                                StockReminderInfoFragment.stockKey to stock,
                                StockReminderInfoActivity.getExtraTypeKey() to StockReminderInfoActivity.getTypeStock()
                        ))

                SensorsDataHelper.SensorsDataBuilder()
                        .withEventName("tx")
                        .withParam("title",stock.name)
                        .withParam("code",stock.symbol)
                        .withParam("market",stock.market)
                        .track()
            }

            SensorsDataHelper.SensorsDataBuilder()
                    .withEventName("click_stockpage_tx")
                    .withParam("title",stock.name)
                    .withParam("code",stock.symbol)
                    .withParam("market",stock.market)
                    .track()
        }
    }

    /**
     * Builds the "more" popup once per view: a full-width, wrap-height popup that is focusable
     * (the fourth argument is true). It wires the dismiss button, similar-K entry and reminder
     * entry, and restores the window dim when the popup closes.
     */
    fun initPopupWindow() {

        // Inflated without a parent, so this view is separate from the fragment layout and
        // findViewCached cannot reach its children.
        popupView = LayoutInflater.from(context).inflate(R.layout.pop_window_quote_detail, null)
        popupWindow = PopupWindow(
                popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)

        popupView?.findViewById<TextView?>(R.id.dismiss_btn)?.setOnClickListener {
            getPopupWindow()?.dismiss()
        }

        popupWindow?.isTouchable = true

        // The similar-K entry is hidden for futures and shown for everything else.
        val ll_sk = popupView?.findViewById<LinearLayout>(R.id.ll_similar_k)
        if (stock.isFutures()) {
            ll_sk?.visibility = View.GONE
        } else {
            ll_sk?.visibility = View.VISIBLE
        }

        val llStockNotify = popupView?.findViewById<LinearLayout>(R.id.ll_stock_notify)
        // The layout must contain ll_stock_notify, since the non-null assertion throws otherwise.
        setupStockNotifyLayout(llStockNotify!!)

        ll_sk?.setOnClickListener {
            AnkoInternals.internalStartActivity(requireActivity(), SKlineDetailActivity::class.java,
                    arrayOf<Pair<String, Any?>>("KEY_STOCK" to stock))

            SensorsDataHelper.SensorsDataBuilder()
                    .withEventName("click_stockpage_xiangsi")
                    .withParam("title",stock.name)
                    .withParam("code",stock.symbol)
                    .withParam("market",stock.exchange)
                    .track()
        }

        // Restores the window alpha to 1 when the popup closes, undoing the 0.5 dim set by the
        // "more" handlers.
        popupWindow?.setOnDismissListener {
            val localLayoutParams = activity?.getWindow()?.getAttributes()
            localLayoutParams?.alpha = 1f
            activity?.getWindow()?.setAttributes(localLayoutParams)
        }
        // Any touch sent to the popup resets the window alpha to 1 while keeping FLAG_DIM_BEHIND.
        popupWindow?.setTouchInterceptor(View.OnTouchListener { v, event ->
            val localLayoutParams = activity?.getWindow()?.getAttributes()
            localLayoutParams?.alpha = 1f
            activity?.getWindow()?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)

            activity?.getWindow()?.setAttributes(localLayoutParams)
            // Returning false lets the popup go on handling the touch.
            false
        })
        // A null background drawable is set after the touch interceptor and dismiss listener are
        // in place.
        popupWindow?.setBackgroundDrawable(null)
    }


}
