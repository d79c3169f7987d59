/*
 * Binds an HkUsQuoteNews row using its title and its ctime string, formatted by DateUtil. The
 * media label is shown only when the media value is non-empty, and the layout is the same one the
 * index news adapter uses.
 */
package com.mt.trader.app.module.quote.detail.hkus.adapter;

import android.text.TextUtils;
import android.view.View;

import com.mt.trade.ib.R;
import com.mt.trader.app.util.DateUtil;
import com.mt.trader.app.util.TextHelper;
import com.sina.ggt.httpprovider.data.quote.HkUsQuoteNews;
import com.sina.ggt.widget.ViewHolder;

public class HkUsQuoteNewsAdapter extends BaseLoadMoreAdapter<HkUsQuoteNews> {

    @Override
    protected int getLayoutId() {
        return com.mt.trader.app.R.layout.item_news_smart_choose;
    }

    @Override
    protected void bindItem(ViewHolder holder, HkUsQuoteNews news) {
        holder.setText(R.id.tv_name, news.getTitle());
        holder.setText(com.nortevio.quotation.R.id.tv_time, DateUtil.formatSmartSlashDateTime(news.getCtime_str()));
        // Both branches set visibility so that recycled rows never keep a label hidden from a
        // previous item.
        if(TextUtils.isEmpty(news.getMedia())){
            holder.getView(com.mt.trader.app.R.id.tv_from).setVisibility(View.GONE);
        }else{
            holder.getView(com.mt.trader.app.R.id.tv_from).setVisibility(View.VISIBLE);
            holder.setText(com.mt.trader.app.R.id.tv_from, TextHelper.emptyToDash(news.getMedia()));
        }
    }
}
