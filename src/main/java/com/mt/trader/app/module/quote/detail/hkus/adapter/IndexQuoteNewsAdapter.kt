/*
 * Binds StockNews items into the shared news row layout, showing the title, the publish time
 * formatted by DateUtil.formatDateSmart, and the source.
 */
package com.mt.trader.app.module.quote.detail.hkus.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mt.trader.app.R
import com.mt.trader.app.util.DateUtil
import com.mt.trader.app.util.TextHelper
import com.sina.ggt.httpprovider.data.StockNews

class IndexQuoteNewsAdapter : BaseQuickAdapter<StockNews, BaseViewHolder>(R.layout.item_news_smart_choose) {

    override fun convert(helper: BaseViewHolder, stockNews: StockNews) {
        helper.setText(R.id.tv_name, stockNews.title)
        helper.setText(R.id.tv_time, DateUtil.formatDateSmart(stockNews.publishTime))
        (helper.getView<View>(R.id.tv_from) as TextView).visibility = View.VISIBLE
        helper.setText(R.id.tv_from, TextHelper.emptyToDash(stockNews.source))
    }
}
