/*
 * Binds HkUsQuoteNews items into the shared news row layout, showing the title, ctime_str
 * formatted by DateUtil.formatSmartDateTime, and the media name.
 */
package com.mt.trader.app.module.quote.detail.hkus.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mt.trader.app.R
import com.mt.trader.app.util.DateUtil
import com.mt.trader.app.util.TextHelper
import com.sina.ggt.httpprovider.data.quote.HkUsQuoteNews

class QuoteNewsAdapter : BaseQuickAdapter<HkUsQuoteNews, BaseViewHolder>(R.layout.item_news_smart_choose) {

    override fun convert(helper: BaseViewHolder, item: HkUsQuoteNews) {
        helper.setText(R.id.tv_name, item.title)
        helper.setText(R.id.tv_time, DateUtil.formatSmartDateTime(item.ctime_str))
        // tv_from is set visible on every bind, so the row never depends on the layout's default;
        // media passes through TextHelper.emptyToDash before display.
        helper.getView<TextView>(R.id.tv_from).visibility = View.VISIBLE
        helper.setText(R.id.tv_from, TextHelper.emptyToDash(item.media))
    }
}
