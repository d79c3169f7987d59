/*
 * Shows one recommended Hong Kong stock in a collapsible header above a tabbed pager, and keeps
 * its price live while the screen is resumed. StrikeModel fetches the stock over RxJava and posts
 * the result, null included, to stockLiveData. The activity observes that LiveData to fill the
 * header, and later reads its latest value to match incoming quote events. Scrolling the outer
 * scroll view drives the title bar's alpha and turns the current page's pull-to-refresh on or off.
 * EventBus is registered only between onResume and onPause, so refresh and quote events arriving
 * while paused are dropped.
 */
package com.mt.trader.app.module.home.StrikeHk

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewTreeObserver

import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.nortevio.arch.BaseVMActivity
import com.nortevio.arch.LifecycleViewModel
import com.nortevio.quotedata.QuoteManager
import com.nortevio.quotedata.event.StockUpdateEvent
import com.nortevio.quotedata.rate.StockUtils
import com.lorneza.numberformat.FdStockUtils
import com.lorneza.data.Stock
import com.mt.trader.app.R
import com.mt.trader.app.module.home.adapter.StrikeHsStockPageAdapter
import com.mt.trader.app.module.quote.detail.QuotationDetailActivity
import com.mt.trader.app.provider.framework.SessionEventHandler
import com.velretro.quoteutils.QuoteFormatter
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.Result
import com.sina.ggt.httpprovider.data.StrikeHkStock
import com.sina.ggt.widget.FixedNestedScrollView

import kotlinx.android.synthetic.main.activity_strike_hkstock.*

import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Func1

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Screen whose state is split between the view model (loaded stock, detail navigation) and the
 * activity (scroll offset, title bar, header views).
 */
@NBSInstrumented
class StrikeHkStockActivity : BaseVMActivity<StrikeHkStockActivity.StrikeModel>() {

    /**
     * Built with the activity's fragment manager; its currentFragment is the page whose
     * pull-to-refresh the scroll listener toggles.
     */
    val pageAdapter = StrikeHsStockPageAdapter(supportFragmentManager)
    /**
     * Latest vertical scroll of fns in pixels, written only by the scroll listener; 0 means
     * scrolled to the top.
     */
    var scrollOffset = 0
    /**
     * Looked up lazily on the first alpha update, then reused.
     */
    var titleContainer: View? = null

    class StrikeModel : LifecycleViewModel() {

        /**
         * Keeps the last load result, null included; onStockEvent reads its value to decide
         * whether a quote event concerns the shown stock.
         */
        val stockLiveData = MutableLiveData<StrikeHkStock?>()

        /**
         * Set only after a non-null stock loads, so it stays null until then and keeps the
         * previous stock if a later load returns null.
         */
        var currentStock: Stock? = null
        /**
         * Kept so a reload can cancel a request that is still in flight.
         */
        private var subscription: Subscription? = null

        //  跳转到 行情详情页
        fun openQuotationDetail(activity: FragmentActivity) {
            // Every branch starts QuotationDetailActivity with currentStock and the same source
            // tag, so the detail page can receive null if the header is tapped before a load
            // succeeds.
            if (StockUtils.isUsMainIndex(currentStock?.symbol)) {
                activity.startActivity(
                    QuotationDetailActivity.createIntent(
                        activity,
                        currentStock,
                        "strickhk"
                    )
                )
            } else if (StockUtils.isHkIndex(currentStock?.marketCode)) {
                activity.startActivity(
                    QuotationDetailActivity.createIntent(
                        activity,
                        currentStock,
                        "strickhk"
                    )
                )
            } else {
                activity.startActivity(
                    QuotationDetailActivity.createIntent(
                        activity,
                        currentStock,
                        "strickhk"
                    )
                )
            }
        }

        fun loadStrikeStock() {
            // Cancelling first means only the newest request can post to stockLiveData or replace
            // currentStock.
            subscription?.unsubscribe()
            subscription =
                HttpApiFactory.getNewStockApi().recHkStock
                    .map(StrikeHkStockResultMapper)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : SessionEventHandler<StrikeHkStock?>() {

                        override fun onNext(stock: StrikeHkStock?) {
                            // Null is posted too; the observer in onCreate then hides the header
                            // and still reveals the content.
                            stockLiveData.postValue(stock)
                            if (stock != null) {
                                onStockLoaded(stock)
                                // A bare Stock keyed by name, market, code and exchange, used as
                                // the lookup key for the quote cache.
                                val stockBak = Stock()
                                stockBak.name = stock.name
                                stockBak.market = stock.market
                                stockBak.symbol = stock.code
                                stockBak.exchange = stock.exchange

                                val c = QuoteManager.getInstance().getCachedStock(stockBak)
                                // The cached entry is used only if it already has a dynamic
                                // quotation; otherwise the bare copy without quote data is used.
                                currentStock = (if (c?.dynaQuotation != null) c else stockBak)
                            }
                        }
                    })
        }

        /**
         * Unwraps the response body, so a response with no result reaches onNext as null.
         */
        object StrikeHkStockResultMapper : Func1<Result<StrikeHkStock?>, StrikeHkStock?> {
            override fun call(stockResult: Result<StrikeHkStock?>): StrikeHkStock? {
                return stockResult.result
            }
        }

        fun onStockLoaded(stock: StrikeHkStock?) {
        }
    }

    /**
     * Example: header height 400 gives a divisor of 200, so scrollOffset 100 yields alpha (100 /
     * 200 × 255) = 127, and scrollOffset 300 yields 382, clamped to 255.
     */
    private fun updateTitleBarAlpha() {

        if (titleContainer == null) {
            titleContainer = title_bar.findViewById(R.id.fl_title_bar_container)
        }

        // Assumes the container background is a ColorDrawable; its RGB is kept and only the alpha
        // is replaced.
        if (titleContainer!!.background != null) {
            val drawable = titleContainer!!.background as ColorDrawable
            var alpha = 0
            // With the header hidden, alpha stays 0, so the title bar is fully transparent
            // whatever the scroll position.
            if (strike_header.visibility == View.VISIBLE) {
                alpha = (scrollOffset * 1f / (strike_header.height / 2) * 255).toInt()
            }
            alpha = if (alpha <= 255) alpha else 255
            val red = Color.red(drawable.color)
            val green = Color.green(drawable.color)
            val blue = Color.blue(drawable.color)
            title_bar.setBgColor(Color.argb(alpha, red, green, blue))
        }
    }

    /**
     * With a null stock, the header is swapped for a top spacer; in both cases the spinner is
     * replaced by the content.
     */
    fun showStock(stock: StrikeHkStock?) {
        if (stock == null) {
            strike_header.visibility = View.GONE
            view_top_space.visibility = View.VISIBLE
        } else {
            strike_header.visibility = View.VISIBLE
            view_top_space.visibility = View.GONE
        }

        fns.visibility = View.VISIBLE
        pb.visibility = View.GONE

        if (stock != null) {
            tv_rec_name.text = String.format("%s(%s)", stock.name, stock.code)
            tv_price.text = QuoteFormatter.formatQuote(
                stock.market,
                stock.exchange,
                stock.code,
                stock.lastPrice
            )
            // todayIncrease is treated as a fraction, e.g. 0.0123 is passed on as 1.23.
            tv_percent.text = QuoteFormatter.formatSignedPercent(stock.todayIncrease * 100)

            // The score is applied 500 ms later through ScoreUpdater instead of at once.
            tv_score.postDelayed(ScoreUpdater(stock, this, stock), 500)
        }
    }

    @Subscribe
    fun onStrikeRefreshEvent(event: StrikeHkRefreshEvent) {
        // Reloads through the same path as the first load, so the observer in onCreate redraws the
        // header.
        viewModel?.loadStrikeStock()
    }

    fun setPriceAndPercent(price: String, percent: String) {
        tv_price.text = price
        tv_percent.text = percent
    }

    /**
     * Holds a strong reference to the activity until the delayed post runs; the text comes from
     * stock1 and the circle value from stock.
     */
    private class ScoreUpdater constructor(
        private val stock: StrikeHkStock,
        private val activity: StrikeHkStockActivity,
        private val stock1: StrikeHkStock
    ) : Runnable {

        override fun run() {
            val tvScore = activity.tv_score
            tvScore.text = stock1.score.toString()

            val circleView = activity.score_circle

            circleView.setScoreValue(stock.score)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(StrikeHkStockActivity::class.java.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_strike_hkstock)
        title_bar.setBgColor(ContextCompat.getColor(this, R.color.common_background))

        // Keeps two pages on each side of the current one alive, so switching tabs does not
        // recreate them.
        vp.offscreenPageLimit = 2
        vp.adapter = pageAdapter
        tab_layout.setViewPager(vp)

        // Example: fns 1800, tabs 120, title 150 gives the pager a height of 1530 px, so it fills
        // the space below the tabs.
        fns.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val contentHeight = fns.height
                val tabHeight = tab_layout.height
                val titleHeight = title_bar.height
                if (contentHeight > 0 && tabHeight > 0 && titleHeight > 0) {
                    updateTitleBarAlpha()
                    vp.layoutParams.height = contentHeight - tabHeight - titleHeight
                    // Removed only after all three heights are positive; earlier layout passes
                    // with a zero height are skipped.
                    fns.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            }
        })

        fns.setOnScrollChangeListener { v: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->
            scrollOffset = scrollY
            updateTitleBarAlpha()

            // when scroll distance > 0, we disable the current fragment's pull-to-refresh
            pageAdapter.currentFragment?.setRefreshEnabled(scrollOffset == 0)
        }
        fns.scrollHandler = object : FixedNestedScrollView.ScrollHandler {
            override fun canHandleScrollUp(): Boolean {
                return true
            }

            // Downward scrolling is reported as handled only when the outer view is not at the
            // top.
            override fun canHandleScrollDown(): Boolean {
                return scrollOffset > 0
            }
        }

        strike_header.setOnClickListener {
            viewModel?.openQuotationDetail(this)
        }

        // The load is asynchronous, so the observer registered next still receives the posted
        // result.
        viewModel?.loadStrikeStock()

        viewModel?.stockLiveData?.observe(this, Observer { stock ->
            if (stock == null) {
                // Null means nothing was loaded, so the header is hidden and the content shown.
                showStock(null)
                return@Observer
            }

            showStock(stock)
        })

        title_bar.setLeftIconAction { finish() }
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onPause() {
        super.onPause()
        // Unregistering while paused stops refresh and quote events until onResume registers
        // again; the isRegistered check avoids a double unregister.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(StrikeHkStockActivity::class.java.name)
        super.onResume()

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        NBSAppInstrumentation.activityResumeEndIns()
    }

    /**
     * Delivered on the main thread because it writes to TextViews.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStockEvent(event: StockUpdateEvent) {
        val stock = viewModel?.stockLiveData?.value

        // Matches on market and on the event symbol against the loaded code; events for other
        // stocks are ignored, as are all events before the first non-null load.
        if (stock != null
            && event.stock.market == stock.market
            && event.stock.symbol == stock.code
        ) {
            // A missing quotation or statistics block falls back to 0 before the percentage is
            // computed.
            val lastPrice = event.stock.dynaQuotation?.lastPrice?.toFloat() ?: 0f
            val preClosePrice = event.stock.statistics?.preClosePrice?.toFloat() ?: 0f
            val percent = FdStockUtils.getUpDropPercent(lastPrice, preClosePrice, 2)
            val price = FdStockUtils.formatPrice(event.stock)
            setPriceAndPercent(price, percent)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Like the other lifecycle overrides below, this only wraps the superclass call with
        // tracing hooks and changes no screen state.
        NBSActionInstrumentation.onKeyDownAction(keyCode, StrikeHkStockActivity::class.java.name)

        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(StrikeHkStockActivity::class.java.name)

        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance()
            .activityStarted(StrikeHkStockActivity::class.java.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance()
            .activityStopped(StrikeHkStockActivity::class.java.name)
        super.onStop()
    }
}
