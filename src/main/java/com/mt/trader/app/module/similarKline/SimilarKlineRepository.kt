/*
 * Fetches K-lines from a 20-entry LRU cache when allowed, otherwise from the quote API, caching
 * each response. KlineFetchFunc runs inside flatMap, so the cache is checked at subscription.
 */
package com.mt.trader.app.module.similarKline

import android.util.LruCache
import com.lorneza.app.stock.protobuf.quote.KlineOuterClass
import com.lorneza.httpprovider.ApiFactory
import rx.Observable
import rx.functions.Func1

object SimilarKlineRepository {
    /**
     * Keys use SKlineParams equality, so requests differing only by time of day share an entry.
     */
    private val cache = LruCache<SKlineParams, List<KlineOuterClass.Kline>>(20)
    fun fetchKlines(params: SKlineParams): Observable<List<KlineOuterClass.Kline>> {
        return Observable.just(params).flatMap(KlineFetchFunc(params))
    }

    private class KlineFetchFunc(private val params: SKlineParams): Func1<SKlineParams, Observable<out List<KlineOuterClass.Kline>>> {
        override fun call(params: SKlineParams): Observable<out List<KlineOuterClass.Kline>> {
            val cached = cache.get(params)
            // With isCached false the cache is not read, but the response still replaces the
            // entry.
            if (this.params.isCached && cached != null) {
                return Observable.just(cached)
            }

            return ApiFactory.getHqApi().getKline("KLINE",
                    params.market,
                    params.code,
                    params.peroid,
                    params.startTime,
                    params.endTime,
                    params.limit).map { resp ->
                cache.put(this.params, resp.klineDataList)
                resp.klineDataList
            }
        }

    }
}
