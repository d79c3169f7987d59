/*
 * Abstract contract for loading a news list for a code and a time value; SubjectNewsModel supplies
 * the board-news implementation.
 */
package com.mt.trader.app.module.news;

import com.nortevio.mvp.framework.model.ObservableConverter;
import com.sina.ggt.httpprovider.data.StockNews;

import rx.Observable;

import java.util.List;

/**
 * 股票新闻
 */

public abstract class StockNewsModel extends ObservableConverter {

    public abstract Observable<List<StockNews>> loadStockNews(String code, long time);
}
