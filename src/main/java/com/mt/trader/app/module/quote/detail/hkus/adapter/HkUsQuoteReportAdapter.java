/*
 * Binds an HkUsQuoteNews report row showing the event name and the event date, formatted as a
 * recent slash time, in its own layout.
 */
package com.mt.trader.app.module.quote.detail.hkus.adapter;

import com.mt.trade.ib.R;
import com.mt.trader.app.util.DateUtil;
import com.sina.ggt.httpprovider.data.quote.HkUsQuoteNews;
import com.sina.ggt.widget.ViewHolder;

public class HkUsQuoteReportAdapter extends BaseLoadMoreAdapter<HkUsQuoteNews> {

    @Override
    protected int getLayoutId() {
        return com.mt.trader.app.R.layout.item_news_choose_new;
    }

    @Override
    protected void bindItem(ViewHolder holder, HkUsQuoteNews news) {
        holder.setText(R.id.tv_name, news.getEventName());
        holder.setText(com.nortevio.quotation.R.id.tv_time, DateUtil.formatRecentSlashTime(news.getEventDate()));
    }
}
