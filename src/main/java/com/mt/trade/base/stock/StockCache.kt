package com.mt.trade.base.stock

import com.lorneza.data.Stock
import com.lorneza.socketprovider.HandlerCallback
import com.lorneza.socketprovider.QuoteRequests
import com.nortevio.quotedata.QuoteManager

/**
 * Fills trade records (orders, IPOs) with the stock data they lack, such as the name, from the
 * quote cache or, when the cache has none, from the quote server's static info.
 */
object StockCache {

    /**
     * A record that refers to a stock by symbol and can take the stock's data once it is known.
     */
    interface StockHolder2 {
        fun getStockSymbol(): String
        fun needProcess(): Boolean
        fun update(stock: Stock)
        fun convertToStock(): Stock
    }

    interface HolderListener {
        /**
         * Called with the holder once it has taken the stock's data.
         */
        fun onHolder(holder: StockHolder2)
    }

    interface PositionListener {
        /**
         * Called with the list positions of the holders that were updated.
         */
        fun onPositionsChanged(pos: List<Int>)
    }

    /**
     * Holders already known from the cache are updated at once and reported together; the others
     * are reported one by one as their static info arrives.
     */
    fun updateHolders(holders: List<StockHolder2>, listener: PositionListener?) {
        val changed = ArrayList<Int>()
        holders.forEachIndexed { index, holder ->
            if (!holder.needProcess()) return@forEachIndexed
            val stock = QuoteManager.getInstance().getCachedStock(holder.convertToStock())
            if (!stock.name.isNullOrEmpty()) {
                holder.update(stock)
                changed.add(index)
            } else {
                QuoteRequests.requestStaticInfo(stock, false, false, object : HandlerCallback<Stock.Static>() {
                    override fun onResult(static: Stock.Static?) {
                        if (static == null) return
                        stock.astatic = static
                        if (stock.name.isNullOrEmpty()) stock.name = static.name
                        holder.update(stock)
                        listener?.onPositionsChanged(listOf(index))
                    }
                })
            }
        }
        if (changed.isNotEmpty()) listener?.onPositionsChanged(changed)
    }

    /**
     * updateHolders for a single holder, reported through the listener once it is updated.
     */
    fun updateHolder(holder: StockHolder2, listener: HolderListener?) {
        updateHolders(listOf(holder), object : PositionListener {
            override fun onPositionsChanged(pos: List<Int>) {
                listener?.onHolder(holder)
            }
        })
    }
}
