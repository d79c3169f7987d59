/*
 * Configures RecyclerView grids. attachAdapterWithSpans routes a GridLayoutManager's span-size
 * lookups through a caller-supplied SpanSizeProvider and keeps the previous lookup available to
 * it. setFullSpan makes an item span all columns of a staggered grid.
 */
package com.mt.trader.app.util;

import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class RecyclerViewUtils {
    public interface SpanSizeProvider {
        /**
         * Receives the lookup that was installed before, so an implementation can fall back to it
         * for positions it does not handle.
         */
        int resolveSpanSize(GridLayoutManager gridLayoutManager, GridLayoutManager.SpanSizeLookup spanSizeLookup, int position);
    }
    public static void attachAdapterWithSpans(RecyclerView.Adapter adapter,
                                              RecyclerView rv,
                                              final SpanSizeProvider provider) {
        // The adapter's attach hook is called directly here, in addition to any call RecyclerView
        // makes when the adapter is set.
        adapter.onAttachedToRecyclerView(rv);
        RecyclerView.LayoutManager layoutManager = rv.getLayoutManager();
        // Layout managers other than GridLayoutManager are left unchanged.
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager)layoutManager;
            final GridLayoutManager.SpanSizeLookup spanSizeLookup = gridLayoutManager.getSpanSizeLookup();
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return provider.resolveSpanSize(gridLayoutManager, spanSizeLookup, position);
                }
            });
            gridLayoutManager.setSpanCount(gridLayoutManager.getSpanCount());
        }
    }

    public static void setFullSpan(RecyclerView.ViewHolder viewHolder) {
        ViewGroup.LayoutParams layoutParams = viewHolder.itemView.getLayoutParams();
        // Only staggered-grid layout params are changed; items in other layouts are left as they
        // are.
        if (layoutParams != null && layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) viewHolder.itemView.getLayoutParams();
            params.setFullSpan(true);
        }
    }
}
