/*
 * Builds rank lists and their sort configs for each RankCategory. loadRank picks a private loader
 * for each category. Each loader fetches a response from HttpApiFactory, in some cases through the
 * JsonCache-backed observe helper, and turns each stock list in it into SimpleQuote rows. Each
 * loader ends with toList, so subscribers get one List of sections, each section a
 * List<SimpleQuote>. Both whens are exhaustive expressions, so a new RankCategory value needs a
 * branch in each before this compiles.
 */
package com.nortevio.quotation.list.rank

import com.nortevio.mvp.framework.model.ObservableConverter
import com.google.gson.reflect.TypeToken
import com.nortevio.nbframework.extensions.Cacheable
import com.nortevio.nbframework.extensions.JsonCache
import com.nortevio.nbframework.extensions.cache
import com.nortevio.quotation.list.model.RankCategory
import com.nortevio.quotation.list.model.RankSortConfig
import com.nortevio.quotation.list.model.SimpleQuote
import com.sina.ggt.httpprovider.HttpApiFactory
import rx.Observable
import rx.schedulers.Schedulers

class RankListRepository : ObservableConverter() {

    /**
     * Each call returns a new array. Every entry has the same titleUpAndDown subtitle and only the
     * names differ: one entry for most categories, four for HZ and ETF.
     */
    fun getSortConfigs(rankPage: RankCategory): Array<RankSortConfig> {
        val titleRising = "涨幅榜"

        val titleUpAndDown = "涨跌幅"

        return when (rankPage) {
            RankCategory.MAIN, RankCategory.GEM, RankCategory.CHINA, RankCategory.TECH,
            RankCategory.MARKET, RankCategory.HKETF, RankCategory.MGSTAR, RankCategory.GGSTAR -> {
                arrayOf(RankSortConfig(name = titleRising, subTitle = titleUpAndDown))
            }
            // Gives the same single entry as the branch above.
            RankCategory.HKHOTGROUP, RankCategory.STAR -> {
                arrayOf(RankSortConfig(name = titleRising, subTitle = titleUpAndDown))
            }
            RankCategory.HZ -> {
                arrayOf(
                        RankSortConfig(name = "主板领涨", subTitle = titleUpAndDown),
                        RankSortConfig(name = "主板领跌", subTitle = titleUpAndDown),
                        RankSortConfig(name = "创业板领涨", subTitle = titleUpAndDown),
                        RankSortConfig(name = "创业板领跌", subTitle = titleUpAndDown)
                )
            }
            RankCategory.ETF -> {
                arrayOf(
                        RankSortConfig(name = "港股通", subTitle = titleUpAndDown),
                        RankSortConfig(name = "红筹股", subTitle = titleUpAndDown),
                        RankSortConfig(name = "国企股", subTitle = titleUpAndDown),
                        RankSortConfig(name = "蓝筹股", subTitle = titleUpAndDown)
                )
            }
        }
    }

    /**
     * Only MAIN, GEM, CHINA, TECH, HZ, ETF and MARKET read through a JsonCache; the other
     * categories make their request without one.
     */
    fun loadRank(rankPage: RankCategory, useCache: Boolean): Observable<List<List<SimpleQuote>>> {
        return when (rankPage) {
            // The Int picks a list through getStockList on the response, so MAIN and GEM share one
            // request and cache key and differ only by this index.
            RankCategory.MAIN -> loadGgQuoteRank(0, useCache)
            RankCategory.GEM -> loadGgQuoteRank(1, useCache)
            RankCategory.CHINA -> loadMgQuoteRank(0, useCache)
            RankCategory.TECH -> loadMgQuoteRank(1, useCache)
            RankCategory.HZ -> loadGzStocks("xgghengzhi", useCache)
            RankCategory.ETF -> loadGzStocks("xggetf", useCache)
            RankCategory.HKETF -> loadHkEtfs("xggggetf", useCache)
            RankCategory.MARKET -> loadGgEventRank(2, useCache)
            RankCategory.HKHOTGROUP -> loadHotGroups(useCache)
            RankCategory.STAR -> loadMgetfDetails("flgmg.mgmxg")
            RankCategory.MGSTAR -> loadMgetfDetails("flgmgetf")
            RankCategory.GGSTAR -> loadMgetfDetails("flgmgggmxetf")
        }
    }


    private fun loadMgQuoteRank(index: Int, useCache: Boolean): Observable<List<List<SimpleQuote>>> {
        val rank = HttpApiFactory.getQuoteListApi()
                .mgStockRank

        // observe may emit more than once (see its note). flatMap expands each emission into its
        // stock lists, and toList waits for completion, so the result can hold the sections of
        // every emission one after another.
        return rank.observe(JsonCache("quote_mg", useCache))
                .flatMap {
                    Observable.from(it.data.data.getStockList(index))
                }
                .map { stockList ->
                    val quotes = stockList.map {
                        // These arguments are positional, so they must follow SimpleQuote's
                        // constructor order; 0.0 fills the slot after formatProfit.
                        SimpleQuote(
                                it.name,
                                it.symbol,
                                it.market,
                                it.exchange,
                                it.lastPrice,
                                it.formatProfit,
                                0.0,
                                it.formatVolume,
                                it.formatTotalShare
                        )
                    }
                    quotes
                }
                .toList()
    }

    private fun loadGgQuoteRank(index: Int, useCache: Boolean): Observable<List<List<SimpleQuote>>> {
        val rank = HttpApiFactory.getQuoteListApi()
                .ggStockRank

        return rank.observe(JsonCache("quote_gg", useCache))
                .flatMap {
                    Observable.from(it.data.data.getStockList(index))
                }
                .map { stockList ->
                    val quotes = stockList!!.map {
                        SimpleQuote(
                                name = it.name,
                                code = it.symbol,
                                market = it.market,
                                exchange = it.exchange,
                                price = it.price.toDouble(),
                                percent = it.formatChange
                        )
                    }.take(20)
                    quotes
                }
                .toList()
    }


    /**
     * Has the same shape as loadGgQuoteRank but reads from getEventApi; MARKET asks for the list
     * at index 2.
     */
    private fun loadGgEventRank(index: Int, useCache: Boolean): Observable<List<List<SimpleQuote>>> {
        val rank = HttpApiFactory.getEventApi()
                .ggStockRank

        // Its own cache key, apart from loadGgQuoteRank, since the two responses differ.
        return rank.observe(JsonCache("event_gg", useCache))
                .flatMap {
                    Observable.from(it.data.data.getStockList(index))
                }
                .map { stockList ->
                    val quotes = stockList!!.map {
                        SimpleQuote(
                                name = it.name,
                                code = it.symbol,
                                market = it.market,
                                exchange = it.exchange,
                                price = it.price.toDouble(),
                                percent = it.formatChange
                        )
                    }.take(20)
                    quotes
                }
                .toList()
    }

    private fun loadGzStocks(stockType: String, useCache: Boolean): Observable<List<List<SimpleQuote>>> {
        val zgghz = HttpApiFactory.getQuoteListApi()
                .getGZStock(stockType, 1)

        // The cache key is the stockType itself, so HZ is stored under "xgghengzhi" and ETF under
        // "xggetf", and the two never overwrite each other.
        return zgghz.observe(JsonCache(stockType, useCache))
                .map { result ->
                    result.data.data.list
                }
                .map { stockList ->
                    val quotes = stockList.map {
                        SimpleQuote(
                                name = it.name,
                                code = it.code,
                                market = it.market,
                                exchange = it.exchange,
                                price = it.lastPrice,
                                percent = it.formatProfit
                        )
                    } .take(5)
                    quotes
                }
                .toList()
    }

    /**
     * The response is flattened into single items, sorted, gathered back by the first toList and
     * converted. The final toList then wraps that list, so each response becomes one section.
     */
    private fun loadHkEtfs(stockType: String, useCache: Boolean): Observable<List<List<SimpleQuote>>> {
        return HttpApiFactory.getQuoteApi()
                .geHKEtfList()
                .flatMap {
                    // Sorting by profit descending puts the largest first: profits 5.1, -1.0, 3.2
                    // come out as 5.1, 3.2, -1.0.
                    Observable.from(it.data.list.sortedByDescending { it.profit })
                }
                .toList()
                .map { stockList ->
                    val quotes = stockList.map {
                        SimpleQuote(
                                name = it.name,
                                code = it.symbolCode,
                                market = it.market,
                                exchange = it.exchange,
                                price = it.lastPrice,
                                percent = it.formatProfit
                        )
                    }
                    quotes
                }
                .toList()
    }

    /**
     * Follows the same steps as loadHkEtfs on the getMGETFDetail response for stockType, but takes
     * code from code rather than symbolCode.
     */
    private fun loadMgetfDetails(stockType: String): Observable<List<List<SimpleQuote>>> {
        return HttpApiFactory.getQuoteListApi()
                .getMGETFDetail(stockType)
                .flatMap {
                    Observable.from(it.data.list.sortedByDescending { it.profit })
                }
                .toList()
                .map { stockList ->
                    val quotes = stockList.map {
                        SimpleQuote(
                                name = it.name,
                                code = it.code,
                                market = it.market,
                                exchange = it.exchange,
                                price = it.lastPrice,
                                percent = it.formatProfit
                        )
                    }
                    quotes
                }
                .toList()
    }

    /**
     * Each element of stockList is itself a list and becomes its own section, in response order
     * with no sorting or cap.
     */
    private fun loadHotGroups(useCache: Boolean): Observable<List<List<SimpleQuote>>> {
        return HttpApiFactory.getQuoteApi()
                .geHotGroupAll()
                .flatMap {
                    Observable.from(it.data.stockList)
                }
                .map { stockList ->
                    val quotes = stockList.map {
                        // Only name, code, market and exchange are passed, so the other
                        // SimpleQuote fields keep their defaults.
                        SimpleQuote(
                                name = it.name,
                                code = it.symbolCode,
                                market = it.market,
                                exchange = it.exchange
                        )
                    }
                    quotes
                }
                .toList()
    }

    /**
     * With useCache the stored copy (if any) comes first, then the fresh data, stored in its place;
     * without it only the fresh data. A failed request falls back to the stored copy, and only when
     * none is stored does the error pass.
     */
    private inline fun <reified T : Any> Observable<T>.observe(cache: JsonCache): Observable<Cacheable<T>> {
        // A reified T lets TypeToken capture the real response type at each inline call site, and
        // that type is passed to cache for the stored data; without reified, erasure would leave
        // only a type variable.
        val cacheable = this.cache(cache, object : TypeToken<T>() {}.type)
        // Only the cached path is moved onto Schedulers.io(); without useCache the chain keeps
        // whatever scheduler it already had.
        return if (cache.useCache) cacheable.subscribeOn(Schedulers.io()) else cacheable
    }

}
