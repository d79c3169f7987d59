/*
 * Stands in for StickyHeadersRecyclerView's adapter interface
 * (com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter). The served 0.4.3 artifact is built against the
 * old support RecyclerView, which this AndroidX build does not carry. Written from the app's adapters: an adapter
 * that groups its rows under headers by header id and builds and binds the header views.
 */
package com.timehop.stickyheadersrecyclerview;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public interface StickyRecyclerHeadersAdapter<VH extends RecyclerView.ViewHolder> {
    long getHeaderId(int position);

    VH onCreateHeaderViewHolder(ViewGroup parent);

    void onBindHeaderViewHolder(VH holder, int position);

    int getItemCount();
}
