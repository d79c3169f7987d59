package com.mt.trader.app.module.search

import com.nortevio.mvp.framework.model.BaseModel
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.OldSearchResult
import com.sina.ggt.httpprovider.data.Result
import com.sina.ggt.httpprovider.data.search.SearchResult
import rx.Observable
import rx.schedulers.Schedulers

/**
 * Search requests of the result pages. The request runs on the io scheduler; callers pick the
 * thread they observe on. A null markets leaves the markets filter out of the request.
 */
open class SearchModel : BaseModel {

    fun searchStocks(scope: SearchScope, keyword: String?, pageNo: Int, pageSize: Int, markets: String?): Observable<Result<SearchResult>> {
        return HttpApiFactory.getQuoteApi()
                .querySearchResult(scope.types, keyword, markets, pageNo, pageSize)
                .subscribeOn(Schedulers.io())
    }

    /**
     * The quote server's plain stock search (the examine screen's search box): no indexes, no
     * derivatives.
     */
    fun searchStocks(token: String?, keyword: String?): Observable<OldSearchResult> {
        return HttpApiFactory.getQuoteApi()
                .search(token, keyword, 0, 0)
                .subscribeOn(Schedulers.io())
    }
}
