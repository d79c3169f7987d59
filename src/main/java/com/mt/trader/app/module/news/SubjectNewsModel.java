/*
 * Loads board news for a code with fixed paging arguments 1 and 20, and maps the response to a
 * plain list delivered on the main thread.
 */
package com.mt.trader.app.module.news;

import com.sina.ggt.httpprovider.HttpApiFactory;
import com.sina.ggt.httpprovider.data.StockNews;

import rx.Observable;

import java.util.Collections;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 板块新闻
 */

public class SubjectNewsModel extends StockNewsModel {

    @Override
    public Observable<List<StockNews>> loadStockNews(String code, long time) {
        // A time of zero or less is sent as null rather than 0, and a null response becomes an
        // empty list instead of a null emission.
        return HttpApiFactory.getNewStockApi()
                .getSubjectsNewsList(
                        code,
                        "com.mt.trader.app",
                        1,
                        20,
                       null,
                        time > 0 ? time : null)
                .map(listResult -> listResult == null
                        ? Collections.<StockNews>emptyList()
                        : listResult.data)
                .observeOn(AndroidSchedulers.mainThread());
    }
}
