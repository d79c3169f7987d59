/*
 * Runs a quote watchlist screen: a four-tab pager of list pages, a flipper that cycles through
 * market index tiles with live prices, a market-index popup hosted in a child fragment, a banner,
 * a push-message strip and a hot-stock area. onViewCreated builds the views and loads data once.
 * onVisible subscribes index quotes, registers with EventBus, starts the 3-second refresh loop and
 * the flipper, and onInvisible undoes each of these. StockUpdateEvents update fhIndexList entries
 * in place, and a 500 ms debounce then redraws the flipper tiles. The companion object keeps IPO
 * and flipper state shared by every instance, fills ipoList in loadIpoList and announces each
 * rebuild with IpoListUpdatedEvent.
 */
package com.mt.trader.app.module.quote.optional

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.nortevio.appframework.LazyPresenter
import com.nortevio.nbframework.ApiException
import com.nortevio.nbframework.NBSubscriber
import com.nortevio.nbframework.extensions.ResultCallbacks
import com.nortevio.nbframework.extensions.throttleClicks
import com.nortevio.ngt.player.ScreenUtils
import com.nortevio.ngt.quotation.utils.PriceUtils
import com.nortevio.quotation.list.IndexSymbol
import com.nortevio.quotation.list.PushMessageFragment
import com.nortevio.quotation.list.calendar.InvestCalendarActivity
import com.nortevio.quotedata.event.StockUpdateEvent
import com.nortevio.support.core.ui.FragmentTabSwitcher
import com.nortevio.support.core.utils.ContextUtils
import com.lorneza.numberformat.FdStockUtils
import com.lorneza.data.Stock
import com.lorneza.socketprovider.QuoteRequests
import com.lorneza.socketprovider.SubscriptionGroup
import com.mt.trader.app.R
import com.mt.trader.app.events.ipo.IpoListUpdatedEvent
import com.bumptech.glide.Glide
import com.mt.trader.app.module.NBApplication
import com.mt.trader.app.module.banner.BannerHelper
import com.mt.trader.app.module.main.MainActivity
import com.mt.trader.app.module.me.UserManager
import com.mt.trader.app.module.quote.optional.adapter.OptionalPageAdapter
import com.mt.trader.app.module.quote.optional.event.MarketIndexEvent
import com.mt.trader.app.module.quote.optional.hotStock.HideHotStockEvent
import com.mt.trader.app.module.quote.optional.hotStock.HotStockListEvent
import com.mt.trader.app.module.quote.optional.hotStock.HotStockFragment
import com.mt.trader.app.module.quote.optional.news.OptionalNewsActivity
import com.mt.trader.app.module.quote.optional.news.fragment.NewsType
import com.mt.trader.app.module.quote.optional.preview.MarketIndexFragment
import com.mt.trader.app.module.quote.optional.preview.PreviewTab
import com.mt.trader.app.module.quote.quote.quotelist.feihushen.data.FhsIndexData
import com.mt.trader.app.module.quotation.optional.hotStock.BaseSubscribeFragment
import com.mt.trader.app.module.quotation.optional.hotStock.HotStockManager
import com.mt.trader.app.provider.framework.SessionEventHandler
import com.mt.trader.app.util.StatusBarUtil
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.BannerResult
import com.sina.ggt.httpprovider.data.HKNewIPO
import com.sina.ggt.httpprovider.data.Result
import com.sina.ggt.httpprovider.data.User
import com.sina.ggt.sensorsdata.SAttrVal
import com.sina.ggt.sensorsdata.SensorsDataHelper
import com.sina.ggt.skin.SkinManager
import com.sina.ggt.widget.AutoFontTextView
import com.sina.ggt.widget.TabViewPager
import com.sina.ggt.widget.ViewHolder
import com.sina.ggt.widget.WidgetUtils
import com.velretro.quoteutils.QuoteDisplayHelper
import com.velretro.quoteutils.QuoteFormatter
import com.soltetec.userprovider.UserInfoHelper
import kotlinx.android.synthetic.main.fragment_optional.*
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.TimeZone
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.internals.AnkoInternals
import rx.schedulers.Schedulers

/**
 * Acts as the click listener for the header entries, as the factory that FragmentTabSwitcher uses
 * to build the market-index popup, and as the callback target for the hot-stock fragment's hide
 * and the popup's toggle.
 */
class OptionalFragment : BaseSubscribeFragment<LazyPresenter<*, *>>(), View.OnClickListener, FragmentTabSwitcher.FragmentFactory, HotStockFragment.OnHideListener, MarketIndexFragment.ToggleListener {
    override fun getLayoutId(): Int {
        return R.layout.fragment_optional
    }

    /**
     * Created in initDelegates, so it is null until onViewCreated has run; every use goes through
     * a safe call.
     */
    private var hotStockDelegate: OptionalHotStockPresenter? = null
    /**
     * Captured in initViewPager; hideHotStock changes its bottom margin, and that change is
     * skipped while this is still null.
     */
    private var pagerLayoutParams: ViewGroup.MarginLayoutParams? = null
    /**
     * True only between onVisible and onInvisible; optionalHeadRefreshEvent checks it before
     * triggering a hot-stock refresh.
     */
    private var resumed = false
    /**
     * Set when the user changes while the fragment is not visible; the next onVisible clears it
     * and removes the cached index popup so that a fresh one is built.
     */
    private var showMarketIndexOnResume: Boolean = false

    @Subscribe
    fun hideHotStockEvent(hideHotStockEvent: HideHotStockEvent) {
        // Hides the whole hot-stock row, whatever list it currently holds.
        rl_hot_stock.visibility = View.GONE
    }

    @Subscribe
    fun hotStockListEvent(hotStockListEvent: HotStockListEvent) {
        // An empty list is ignored, so the row and the previous stocks stay as they were.
        if (hotStockListEvent.hotStocks.isNotEmpty()) {
            rl_hot_stock.visibility = View.VISIBLE
            currentStockList.clear()
            // Copies at most the first three stocks; a list of five keeps entries 0, 1 and 2.
            for (i in hotStockListEvent.hotStocks.indices) {
                currentStockList.add(hotStockListEvent.hotStocks[i])
                if (currentStockList.size == 3) {
                    break
                }
            }
            updateStockInfo(currentStockList)
            setStocks(currentStockList)
            // Passing false shows the stock at the current scrollNum without advancing the counter
            // or scheduling another tick.
            refreshIndexStock(false)
        }
    }

    @Subscribe
    fun onStockEvent(stockEvent: StockUpdateEvent) {
        // Matches the pushed stock against each index tile by both code and market, so the same
        // code on another market is not applied.
        val stock = stockEvent.stock
        fhIndexList.forEach {
            if (it.code.equals(stock.symbol) && it.market.equals(stock.market)) {
                // Updates with no dynamic quotation are skipped, leaving the tile's last values.
                stock.dynaQuotation?.let { dynaQuotation ->
                    val price = dynaQuotation.lastPrice
                    // A missing previous close falls back to 0.0 before computing the change ratio
                    // and the up/down amount.
                    val lastClose = stock.statistics?.preClosePrice ?: 0.0
                    // The ratio is scaled by 100 to a percentage; a ratio of 0.0125 is stored as
                    // 1.25.
                    val percent = PriceUtils.getChangeRatio(price.toFloat(), lastClose.toFloat()) * 100
                    val dropPrice = com.lorneza.numberformat.FdStockUtils.getUpDrop(price.toFloat(), lastClose.toFloat())
                    it.price = price
                    it.upDrop = dropPrice.toDouble()
                    it.upDropPercent = percent
                    // The tile is not redrawn here; the redraw is coalesced through the 500 ms
                    // debounce.
                    postDelayedRefresh()
                }
            }
        }
    }

    /**
     * Message code for refreshHandler; scheduleRefresh2 and cancelRefresh remove by this code, so
     * at most one tick is pending.
     */
    private val refreshMessageWhat = 1
    // 刷新延时,是毫秒为单位的
    private val refreshIntervalMillis: Long = 3000
    /**
     * Runs delayedRefreshTask; onDestroyView drops every callback posted to it.
     */
    private val handler2 = Handler()
    private lateinit var pushMessageDelegate: PushMessageFragment


    /**
     * Replaced on each banner load and unsubscribed in onDestroyView.
     */
    private var bannerSubscription: Subscription? = null


    /**
     * True while delayedRefreshTask is posted and not yet run; it makes postDelayedRefresh drop
     * extra requests.
     */
    private var refreshScheduled = false

    private fun loadBanner() {
        // Cancels any banner request still in flight, so only the latest result reaches the views.
        bannerSubscription?.unsubscribe()
        bannerSubscription = BannerHelper.loadBannerList("BANNER", "xggzx")
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SessionEventHandler<BannerResult>() {
                override fun onNext(bannerResult: BannerResult) {
                    // A missing or empty list hides both the banner image and its close button.
                    if (bannerResult.data?.list == null || bannerResult.data.list.isEmpty()) {
                        optional_banner.visibility = View.GONE
                        optional_hide_banner.visibility = View.GONE
                        return
                    }
                    // Only the first banner item is used, for both the image and the click target.
                    Glide.with(context!!).load(bannerResult.data.list.get(0).image).into(optional_banner)
                    optional_banner.visibility = View.VISIBLE
                    optional_hide_banner.visibility = View.VISIBLE
                    optional_hide_banner.setOnClickListener {
                        optional_banner.visibility = View.GONE
                        optional_hide_banner.visibility = View.GONE
                    }
                    optional_banner.setOnClickListener {
                        BannerHelper.onBannerClick(activity, bannerResult.data.list.get(0))
                    }
                }
            })
    }

    /**
     * Returns false; onVisible sets the status bar color and dark mode itself.
     */
    override fun needsStatusBarColor(): Boolean {
        return false
    }

    /**
     * Each refreshMessageWhat message calls refreshIndexStock(true), which advances the hot-stock
     * counter and posts the next message, forming a loop every refreshIntervalMillis until
     * cancelRefresh runs.
     */
    private val refreshHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            // 处理的message所传入的what
            val what = msg.what
            when (what) {
                refreshMessageWhat -> {
                    refreshIndexStock(true)
                }
            }
        }
    }

    /**
     * 刷新3秒钟
     */
    private fun scheduleRefresh2() {
        // 去掉之前的刷新
        refreshHandler.removeMessages(refreshMessageWhat)
        // 3秒后再刷新
        refreshHandler.sendEmptyMessageDelayed(refreshMessageWhat, refreshIntervalMillis)
    }

    /**
     * Stops the refresh loop; onInvisible calls it so the loop does not tick while the screen is
     * hidden.
     */
    private fun cancelRefresh() {
        // 去掉消息
        refreshHandler.removeMessages(refreshMessageWhat)
    }

    /**
     * Order matters here: quotes are subscribed first, and a user change recorded while hidden is
     * handled before the popup is collapsed again below.
     */
    override fun onVisible() {
        super.onVisible()

        subscribeIndexQuotes()

        if (showMarketIndexOnResume) {
            showMarketIndexOnResume = false
            removeIndexFragment(PreviewTab.FRAGMENT_MARKET_INDEX)
        }
        pushMessageDelegate.showPushMessage(UserManager.getInstance().accountType)
        resumed = true
        // The check avoids registering twice, since onVisible can run again without an onInvisible
        // between the calls.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        scheduleRefresh2()
        setStatusBarColor(defaultBackgroundColor)
        hideHotStockIfLoggedIn()
        StatusBarUtil.setStatusBarDarkMode(false, activity)
        // Collapses the index popup each time the screen appears; when the popup fragment exists,
        // this also re-expands the inline row, which subscribes the index quotes again.
        hideIndexFragment(PreviewTab.FRAGMENT_MARKET_INDEX)
        startFlipper()
        hotStockDelegate?.resubscribeIfGuest()
    }

    /**
     * Repeats the quote subscription and push-message display; subscribeIndexQuotes cancels the
     * earlier group first, so a second call does not leave two groups active.
     */
    override fun onFirstVisible() {
        super.onFirstVisible()
        subscribeIndexQuotes()
        pushMessageDelegate.showPushMessage(UserManager.getInstance().accountType)
    }

    /**
     * 如果用户已经登录，则不显示热门股票
     */
    private fun hideHotStockIfLoggedIn() {
        // A logged-in user gets the hot-stock area removed and the pager's bottom margin set by
        // hideHotStock.
        val userHelper = UserManager.getInstance()
        if (userHelper.isLoggedIn) {
            hideHotStock()
        }
    }

    /**
     * Mirrors onVisible: EventBus registration, index quotes, the refresh loop, the flipper and
     * the hot-stock quotes are all released.
     */
    override fun onInvisible() {
        super.onInvisible()
        resumed = false
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        unsubscribeQuotes()
        releaseSubscription(true)
        cancelRefresh()
        stopFlipper()
        hotStockDelegate?.releaseQuotes()
    }

    /**
     * Builds the pager on the child fragment manager, attaches the four tab titles and records
     * page selections for tracking.
     */
    private fun initViewPager() {
        childFragmentManager?.let { fragmentManager ->
            view_pager_optional.adapter = OptionalPageAdapter(fragmentManager)
        }
        pagerLayoutParams = view_pager_optional.layoutParams as ViewGroup.MarginLayoutParams
        tab_layout_optional?.setViewPager(view_pager_optional, arrayOf("全部", "港股", "沪深", "期货"))
        WidgetUtils.setTypeFaceForSlidingTabLayout(AutoFontTextView.DefaultTypeFace.SourceHanSansCNMedium, tab_layout_optional)

        view_pager_optional?.run {
            addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {}
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
                override fun onPageSelected(position: Int) {
                    // The tracking parameter reads TITLES by the page position, so that array
                    // needs an entry for each page.
                    selectedTabIndex = position
                    SensorsDataHelper.SensorsDataBuilder()
                            .withEventName("click_optional_market_tab")
                            .withParam("type", SAttrVal.OPTION_TITLES.TITLES[position])
                            .track()

                    view_pager_optional.setCurrentItem(selectedTabIndex)
                }
            })
        }

        // A limit of 4 keeps up to four pages on each side of the current one alive, so with four
        // tabs no page is torn down when switching.
        view_pager_optional.offscreenPageLimit = 4
    }

    /**
     * Null until initMarketIndexSwitcher runs; toggle, show, hide and remove all dereference it
     * with !!, so they may only run after onViewCreated.
     */
    private var marketIndexSwitcher: FragmentTabSwitcher? = null

    /**
     * Passes this fragment as the factory, so createFragment builds the popup the first time its
     * tag is shown.
     */
    private fun initMarketIndexSwitcher() {
        childFragmentManager?.let {
            marketIndexSwitcher = FragmentTabSwitcher(
                    it,
                    R.id.fl_market_index,
                    PreviewTab.getTags(),
                    this
            )
        }
    }

    /**
     * The news, notice and calendar branches only record a tracking event with the entry's rank;
     * opening those screens is wired in bindNavigationClicks.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.rl_optional_news -> {
                SensorsDataHelper.SensorsDataBuilder()
                        .withEventName("click_icon")
                        .withParam("title", "资讯")
                        .withParam("rank", "2")
                        .withParam("source", "optional")
                        .track()
            }
            R.id.rl_optional_notice -> {
                SensorsDataHelper.SensorsDataBuilder()
                        .withEventName("click_icon")
                        .withParam("title", "公告")
                        .withParam("rank", "3")
                        .withParam("source", "optional")
                        .track()
            }
            R.id.rl_optional_calendar -> {
                SensorsDataHelper.SensorsDataBuilder()
                        .withEventName("click_icon")
                        .withParam("title", "日历")
                        .withParam("rank", "1")
                        .withParam("source", "optional")
                        .track()
            }
            // Both the arrow and its container toggle the same popup; rl_hot_stock and iv_up_down
            // are also routed here but have no branch.
            R.id.iv_optional_market_downUp, R.id.iv_optional_market_downUp_container -> {
                SensorsDataHelper.SensorsDataBuilder()
                        .withEventName("click_optional_index_unfold")
                        .track()
                toggleMarketIndex(PreviewTab.FRAGMENT_MARKET_INDEX)
            }
        }
    }

    /**
     * Three cases: no cached popup, so it is created and shown; popup visible, so it is hidden and
     * the flipper resumes; popup cached but hidden, so it is shown again and the flipper stops.
     */
    private fun toggleMarketIndex(optionalDialogType: PreviewTab) {
        SensorsDataHelper.SensorsDataBuilder()
                .withEventName("click_optional_indexPop")
                .track()
        when {
            marketIndexSwitcher!!.findCachedFragment<Fragment>(optionalDialogType.tag) == null -> {
                showIndexFragment(optionalDialogType)
            }
            marketIndexSwitcher!!.findCachedFragment<Fragment>(optionalDialogType.tag).isVisible -> {
                hideIndexFragment(optionalDialogType)
                startFlipper()
            }
            else -> {
                showIndexFragment(optionalDialogType)
                stopFlipper()
            }
        }
    }

    /**
     * 开始下半轮询
     */
    private fun startFlipper() {
        view_flipper.startFlipping()
    }

    /**
     * 停止下方轮询
     */
    private fun stopFlipper() {
        view_flipper.stopFlipping()
    }

    /**
     * 设置头部指数轮播间隔
     */
    private fun configureFlipper() {
        // 10 * 1000 ms gives a 10-second flip; this is separate from the 3-second hot-stock
        // refresh loop.
        view_flipper.setFlipInterval(10 * 1000)
    }

    /**
     * 用户登录后不显示热门股票
     */
    fun showHotStock() {
        // Makes the select-stock view visible and the hot-stock view INVISIBLE, which keeps its
        // layout space; updateHotStockVisibility does the reverse.
        optional_select_stock.visibility = View.VISIBLE
        optional_hot_stock.visibility = View.INVISIBLE
    }

    /**
     * Opens the news screen in the mode that lists both news and notices.
     */
    private fun openOptionalNews() {
        OptionalNewsActivity.start(requireActivity(), NewsType.OPTIONAL_NEWS_AND_NOTICE)
    }

    /**
     * Opens the same screen in the mode that lists notices only.
     */
    private fun openOptionalNotice() {
        OptionalNewsActivity.start(requireActivity(), NewsType.ONLY_OPTIONAL_NOTICE)
    }

    /**
     * Must run after the views exist, since both delegates bind to layout containers;
     * pushMessageDelegate is lateinit, so onVisible or onFirstVisible running before this throws
     * UninitializedPropertyAccessException.
     */
    private fun initDelegates() {
        pushMessageDelegate = PushMessageFragment()
        pushMessageDelegate.bindFragment(this, fl_quote_message_push)
        pushMessageDelegate.setSource("optional")
        hotStockDelegate = OptionalHotStockPresenter(this)
        hotStockDelegate?.bindFragment(this, optional_hot_stock)

        // Guests get the hot-stock view only when the presenter flag is set; logged-in users get
        // the select-stock view.
        if (!UserManager.getInstance().isLoggedIn) {
            //未登录时,才显示热门股票
            updateHotStockVisibility()
        } else {
            showHotStock()
        }

    }


    /**
     * The flag is cleared before redrawing, so a quote arriving during or after the redraw can
     * schedule the next one.
     */
    private val delayedRefreshTask = Runnable {
        refreshScheduled = false
        refreshIndexNamesIfVisible()
    }

    /**
     * Coalesces redraws: any number of index quotes arriving within 500 ms of the first produce a
     * single redraw 500 ms after that first quote.
     */
    fun postDelayedRefresh() {
        if (refreshScheduled) {
            return
        }
        refreshScheduled = true
        handler2.postDelayed(delayedRefreshTask, 500)
    }

    /**
     * The last page selected in the pager, updated by the page-change listener.
     */
    private var selectedTabIndex = 0

    /**
     * initViewPager must run before hideHotStockIfLoggedIn so the margin change has layout params,
     * loadIndexList before initIndexFlipper so one tile is inflated per index, and
     * initMarketIndexSwitcher before the first onVisible collapses the popup.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadIpoList()
        initViewPager()
        bindClickListeners()
        initDelegates()
        loadIndexList()
        loadBanner()
        hideHotStockIfLoggedIn()
        initIndexFlipper()
        initMarketIndexSwitcher()
        observeUserLogin()
    }

    /**
     * LiveData delivers its current value when the observer becomes active, so this runs once on
     * attach if a user is already set, and again on each change.
     */
    fun observeUserLogin() {
        // The observer is bound to the view lifecycle, so it is removed when the view is destroyed.
        UserInfoHelper.getInstance(context).userLiveData.observe(viewLifecycleOwner, Observer<User> {
            // Any user change resets the selected market to the Hang Seng entry and discards the
            // popup, immediately if visible or at the next onVisible otherwise.
            currentMarket = IndexSymbol.HSI
            if (isActuallyVisible()) {
                removeIndexFragment(PreviewTab.FRAGMENT_MARKET_INDEX)
            } else {
                showMarketIndexOnResume = true
            }
            // A non-empty token is taken as logged in; an empty or null token is treated as a
            // guest.
            if (!TextUtils.isEmpty(it.token)) {
                showHotStock()
            } else {
                //未登录时,才显示热门股票
                updateHotStockVisibility()
            }
        })
    }

    /**
     * 更新热门股票显示
     */
    fun updateHotStockVisibility() {
        // Returns early when the context check fails, so views are not touched after the fragment
        // has detached.
        if (!ContextUtils.isContextValid(context)) {
            return
        }
        // When the flag is not set, both views keep their current visibility.
        if (OptionalHotStockPresenter.isOptionalFlagSet()) {
            optional_select_stock.visibility = View.INVISIBLE
            optional_hot_stock.visibility = View.VISIBLE
        }
    }

    /**
     * Routes clicks to onClick and then adds throttled navigation handlers for the calendar, news
     * and notice entries.
     */
    private fun bindClickListeners() {
        rl_optional_news.setOnClickListener(this)
        rl_optional_calendar.setOnClickListener(this)
        rl_optional_notice.setOnClickListener(this)
        iv_optional_market_downUp_container.setOnClickListener(this)
        rl_hot_stock.setOnClickListener(this)
        iv_up_down.setOnClickListener(this)
        bindNavigationClicks()
    }

    /**
     * 日历、资讯、公告入口的防重复点击跳转
     */
    fun bindNavigationClicks() {
        rl_optional_calendar.throttleClicks(1000L).subscribe {
            AnkoInternals.internalStartActivity(requireActivity(), InvestCalendarActivity::class.java, emptyArray())
        }
        rl_optional_news.throttleClicks(1000L).subscribe {
            openOptionalNews()
        }
        rl_optional_notice.throttleClicks(1000L).subscribe {
            openOptionalNotice()
        }
    }

    /**
     * Adds a 35 dp bottom margin to the pager and removes the hot-stock container from the layout.
     */
    private fun hideHotStock() {
        pagerLayoutParams?.setMargins(0, 0, 0, com.nortevio.support.core.utils.ScreenUtils.dp2px(context, 35f))
        fl_hot_stock.visibility = View.GONE
    }

    /**
     * 创建首页头部股票指数view
     */
    private fun initIndexFlipper() {
        // Inflates one tile per fhIndexList entry in list order, so child i of the flipper always
        // shows fhIndexList[i] in updateIndexNames and onMarketIndexSwitch.
        val viewFlipper = view_flipper
        for (i in fhIndexList.indices) {
            val inflate = layoutInflater.inflate(
                    R.layout.item_optional_head_index_stock,
                    null
            )
            viewFlipper.addView(inflate)
        }
        configureFlipper()
        startFlipper()
        // After each incoming animation ends, the index of the tile now shown is stored in the
        // shared flipperIndex.
        view_flipper.inAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}

            override fun onAnimationEnd(animation: Animation?) {
                val currentView = view_flipper.currentView
                flipperIndex = view_flipper.indexOfChild(currentView)
            }

            override fun onAnimationRepeat(animation: Animation?) {}
        })
    }

    /**
     * Starts at the Hang Seng entry, is reset there on user change and is replaced by each
     * MarketIndexEvent.
     */
    private var currentMarket: IndexSymbol? = IndexSymbol.HSI


    /**
     * Cancels the previous group and then subscribes one batch covering the stock of every index
     * tile.
     */
    private fun subscribeIndexQuotes() {
        //如果显示的时候,先取消其他的订阅
        unsubscribeQuotes()
        indexQuoteSubscription = SubscriptionGroup()
        val subList = ArrayList<Stock>()
        fhIndexList.forEach {
            subList.add(it.getStock())
        }
        indexQuoteSubscription = QuoteRequests.buildSubscribeBatchForList(subList)
    }

    /**
     * Holds the active batch of index subscriptions; unsubscribeQuotes cancels it.
     */
    private var indexQuoteSubscription: SubscriptionGroup? = null

    private fun unsubscribeQuotes() {
        indexQuoteSubscription?.cancelAll()
    }


    /**
     * Keyed by flipper child view, so each tile's holder is created once on first redraw and
     * reused afterwards.
     */
    private val indexViewHolders: MutableMap<View, ViewHolder> = mutableMapOf()

    /**
     * Skips the redraw when the fragment is not visible, for example when the debounced task fires
     * after the screen was hidden.
     */
    private fun refreshIndexNamesIfVisible() {
        if (!isVisible) {
            return
        }
        updateIndexNames()
    }

    /**
     * For each index, binds price, change and percent, then sets the display name; a name matching
     * no known symbol gets an empty label.
     */
    private fun updateIndexNames() {
        for (i in 0 until fhIndexList.size) {
            val data = fhIndexList.get(i)
            // Relies on the flipper having at least as many children as fhIndexList, which
            // initIndexFlipper ensures for the list loaded in onViewCreated.
            val childAt = view_flipper.getChildAt(i)
            val viewHolder = indexViewHolders.getOrPut(childAt) {
                ViewHolder(requireActivity(), childAt)
            }
            bindIndexView(data, viewHolder)

            val indexName = when {
                data.name == IndexSymbol.SH.sName -> {
                    "上证指数"
                }
                data.name == IndexSymbol.SZ.sName -> {
                    "深证成指"
                }
                data.name == IndexSymbol.CYB.sName -> {
                    "创业板指"
                }
                data.name == IndexSymbol.HSI.sName -> {
                    "恒生指数"
                }
                data.name == IndexSymbol.HSCEI.sName -> {
                    "国企指数"
                }
                data.name == IndexSymbol.HSCCI.sName -> {
                    "红筹指数"
                }
                data.name == IndexSymbol.DIA.sName -> {
                    "道琼斯ETF"
                }
                data.name == IndexSymbol.QQQ.sName -> {
                    "纳斯达克ETF"
                }
                data.name == IndexSymbol.SPY.sName -> {
                    "标普500ETF"
                }
                else -> ""

            }

            viewHolder.getView<TextView>(R.id.optional_index_name_left).text = indexName

        }
    }

    /**
     * Resets the shared popup flag and the tile index so the next view starts collapsed on the
     * first tile, drops pending debounced redraws and cancels the banner request.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        marketIndexShown = false
        flipperIndex = 0
        handler2.removeCallbacksAndMessages(null)
        bannerSubscription?.unsubscribe()
    }

    /**
     * Shared by every instance and kept across view recreation.
     */
    companion object {
        /**
         * Set true whenever the popup is shown and false when the view is destroyed; hiding the
         * popup does not clear it.
         */
        var marketIndexShown = false
        var ipoSubscription: Subscription? = null
        /**
         * Cleared and rebuilt on each successful load; a failed load leaves the previous items in
         * place.
         */
        val ipoList: MutableList<HKNewIPO> = ArrayList()

        /**
         * Updated after each flip animation and reset to 0 in onDestroyView.
         */
        var flipperIndex = 0

        /**
         * Cancels any earlier request, then fetches new-listing data and rebuilds ipoList only
         * when the result succeeds and carries data.
         */
        fun loadIpoList() {
            ipoSubscription?.unsubscribe()
            val hkNewIPO = HttpApiFactory.getNewStockApi().hkNewIPO
            val callbacks = ResultCallbacks<Result<List<HKNewIPO>>>()
            callbacks.success = { result ->
                if (result.isSuccess && result.data != null) {
                    ipoList.clear()
                    // Day strings are read as yyyy-MM-dd in the Asia/Shanghai zone.
                    val formatter = SimpleDateFormat("yyyy-MM-dd")
                    formatter.timeZone = TimeZone.getTimeZone("Asia/Shanghai")

                    for (ipo in result.data) {
                        var addItem = ipo
                        // 港股代码为5位且以0开头时,去掉开头的0
                        val stockCode = ipo.stockCode
                        // A five-character code starting with 0 on a Hong Kong market loses its
                        // first character, so a code such as 01234 becomes 1234; other markets,
                        // lengths and a null market, treated as empty, keep the code unchanged.
                        if (QuoteFormatter.isHkMarket(ipo.stockMarket ?: "") && (null != stockCode) && stockCode.isNotEmpty() && stockCode.length == 5 && stockCode.startsWith("0")) {
                            addItem = HKNewIPO(stockCode.substring(1), ipo.stockMarket, ipo.stockName, ipo.darkTradingDay)
                        }

                        // Produces the epoch milliseconds for 16:15:00.000 Shanghai time on the
                        // parsed day.
                        val time = try {
                            val date = formatter.parse(addItem.darkTradingDay)
                            val beijingTimeZone = TimeZone.getTimeZone("Asia/Shanghai")
                            val calendar = Calendar.getInstance(beijingTimeZone)
                            calendar.time = date

                            calendar.set(Calendar.HOUR_OF_DAY, 16)
                            calendar.set(Calendar.MINUTE, 15)
                            calendar.set(Calendar.SECOND, 0)
                            calendar.set(Calendar.MILLISECOND, 0)
                            calendar.time.time

                        } catch (e: Exception) {
                            // An unparsable or missing day is stored as Long.MAX_VALUE, a time
                            // that is never reached.
                            Long.MAX_VALUE
                        }

                        addItem.darkTradingTime = time
                        ipoList.add(addItem)
                    }
                    EventBus.getDefault().post(IpoListUpdatedEvent())
                }
            }
            // Whether the request runs on the IO scheduler and delivers on the main thread is
            // decided by the flags on callbacks.
            var observable = hkNewIPO
            if (callbacks.subscribeOnIo) {
                observable = hkNewIPO.subscribeOn(Schedulers.io())
            }
            if (callbacks.observeOnMain) {
                observable = observable.observeOn(AndroidSchedulers.mainThread())
            }
            // Forwards each result to the success callback and each error, after the base
            // handling, to the error callback if one is set.
            ipoSubscription = observable.subscribe(object : NBSubscriber<Result<List<HKNewIPO>>>() {

                override fun onError(exception: ApiException?) {
                    super.onError(exception)
                    callbacks.error?.invoke(exception)
                }

                override fun onNext(t: Result<List<HKNewIPO>>) {
                    callbacks.success?.invoke(t)
                }

            })
        }
    }

    /**
     * Up to three hot stocks from the latest HotStockListEvent; provideStocks returns this same
     * list.
     */
    private var currentStockList: ArrayList<Stock> = ArrayList()

    /**
     * Ignored unless the screen is between onVisible and onInvisible.
     */
    @Subscribe
    fun optionalHeadRefreshEvent(event: OptionalHeadRefreshEvent) {
        if (resumed) {
            HotStockManager.refresh(false)
        }
    }

    /**
     * Filled by loadIndexList; onStockEvent changes its entries in place, and its order defines
     * the order of the flipper tiles.
     */
    private var fhIndexList: ArrayList<FhsIndexData> = ArrayList()

    /**
     * Called by the popup; collapses it and resumes the flipper.
     */
    override fun onToggle() {
        startFlipper()
        hideIndexFragment(PreviewTab.FRAGMENT_MARKET_INDEX)
    }

    /**
     * Only the market-index tag yields a fragment, wired back to this fragment as its toggle
     * listener; any other tag returns null, and a null tag throws.
     */
    override fun createFragment(tag: String?): Fragment? {
        return if (PreviewTab.findByTag(tag!!) == PreviewTab.FRAGMENT_MARKET_INDEX) {
            MarketIndexFragment().apply {
                setListener(this@OptionalFragment)
            }
        } else
            null
    }

    /**
     * Counts refresh-loop ticks; the stock shown is scrollNum modulo the list size, so with three
     * stocks tick 7 selects index 1.
     */
    private var scrollNum = 0

    /**
     * Selects the stock at the current position; only the looping call with resume true advances
     * the counter and posts the next tick.
     */
    private fun refreshIndexStock(resume: Boolean) {
        if (currentStockList.isNotEmpty()) {
            try {
                val stock = currentStockList[scrollNum % currentStockList.size]
                updateCurrentStock(stock)
            } catch (ignored: Exception) {
            }
        }
        if (resume) {
            scrollNum++
            scheduleRefresh2()
        }
    }

    private fun updateCurrentStock(stock: Stock) {
    }

    /**
     * Cancels the index quotes, shows the new market as name(code) with any dots removed from the
     * code, for example A.B becomes AB, and moves the flipper to the tile with that name.
     */
    @Subscribe
    fun onMarketIndexSwitch(marketIndexSwitchEvent: MarketIndexEvent) {
        unsubscribeQuotes()
        currentMarket = marketIndexSwitchEvent.marketIndex
        tv_optional_market_name_big.text = "${currentMarket!!.sName}(${
        if (currentMarket!!.sCode.contains("."))
            currentMarket!!.sCode.replace(".", "")
        else
            currentMarket!!.sCode
        })"
        // Every matching tile is applied in turn, so the last match wins; when no tile matches,
        // the flipper stays where it was.
        for (index in 0 until fhIndexList.size) {
            if (fhIndexList[index].name == currentMarket!!.sName) {
                view_flipper.displayedChild = index
            }
        }
    }

    /**
     * Expanded shows the inline index row and subscribes its quotes; collapsed shows only the
     * large market name and cancels them. The row is expanded whenever the popup is hidden or
     * removed.
     */
    private fun setMarketPanelExpanded(expanded: Boolean) {
        if (expanded) {
            rl_optional_market.visibility = View.VISIBLE
            tv_optional_market_name_big.visibility = View.GONE
            iv_optional_market_downUp.setImageResource(R.mipmap.optional_market_index_down)
            subscribeIndexQuotes()
        } else {
            rl_optional_market.visibility = View.GONE
            tv_optional_market_name_big.visibility = View.VISIBLE
            iv_optional_market_downUp.setImageResource(R.mipmap.optional_market_index_up)
            unsubscribeQuotes()
        }
    }

    /**
     * Showing the market-index popup collapses the inline row, so its quotes stop while the popup
     * is open.
     */
    private fun showIndexFragment(tab: PreviewTab) {
        marketIndexShown = true
        marketIndexSwitcher!!.showTab(tab.tag)
        if (tab == PreviewTab.FRAGMENT_MARKET_INDEX) {
            setMarketPanelExpanded(false)
        }
    }

    /**
     * Does nothing when the popup was never created; otherwise the hide runs synchronously via
     * executePendingTransactions before the row is expanded, and commitAllowingStateLoss lets it
     * run after state has been saved.
     */
    private fun hideIndexFragment(tab: PreviewTab) {
        if (marketIndexSwitcher!!.findCachedFragment<Fragment>(tab.tag) != null && childFragmentManager != null) {
            val transaction = childFragmentManager.beginTransaction()
            transaction.hide(marketIndexSwitcher!!.findCachedFragment<Fragment>(tab.tag))
            transaction.commitAllowingStateLoss()
            childFragmentManager.executePendingTransactions()
            if (tab == PreviewTab.FRAGMENT_MARKET_INDEX) {
                setMarketPanelExpanded(true)
            }
        }
    }

    /**
     * Removing the popup means the next toggle builds a new one through createFragment.
     */
    private fun removeIndexFragment(tab: PreviewTab) {
        if (marketIndexSwitcher!!.findCachedFragment<Fragment>(tab.tag) != null && childFragmentManager != null) {
            val transaction = childFragmentManager.beginTransaction()
            transaction.remove(marketIndexSwitcher!!.findCachedFragment<Fragment>(tab.tag))
            transaction.commitAllowingStateLoss()
            childFragmentManager.executePendingTransactions()
            if (tab == PreviewTab.FRAGMENT_MARKET_INDEX) {
                setMarketPanelExpanded(true)
            }
        }
    }

    /**
     * Replaces the contents of fhIndexList; the flipper tiles are inflated only in onViewCreated,
     * so they match the list loaded there.
     */
    fun loadIndexList() {
        fhIndexList.clear()
        fhIndexList.addAll(MarketIndexProvider.getIndexList())
    }

    override fun onStocksUpdated() {
    }

    /**
     * Returns the live list itself, so later changes in hotStockListEvent are seen by the caller.
     */
    override fun provideStocks(): List<Stock> {
        return this.currentStockList
    }

    /**
     * Called by the hot-stock fragment; removes the hot-stock area the same way as for a logged-in
     * user.
     */
    override fun onHide() {
        hideHotStock()
    }

    fun setProgressVisible(visible: Boolean) {
        progress.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * One color chosen from the sign of upDrop is applied to the price, change and percent texts;
     * the percent is formatted with 2 decimals.
     */
    private fun bindIndexView(index: FhsIndexData, holder: ViewHolder) {
        val price = holder.getView<TextView>(R.id.optional_index_price_left)
        val increa = holder.getView<TextView>(R.id.optional_index_increa_left)
        val percent = holder.getView<TextView>(R.id.optional_index_increa_percent_left)
        val color = SkinManager.getInstance().getColor(QuoteDisplayHelper.getChangeColorRes(NBApplication.getInstance(), index.upDrop.toFloat()))
        price.text = QuoteFormatter.formatPrice(index.exchange, index.price)
        increa.text = QuoteFormatter.formatSignedChangeByExchange(index.exchange, index.upDrop)
        percent.text = com.nortevio.ngt.quotation.utils.PriceUtils.formatPercent(index.upDropPercent, false, 2)
        price.setTextColor(color)
        increa.setTextColor(color)
        percent.setTextColor(color)
    }

}
