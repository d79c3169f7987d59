package com.mt.trade.base.stock

import com.lorneza.data.Stock
import com.mt.trade.base.data.api.TradeApiFactory
import com.mt.trade.base.data.entity.ContractCache
import com.mt.trade.base.data.entity.ContractDetail
import com.mt.trade.base.data.entity.TradeTipCache
import com.mt.trade.base.util.DateUtils2
import com.mt.trade.base.util.TradeUtils
import rx.Observable
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Futures contract details from the IB service, kept for the day they were loaded.
 */
object ContractDetailCache {

    private const val TIP_DAYS = 3

    private val cache = ContractCache()
    private val tipCache = TradeTipCache()

    private fun keyOf(stock: Stock) = "${stock.market}.${stock.symbol}"

    /**
     * A detail loaded today is served from the cache; otherwise it is fetched and cached.
     */
    @Synchronized
    fun getContractDetailAsync(stock: Stock): Observable<ContractDetail> {
        val now = System.currentTimeMillis()
        if (!DateUtils2.isSameDay(cache.date, now)) {
            cache.date = now
            cache.contracts = LinkedHashMap()
        }
        val key = keyOf(stock)
        cache.contracts[key]?.let { return Observable.just(it) }
        return TradeApiFactory.ib()
            .getContractDetail(stock.symbol ?: "", TradeUtils.getCurrency(stock).type, TradeUtils.getSecType(stock).name)
            .map { result ->
                if (!result.isSuccess() || result.data == null) {
                    throw IllegalStateException(result.message ?: "contract detail unavailable")
                }
                result.data!!
            }
            .doOnNext { detail ->
                synchronized(this) {
                    cache.contracts = LinkedHashMap(cache.contracts).apply { put(key, detail) }
                }
            }
    }

    /**
     * The stock of the contract actually traded: a futures stock gets the contract's local symbol,
     * any other stock is emitted unchanged.
     */
    fun findStockFromCache(stock: Stock): Observable<Stock> {
        if (!stock.isFuExchange()) return Observable.just(stock)
        return getContractDetailAsync(stock).map { detail ->
            Stock().apply {
                copy(stock)
                if (detail.localSymbol.isNotEmpty()) symbol = detail.localSymbol
            }
        }
    }

    /**
     * True once per contract and day when the last trade date is less than three days away.
     */
    fun shouldShowTradeTip(detail: ContractDetail): Boolean {
        val lastTradeDate = try {
            SimpleDateFormat("yyyyMMdd", Locale.US).parse(detail.lastTradeDate)?.time
        } catch (e: Exception) {
            null
        } ?: return false
        val now = System.currentTimeMillis()
        if (lastTradeDate - now >= TimeUnit.DAYS.toMillis(TIP_DAYS.toLong())) return false
        val key = detail.localSymbol
        val shown = tipCache.tipsCache[key]
        if (shown != null && DateUtils2.isSameDay(shown, now)) return false
        tipCache.tipsCache[key] = now
        return true
    }
}
