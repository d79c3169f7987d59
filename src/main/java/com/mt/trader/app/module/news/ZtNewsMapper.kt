package com.mt.trader.app.module.news

import com.mt.trader.app.util.DateUtil
import com.sina.ggt.httpprovider.data.NewStockNewsList
import com.sina.ggt.httpprovider.data.Result
import com.sina.ggt.httpprovider.data.StockNews
import h.n.e_2

internal class ZtNewsMapper : e_2<Result<NewStockNewsList>, List<StockNews>> {
    override fun call(t: Result<NewStockNewsList>): List<StockNews> {
        var list = ArrayList<StockNews>()
         // A null data field yields an empty list.
         t.data?.let{ newStockNews ->

             newStockNews.getData().forEach { ztq ->
                 val stockNews = StockNews()

                 val attr = StockNews.AttributeBean().also {
                     // Only the first app image is used, and an empty list gives "". These items
                     // have no URL or source, so both are set to empty strings rather than left
                     // null.
                     it.imageUrl = if (!ztq.getAppImageUrlList().isEmpty()) ztq.getAppImageUrlList().get(0) as String else ""
                     it.url = ""
                 }
                 stockNews.attribute = attr
                 stockNews.title = ztq.getTitle()
                 stockNews.newsId = ztq.getNewsId()
                 stockNews.sortTimestamp = ztq.getSortTimestamp()
                 stockNews.showTime = ztq.getShowTime()
                 stockNews.showTimeString = DateUtil.formatSmartSlashDateTime(ztq.getShowTime())
                 // publishTime takes the sort timestamp, not the display time.
                 stockNews.publishTime = ztq.getSortTimestamp()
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
