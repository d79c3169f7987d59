/*
 * Shows the paired H-share or A-share listing of the stock in the arguments, with its price,
 * change and the H-over-A premium. onCreate loads the page stock, preferring a cached copy. A
 * sticky StockDetailEvent for the same market code hands the related stock to updateAhView, which
 * shows or hides the panel, looks up the related quote, sets the label, renders prices and
 * resubscribes. StockUpdateEvent for the related stock only redraws prices. Events and quotes flow
 * only between onResume and onPause.
 */
package com.mt.trader.app.module.quote.detail

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.nortevio.quotedata.event.StockUpdateEvent
import com.nortevio.quotedata.QuoteManager
import com.nortevio.quotedata.rate.ExchangeRateCache
import com.nortevio.quotedata.rate.StockUtils
import com.lorneza.data.Stock
import com.lorneza.data.StockDetail
import com.lorneza.numberformat.FdStockUtils
import com.lorneza.numberformat.NumberFormatter
import com.lorneza.socketprovider.QuoteRequests
import com.lorneza.socketprovider.SubscriptionGroup
import com.mt.trader.app.R
import com.mt.trader.app.module.NBApplication
import com.mt.trader.app.module.ipo.QuoteFormat
import com.mt.trader.app.module.quote.detail.event.StockDetailEvent
import com.mt.trader.app.provider.framework.NBAppPresenter
import com.mt.trader.app.provider.framework.NBBaseFragment
import com.velretro.quoteutils.QuoteDisplayHelper
import java.util.Locale
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 行情也面板上AH概念页面
 */
class AhViewFragment : NBBaseFragment<NBAppPresenter<*, *>>() {

    interface QuoteSelectListener {
        fun onStockSelected(stock: Stock)
    }

    /**
     * Live quote subscription for the related stock, replaced by resubscribeQuote and cancelled in
     * onPause.
     */
    private var subscription: SubscriptionGroup? = null

    private lateinit var stock: Stock

    private var relationStock: StockDetail.RelationStock? = null

    /**
     * Cached quote of the related stock; it keeps its previous value when the cache has no entry.
     */
    private var quoteStock: Stock? = null

    private var listener: QuoteSelectListener? = null

    fun setListener(listener: QuoteSelectListener) {
        this.listener = listener
    }

    companion object {
        fun newInstance(stock: Stock): AhViewFragment {
            val fragment = AhViewFragment()
            val bundle = Bundle()
            bundle.putParcelable("stock", stock)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_quotationdetail_ah
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onStockDetail(event: StockDetailEvent) {
        // Market codes are compared case-insensitively. Because the event is sticky, the last
        // posted detail is delivered again on each register in onResume.
        if (TextUtils.equals(event.stock.marketCode.lowercase(Locale.getDefault()), stock.marketCode.lowercase(Locale.getDefault()))) {
            relationStock = event.stockDetail.relation_stock
            updateAhView()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStockEvent(event: StockUpdateEvent) {
        val quoteStock = this.quoteStock
        // Only updates for the related stock trigger a redraw, but the premium still reads the
        // page stock's last price.
        if (quoteStock != null && event.stock.getMarketCode() == quoteStock.getMarketCode()) {
            updatePriceViews()
        }
    }

    private fun calcPercentDiff(hkStock: Stock, aStock: Stock): Double {
        // The A-share price is divided by hkdToCny before the comparison. For example, an A price
        // of 10 at a rate of 0.9 gives 11.111, and an H price of 8 gives (8 − 11.111) / 11.111 ×
        // 100 ≈ −28.0, which is then rounded to the H stock's decimal places.
        val aPrice = aStock.lastPrice / ExchangeRateCache.requireInstance().hkdToCny
        val percent = (hkStock.lastPrice - aPrice) / aPrice * 100
        return QuoteFormat.roundTo(percent, hkStock.decimalBitNum)
    }

    private fun updateAhView() {
        val relationStock = this.relationStock
        // A missing relation or a blank symbol hides the whole panel and returns before the
        // subscription is touched.
        if (relationStock == null || TextUtils.isEmpty(relationStock.symbol)) {
            requireView().findViewById<View>(R.id.ah_view).visibility = View.GONE
            return
        }

        val ahView: LinearLayout = requireView().findViewById(R.id.ah_view)
        ahView.visibility = View.VISIBLE
        // quoteStock is read at click time, so a tap before any cache hit does nothing.
        ahView.setOnClickListener { v ->
            val quoteStock = this.quoteStock
            val listener = this.listener
            if (quoteStock != null && listener != null) {
                listener.onStockSelected(quoteStock)
            }
        }

        // Only identifying fields are copied, and the stub is passed only to the cache lookup.
        val tmpStock = Stock()
        tmpStock.symbol = relationStock.symbol
        tmpStock.exchange = relationStock.exchange
        tmpStock.ei = relationStock.ei
        tmpStock.market = relationStock.market
        tmpStock.name = relationStock.name
        val cachedStock = QuoteManager.getInstance().getCachedStock(tmpStock)
        if (cachedStock != null) {
            this.quoteStock = cachedStock
        }

        val typeTextView = requireView().findViewById<TextView>(R.id.tv_ah_type)
        // Hong Kong exchanges show as H, and Shanghai and Shenzhen as A. Any other exchange clears
        // the label.
        if (StockUtils.isHkMarket(relationStock.exchange)) {
            typeTextView.text = "H股"
        } else if (StockUtils.isShMarket(relationStock.exchange)) {
            typeTextView.text = "A股"
        } else if (StockUtils.isShenzhenMarket(relationStock.exchange)) {
            typeTextView.text = "A股"
        } else {
            typeTextView.text = ""
        }

        updatePriceViews()
        resubscribeQuote()
    }

    private fun updatePriceViews() {
        val quoteStock = this.quoteStock ?: return
        val color = getThemeColor(QuoteDisplayHelper.getStockColorRes(NBApplication.getInstance(), quoteStock))

        // Hong Kong quotes use the FdStockUtils formatters for price and change, and others use
        // the QuoteFormat ones. Both use the same stock color.
        if (quoteStock.isHkExchange) {
            requireView().findViewById<TextView>(R.id.tv_ah_price).setText(FdStockUtils.formatPrice(quoteStock))
            requireView().findViewById<TextView>(R.id.tv_ah_updown).setText(FdStockUtils.formatUpDrop(quoteStock))
        } else {
            requireView().findViewById<TextView>(R.id.tv_ah_price).setText(QuoteFormat.getLastPriceText(quoteStock))
            requireView().findViewById<TextView>(R.id.tv_ah_updown).setText(QuoteFormat.getPriceChange(quoteStock))
        }
        requireView().findViewById<TextView>(R.id.tv_ah_price).setTextColor(color)
        requireView().findViewById<TextView>(R.id.tv_ah_updown).setTextColor(color)
        requireView().findViewById<TextView>(R.id.tv_ah_updown_percent).setText(FdStockUtils.formatUpDropPercent(quoteStock, false, 0))
        requireView().findViewById<TextView>(R.id.tv_ah_updown_percent).setTextColor(color)

        val percentTextView = requireView().findViewById<TextView>(R.id.tv_ah_percent)
        if (QuoteFormat.isZero(quoteStock.lastPrice) || QuoteFormat.isZero(stock.lastPrice)) {
            // 最新价为0时无法计算H股和A股之间的溢价
            percentTextView.setText("- -")
            val changeColorRes = QuoteDisplayHelper.getChangeColorRes(NBApplication.getInstance(), 0f)
            percentTextView.setTextColor(getThemeColor(changeColorRes))
            return
        }
        var percentDiff: Double = 0.0
        // Arguments are ordered so that the side on a Hong Kong exchange is the H price. When the
        // page stock is not on a Hong Kong exchange, the related quote takes that role.
        if (stock.isHkExchange) {
            percentDiff = calcPercentDiff(stock, quoteStock)
        } else {
            percentDiff = calcPercentDiff(quoteStock, stock)
        }
        val percent = NumberFormatter.formatSignedPercentSuffix(percentDiff, 2)
        percentTextView.setText(percent)
        percentTextView.setTextColor(getThemeColor(QuoteDisplayHelper.getChangeColorRes(NBApplication.getInstance(), percentDiff.toFloat())))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This throws if the stock argument is missing; newInstance stores it under this key.
        stock = requireArguments().getParcelable("stock")!!
        // The market is upper-cased before the cache lookup, and a cached copy, if present,
        // replaces the argument.
        stock.market = stock.market.uppercase(Locale.getDefault())
        val cachedStock = QuoteManager.getInstance().getCachedStock(stock)
        if (cachedStock != null) {
            stock = cachedStock
        }
    }

    override fun onPause() {
        super.onPause()
        EventBus.getDefault().unregister(this)
        // The subscription is not rebuilt in onResume. Instead, the sticky detail event
        // redelivered on register runs updateAhView, which resubscribes when a relation exists.
        if (subscription != null)
            subscription!!.cancelAll()
    }

    override fun onResume() {
        super.onResume()
        EventBus.getDefault().register(this)
    }

    private fun resubscribeQuote() {
        // The old batch is cancelled first, so at most one subscription group stays live. With no
        // related quote, none is rebuilt.
        subscription?.cancelAll()
        if (quoteStock != null) {
            subscription = QuoteRequests.buildSubscribeBatch(quoteStock!!)
        }
    }

}
