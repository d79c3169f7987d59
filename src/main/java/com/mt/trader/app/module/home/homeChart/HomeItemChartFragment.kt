/*
 * Shows one stock's home-page card: name, last price with percent change, a multi-day gain line
 * with an up or down arrow, and a small average-price chart hosted as a child fragment. The
 * factory stores the setup arguments in a Bundle, and onCreate reads them back. onViewCreated
 * fills the card from the stored snapshot prices and attaches the chart. While the page is
 * user-visible, the fragment is registered on EventBus and holds a quote subscription, so each
 * StockUpdateEvent for its market code refreshes the text, colors and chart style on the main
 * thread; becoming invisible undoes both.
 */
package com.mt.trader.app.module.home.homeChart

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.nortevio.appframework.FragmentNavigator
import com.nortevio.arch.BaseVMFragment
import com.nortevio.arch.LifecycleViewModel
import com.nortevio.ngt.quotation.utils.PriceUtils
import com.nortevio.quotedata.event.StockUpdateEvent
import com.nortevio.stock.chart.SimpleAvgChart
import com.nortevio.stock.chart.data.CategoryDataProvider
import com.nortevio.stock.chart.model.CategoryInfo
import com.nortevio.stock.chart.listener.ChartGestureHandler
import com.lorneza.numberformat.NumberFormatter
import com.lorneza.socketprovider.QuoteRequests
import com.lorneza.socketprovider.SubscriptionGroup
import com.mt.trader.app.R
import com.mt.trader.app.module.quote.detail.QuotationDetailActivity
import com.mt.trader.app.util.getCommonUpDownColor
import com.velretro.quoteutils.QuoteFormatter
import com.sina.ggt.httpprovider.data.StrikeHkStock
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements ChartGestureHandler so a tap on the child chart opens the same detail screen as a tap
 * on the card.
 */
class HomeItemChartFragment : BaseVMFragment<LifecycleViewModel>(), ChartGestureHandler {

    companion object Factory {
        /**
         * The Bundle keys must match the ones onCreate reads: "StrikeHkStock", "day" and "pos".
         */
        fun newInstance(pos: Int, strikeHkStock: StrikeHkStock, day: Int): HomeItemChartFragment {

            val f = HomeItemChartFragment()
            val args = Bundle()
            args.putParcelable("StrikeHkStock", strikeHkStock)
            args.putInt("day", day)
            args.putInt("pos", pos)
            f.arguments = args
            return f

        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Cancels any earlier group first, so calls from both showChart and onUserVisible do not stack
     * subscriptions. With no inner stock, the old group is only cancelled and its reference is
     * kept.
     */
    private fun subscribeQuote() {
        quoteSubscription?.apply {
            cancelAll()
        }
        strikeHkStock?.let {
            if (it.stock != null) {
                quoteSubscription = QuoteRequests.buildSubscribeBatch(it.stock)
            }
        }

    }

    private fun unsubscribeQuote() {
        quoteSubscription?.apply {
            cancelAll()
        }
    }

    /**
     * Needs the view to exist and strikeHkStock to be set, because it uses requireView and !!. The
     * price color follows today's move (newPrice minus preClosePrice), while the second line and
     * the arrow follow historyIncrease, which is a fraction: 0.1234 shows as 12.34%.
     */
    @SuppressLint("SetTextI18n")
    fun updatePriceInfo(newPrice: Float, preClosePrice: Float) {
        // Percent change of newPrice against preClosePrice, rounded to 2 decimals.
        val increase = com.lorneza.numberformat.FdStockUtils.getUpDropPercent(newPrice, preClosePrice, 2)
        val priceUpDownColor = getCommonUpDownColor(context!!, (newPrice - preClosePrice).toDouble())
        val historyIncreasePercentColor =
            getCommonUpDownColor(context!!, strikeHkStock!!.historyIncrease)
        val line1Builder = StringBuilder()
        line1Builder.append(QuoteFormatter.formatQuote(strikeHkStock!!.market,strikeHkStock!!.exchange,strikeHkStock!!.code, newPrice.toDouble()))
            .append("  ")
            .append(increase)
        strikeHkStock?.name?.let {
            requireView().findViewById<TextView>(R.id.stock_name).text = it
        }

        requireView().findViewById<TextView>(R.id.stock_price_info)
            .text = line1Builder.toString()

        // The label prefix is picked by day; any other value leaves only the number.
        val changePercentPrefix = when (day) {
            5 -> "近5日涨幅"
            30 -> "近30日涨幅"
            else -> ""
        }
        changePercentPrefix.let {
            requireView().findViewById<TextView>(R.id.stock_increa_info)
                .text =
                    it + NumberFormatter.roundTo(strikeHkStock!!.historyIncrease * 100, 2).toString() + "%"
        }

        if (strikeHkStock!!.historyIncrease >= 0) {
            requireView().findViewById<ImageView>(R.id.stock_price_tag)
                .setImageResource(R.mipmap.ic_home_chart_up)
        } else {
            requireView().findViewById<ImageView>(R.id.stock_price_tag)
                .setImageResource(R.mipmap.ic_home_chart_down)
        }
        requireView().findViewById<TextView>(R.id.stock_price_info).setTextColor(priceUpDownColor)
        requireView().findViewById<TextView>(R.id.stock_increa_info).setTextColor(historyIncreasePercentColor)


        // Restyles only when the sign of the move crosses trendState, and a zero move counts as
        // up. Example: with trendState 1, newPrice 9.5 and preClose 10.0 give -0.5, so the chart
        // is restyled and trendState becomes 2; later drops do nothing until the price is back at
        // or above preClose.
        chart?.let {
            if ((newPrice - preClosePrice) < 0 && trendState == 1) {
                it.updateChartStyle((newPrice - preClosePrice).toDouble())
                trendState = 2
            } else if ((newPrice - preClosePrice) >= 0 && trendState == 2) {
                it.updateChartStyle((newPrice - preClosePrice).toDouble())
                trendState = 1
            }
        }

    }

    /**
     * Snapshot taken from the arguments; quote events merge fresh data into its stock object.
     */
    private var strikeHkStock: StrikeHkStock? = null
    private var chart: SimpleAvgChart? = null
    private var categoryInfo: CategoryInfo? = null
    /**
     * The live quote group; it is cancelled before being replaced and when the page turns
     * invisible.
     */
    private var quoteSubscription: SubscriptionGroup? = null
    /**
     * pos and day together decide whether onViewCreated starts the chart immediately.
     */
    private var pos = 0
    private var day = 5
    /**
     * Bound to the looper of the thread that constructs the fragment; runs the delayed chart
     * reload.
     */
    private val handler = Handler()
    private var trendState = 1//1-涨 2-跌

    fun stopChart() {
        chart?.stopLoading()
    }

    /**
     * Subscribes quotes, marks the chart visible and reloads it 200 ms later; if no chart is
     * attached, only the subscription happens.
     */
    fun showChart() {
        subscribeQuote()
        chart?.let {
            it.onVisibilityChange(true)
            handler.postDelayed(object : Runnable {
                override fun run() {
                    chart?.reload()
                }
            }, 200.toLong())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The getInt defaults apply only when a key is missing; arguments itself must be set, as
        // newInstance does.
        strikeHkStock = arguments?.getParcelable("StrikeHkStock")
        day = arguments!!.getInt("day", 5)
        pos = arguments!!.getInt("pos", 0)

    }


    private fun updatePrice(stockEvent: StockUpdateEvent) {

        val stock = (stockEvent.stock ?: return)


        // Drops events for other stocks by comparing market codes case-insensitively; with no
        // stored stock the left side is null, so every event is dropped.
        if ((strikeHkStock?.stock?.marketCode)?.toLowerCase() != (stock.marketCode.toLowerCase())) return

        // Merges the event's stock into the stored one through copy.
        strikeHkStock?.stock?.apply {
            copy(stock)
        }

        // A missing last price or pre-close price falls back to 0.
        updatePriceInfo(stock.dynaQuotation?.lastPrice?.toFloat() ?: 0.toFloat(),
            stock.statistics?.preClosePrice?.toFloat() ?: 0.toFloat()
            )

    }

    /**
     * MAIN delivery is needed because updatePriceInfo touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
     fun onStockEvent(stockEvent: StockUpdateEvent) {
          updatePrice(stockEvent)
     }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // All setup is skipped when no StrikeHkStock argument was given.
        strikeHkStock?.let {
            requireView().findViewById<RelativeLayout>(R.id.contianer)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        if (strikeHkStock?.stock != null) {
                            context?.let {
                                it.startActivity(
                                    QuotationDetailActivity.createIntent(
                                        context,
                                        strikeHkStock!!.stock,
                                        "hotstock"
                                    )
                                )
                            }
                        }
                    }
                })
            // The !! makes a missing lastPrice or yesterdayPrice throw here.
            updatePriceInfo(strikeHkStock?.lastPrice?.toFloat()!!, strikeHkStock?.yesterdayPrice?.toFloat()!!)


            // categoryInfo is built only when an inner stock exists; otherwise null is handed to
            // the chart.
            strikeHkStock?.stock?.let {
                categoryInfo = CategoryInfo()
                categoryInfo?.apply {
                    name = it.name
                    setMarketCode(it.market, it.code)
                    exchange = it.exchange
                    isSmiple = true
                    setPreClose(strikeHkStock?.yesterdayPrice!!.toFloat())
                    // Type codes: Hong Kong 1, US 2, Shanghai 0, anything else 1. Because
                    // isHkExchange is matched first, the third branch is reached only for
                    // Shanghai.
                    type = when {
                        it.isHkExchange -> {
                            1
                        }
                        it.isUsExchange -> {
                            2
                        }
                        it.isHkExchange || it.isShExchange -> {
                            0
                        }
                        else -> {
                            1
                        }
                    }
                }
            }

            if (chart == null) {

                // Adds a chart only if no child fragment holds this tag, so an existing one is not
                // duplicated. The initial style and trendState both come from the sign of
                // todayIncrease.
                if (childFragmentManager.findFragmentByTag(SimpleAvgChart::class.java.simpleName) == null) {
                    chart = SimpleAvgChart.newInstance(categoryInfo, if (strikeHkStock!!.todayIncrease >= 0) 1 else 2, false)
                    trendState = if (strikeHkStock!!.todayIncrease >= 0) 1 else 2
                    FragmentNavigator.replaceWithOptions(
                        childFragmentManager,
                        R.id.chartView,
                        chart, SimpleAvgChart::class.java.simpleName, false, false
                    )
                }

                // Reads the chart back by tag, so whichever fragment the child manager holds gets
                // the data loader and the gesture handler.
                chart =
                        childFragmentManager.findFragmentByTag(SimpleAvgChart::class.java.simpleName) as SimpleAvgChart?
                chart?.setDataLoader(CategoryDataProvider.getInstance(categoryInfo))
                chart?.setGestureHandler(this)

                // Only the card with day 5 at pos 0 starts its chart here; the others wait for an
                // outside call to showChart.
                if (day == 5 && pos == 0) {
                    showChart()
                }

            }
        }
    }

    /**
     * Ignored when there is no stock; otherwise opens the detail screen with the "hotstock"
     * source, like the card click.
     */
    override fun onChartTap(event: MotionEvent?) {
        if (strikeHkStock?.stock == null) {
            return
        }
        context?.let {
            it.startActivity(
                QuotationDetailActivity.createIntent(
                    context,
                    strikeHkStock!!.stock,
                    "hotstock"
                )
            )
        }
    }

    override fun onUserVisible(isFirstVisible: Boolean) {
        super.onUserVisible(isFirstVisible)
        // The isRegistered guard avoids the exception EventBus throws when a subscriber registers
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        subscribeQuote()
    }

    override fun onUserInvisible(isFirstInvisible: Boolean) {
        super.onUserInvisible(isFirstInvisible)
        // Unregistering and unsubscribing mirror onUserVisible, so no updates arrive while the
        // card is hidden.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        unsubscribeQuote()
    }

    override fun getLayoutResId(): Int = R.layout.item_home_page_chart
}
