/*
 * Flattens the nested ZT response into StockNews rows, taking the first app image, the title, the
 * id and both time fields. A null outer data gives an empty list, while the link and the source
 * are always empty strings. The publish time copies sortTimestamp, and the display string is
 * formatted from showTime.
 */
package com.mt.trader.app.module.news

import com.mt.trader.app.util.DateUtil
import com.sina.ggt.httpprovider.data.NewStockNewsList
import com.sina.ggt.httpprovider.data.Result
import com.sina.ggt.httpprovider.data.StockNews
import rx.functions.Func1

internal class ZtNewsMapper : Func1<Result<NewStockNewsList>, List<StockNews>> {
    override fun call(t: Result<NewStockNewsList>): List<StockNews> {
        var list = ArrayList<StockNews>()
         t.data?.let{ newStockNews ->

             newStockNews.data.forEach { ztq ->
                 val stockNews = StockNews()

                 val attr = StockNews.AttributeBean().also {
                     // Only the first image is kept, and an empty image list gives an empty url.
                     it.imageUrl = if (!ztq.appImageUrlList.isEmpty()) ztq.appImageUrlList.get(0) else ""
                     it.url = ""
                 }
                 stockNews.attribute = attr
                 stockNews.title = ztq.title
                 stockNews.newsId = ztq.newsId
                 stockNews.sortTimestamp = ztq.sortTimestamp
                 stockNews.showTime = ztq.showTime
                 stockNews.showTimeString = DateUtil.formatSmartSlashDateTime(ztq.showTime)
                 // publishTime mirrors sortTimestamp, so both carry the same value for these rows.
                 stockNews.publishTime = ztq.sortTimestamp
                 stockNews.source = ""
                 list.add(stockNews)
             }

        }

        return list

    }

    companion object {
        val instance = ZtNewsMapper()
    }
}
