package com.mt.trader.app.module.headline.detail.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mt.trade.ib.R;
import com.mt.trader.app.util.TextHelper;
import com.mt.trader.app.module.quote.detail.hkus.adapter.BaseLoadMoreAdapter;
import com.sina.ggt.httpprovider.data.RecommendAttr;
import com.sina.ggt.httpprovider.data.RecommendAuthor;
import com.sina.ggt.httpprovider.data.RecommendInfo;
import com.sina.ggt.widget.ViewHolder;

/**
 * Binds a publisher's news rows (RecommendInfo) into the item_video_recommend layout, the same row layout
 * VideoRecommendAdapter uses.
 */
public class PublisherDynamicAdapter extends BaseLoadMoreAdapter {

    @Override
    protected void bindItem(ViewHolder holder, Object item) {
        Context context = holder.itemView.getContext();
        // Every item must be a RecommendInfo; any other type throws ClassCastException here.
        RecommendInfo info = (RecommendInfo) item;
        RecommendAttr attribute = info.attribute;
        RecommendAuthor author = info.author;
        holder.setText(R.id.tv_title, TextHelper.emptyToDash(info.title));
        holder.setText(R.id.tv_name, author == null ? "--" : TextHelper.emptyToDash(author.realName));
        // The raw hitCount is shown with no formatting and no base count added.
        holder.setText(com.mt.trader.app.R.id.tv_play_times, String.valueOf(info.hitCount));

        ImageView imageView = holder.getView(com.mt.trader.app.R.id.iv_pic);
        // The URL expression never passes null; the RequestOptions options carry the default and error avatar
        // resources.
        Glide.with(context).asDrawable()
                .load(attribute == null || TextUtils.isEmpty(attribute.imageUrl)
                        ? ""
                        : attribute.imageUrl)
                .apply(new RequestOptions().placeholder(com.mt.trader.app.R.mipmap.ic_login_avatar_default)
                        .error(com.mt.trader.app.R.mipmap.ic_login_avatar_error))
                .into(imageView);
    }

    @Override
    protected int getLayoutId() {
        return com.mt.trader.app.R.layout.item_video_recommend;
    }

}
