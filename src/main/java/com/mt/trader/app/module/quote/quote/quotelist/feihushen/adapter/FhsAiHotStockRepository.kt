package com.mt.trader.app.module.quote.quote.quotelist.feihushen.adapter

import com.nortevio.mvp.framework.model.BaseModel
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.Result
import com.sina.ggt.httpprovider.data.SearchAIHotStock
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import java.util.Locale

class FhsAiHotStockRepository : BaseModel {
    fun fetchAiHotStocks(symbol: String): Observable<Result<List<SearchAIHotStock>>> {
        // The symbol is upper-cased with the device's default locale before the request, then the
        // results are observed on the Android main thread.
        return HttpApiFactory.getQuoteApi().getFuList(symbol.uppercase(Locale.getDefault()))
            .observeOn(AndroidSchedulers.mainThread())
    }
}
