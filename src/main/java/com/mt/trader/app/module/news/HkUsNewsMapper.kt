/*
 * Turns an HK/US news response into StockNews rows, filling only the image url, link, title,
 * source and times. The single order value serves as the sort timestamp, the publish time, the raw
 * showTime string and, through Joda DateTime, the formatted display time.
 */
package com.mt.trader.app.module.news

import com.mt.trader.app.util.DateUtil
import com.sina.ggt.httpprovider.data.HkUsStockNews
import com.sina.ggt.httpprovider.data.Result
import com.sina.ggt.httpprovider.data.StockNews
import rx.functions.Func1
import org.joda.time.DateTime

internal class HkUsNewsMapper : Func1<Result<List<HkUsStockNews>>, List<StockNews>> {
    override fun call(t: Result<List<HkUsStockNews>>): List<StockNews> {

        var list = ArrayList<StockNews>()
        t.data.forEach{ hknews ->
            val stockNews = StockNews()

            val attr = StockNews.AttributeBean().also {
                it.imageUrl = hknews.p_url
                it.url = hknews.url
            }
            stockNews.attribute = attr
            stockNews.title = hknews.title
            // order is the only time field, so sorting, paging and display all share it.
            stockNews.sortTimestamp = hknews.order
            stockNews.showTime = stockNews.sortTimestamp.toString()
            // Joda reads a Long as epoch milliseconds when building the DateTime.
            val dt = DateTime(hknews.order)
            stockNews.showTimeString = DateUtil.formatSmartDateTimeValue(dt)
            stockNews.publishTime = hknews.order
            stockNews.source = hknews.source

            list.add(stockNews)
        }
        return list

    }

    companion object {
        /**
         * The mapper holds no state, so this one instance is reused for every request.
         */
        val instance = HkUsNewsMapper()
    }
}
