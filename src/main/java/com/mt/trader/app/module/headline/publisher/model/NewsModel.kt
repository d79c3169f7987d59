package com.mt.trader.app.module.headline.publisher.model

import com.nortevio.mvp.framework.model.ObservableConverter
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.Result
import com.sina.ggt.httpprovider.data.StockNews
import h.e_2
import rx.schedulers.Schedulers

class NewsModel : ObservableConverter() {

    /**
     * Always requests page 1 with a page size of 10. lastId is sent only when it is positive;
     * otherwise null is sent in its place.
     */
    fun fetchArticleList(columnCode: String, lastId: Long): e_2<List<StockNews>> {
        val observable = HttpApiFactory.getNewsApi()
            .getArticleList(
                columnCode,
                "com.mt.trader.app",
                1,
                10,
                null,
                if (lastId > 0) lastId else null
            )
            .C(ArticleListMapper)
            .V(Schedulers.io())
            .G(rx.android.b.a.b())
        return observable
    }

    /**
     * Keeps only the data list and drops the rest of the result envelope.
     */
    private object ArticleListMapper : h.n.e_2<Result<List<StockNews>>, List<StockNews>> {
        override fun call(t: Result<List<StockNews>>): List<StockNews> {
            return t.data
        }
    }
}
