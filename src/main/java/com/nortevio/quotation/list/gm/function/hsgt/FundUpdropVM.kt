/*
 * Fetches stock lists for fund and ranking screens, over the quote socket or over HTTP, and
 * publishes each result through stocksLiveData as a list of Stock models. Every socket method
 * builds an Industry query, cancels whatever request socketTask holds, sends a new one and stores
 * it, so only the latest socket request stays open. Its callback splits "code.suffix" strings into
 * symbol, exchange and market, posts the list and cancels its own request after the first result.
 * The HTTP path keeps its own subscription and also fills in names and prices, and the lifecycle
 * callbacks cancel pending work.
 */
package com.nortevio.quotation.list.gm.function.hsgt

import androidx.lifecycle.MutableLiveData

import com.nortevio.arch.LifecycleViewModel
import com.nortevio.quotation.list.model.RankSortConfig
import com.nortevio.quotation.list.model.SortOrder
import com.nortevio.quotedata.rate.StockUtils
import com.lorneza.data.DynaQuotation
import com.lorneza.data.Industry
import com.lorneza.data.Stock
import com.lorneza.socketprovider.HandlerCallback
import com.lorneza.socketprovider.PendingRequest
import com.lorneza.socketprovider.QuoteRequests
import com.lorneza.socketprovider.SubscriptionGroup
import com.sina.ggt.httpprovider.HttpApiFactory

import rx.Subscription

class FundUpdropVM : LifecycleViewModel() {
    /**
     * Receives every list this class builds, and each new result replaces the previous one
     * whichever method produced it. It is written with postValue, so the callbacks may run off the
     * main thread.
     */
    val stocksLiveData: MutableLiveData<List<Stock>> = MutableLiveData()

    /**
     * Shared by all socket methods: each one cancels the stored request before replacing it, and
     * onDestory cancels the last one.
     */
    private var socketTask: PendingRequest? = null
    /**
     * Only loadMarketInst uses this field; each new call unsubscribes the previous HTTP request
     * first.
     */
    private var httpSubscription: Subscription? = null
    private val stockList = ArrayList<Stock>()

    /**
     * 按行业请求股票列表，收到一次结果后取消请求
     */
    fun subscribeIndustry(type: String, updown: String, end: Long) {
        var industry = Industry()
        industry.market = "OWNSORTMARKET"
        industry.name = type
        industry.upDown = updown
        // Cancels the earlier socket request, whichever method started it, so only this newest
        // request stays open.
        socketTask?.cancel()
        var request: PendingRequest? = null
        // Requests entries 0 to end. The callback treats the first result as final and cancels the
        // request after posting it.
        request = QuoteRequests.requestIndustryInstruments(industry, 0, end,
                object : HandlerCallback<List<String>>() {
                    override fun onResult(list: List<String>?) {
                        var stockList = mutableListOf<Stock>()
                        var stockModel = Stock()

                        if (list != null) {
                            // Each entry is either "code.suffix" or a bare code; a bare code gives
                            // split a single part.
                            for (stock: String in list) {
                                var stockModel = Stock()
                                val split = stock.split(".")
                                // Pads short codes: a code under six characters without an HK
                                // suffix gets one leading zero, e.g. "12345.sz" becomes "012345".
                                // split[1] is read only when a suffix exists.
                                if (split[0].length < 6 && (split.size < 2 || !StockUtils.isHkMarket(split[1]))) {
                                    stockModel.symbol = "0${split[0].toString()}"
                                } else if (split[0].length < 5) {
                                    if (StockUtils.isHkMarket(split[1])) {
                                        stockModel.symbol = "0${split[0].toString()}"
                                    } else {
                                        stockModel.symbol = split[0].toString()
                                    }
                                } else {
                                    stockModel.symbol = split[0].toString()
                                }
                                // The suffix becomes both exchange and market; a bare code leaves
                                // both unset.
                                if (split.size > 1) {
                                    stockModel.exchange = split[1]
                                    stockModel.market = split[1]
                                }
                                // A bare string containing "sz", e.g. "sz000001", has the letters
                                // removed, giving "000001" with exchange and market "sz". This
                                // replaces the padded symbol set above.
                                if (!stock.contains(".")) {
                                    if (stock.contains("sz")) {
                                        stockModel.symbol = stock.replace("sz", "")
                                        stockModel.exchange = "sz"
                                        stockModel.market = "sz"
                                    }
                                }
                                stockList.add(stockModel)
                            }
                        }
                        // A null or empty result posts an empty list, which replaces whatever
                        // observers were showing.
                        stocksLiveData.postValue(stockList)
                        request?.cancel()
                    }
                })
        this.socketTask = request
    }


    /**
     * 按市场和代码请求股票列表，收到一次结果后取消请求
     */
    fun subscribeMarketSymbol(symbol: String, updown: String, end: Long, market: String) {
        var industry = Industry()
        // The market is upper-cased before sending, e.g. "sh" becomes "SH".
        industry.market = market.toUpperCase()
        industry.symbol = symbol
        industry.upDown = updown
        socketTask?.cancel()
        var request: PendingRequest? = null
        // Uses the sector request keyed by market and symbol instead of an industry name; parsing,
        // posting and self-cancelling work as in subscribeIndustry.
        request = QuoteRequests.requestSectorInstruments(industry, 0, end,
                object : HandlerCallback<List<String>>() {
                    override fun onResult(list: List<String>?) {
                        var stockList = mutableListOf<Stock>()
                        var stockModel = Stock()

                        if (list != null) {
                            for (stock: String in list) {
                                var stockModel = Stock()
                                val split = stock.split(".")
                                if (split[0].length < 6 && (split.size < 2 || !StockUtils.isHkMarket(split[1]))) {
                                    stockModel.symbol = "0${split[0].toString()}"
                                } else if (split[0].length < 5) {
                                    if (StockUtils.isHkMarket(split[1])) {
                                        stockModel.symbol = "0${split[0].toString()}"
                                    } else {
                                        stockModel.symbol = split[0].toString()
                                    }
                                } else {
                                    stockModel.symbol = split[0].toString()
                                }
                                if (split.size > 1) {
                                    stockModel.exchange = split[1]
                                    stockModel.market = split[1]
                                }
                                if (!stock.contains(".")) {
                                    if (stock.contains("sz")) {
                                        stockModel.symbol = stock.replace("sz", "")
                                        stockModel.exchange = "sz"
                                        stockModel.market = "sz"
                                    }
                                }
                                stockList.add(stockModel)
                            }
                        }
                        stocksLiveData.postValue(stockList)

                        request?.cancel()
                    }
                })
        this.socketTask = request
    }

    /**
     * 通过接口加载股票列表，并由涨跌幅反推昨收价
     */
    fun loadMarketInst(type: String, updown: String) {
        httpSubscription?.unsubscribe()
        // No scheduler is set, so the success lambda runs on whichever thread the API emits on,
        // and postValue covers that. The empty error lambda means a failed request posts nothing,
        // and the previous list stays.
        httpSubscription = HttpApiFactory.getQuoteApi().getMarketInstData("OWNSORTMARKET", type, updown)
                .subscribe({ result ->
                    val stockList = mutableListOf<Stock>()
                    result.data.forEach {
                        val stockModel = Stock()
                        // Missing market, name or symbol become empty strings, and exchange is
                        // never set on this path.
                        stockModel.market = it.market ?: ""
                        stockModel.name = it.name ?: ""
                        stockModel.symbol = it.symbol ?: ""
                        stockModel.dynaQuotation = DynaQuotation()
                        // The raw price is divided by 1000, e.g. 12345 becomes 12.345; a missing
                        // price gives 0.0.
                        stockModel.dynaQuotation?.lastPrice = (it.currentPrice?.toDouble() ?: 0.0) / 1000
                        stockModel.statistics = Stock.Statistics()
                        // The previous close is the last price divided by 1 plus ratio / 1000 /
                        // 100. A ratio of 5000 gives a divisor of 1.05, so 12.345 yields about
                        // 11.757. A missing ratio gives a divisor of 1, so the previous close
                        // equals the last price.
                        stockModel.statistics?.preClosePrice = stockModel.lastPrice / (1 + ((it.priceChangeRatio?.toDouble() ?: 0.0) / 1000 / 100))
                        stockList.add(stockModel)
                    }
                    stocksLiveData.postValue(stockList)
                }, { })
    }

    /**
     * Lists a whole market's instruments from 0 to end. It uses the same code padding as
     * subscribeIndustry but has no handling for bare "sz" strings.
     */
    fun subscribeMarket(market: String, updown: String, end: Long) {
        var industry = Industry()
        industry.market = market
        industry.upDown = updown
        socketTask?.cancel()
        var request: PendingRequest? = null
        request = QuoteRequests.requestMarketInstrumentList(industry, 0, end,
                object : HandlerCallback<List<String>>() {
                    override fun onResult(list: List<String>?) {
                        var stockList = mutableListOf<Stock>()
                        var stockModel = Stock()
                        if (list != null) {
                            for (stock: String in list) {
                                var stockModel = Stock()
                                val split = stock.split(".")

                                if (split[0].length < 6 && (split.size < 2 || !StockUtils.isHkMarket(split[1]))) {
                                    stockModel.symbol = "0${split[0].toString()}"
                                } else if (split[0].length < 5) {
                                    if (StockUtils.isHkMarket(split[1])) {
                                        stockModel.symbol = "0${split[0].toString()}"
                                    } else {
                                        stockModel.symbol = split[0].toString()
                                    }
                                } else {
                                    stockModel.symbol = split[0].toString()
                                }
                                // For market "sh", every entry is labelled sh whatever its suffix;
                                // other markets take exchange and market from the suffix when
                                // there is one.
                                if (market == "sh") {
                                    stockModel.exchange = "sh"
                                    stockModel.market = "sh"
                                } else if (split.size > 1) {
                                    stockModel.exchange = split[1]
                                    stockModel.market = split[1]
                                }
                                stockList.add(stockModel)
                            }
                        }
                        stocksLiveData.postValue(stockList)
                        request?.cancel()
                    }
                })
        this.socketTask = request
    }

    /**
     * Requests the "STOCK.US" list sorted by config.sortKey over entries start to end, replacing
     * any open socket request.
     */
    fun subscribeRank(sortField: String, start: Long, end: Long, config: RankSortConfig) {
        val industry = Industry()
        industry.market = "OWNSORTMARKET"
        industry.name = "STOCK.US"
        industry.sortField = config.sortKey
        // Direction maps to the companion constants: ASC sends "0" and any other order sends "1".
        industry.upDown = if (config.sortType == SortOrder.ASC) SORT_ASC else SORT_DESC
        socketTask?.cancel()
        var request: PendingRequest? = null
        request = QuoteRequests.requestIndustrySortedInstruments(industry, start, end,
                object : HandlerCallback<List<String>>() {
                    override fun onResult(list: List<String>?) {
                        var stockList = mutableListOf<Stock>()
                        var stockModel = Stock()
                        if (list != null) {
                            for (stock: String in list) {
                                var stockModel = Stock()
                                val split = stock.split(".")
                                // Codes are kept exactly as received, with no zero padding.
                                stockModel.symbol = split[0].toString()
                                if (split.size > 1) {
                                    stockModel.exchange = split[1]
                                    stockModel.market = split[1]
                                }
                                stockList.add(stockModel)
                            }
                        }
                        stocksLiveData.postValue(stockList)
                        request?.cancel()
                    }
                })
        this.socketTask = request
    }

    /**
     * Pages ranking data: "US_FLAG" sends the same US query as subscribeRank, and any other page
     * type queries the HKSE market with the same sort key and direction.
     */
    fun subscribeRankByPage(pageType: String, start: Long, end: Long, config: RankSortConfig) {
        if (pageType == "US_FLAG") {
            val industry = Industry()
            industry.market = "OWNSORTMARKET"
            industry.name = "STOCK.US"
            industry.sortField = config.sortKey
            industry.upDown = if (config.sortType == SortOrder.ASC) SORT_ASC else SORT_DESC
            socketTask?.cancel()
            var request: PendingRequest? = null
            request = QuoteRequests.requestIndustrySortedInstruments(industry, start, end,
                    object : HandlerCallback<List<String>>() {
                        override fun onResult(list: List<String>?) {
                            var stockList = mutableListOf<Stock>()
                            var stockModel = Stock()
                            if (list != null) {
                                for (stock: String in list) {
                                    var stockModel = Stock()
                                    val split = stock.split(".")
                                    stockModel.symbol = split[0].toString()
                                    if (split.size > 1) {
                                        stockModel.exchange = split[1]
                                        stockModel.market = split[1]
                                    }
                                    stockList.add(stockModel)
                                }
                            }
                            stocksLiveData.postValue(stockList)
                            request?.cancel()
                        }
                    })
            this.socketTask = request
        } else {
            val industry = Industry()
            industry.name = ""
            industry.market = "HKSE"
            industry.sortField = config.sortKey
            industry.upDown = if (config.sortType == SortOrder.ASC) SORT_ASC else SORT_DESC
            socketTask?.cancel()
            var request: PendingRequest? = null
            request = QuoteRequests.requestIndustrySortedInstruments(industry, start, end,
                    object : HandlerCallback<List<String>>() {
                        override fun onResult(list: List<String>?) {
                            var stockList = mutableListOf<Stock>()
                            var stockModel = Stock()
                            if (list != null) {
                                for (stock: String in list) {
                                    var stockModel = Stock()

                                    val split = stock.split(".")

                                    // Codes under five characters get one leading zero, e.g. "700"
                                    // becomes "0700". Exchange and market are fixed to HKEX and
                                    // HKSE whatever the suffix.
                                    if (split[0].length < 5) {
                                        stockModel.symbol = "0${split[0].toString()}"
                                    } else {
                                        stockModel.symbol = split[0].toString()
                                    }
                                    stockModel.exchange = "HKEX"
                                    stockModel.market = "HKSE"

                                    stockList.add(stockModel)
                                }
                            }
                            stocksLiveData.postValue(stockList)
                            request?.cancel()
                        }
                    })
            this.socketTask = request
        }
    }

    /**
     * On destruction, releases the HTTP subscription, the current socket request and any push
     * group.
     */
    override fun onDestory() {
        super.onDestory()
        httpSubscription?.unsubscribe()
        socketTask?.cancel()
        if (pushTask != null) {
            pushTask?.cancelAll()
        }
    }

    /**
     * Cancels and drops the push group on pause, so it stays null until it is assigned again.
     */
    override fun onPause() {
        super.onPause()
        if (pushTask != null) {
            pushTask?.cancelAll()
            pushTask = null
        }
    }

    private var pushTask: SubscriptionGroup? = null

    /**
     * Cancels the push group on resume only when stockList has entries and a group exists.
     */
    override fun onResume() {
        super.onResume()
        if (stockList.isNotEmpty() && pushTask != null) {
            pushTask?.cancelAll()
        }
    }

    /**
     * Values sent as Industry.upDown by the ranking methods.
     */
    companion object {
        val SORT_DESC = "1"
        val SORT_ASC = "0"
    }
}
