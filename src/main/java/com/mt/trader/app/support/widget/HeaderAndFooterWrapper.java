/*
 * Wraps another RecyclerView adapter and splices fixed views around its items: header views take
 * the first positions, the inner adapter's items follow, and footer views come last. Every adapter
 * call first classifies the position against the header count and the header-plus-inner count. It
 * then either serves a stored View or forwards to the inner adapter with the header count
 * subtracted. Each header or footer View is keyed in a sparse array by its own view type, so
 * view-type lookup, holder creation and span sizing all resolve it through that key.
 */
package com.mt.trader.app.support.widget;

import android.view.View;
import android.view.ViewGroup;

import androidx.collection.SparseArrayCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mt.trader.app.util.RecyclerViewUtils;
import com.sina.ggt.widget.ViewHolder;

public class HeaderAndFooterWrapper extends RecyclerView.Adapter<ViewHolder> {

    /**
     * Footer view types start at this base. The inner adapter must not return a type equal to a
     * header or footer key, or onCreateViewHolder will hand back the stored view instead.
     */
    private static final int BASE_FOOTER_TYPE = 200000;

    private SparseArrayCompat<View> headerViews = new SparseArrayCompat();
    private SparseArrayCompat<View> footerViews = new SparseArrayCompat();

    private RecyclerView.Adapter innerAdapter;

    public HeaderAndFooterWrapper(RecyclerView.Adapter innerAdapter) {
        this.innerAdapter = innerAdapter;
    }

    private int getInnerItemCount() {
        return innerAdapter.getItemCount();
    }

    private boolean isFooterPosition(int position) {
        // Example with 0 headers, 5 inner items and 2 footers: positions 0 to 4 are inner items
        // and positions 5 and 6 are footers.
        return position >= getHeaderCount() + getInnerItemCount();
    }

    private boolean isHeaderPosition(int position) {
        return position < getHeaderCount();
    }


    @Override
    public int getItemCount() {
        return getHeaderCount() + getFooterCount() + getInnerItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            return headerViews.keyAt(position);
        } else if (isFooterPosition(position)) {
            // Continuing that example, position 6 gives footer index 6 - 0 - 5 = 1, whose key is
            // 200001.
            return footerViews.keyAt(position - getHeaderCount() - getInnerItemCount());
        }
        return innerAdapter.getItemViewType(position - getHeaderCount());
    }


    public void addFooterView(View view) {
        // Each key is the current footer count plus the base, so the first footer gets 200000 and
        // the second 200001. After clearFooterViews the numbering restarts at 200000.
        footerViews.put(footerViews.size() + BASE_FOOTER_TYPE, view);
    }

    public void clearFooterViews() {
        footerViews.clear();
    }

    public int getFooterCount() {
        return footerViews.size();
    }

    public int getHeaderCount() {
        return headerViews.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        RecyclerViewUtils.attachAdapterWithSpans(innerAdapter, recyclerView, new RecyclerViewUtils.SpanSizeProvider() {
            @Override
            public int resolveSpanSize(GridLayoutManager layoutManager, GridLayoutManager.SpanSizeLookup wrapped, int position) {
                // In a grid, header and footer rows fill the whole row. Inner rows use the inner
                // layout's own span lookup when one exists, and one span otherwise.
                int viewType = getItemViewType(position);
                if (headerViews.get(viewType) != null) {
                    return layoutManager.getSpanCount();
                } else if (footerViews.get(viewType) != null) {
                    return layoutManager.getSpanCount();
                } else if (wrapped != null) {
                    return wrapped.getSpanSize(position);
                }

                return 1;
            }
        });
    }

    @Override
    public void onViewAttachedToWindow(ViewHolder holder) {
        innerAdapter.onViewAttachedToWindow(holder);
        // The inner adapter is told about every attached holder, header and footer holders
        // included. Full span is applied only at header and footer positions.
        int position = holder.getLayoutPosition();
        if (isHeaderPosition(position) || isFooterPosition(position)) {
            RecyclerViewUtils.setFullSpan(holder);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Header and footer holders wrap a prebuilt View, so there is nothing to bind.
        if (isHeaderPosition(position)) {
            return;
        }

        if (isFooterPosition(position)) {
            return;
        }

        innerAdapter.onBindViewHolder(holder, position - getHeaderCount());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (headerViews.get(viewType) != null) {
            return ViewHolder.<View>createViewHolder(parent.getContext(), headerViews.get(viewType));
        }

        if (footerViews.get(viewType) != null) {
            return ViewHolder.<View>createViewHolder(parent.getContext(), footerViews.get(viewType));
        }

        // Any type found in neither array belongs to the inner adapter. Its holder is cast to
        // ViewHolder, so the inner adapter must create that class.
        return (ViewHolder) innerAdapter.onCreateViewHolder(parent, viewType);
    }

}
