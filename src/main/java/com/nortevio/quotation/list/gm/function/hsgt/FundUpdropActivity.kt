/*
 * Shows a ranked list of stocks for one type passed in the launch intent, with live quotes and a
 * sort direction the user can flip. Stocks arrive from FundUpdropDetailVM through its LiveData.
 * Each new list replaces the shared stocks list, renews the socket quote subscription and feeds
 * the adapter. A handler redraws that list once a second while the activity is resumed. Tapping
 * the percent header reloads the list in the other direction and swaps the arrow icon.
 */
package com.nortevio.quotation.list.gm.function.hsgt

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.nortevio.arch.BaseVMActivity
import com.nortevio.ngt.quotation.utils.PriceUtils
import com.nortevio.quotation.R
import com.nortevio.quotation.chart.QuoteColors
import com.nortevio.quotation.chart.RouterNavigator
import com.nortevio.quotedata.rate.StockUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorneza.numberformat.StockColorHelper
import com.lorneza.data.Stock
import com.lorneza.socketprovider.QuoteRequests
import com.lorneza.socketprovider.SubscriptionGroup
import com.velretro.quoteutils.QuoteDisplayHelper
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.soltetec.android.kotlin.ext.click
import com.sina.ggt.sensorsdata.SensorsDataHelper
import com.sina.ggt.widget.AutoFontTextView
import com.sina.ggt.widget.ProgressContent
import kotlinx.android.synthetic.main.activity_fund_updrop.*
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import java.util.concurrent.TimeUnit

@NBSInstrumented
class FundUpdropActivity : BaseVMActivity<FundUpdropDetailVM>() {
    private var title: String = ""
    /**
     * Passed to loadStocks, where it is joined with the up or down value to form the view model's
     * cache key.
     */
    private var type: String = ""
    /**
     * Odd means the up value is loaded and even means the down value, so the starting value 1
     * matches the first load in onCreate.
     */
    private var sortToggle = 1
    private val handler = Handler()
    private var quoteSubscription: SubscriptionGroup? = null
    /**
     * The one list read by the adapter, the quote subscription and scheduleRefresh; it is refilled
     * in place rather than replaced.
     */
    val stocks: ArrayList<Stock> = ArrayList()

    /**
     * Re-posts itself through scheduleRefresh, so once started it redraws every second until
     * onPause clears the handler or the list is empty.
     */
    private val refreshRunnable = Runnable {
        adapter?.replaceData(stocks)
        scheduleRefresh()
    }
    /**
     * An empty or null list keeps the current subscription; otherwise the old group is cancelled
     * before a new batch is built.
     */
    private fun resubscribeStocks(stocks: List<Stock>?) {
        if (!stocks.isNullOrEmpty()) {
            quoteSubscription?.cancelAll()
            // 注册SOCKET
            quoteSubscription = QuoteRequests.buildSubscribeBatchForList(stocks)
        }
    }

    /**
     * An empty or null result shows the empty state and leaves the current list, subscription and
     * refresh loop as they are.
     */
    private fun observeStocks() {
        viewModel?.stocksLiveData?.observe(this, Observer<List<Stock>> { stocks ->
            if (!stocks.isNullOrEmpty()) {
                getCachedView<ProgressContent>(R.id.pc)?.showContent()
                setStocks(stocks as ArrayList<Stock>)

                this.stocks.clear()
                this.stocks.addAll(stocks)
                resubscribeStocks(this.stocks)
                adapter?.replaceData(this.stocks)
                scheduleRefresh()
            } else {
                getCachedView<ProgressContent>(R.id.pc)?.showEmpty()
            }
        })
    }

    /**
     * Removing the pending runnable first means repeated calls leave only one redraw queued.
     */
    fun scheduleRefresh() {
        if (stocks.size > 0) {
            handler.removeCallbacks(refreshRunnable)
            handler.postDelayed(refreshRunnable, 1000)
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_fund_updrop
    }

    /**
     * Trace: sortToggle 1 becomes 2, so 2 % 2 = 0 loads the down value with the up icon; the next
     * tap gives 3 % 2 = 1, which loads the up value with the down icon.
     */
    fun toggleSort() {
        var drawable: Drawable? = null

        when (++sortToggle % 2) {
            0 -> {
                viewModel?.loadStocks(type, FundUpdropDetailVM.downValue, 99)
                drawable = resources.getDrawable(R.mipmap.icon_sort_up)
            }
            1 -> {
                viewModel?.loadStocks(type, FundUpdropDetailVM.upValue, 99)
                drawable = resources.getDrawable(R.mipmap.icon_sort_down)
            }
            else -> {

            }
        }


        // A compound drawable needs bounds set before setCompoundDrawables, or it is not drawn.
        drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        getCachedView<AutoFontTextView>(R.id.percent)?.setCompoundDrawables(null, null, drawable, null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(this.javaClass.name)
        super.onCreate(savedInstanceState)
        findViewById<ImageView>(R.id.iv_back_icon).click {
            finish()
        }
        // The launch intent must carry extras, or the !! throws here; missing keys fall back to
        // empty strings.
        title = intent.extras!!.getString("title", "")
        type = intent.extras!!.getString("type", "")
        if (title.isNotEmpty()) {
            findViewById<TextView>(R.id.tv_center_title).text = title
        }
        // Up order is loaded first, matching the initial odd sortToggle.
        viewModel?.loadStocks(type, FundUpdropDetailVM.upValue, 99)
        adapter = UpdropAdapter()
        recycler_view.adapter = adapter
        recycler_view.layoutManager = LinearLayoutManager(this)
        observeStocks()
        // Clicks on the percent header are turned into a stream so they can be throttled.
        val observable: Observable<View> = Observable.create { subscriber ->
            subscriber.onStart()
            percent.setOnClickListener({ v -> subscriber.onNext(v) })
        }
        // throttleFirst lets the first tap through and drops any further taps within 400 ms, so
        // fast taps cannot start overlapping reloads.
        observable
                .throttleFirst(400, TimeUnit.MILLISECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnUnsubscribe { percent.setOnClickListener(null) }
                .subscribe(Action1 {
                    toggleSort()
                })
        NBSAppInstrumentation.activityCreateEndIns()
    }

    /**
     * Binds one stock row, with price, change percent, name, code and market icon coloured by the
     * direction of the change, and a tap that opens the quotation detail.
     */
    class UpdropAdapter : BaseQuickAdapter<Stock, BaseViewHolder>(R.layout.item_fund_updrop) {

        override fun convert(helper: BaseViewHolder, item: Stock) {

            // This changes the Stock itself, so the change lasts across binds: a symbol "700"
            // becomes "0700" on one bind and "00700" on the next, and padding stops at five
            // characters.
            if (item.market == "HKSE") {
                item.exchange = "HKEX"
                if (item.symbol.length in 1..4) {
                    item.symbol = "0" + item.symbol
                }
            }
            // A missing quote or previous close counts as 0.
            val lastPrice = item.dynaQuotation?.lastPrice?.toFloat() ?: 0F
            val preClosePrice = item.statistics?.preClosePrice?.toFloat() ?: 0F
            helper.setText(R.id.tv_price, PriceUtils.formatNumber(lastPrice, false, StockUtils.getMarketKind(item).toInt()))
            helper.setText(R.id.tv_updrop, com.lorneza.numberformat.FdStockUtils.getUpDropPercent(lastPrice, preClosePrice, 2))
            val color = QuoteColors.getUpDownColor(StockColorHelper.getChangeValue(item))
            // Falls back to the static name; if both are null, the row keeps whatever name the
            // recycled view last showed.
            if (item.name != null) {
                helper.setText(R.id.tv_name, item.name)
            } else if (item.astatic != null && item.astatic.name != null) {
                helper.setText(R.id.tv_name, item.astatic.name)
            }
            if (item.symbol != null) {
                helper.setText(R.id.tv_code, item.symbol)
            }
            // The icon is looked up by exchange when one is set, otherwise by market, which is
            // then passed as both arguments.
            if (item.exchange != null) {
                helper.setImageResource(R.id.iv_tag,
                        QuoteDisplayHelper.getMarketIconByExchange(mContext, item.exchange, item.market, false))
            } else if (item.market != null) {
                helper.setImageResource(R.id.iv_tag,
                        QuoteDisplayHelper.getMarketIconByExchange(mContext, item.market, item.market, false))
            }
            helper.setTextColor(R.id.tv_updrop, color!!)
            helper.setTextColor(R.id.tv_price, color)
            helper.itemView.setOnClickListener(View.OnClickListener { view: View? ->
                RouterNavigator.jumpToQuotationDetail2(view!!.context, item, "article_related")
                SensorsDataHelper.SensorsDataBuilder().withEventName("market_hsgt_sn_contract").withParam("contract_name", item.name).track();
            })
        }


    }

    var adapter: UpdropAdapter? = null
        private set
    private var viewCache: HashMap<Int, View?>? = null // 视图缓存


    override fun onDestroy() {
        super.onDestroy()
        // Stops the socket quote updates for the list once the screen is gone.
        quoteSubscription?.cancelAll()
    }

    override fun onPause() {
        super.onPause()
        // Clears every queued runnable, which stops the once-a-second redraw while the activity is
        // not visible.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.javaClass.name)
        super.onResume()
        // Restarts the redraw loop if a list has already been loaded.
        scheduleRefresh()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    fun setStocks(stocks: ArrayList<Stock>) {

    }

    /**
     * Creates the map on first use and stores each lookup; a null result is stored but looked up
     * again on the next call, because the check is for null.
     */
    private fun <T : View?> getCachedView(id: Int): T? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id] as T
        if (view == null) {
            view = findViewById<View>(id) as T
            viewCache!![id] = view
        }
        return view
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.javaClass.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.javaClass.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.javaClass.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.javaClass.name)
        super.onStop()
    }
}
