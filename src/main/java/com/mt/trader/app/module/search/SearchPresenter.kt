package com.mt.trader.app.module.search

import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.Result
import com.sina.ggt.httpprovider.data.search.SearchResult
import rx.Observable
import rx.schedulers.Schedulers

/**
 * Search requests of the result pages. The request runs on the io scheduler; callers pick the
 * thread they observe on. A null markets leaves the markets filter out of the request.
 */
class SearchPresenter {

    fun searchStocks(scope: SearchScope, keyword: String?, pageNo: Int, pageSize: Int, markets: String?): Observable<Result<SearchResult>> {
        return HttpApiFactory.getQuoteApi()
                .querySearchResult(scope.types, keyword, markets, pageNo, pageSize)
                .subscribeOn(Schedulers.io())
    }
}
