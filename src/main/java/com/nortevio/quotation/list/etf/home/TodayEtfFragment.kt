/*
 * Shows one recommended ETF from a TodayETFResult passed in the fragment arguments, with its name,
 * code, tag and star rating. onViewCreated reads the argument, and bindData fills the views, fills
 * the shared stock and subscribes it to live quotes. onStockEvent updates the price and change
 * text and colours for events on that symbol. The trade button and the card both open screens with
 * the same stock, and onDestroyView drops the subscription.
 */
package com.nortevio.quotation.list.etf.home

import android.os.Bundle
import android.view.View
import com.nortevio.appframework.LazyPresenter
import com.nortevio.nbframework.SimpleNBLazyFragment
import com.nortevio.quotation.R
import com.nortevio.quotation.chart.RouterNavigator
import com.nortevio.quotedata.event.StockUpdateEvent
import com.lorneza.data.Stock
import com.lorneza.socketprovider.QuoteRequests
import com.lorneza.socketprovider.SubscriptionGroup
import com.velretro.quoteutils.QuoteDisplayHelper
import com.velretro.quoteutils.QuoteFormatter
import com.sina.ggt.httpprovider.data.TodayETFResult
import kotlinx.android.synthetic.main.layout_today_etf_fragment.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TodayEtfFragment : SimpleNBLazyFragment<LazyPresenter<*, *>>() {
    companion object Factory {
        /**
         * Stores the result under "data", the key onViewCreated reads back.
         */
        fun newInstance(result: TodayETFResult): TodayEtfFragment {
            val fragment = TodayEtfFragment()
            val bundle = Bundle()
            bundle.putParcelable("data", result)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var quoteSubscription: SubscriptionGroup? = null
    /**
     * One Stock instance is reused, so the click handlers always see the values that updateStock
     * wrote last.
     */
    private var stock: Stock = Stock()
    lateinit var etfResult: TodayETFResult

    override fun getLayoutId(): Int {
        return R.layout.layout_today_etf_fragment
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws if the fragment was created without newInstance, as the "data" argument is then
        // missing.
        etfResult = requireArguments().getParcelable("data")!!
        bindData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Paired with the subscription opened in onViewCreated, so quotes stop whenever the view
        // is gone.
        unsubscribeQuote()
    }

    private fun bindData() {
        title.text = etfResult.ETFName
        code.text = etfResult.ETFCode
        content.text = etfResult.Recommendtag
        today_rating.setRating(etfResult.Starlevel.toFloat())

        // The ETF code is used as the symbol, and the exchange is always "US" whatever the market
        // field holds.
        updateStock(etfResult.ETFName, etfResult.ETFmarket, etfResult.ETFCode, "US")

        btnSubmit.setOnClickListener {
            RouterNavigator.simpleTrade2(context, stock)
        }
        today_contanier.setOnClickListener {
            RouterNavigator.jumpToQuotationDetail2(context, stock, "other")
        }
    }

    private fun subscribeQuote(stock: Stock) {
        // Cancels an earlier batch first, so repeated updateStock calls hold only one
        // subscription.
        quoteSubscription?.cancelAll()
        quoteSubscription = QuoteRequests.buildSubscribeBatch(stock)
        // The check is needed because EventBus throws when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }


    fun updateStock(name: String?, market: String?, symbol: String?, exchange: String?) {
        stock.name = name
        stock.market = market
        stock.symbol = symbol
        stock.exchange = exchange
        subscribeQuote(stock)
    }

    fun unsubscribeQuote() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        quoteSubscription?.cancelAll()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStockEvent(event: StockUpdateEvent) {
        //判断订阅的股票是否为当前的股票
        if (event.stock == null || stock.symbol != event.stock.symbol) {
            return
        }

        val stockEvent = event.stock
        val currentPrice: Double? = stockEvent.dynaQuotation?.lastPrice
        val preClosePrice: Double? = stockEvent.statistics?.preClosePrice
        // Both the last price and the previous close must be present before any text is changed.
        if (preClosePrice != null && currentPrice != null) {
            price.text = QuoteFormatter.formatQuote(
                    stockEvent.market,
                    stockEvent.exchange,
                    stockEvent.symbol,
                    stockEvent.lastPrice)
        }
        if (preClosePrice != null && currentPrice != null) {
            profit.text = com.nortevio.ngt.quotation.utils.PriceUtils.formatChange(
                    currentPrice.toFloat(),
                    preClosePrice.toFloat(), 2)
            // The colour is chosen from whether the last price is above, below or equal to the
            // previous close, and both price and change share it.
            val color = context!!.resources.getColor(
                    QuoteDisplayHelper.getChangeColorRes(context,
                            com.lorneza.numberformat.FdStockUtils.getUpDrop(currentPrice.toFloat(),
                                    preClosePrice.toFloat())))
            price.setTextColor(color)
            profit.setTextColor(color)
        }
    }
}
