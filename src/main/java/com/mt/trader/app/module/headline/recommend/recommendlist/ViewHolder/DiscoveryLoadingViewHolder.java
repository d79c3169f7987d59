/*
 * Bare holder for a loading placeholder row; it keeps no view references beyond the row view
 * itself.
 */
package com.mt.trader.app.module.headline.recommend.recommendlist.ViewHolder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class DiscoveryLoadingViewHolder extends RecyclerView.ViewHolder {
    public DiscoveryLoadingViewHolder(View itemView) {
        super(itemView);
    }
}
