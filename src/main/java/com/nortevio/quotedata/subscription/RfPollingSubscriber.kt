/*
 * Polls rise, fall and plain counts (RFData) over HTTP every five seconds and hands each result to
 * the listener on the main thread, while keeping the base EventBus registration. Each request
 * fetches one market's list and picks the entry for the subscribed symbol. Failed or missing
 * results are dropped, so only non-null data reaches the listener. A new subscribe replaces the
 * running poll, and unsubscribe stops it.
 */
package com.nortevio.quotedata.subscription

import com.lorneza.data.Stock
import com.lorneza.data.result.FdResult
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.RFData
import com.sina.ggt.httpprovider.data.RFDataList
import com.nortevio.quotedata.rate.StockUtils
import rx.Observable
import rx.Subscriber
import rx.Subscription
import rx.functions.Func1
import rx.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

/**
 * Rf Polling
 */

open class RfPollingSubscriber : AbstractQuoteSubscriber() {

    private var pollSubscription: Subscription? = null

    override fun subscribe(stock: Stock) {
        super.subscribe(stock)
        // Stops the previous poll so that only one timer runs per subscriber when subscribe is
        // called again.
        pollSubscription?.unsubscribe()
        // Symbols that StockUtils treats as US ETFs query the us market; every other symbol
        // queries hk.
        val market = if (StockUtils.isUsEtf(stock.symbol)) "us" else "hk"
        // The first tick fires at once (delay 0), then one fires every 5000 ms. Each tick starts a
        // new request, and flatMap merges it into the stream.
        pollSubscription = Observable.interval(0, 5000, TimeUnit.MILLISECONDS)
                .flatMap { _ ->
                    HttpApiFactory.getQuoteListApi()
                            .queryRFCountByMarket(market)
                            .onErrorReturn(OnErrorEmptyResult)
                            .filter(IsSuccessFilter)
                            .map(object : Func1<FdResult<RFDataList>, RFData?> {
                                // Uses the stock captured by this subscribe call, so a later
                                // subscribe needs a new poll rather than changing this one.
                                override fun call(result: FdResult<RFDataList>): RFData? {
                                    return result.data.getRFDataByCode(stock.symbol)
                                }
                            })
                }
                .filter(NonNullRfFilter)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<RFData>() {
                    override fun onNext(t: RFData) {
                        getListener()?.onRfData(t)
                    }

                    override fun onCompleted() {

                    }

                    override fun onError(e: Throwable?) {

                    }
                })
    }

    override fun unsubscribe() {
        super.unsubscribe()
        pollSubscription?.unsubscribe()
    }

    /**
     * Turns a failed request into an empty FdResult instead of an error, so the interval stream
     * keeps running. The replacement result still has to pass the success filter.
     */
    private object OnErrorEmptyResult : Func1<Throwable, FdResult<RFDataList>> {
        override fun call(e: Throwable?): FdResult<RFDataList> {
            return FdResult()
        }
    }

    private object IsSuccessFilter : Func1<FdResult<RFDataList>, Boolean> {
        override fun call(result: FdResult<RFDataList>): Boolean {
            return result.isSuccess
        }

    }

    /**
     * Drops ticks where the market list had no entry for the symbol, so onNext never receives
     * null.
     */
    private object NonNullRfFilter : Func1<RFData?, Boolean> {
        override fun call(data: RFData?): Boolean {
            return data != null
        }
    }
}
