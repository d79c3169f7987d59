/*
 * Builds a ranked list of A/H share pairs. fetchRankList first obtains the HKD-to-CNY rate, then
 * loads the pair list, stores each pair's H-over-A premium in its volume field, sorts the list by
 * the given config and cuts it to limit. The rate and the last loaded or sorted list are kept in
 * fields that these steps share, so calcPremium works only after a rate has arrived. The nested
 * comparators order pairs by premium, by A-share price or by H-share price.
 */
package com.nortevio.quotation.list.gm.function.order

import com.nortevio.quotation.list.model.AHRankSortConfig
import com.nortevio.quotation.list.model.QuoteSnapshot
import com.nortevio.quotation.list.model.SortOrder
import com.nortevio.quotedata.rate.ExchangeRateCache
import com.lorneza.numberformat.NumberFormatter
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.ExechangeBean
import rx.Observable

class AhRankLoader(
    val limit: Int = Int.MAX_VALUE
) {

    /**
     * Written by fetchExchangeRate on each emission. calcPremium dereferences it with !!, so it
     * must be set before any premium is computed.
     */
    private var rate: ExechangeBean? = null

    /**
     * Overwritten both when the API list arrives and after each sort. fetchAhRealList emits this
     * same instance rather than a copy.
     */
    private val rankList: ArrayList<QuoteSnapshot> = arrayListOf()

    /**
     * Used when no config is passed and whenever a config has DEFAULT order, which gives the
     * premium key in descending order.
     */
    val defaultConfig: AHRankSortConfig = AHRankSortConfig(name = "溢价(H/A)", active = true, sortKey = "ha", sortType = SortOrder.DES)

    private fun attachRates(dataObservable: Observable<List<QuoteSnapshot>>): Observable<List<QuoteSnapshot>> {
        return dataObservable.map { list ->
            list.forEach {
                // volume is reused to carry the premium, and the rate comparators read it from
                // there.
                it.volume = calcPremium(it)
            }
            return@map list
        }
    }

    private fun fetchAhRealList(): Observable<List<QuoteSnapshot>> {
        return HttpApiFactory.getQuoteListApi().ahReal.map { result ->
            val list = result.data.map {
                QuoteSnapshot().apply {
                    symbol = it.a_inst_code
                    market = it.a_exchange
                    hkCode = it.h_inst_code
                    hkMarket = it.h_exchange
                    name = it.inst_name
                    hkPrice = it.h_price
                    hkChange = it.h_up_down
                    price = it.a_price
                    change = it.a_up_down
                }
            }
            rankList.clear()
            rankList.addAll(list)
            return@map rankList
        }
    }

    private fun fetchExchangeRate(): Observable<ExechangeBean> {
        return ExchangeRateCache.requireInstance().fetchQuoteRate().doOnNext {
            rate = it
        }
    }

    fun fetchRankList(
        mode: FetchMode,
        config: AHRankSortConfig? = defaultConfig,
        skipCache: Boolean = false,
    ): Observable<List<QuoteSnapshot>> {

        // attachRates subscribes to this only inside the flatMap below, after a rate has been
        // emitted, which keeps rate non-null in calcPremium.
        val data = fetchAhRealList()
        return fetchExchangeRate().flatMap { attachRates(data) }.flatMap { sortByConfig(it, config) }.map {
            // Truncates only when a limit was set and is smaller than the list. For example, a
            // limit of 10 on 25 pairs keeps the first 10 as a sublist view.
            if (limit != Int.MAX_VALUE && limit < it.size) {
                return@map it.subList(0, limit)
            }
            return@map it
        }
    }

    private fun sortByRate(list: List<QuoteSnapshot>, sortType: SortOrder): List<QuoteSnapshot> {
        return if (sortType == SortOrder.DES) list.sortedWith(DescByRate()) else list.sortedWith(AscByRate())
    }

    private fun sortByAPrice(list: List<QuoteSnapshot>, sortType: SortOrder): List<QuoteSnapshot> {
        return if (sortType == SortOrder.DES) list.sortedWith(DescByAPrice()) else list.sortedWith(AscByAPrice())
    }

    private fun sortByHPrice(list: List<QuoteSnapshot>, sortType: SortOrder): List<QuoteSnapshot> {
        return if (sortType == SortOrder.DES) list.sortedWith(DescByHPrice()) else list.sortedWith(AscByHPrice())
    }

    fun sortByConfig(list: List<QuoteSnapshot>, config: AHRankSortConfig?): Observable<List<QuoteSnapshot>> {
        return Observable.just(list)
            .map {
                val tmpList = ArrayList<QuoteSnapshot>()
                tmpList.addAll(list)
                // A null config yields an unsorted copy of the input.
                if (config == null) return@map tmpList
                var filterConfig = config
                if (config.sortType == SortOrder.DEFAULT) {
                    filterConfig = defaultConfig
                }
                // Key "a" sorts by A-share last price and "h" by H-share last price. Any other
                // key, including "ha", sorts by premium. Each sort returns a new list.
                when (filterConfig.sortKey) {
                    "a" -> sortByAPrice(list, filterConfig.sortType)
                    "h" -> sortByHPrice(list, filterConfig.sortType)
                    else -> sortByRate(list, filterConfig.sortType)
                }
            }.doOnNext {
                rankList.clear()
                rankList.addAll(it)
            }
    }

    // Premium of the H share (converted to CNY) over the A share, in percent
    fun calcPremium(ahInfo: QuoteSnapshot): Double {
        // Premium is (H price × HKD/CNY rate − A price) / A price × 100, rounded to the H share's
        // decimal digits. For example, H 10, rate 0.9 and A 8 give (9 − 8) / 8 × 100 = 12.5. An A
        // price of zero or below gives 0 instead.
        return if (ahInfo.stock.lastPrice > 0) {
            NumberFormatter.roundTo(((ahInfo.hkStock.lastPrice * rate!!.hkdcny!!.toDouble() - ahInfo.stock.lastPrice) / ahInfo.stock.lastPrice) * 100, ahInfo.hkStock.decimalBitNum
            )
        } else {
            0.00
        }
    }

    enum class FetchMode {
        GET_API_RESULT,

        GET_SUB_RESULT,

        GET_API_SUB_RESULT
    }

    /**
     * Ascending by volume, which holds the premium once attachRates has run.
     */
    class AscByRate : Comparator<QuoteSnapshot> {
        override fun compare(h1: QuoteSnapshot, h2: QuoteSnapshot): Int {
            return h1.volume.compareTo(h2.volume)
        }
    }

    class DescByRate : Comparator<QuoteSnapshot> {
        override fun compare(h1: QuoteSnapshot, h2: QuoteSnapshot): Int {
            return h2.volume.compareTo(h1.volume)
        }
    }

    /**
     * Ascending by the last price of the A-share quote, while the H-price comparators use the
     * H-share quote.
     */
    class AscByAPrice : Comparator<QuoteSnapshot> {
        override fun compare(h1: QuoteSnapshot, h2: QuoteSnapshot): Int {
            return h1.stock.lastPrice.compareTo(h2.stock.lastPrice)
        }
    }

    class DescByAPrice : Comparator<QuoteSnapshot> {
        override fun compare(h1: QuoteSnapshot, h2: QuoteSnapshot): Int {
            return h2.stock.lastPrice.compareTo(h1.stock.lastPrice)
        }
    }

    class AscByHPrice : Comparator<QuoteSnapshot> {
        override fun compare(h1: QuoteSnapshot, h2: QuoteSnapshot): Int {
            return h1.hkStock.lastPrice.compareTo(h2.hkStock.lastPrice)
        }
    }

    class DescByHPrice : Comparator<QuoteSnapshot> {
        override fun compare(h1: QuoteSnapshot, h2: QuoteSnapshot): Int {
            return h2.hkStock.lastPrice.compareTo(h1.hkStock.lastPrice)
        }
    }
}
