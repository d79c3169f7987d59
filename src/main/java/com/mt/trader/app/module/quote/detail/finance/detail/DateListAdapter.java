/*
 * Supplies the horizontal row of report-date labels, one string per TextView row. A caller
 * replaces the whole list through updateDates or setDatas.
 */
package com.mt.trader.app.module.quote.detail.finance.detail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mt.trader.app.R;

import java.util.ArrayList;
import java.util.List;

public class DateListAdapter extends RecyclerView.Adapter<DateListAdapter.DateViewHolder> {

    /**
     * Held by reference, not copied, and either setter may set it to null.
     */
    private List<String> dates = new ArrayList<>();

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder is never reached with it.
        return null == dates ? 0 : dates.size();
    }

    @Override
    public void onBindViewHolder(DateViewHolder holder, int position) {
        holder.dateView.setText(dates.get(position));
    }

    @Override
    public DateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DateViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_date_list, parent, false));
    }

    public void updateDates(ArrayList<String> list) {
        dates = list;
        // Redraws every row, since the whole list may have changed.
        notifyDataSetChanged();
    }

    public void setDatas(List<String> datas) {
        dates = datas;
        notifyDataSetChanged();
    }

    static class DateViewHolder extends RecyclerView.ViewHolder {
        public TextView dateView;

        public DateViewHolder(View itemView) {
            super(itemView);
            this.dateView = itemView.findViewById(com.nortevio.ytxinformation.R.id.tv_date);
        }
    }
}
