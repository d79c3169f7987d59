/*
 * Fetches articles for a column from the news API, unwraps each Result to its data list on an IO
 * thread, and delivers the list on the Android main thread.
 */
package com.mt.trader.app.module.headline.publisher.model

import com.nortevio.mvp.framework.model.ObservableConverter
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.Result
import com.sina.ggt.httpprovider.data.StockNews
import rx.Observable
import rx.schedulers.Schedulers

class NewsModel : ObservableConverter() {

    fun fetchArticleList(columnCode: String, lastId: Long): Observable<List<StockNews>> {
        // lastId is sent only when positive, so 0 or a negative value passes null in its place.
        val observable = HttpApiFactory.getNewsApi()
            .getArticleList(
                columnCode,
                "com.mt.trader.app",
                1,
                10,
                null,
                if (lastId > 0) lastId else null
            )
            .map(ArticleListMapper)
            .subscribeOn(Schedulers.io())
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
        return observable
    }

    /**
     * Drops the Result wrapper and returns its data field as the list.
     */
    private object ArticleListMapper : rx.functions.Func1<Result<List<StockNews>>, List<StockNews>> {
        override fun call(t: Result<List<StockNews>>): List<StockNews> {
            return t.data
        }
    }
}
