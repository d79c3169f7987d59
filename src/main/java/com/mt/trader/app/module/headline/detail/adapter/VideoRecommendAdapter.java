/*
 * Binds recommended video rows into the item_video_recommend layout and adds a footer row.
 * bindItem fills the title, author, play count and cover image from a RecommendInfo.
 * onCreateViewHolder picks the row holder or the footer holder from the view type.
 */
package com.mt.trader.app.module.headline.detail.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mt.trade.ib.R;
import com.mt.trader.app.util.NumberFormatter;
import com.mt.trader.app.util.TextHelper;
import com.mt.trader.app.module.quote.detail.hkus.adapter.BaseLoadMoreAdapter;
import com.sina.ggt.httpprovider.data.RecommendAttr;
import com.sina.ggt.httpprovider.data.RecommendAuthor;
import com.sina.ggt.httpprovider.data.RecommendInfo;
import com.sina.ggt.widget.ViewHolder;

public class VideoRecommendAdapter extends BaseLoadMoreAdapter {

    @Override
    protected void bindItem(ViewHolder holder, Object item) {
        Context context = holder.itemView.getContext();
        // Every item must be a RecommendInfo; any other type throws ClassCastException here.
        RecommendInfo info = (RecommendInfo) item;
        RecommendAttr attribute = info.attribute;
        RecommendAuthor author = info.author;
        holder.setText(R.id.tv_title, TextHelper.emptyToDash(info.title));
        holder.setText(R.id.tv_name, author == null ? "--" : TextHelper.emptyToDash(author.realName));
        // The shown play count is hitCount plus baseHitCount, formatted by
        // NumberFormatter.formatVolume and inserted into the video_play_times string.
        holder.setText(com.mt.trader.app.R.id.tv_play_times,
                String.format(context.getString(com.mt.trader.app.R.string.video_play_times), NumberFormatter.formatVolume(info.hitCount + info.baseHitCount)));

        ImageView imageView = holder.getView(com.mt.trader.app.R.id.iv_pic);
        // Uses the background image URL, or an empty string when there is no attribute or no URL.
        // The default news logo serves as both the placeholder and the error image.
        Glide.with(context).asDrawable()
                .load(attribute == null || TextUtils.isEmpty(attribute.bgImageUrl)
                        ? ""
                        : attribute.bgImageUrl)
                .apply(new RequestOptions().placeholder(com.mt.trader.app.R.mipmap.home_default_news_logo)
                        .error(com.mt.trader.app.R.mipmap.home_default_news_logo))
                .into(imageView);
    }

    @Override
    protected int getLayoutId() {
        return com.mt.trader.app.R.layout.item_video_recommend;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 gets a normal row holder built from getLayoutId. Any other type gets a
        // FootViewHolder over the recommend footer layout.
        if (viewType == 0) {
            return ViewHolder.createViewHolder(parent.getContext(),
                    LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false));
        } else {
            return new FootViewHolder(LayoutInflater.from(parent.getContext()).inflate(com.mt.trader.app.R.layout.fragment_video_detail_recommend_footer, parent, false));
        }
    }


}
