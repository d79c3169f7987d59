package com.mt.trader.app.module.news;

import com.sina.ggt.httpprovider.HttpApiFactory;
import com.sina.ggt.httpprovider.data.StockNews;

import h.e_2;

import java.util.Collections;
import java.util.List;

import rx.android.b.a;

/**
 * 板块新闻
 */

public class SubjectNewsModel extends StockNewsModel {

    @Override
    public e_2<List<StockNews>> loadStockNews(String code, long time) {
        // Always asks for page 1 with 20 items. A time of zero or less is sent as null instead of
        // the number, and a null response becomes an empty list.
        return HttpApiFactory.getNewStockApi()
                .getSubjectsNewsList(
                        code,
                        "com.mt.trader.app",
                        1,
                        20,
                       null,
                        time > 0 ? time : null)
                .C(listResult -> listResult == null
                        ? Collections.<StockNews>emptyList()
                        : listResult.data)
                .G(a.b());
    }
}
