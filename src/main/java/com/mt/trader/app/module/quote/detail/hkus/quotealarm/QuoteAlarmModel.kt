/*
 * Wraps the quote-list API's alarm query for one stock, a page at a time, and returns it as an
 * Observable whose results arrive on the Android main thread.
 */
package com.mt.trader.app.module.quote.detail.hkus.quotealarm

import com.nortevio.mvp.framework.model.ObservableConverter
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.QuoteAlarm
import com.sina.ggt.httpprovider.data.Result
import rx.Observable
import rx.android.schedulers.AndroidSchedulers

class QuoteAlarmModel : ObservableConverter() {

    fun fetchQuoteAlarms(
        marketCode: Long,
        stockId: Long,
        isHis: Int,
        pageIndex: Int
    ): Observable<Result<List<QuoteAlarm>>> {

        // observeOn only moves where results are delivered. The thread that performs the request
        // is whatever getQuoteAlarms sets up.
        return HttpApiFactory.getQuoteListApi().getQuoteAlarms(
            marketCode,
            stockId,
            isHis,
            pageIndex,
        ).observeOn(AndroidSchedulers.mainThread())
    }
}
