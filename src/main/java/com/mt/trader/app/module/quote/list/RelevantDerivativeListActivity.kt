/*
 * Shows the derivative list for one stock under a title bar carrying that stock's name, code,
 * price and change. onCreate reads the Stock passed by newIntent, wires the title bar's price
 * views and buttons, hosts a RelevantDerivativeListFragment built from the same stock, and paints
 * the header once. While resumed, the activity is registered on EventBus and holds a quote
 * subscription for the stock, and onPause drops both. Each matching StockUpdateEvent replaces the
 * stored stock and repaints the header through refreshQuote; the NBS calls add tracing hooks
 * around the lifecycle callbacks.
 */
package com.mt.trader.app.module.quote.list

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.nortevio.arch.BaseVMActivity
import com.nortevio.arch.LifecycleViewModel
import com.nortevio.quotedata.event.StockUpdateEvent
import com.nortevio.quotedata.rate.StockUtils
import com.lorneza.numberformat.FdStockUtils
import com.lorneza.data.Stock
import com.lorneza.socketprovider.QuoteRequests
import com.lorneza.socketprovider.SubscriptionGroup
import com.google.common.base.Strings
import com.mt.trader.app.R
import com.mt.trader.app.util.ColorHelper
import com.mt.trader.app.util.FragmentNavigator
import com.mt.trader.app.util.StatusBarUtil
import com.mt.trader.app.module.NBApplication
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.sina.ggt.widget.AutoFontTextView
import com.sina.ggt.widget.StandardSecondaryTitleBar
import com.sina.ggt.widget.StandardSecondaryTitleBar.StandardSecondaryTitleBarType.TYPE_LEFT_ICON
import com.sina.ggt.widget.StandardSecondaryTitleBar.StandardSecondaryTitleBarType.TYPE_RIGHT_TEXT
import com.sina.ggt.widget.StandardSecondaryTitleBar.StandardSecondaryTitleBarType.TYPE_RIGHT_TEXT_ICON
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.textColor

@NBSInstrumented
/**
 * 关联衍生品列表页
 */
class RelevantDerivativeListActivity : BaseVMActivity<LifecycleViewModel>() {

    companion object {
        /**
         * Stores the stock under the "stock" extra key, which onCreate reads back with !!, so
         * starting this activity with an intent that lacks the extra crashes there.
         */
        fun newIntent(context: Context, stock: Stock): Intent {
            val intent = Intent(context, RelevantDerivativeListActivity::class.java)
            intent.putExtra("stock", stock)
            return intent
        }
    }

    /**
     * Null until the first onResume; rebuilt on every resume and cancelled on every pause.
     */
    private var stockSubscription: SubscriptionGroup? = null

    /**
     * Set in onCreate from the intent and replaced by onStockEvent; refreshQuote must not run
     * before it is set.
     */
    private lateinit var stock: Stock

    private lateinit var tvPrice: TextView
    private lateinit var tvPriceChange: TextView

    /**
     * Kept so the title bar's right-hand buttons can open the fragment's filter.
     */
    private var fragment: RelevantDerivativeListFragment? = null

    /**
     * HK indexes and US ETFs show the upper-cased symbol with its dots removed. Other stocks show
     * the code from stock.displayCode.
     */
    private fun refreshQuote() {
        if (StockUtils.isHkIndex(stock.getMarketCode()) || StockUtils.isUsEtf(stock.symbol) ) {
            setTitleBarNormalized(stock.name, stock.symbol.toUpperCase())
        }else {
            setTitleBar(stock.name, stock.displayCode)
        }
        // The color comes from the price change times 100, e.g. last 10.5 and previous close 10.0
        // give 50.0; with no quote or statistics the color for a zero change is used.
        val color: Int
        if (stock.dynaQuotation != null && stock.statistics != null) {
            color = ColorHelper.getChangeColor(NBApplication.getInstance(),
                (stock.dynaQuotation.lastPrice - stock.statistics.preClosePrice) * 100)
        } else {
            color = ColorHelper.getChangeColor(NBApplication.getInstance(), 0.0)
        }
        // Price and change text share one color so both read as the same direction.
        tvPrice.text = FdStockUtils.formatPrice(stock)
        tvPrice.textColor = (color)
        tvPriceChange.text = FdStockUtils.formatUpDrop(stock)
        tvPriceChange.textColor = (color)
    }

    /**
     * Does nothing when the title or code is null or empty, leaving the previous title in place.
     * Otherwise it keeps the text before the first "#", strips all whitespace and appends the code
     * in parentheses, e.g. "Abc Def#X" with "00700" gives "AbcDef(00700)".
     */
    private fun setTitleBar(title: String, code: String) {
        if (Strings.isNullOrEmpty(title) || Strings.isNullOrEmpty(code)) {
            return
        }
        var formatTitle = title
        if (title.contains("#")) {
            // A title that starts with "#" leaves an empty name part, so only "(code)" is shown.
            val split = "#".toRegex().split(title).toTypedArray()
            formatTitle = if (split.isNotEmpty()) split[0] else ""
        }
        val titleBar = findViewById<StandardSecondaryTitleBar>(R.id.title_bar)
        titleBar?.setTitle(formatTitle.replace("\\s".toRegex(), "") + "(" + code + ")")
    }

    /**
     * Same title rule as setTitleBar, but every "." is also removed from the code, e.g. "AB.C"
     * becomes "ABC".
     */
    private fun setTitleBarNormalized(title: String, code: String) {
        if (Strings.isNullOrEmpty(title) || Strings.isNullOrEmpty(code)) {
            return
        }
        var formatCode = code
        if (code.contains(".")) {
            formatCode = code.replace(".", "")
        }
        var formatTitle = title
        if (formatTitle.contains("#")) {
            val split = "#".toRegex().split(formatTitle).toTypedArray()
            formatTitle = if (split.isNotEmpty()) split[0] else ""
        }
        val titleBar = findViewById<StandardSecondaryTitleBar>(R.id.title_bar)
        titleBar?.setTitle(formatTitle.replace("\\s".toRegex(), "") + "(" + formatCode + ")")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(RelevantDerivativeListActivity::class.java.getName())
        super.onCreate(savedInstanceState)
        // The !! throws if the extra is missing, and the cast fails if the parcelable is not a
        // Stock.
        stock = intent.getParcelableExtra<Parcelable>("stock")!! as Stock
        val titleBar = findViewById<StandardSecondaryTitleBar>(R.id.title_bar)
        tvPrice = titleBar.findViewById<View>(R.id.tv_price) as TextView
        tvPriceChange = titleBar.findViewById<View>(R.id.tv_price_change) as TextView
        // An empty typeface name is passed on when the map has no entry for this font.
        val typeface = AutoFontTextView.defaultTypefaceMap.get(AutoFontTextView.DefaultTypeFace.BarlowRegular) ?: ""
        tvPrice.typeface = AutoFontTextView.createTypeface(this, typeface)
        tvPriceChange.typeface = AutoFontTextView.createTypeface(this, typeface)
        // The left icon goes back, both right-text button types open the fragment's filter, and
        // any other type is ignored.
        titleBar.setListener(object : StandardSecondaryTitleBar.StandardSecondaryTitleBarOnClickListener {
            override fun onClick(type: StandardSecondaryTitleBar.StandardSecondaryTitleBarType, param: Int) {
                when (type) {
                    TYPE_LEFT_ICON -> this@RelevantDerivativeListActivity.onBackPressed()
                    TYPE_RIGHT_TEXT,
                    TYPE_RIGHT_TEXT_ICON -> fragment?.showFilter()
                    else -> {}
                }
            }
        })

        StatusBarUtil.setStatusBarColor(this, R.color.common_background)
        // The fragment gets the stock from the intent; the header is then painted from that same
        // stock before any update event arrives.
        fragment = RelevantDerivativeListFragment.newInstance(stock)
        FragmentNavigator.showFragmentInContainer(supportFragmentManager, fragment)
        refreshQuote()
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onPause() {
        super.onPause()
        // Mirrors onResume, so no events or quote pushes are handled while the activity is not in
        // the foreground.
        EventBus.getDefault().unregister(this)
        if (stockSubscription != null) {
            stockSubscription!!.cancelAll()
        }
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(RelevantDerivativeListActivity::class.java.getName())
        super.onResume()
        EventBus.getDefault().register(this)
        // Cancels any leftover group before building a new one, so repeated resumes never leave
        // two live subscriptions.
        if (stockSubscription != null) {
            stockSubscription!!.cancelAll()
        }
        stockSubscription = QuoteRequests.buildSubscribeBatch(stock)
        NBSAppInstrumentation.activityResumeEndIns()
    }

    /**
     * Delivered on the main thread, so refreshQuote can update the views directly; updates for any
     * other stock are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStockEvent(event: StockUpdateEvent) {
        if (StockUtils.isSameStockUpdate(event, stock)) {
            stock = event.stock
            refreshQuote()
        }
    }

    override fun getLayoutResId(): Int = R.layout.activity_relevant_derivative_list

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode,RelevantDerivativeListActivity::class.java.getName())
        return super.onKeyDown(keyCode, event)
    }
    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(RelevantDerivativeListActivity::class.java.getName())
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(RelevantDerivativeListActivity::class.java.getName())
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(RelevantDerivativeListActivity::class.java.getName())
        super.onStop()
    }
}
