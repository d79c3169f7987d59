package com.mt.trader.app.module.quote.detail

import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.ViewSwitcher

import com.nortevio.quotedata.event.StockUpdateEvent
import com.lorneza.numberformat.FdStockUtils
import com.lorneza.data.Stock
import com.mt.trader.app.R
import com.mt.trader.app.module.NBApplication
import com.velretro.quoteutils.QuoteDisplayHelper
import com.velretro.quoteutils.QuoteFormatter
import com.sina.ggt.skin.SkinManager

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * ViewSwitcher that loops through a list of index quotes, animating to the next one every five
 * seconds. It also redraws the visible one every second from its stored Stock. A Handler drives
 * both loops through two message types, and the isStart flag stops either loop on its next tick.
 * EventBus quote updates are merged into the list while the view is attached. Attaching restarts
 * the loops and detaching stops them. Replacing the list with updateStocks resets the position, so
 * the first entry is shown next.
 */
class StockIndexViewSwitcher(context: Context, attrs: AttributeSet?) :
    ViewSwitcher(context, attrs) {

    /**
     * Message codes for the Handler: msgSwitch advances to the next stock, and msgRefresh redraws
     * the current one.
     */
    val msgSwitch = 0
    @get:JvmName("isStarted")
    var isStart = false
    val switchInterval = 5000L
    val refreshInterval = 1000L
    val msgRefresh = 1

    var data: MutableList<Stock> = mutableListOf()

    var stockNames: MutableList<String> = mutableListOf()

    /**
     * Index in data of the stock on the visible child; -1 means nothing has been shown since the
     * last list change.
     */
    var currentPos = -1

    /**
     * Each message reschedules itself, so one start keeps both loops running until stopSwitching
     * clears the queue or isStart turns false.
     */
    var switchHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (!isStart) return

            if (msg.what == msgSwitch) {
                showNext()
                sendEmptyMessageDelayed(msgSwitch, switchInterval)
            } else if (msg.what == msgRefresh) {

                // Skips the redraw before the first switch has bound a stock.
                if (currentPos >= 0) {
                    currentView.bindStock(data[currentPos])
                }

                sendEmptyMessageDelayed(msgRefresh, refreshInterval)
            }
        }
    }


    init {
        setFactory {
            LayoutInflater.from(context).inflate(R.layout.stock_index_txt_layout, this, false)
        }
        setInAnimation(context, R.anim.switcher_push_in)
        setOutAnimation(context, R.anim.switcher_push_out)
    }

    private fun View.bindStock(stock: Stock) {
        val light = SkinManager.getInstance().getColor(
            QuoteDisplayHelper.getStockColorRes(
                NBApplication.getInstance(),
                stock
            ))
        // The label comes from stockNames at the stock's position in data, so both lists must stay
        // index-aligned.
        findViewById<TextView>(R.id.tv_stock_index_name).text = stockNames[data.indexOf(stock)]
        // Prices are formatted by exchange, falling back to market when exchange is null.
        findViewById<TextView>(com.mt.trade.ib.R.id.tv_price).text =
            QuoteFormatter.formatPrice(stock.exchange ?: stock.market, stock.lastPrice.toDouble())

        findViewById<TextView>(com.mt.trade.ib.R.id.tv_price).setTextColor(light)

        // Without statistics or an exchange, the change text is left as it was, which may be a
        // value from an earlier stock on this reused child.
        if (stock.statistics != null && !stock.exchange.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tv_stock_index_change).text = QuoteFormatter.formatSignedChangeByExchange(
                stock.exchange, stock.lastPrice - stock.statistics.preClosePrice
            )
        }

        findViewById<TextView>(R.id.tv_stock_index_change).setTextColor(light)

        findViewById<TextView>(R.id.tv_stock_index_percent).text = FdStockUtils.formatUpDropPercent(stock, false, 0)
        findViewById<TextView>(R.id.tv_stock_index_percent).setTextColor(light)

    }

    fun updateStocks(list: List<Stock>) {
        // Reset so that the first showNext lands on index 0.
        currentPos = -1
        data.clear()
        data.addAll(list)
        stockNames.clear()
        data.forEach {
            stockNames.add(it.name)
        }
        // Stopping first clears messages queued for the old list before the loops restart on the
        // new one.
        stopSwitching()
        if (data.isNotEmpty()) {
            startSwitching()
        }
    }

    fun startSwitching() {
        // Clears pending messages so a repeated start does not run two loops at once.
        switchHandler.removeCallbacksAndMessages(null)
        isStart = true
        // Switching starts immediately so the first stock appears at once, while the first refresh
        // waits one interval.
        switchHandler.sendEmptyMessage(msgSwitch)
        switchHandler.sendEmptyMessageDelayed(msgRefresh, refreshInterval)
    }

    fun stopSwitching() {
        isStart = false
        switchHandler.removeCallbacksAndMessages(null)
    }

    fun updateStock(stock: Stock) {
        // Matches by market code and updates only the first matching entry; a stock not in the
        // list is ignored.
        data.forEachIndexed { index, origin ->
            if (origin.getMarketCode() == stock.getMarketCode()) {
                origin.copy(stock)

                // Redraws only when the updated stock is the one on screen; other entries are
                // picked up when they are switched in.
                if (index == currentPos) {
                    currentView.bindStock(stock)
                }

                return
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        EventBus.getDefault().register(this)
        // Resumes the loops only if there is something to show.
        if (data.isNotEmpty()) {
            startSwitching()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBus.getDefault().unregister(this)
        // Stopping on detach keeps the Handler from working on a view that is off screen.
        stopSwitching()
    }

    @Suppress("UNUSED")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStockEvent(event: StockUpdateEvent) {
        updateStock(event.stock)
    }

    override fun showNext() {
        // Steps to the next index and wraps at the end. For example, with 3 stocks: -1 goes to 0,
        // and 2 goes to 3, which becomes 3 % 3 = 0.
        currentPos = ++currentPos

        if (currentPos >= data.size) {
            currentPos %= data.size
        }

        // The hidden child is bound before super.showNext() animates it in, so it never appears
        // with stale text.
        nextView.bindStock(data[currentPos])
        super.showNext()
    }
}
