package com.mt.trader.app.module.news

import com.sina.ggt.httpprovider.data.Result
import com.sina.ggt.httpprovider.data.StockNews
import h.n.e_2

internal class YwNewsMapper : e_2<Result<List<StockNews>>, List<StockNews>> {
    override fun call(t: Result<List<StockNews>>): List<StockNews> {
        // A missing data field becomes an empty page instead of null.
        return t.data ?: ArrayList()
    }

    companion object {
        val instance = YwNewsMapper()
    }
}
