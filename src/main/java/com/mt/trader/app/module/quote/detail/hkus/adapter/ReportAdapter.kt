/*
 * Binds HkUsQuoteNews items as report rows in the shared news layout, showing only the event name
 * and the event date formatted by DateUtil.formatRecentTime; unlike the news adapters, it never
 * sets tv_from.
 */
package com.mt.trader.app.module.quote.detail.hkus.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mt.trader.app.R
import com.mt.trader.app.util.DateUtil
import com.sina.ggt.httpprovider.data.quote.HkUsQuoteNews

class ReportAdapter : BaseQuickAdapter<HkUsQuoteNews, BaseViewHolder>(R.layout.item_news_smart_choose) {

    override fun convert(helper: BaseViewHolder, item: HkUsQuoteNews) {
        helper.setText(R.id.tv_name, item.eventName)
        helper.setText(R.id.tv_time, DateUtil.formatRecentTime(item.eventDate))
    }
}
