/*
 * Returns the response's data list as it is, or an empty list when data is null, so callers never
 * receive null.
 */
package com.mt.trader.app.module.news

import com.sina.ggt.httpprovider.data.Result
import com.sina.ggt.httpprovider.data.StockNews
import rx.functions.Func1

internal class YwNewsMapper : Func1<Result<List<StockNews>>, List<StockNews>> {
    override fun call(t: Result<List<StockNews>>): List<StockNews> {
        return t.data ?: ArrayList()
    }

    companion object {
        val instance = YwNewsMapper()
    }
}
