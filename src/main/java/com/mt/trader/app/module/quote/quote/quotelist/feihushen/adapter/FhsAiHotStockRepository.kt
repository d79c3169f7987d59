package com.mt.trader.app.module.quote.quote.quotelist.feihushen.adapter

import com.nortevio.mvp.framework.model.IModel
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.Result
import com.sina.ggt.httpprovider.data.SearchAIHotStock
import h.e_2
import rx.android.schedulers.AndroidSchedulers
import java.util.Locale

class FhsAiHotStockRepository : IModel {
    fun fetchAiHotStocks(symbol: String): e_2<Result<List<SearchAIHotStock>>> {
        // The symbol is upper-cased with the device's default locale before the request, then the
        // Android main-thread scheduler is passed to G.
        return HttpApiFactory.getQuoteApi().getFuList(symbol.uppercase(Locale.getDefault()))
            .G(AndroidSchedulers.mainThread())
    }
}
