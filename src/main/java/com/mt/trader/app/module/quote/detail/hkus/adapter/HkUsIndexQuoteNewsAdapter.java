/*
 * Binds a StockNews row using its title and a formatted show time. The source label is shown only
 * when the source is non-empty.
 */
package com.mt.trader.app.module.quote.detail.hkus.adapter;

import android.text.TextUtils;
import android.view.View;

import com.mt.trade.ib.R;
import com.mt.trader.app.util.DateUtil;
import com.mt.trader.app.util.TextHelper;
import com.sina.ggt.httpprovider.data.StockNews;
import com.sina.ggt.widget.ViewHolder;

public class HkUsIndexQuoteNewsAdapter extends BaseLoadMoreAdapter<StockNews> {

    @Override
    protected int getLayoutId() {
        return com.mt.trader.app.R.layout.item_news_smart_choose;
    }

    @Override
    protected void bindItem(ViewHolder holder, StockNews news) {
        holder.setText(R.id.tv_name, news.getTitle());
        holder.setText(com.nortevio.quotation.R.id.tv_time, DateUtil.formatSmartSlashDateTime(news.showTime));
        // Visibility is set in both branches because a recycled row may still be hidden from an
        // earlier item without a source.
        if(TextUtils.isEmpty(news.source)){
            holder.getView(com.mt.trader.app.R.id.tv_from).setVisibility(View.GONE);
        }else{
            holder.getView(com.mt.trader.app.R.id.tv_from).setVisibility(View.VISIBLE);
            holder.setText(com.mt.trader.app.R.id.tv_from, TextHelper.emptyToDash(news.source));
        }
    }
}
