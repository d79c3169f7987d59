/*
 * Bare holder for a video loading placeholder row; it stores nothing beyond the row view passed to
 * RecyclerView.
 */
package com.mt.trader.app.module.headline.recommend.recommendlist.ViewHolder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class VideoLoadingViewHolder extends RecyclerView.ViewHolder {
    public VideoLoadingViewHolder(View itemView) {
        super(itemView);
    }
}
