/*
 * A RecyclerView adapter that holds a list of items followed by one trailing footer row.
 * Subclasses provide the row layout and bindItem, and this class handles counting, view types,
 * divider lines and row clicks. setNewData replaces the list and appendData adds to its end, and
 * both redraw the whole list. A row click goes to the optional OnItemClickListener and is also
 * tracked for analytics.
 */
package com.mt.trader.app.module.quote.detail.hkus.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.mt.trader.app.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sina.ggt.widget.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseLoadMoreAdapter<T> extends RecyclerView.Adapter {

    protected abstract int getLayoutId();

    protected abstract void bindItem(ViewHolder viewHolder, T data);

    private List<T> items = new ArrayList<>();

    /**
     * View type for data rows. onCreateViewHolder treats any other type as the footer.
     */
    private int itemViewType = 0;
    private int footerViewType = -1;

    public static class FootViewHolder extends RecyclerView.ViewHolder {

        public FootViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnItemClickListener<T> {
        void onItemClick(T data);
    }

    private OnItemClickListener listener;

    @Override
    public int getItemCount() {
        // The footer slot is added only when there is data. For example, 3 items give a count of 4
        // with the footer at position 3, and an empty list gives 0, so no footer is shown.
        if (items.size() > 0) {
            return items.size() + 1;
        } else {
            return items.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == items.size()) {
            return footerViewType;
        }
        return itemViewType;
    }

    /**
     * Hides the divider only on the last data row (position n-1) and shows it on all others. Both
     * branches set visibility, so a recycled holder never keeps a stale state.
     */
    private void updateLineVisibility(ViewHolder viewHolder, int position) {
        View line = viewHolder.getView(R.id.line);
        if (line != null) {
            line.setVisibility(position == items.size() - 1 ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * Returns null for the footer position or any out-of-range index, which makes onBindViewHolder
     * skip binding.
     */
    private T getItem(int position) {
        return (position >= 0 && position < items.size()) ? items.get(position) : null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Footer holders are FootViewHolder rather than ViewHolder, so they fall through and are
        // never bound.
        if (viewHolder instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) viewHolder;
            T t = getItem(position);
            if (t == null) return;
            bindItem(holder, t);
            updateLineVisibility(holder, position);

            // The listener is set again on every bind so that it captures the item currently shown
            // in the recycled view.
            viewHolder.itemView.setOnClickListener(view -> notifyItemClick(t, view));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {

        if (type == itemViewType) {
            return ViewHolder.createViewHolder(viewGroup.getContext(), LayoutInflater.from(viewGroup.getContext()).inflate(getLayoutId(), viewGroup, false));
        }
        return new FootViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fragment_news_footer, viewGroup, false));
    }

    /**
     * Passing null throws from addAll. The notifyDataSetChanged call redraws every row, not just
     * the new ones.
     */
    public void appendData(List<T> data) {
        if(this.items != null) {
            this.items.addAll(data);
            notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }

    @SensorsDataInstrumented
    private void notifyItemClick(Object data, View view){
        if(listener != null){
            listener.onItemClick(data);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public void setNewData(List<T> data) {
        if(this.items != null) {
            this.items.clear();
            this.items.addAll(data);
            notifyDataSetChanged();
        }
    }
}
