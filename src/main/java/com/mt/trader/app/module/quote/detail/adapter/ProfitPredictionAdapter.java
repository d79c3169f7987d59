/*
 * Shows forecast ROE, EPS and PE per year in a RecyclerView. Position 0 is always a header row,
 * and each later position p shows profitInfos.get(p - 1). setDatas swaps the list and refreshes,
 * and a null list leaves only the header. getItemViewType's codes 0 and 1 decide which holder
 * onCreateViewHolder inflates, and onBindViewHolder branches on holder class to fill it.
 */
package com.mt.trader.app.module.quote.detail.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mt.trader.app.R;
import com.sina.ggt.httpprovider.data.quote.ReportProfitInfo;

import java.util.List;

public class ProfitPredictionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    private List<ReportProfitInfo> profitInfos;

    public ProfitPredictionAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the given list by reference and redraws all rows; passing null leaves only the header.
     */
    public void setDatas(List<ReportProfitInfo> profitInfos) {
        this.profitInfos = profitInfos;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Adds one row for the header, so 3 forecasts give 4 rows.
        return profitInfos != null ? profitInfos.size() + 1 : 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
            // Each header label ends with one character that the span colors #CE5959. Ranges 3–4
            // and 2–3 select exactly that last character, so changing a label's text means
            // changing its range too.
            SpannableStringBuilder roeBuilder = new SpannableStringBuilder("ROE预");
            SpannableStringBuilder epsBuilder = new SpannableStringBuilder("EPS预");
            SpannableStringBuilder peBuilder = new SpannableStringBuilder("PE预");
            roeBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#CE5959")), 3, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            epsBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#CE5959")), 3, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            peBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#CE5959")), 2, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            headerHolder.roeView.setText(roeBuilder);
            headerHolder.epsView.setText(epsBuilder);
            headerHolder.peView.setText(peBuilder);
        } else {
            // With a null list only the header exists, so this returns without touching the row.
            if (profitInfos == null) {
                return;
            }
            // Shifts by one to skip the header row.
            ReportProfitInfo profitInfo = profitInfos.get(position - 1);
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            itemHolder.yearView.setText(profitInfo.foreYear);
            // Each value is parsed from a string, so a null or non-numeric field throws.
            // String.format uses the default locale, so the decimal separator can vary. Examples:
            // roe "12.3" → "12.30%", eps "0.5" → "0.500", pe "8" → "8.00".
            itemHolder.roeView.setText(String.format("%.2f", Float.parseFloat(profitInfo.roe)) + "%");
            itemHolder.epsView.setText(String.format("%.3f", Float.valueOf(Float.parseFloat(profitInfo.eps))));
            itemHolder.peView.setText(String.format("%.2f", Float.parseFloat(profitInfo.pe)));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 0 is the header code from getItemViewType; any other value gets the per-year row.
        if (viewType == 0) {
            return new HeaderViewHolder(inflater.inflate(R.layout.item_child_header_profit_prediction, parent, false));
        }
        return new ItemViewHolder(inflater.inflate(R.layout.item_child_item_profit_prediction, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        }
        return 1;
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView roeView;
        private TextView epsView;
        private TextView peView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            roeView = itemView.findViewById(R.id.tv_roe);
            epsView = itemView.findViewById(R.id.tv_eps);
            peView = itemView.findViewById(R.id.tv_pe);

        }
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView yearView;
        private TextView roeView;
        private TextView epsView;
        private TextView peView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            yearView = itemView.findViewById(com.nortevio.quotation.R.id.tv_time);
            roeView = itemView.findViewById(R.id.tv_roe);
            epsView = itemView.findViewById(R.id.tv_eps);
            peView = itemView.findViewById(R.id.tv_pe);
        }
    }
}
