package com.nortevio.quotation.list.gm.function.hsgt

import android.util.LruCache
import androidx.lifecycle.MutableLiveData
import com.nortevio.arch.LifecycleViewModel
import com.nortevio.quotedata.QuoteManager
import com.lorneza.data.Industry
import com.lorneza.data.Stock
import com.lorneza.socketprovider.HandlerCallback
import com.lorneza.socketprovider.PendingRequest
import com.lorneza.socketprovider.QuoteRequests
import java.util.concurrent.ConcurrentHashMap

class FundUpdropDetailVM : LifecycleViewModel() {
    private var subscription: PendingRequest? = null

    val stocksLiveData = MutableLiveData<List<Stock>>()

    /**
     * When each key was last fetched, per ViewModel, while the cache is shared by all instances. A
     * new instance therefore always fetches first.
     */
    private val cacheTimes = ConcurrentHashMap<String, Long>()
    private val cacheDurationMs: Long = 20000 // LRU缓存本地有效时间

    companion object {
        private const val UP_VALUE = "1"
        private const val DOWN_VALUE = "0"
        val upValue: String
            get() {
                return UP_VALUE
            }

        val downValue: String
            get() {
                return DOWN_VALUE
            }

        /**
         * Holds at most 4 lists, keyed by type + updown, e.g. "X" + "1" → "X1".
         */
        val cache = LruCache<String, List<Stock>>(4)
    }

    fun loadStocks(type: String, updown: String, size: Long) {
        // Cancelled before both the cache and the network path.
        subscription?.cancel()
        var key = type + updown
        // Serves the cache only if the entry is non-empty and this key was fetched within the last
        // 20 s.
        if (cache.get(key) != null && cache[key]!!.isNotEmpty() && (cacheTimes[key] ?: 0L) + cacheDurationMs > System.currentTimeMillis()) {
              stocksLiveData.value = cache[key]
        } else {
            // Industry setMarket 为 "OWNSORTMARKET" 此接口调用的某自定义股票类型排序行情数据的返回数据
            val industry = Industry().apply {
                market = "OWNSORTMARKET"
                name = type
                upDown = updown
            }
            subscription = QuoteRequests.requestIndustryInstruments(industry, 0, size, object : HandlerCallback<List<String>>() {
                override fun onResult(list: List<String>?) {
                    val data = ArrayList<Stock>()
                    var stock = Stock()
                    if (list != null) {
                        for (item in list) {
                            stock = Stock()
                            // Expects "symbol.market", e.g. "ABC.XY"; an item without a dot
                            // gets an empty market.
                            stock.symbol = item.split(".")[0]
                            stock.market = item.split(".").getOrElse(1) { "" }
                            data.add(QuoteManager.getInstance().getCachedStock(stock))
                        }
                    }

                    // An empty result is still stored, but the hit check rejects empty lists, so
                    // it is refetched next time.
                    cache.put(key, data)
                    cacheTimes[key] = System.currentTimeMillis()
                    // postValue may be called from any thread, unlike setting value.
                    stocksLiveData.postValue(data)
                }
            })
        }

    }

    override fun onDestory() {
        subscription?.cancel()
        super.onDestory()
    }

}
