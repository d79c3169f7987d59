/*
 * Keeps the rows in one list that setReports replaces and addReports extends, and binds each row's
 * cover, title and date from it. setReports reloads and redraws every row, while addReports
 * reports only the inserted range, so rows already shown keep their views. The click handler reads
 * the listener when the tap happens, so a listener set after binding still receives taps.
 */
package com.mt.trader.app.module.research.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mt.trader.app.R;
import com.sina.ggt.httpprovider.data.ResearchReport;

import java.util.ArrayList;
import java.util.List;

/**
 * Investment report list: cover, title and publish date of each report; a tap hands the report
 * to the listener.
 */
public class ResearchReportAdapter extends RecyclerView.Adapter<ResearchReportAdapter.ReportViewHolder> {

    public interface OnReportClickListener {
        void onReportClick(ResearchReport report);
    }

    private final List<ResearchReport> reports = new ArrayList<>();
    private OnReportClickListener onReportClickListener;

    public void setOnReportClickListener(OnReportClickListener listener) {
        this.onReportClickListener = listener;
    }

    /**
     * Replaces the list (first page).
     */
    public void setReports(List<ResearchReport> list) {
        reports.clear();
        if (list != null) {
            reports.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends a further page.
     */
    public void addReports(List<ResearchReport> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        // start is the index of the first new report, e.g. with 20 reports and a page of 10 the
        // inserted positions are 20 to 29.
        int start = reports.size();
        reports.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    @NonNull
    @Override
    public ReportViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_research_report, parent, false);
        return new ReportViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ReportViewHolder holder, int position) {
        // The click lambda captures this report, so a tap hands over the report bound at this
        // position when the row was last bound.
        final ResearchReport report = reports.get(position);
        holder.titleView.setText(report.title);
        holder.timeView.setText(report.getDateTime().toString("yyyy-MM-dd"));
        // Glide replaces any earlier request on a reused cover view, so a recycled row does not
        // end up with the previous report's cover.
        Glide.with(holder.coverView.getContext()).load(report.cover).into(holder.coverView);
        holder.itemView.setOnClickListener(v -> {
            if (onReportClickListener != null) {
                onReportClickListener.onReportClick(report);
            }
        });
    }

    @Override
    public int getItemCount() {
        return reports.size();
    }

    static class ReportViewHolder extends RecyclerView.ViewHolder {
        final ImageView coverView;
        final TextView titleView;
        final TextView timeView;

        /**
         * The three row views are looked up once per holder, so each bind only sets their
         * contents.
         */
        ReportViewHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.iv_report_cover);
            titleView = itemView.findViewById(R.id.tv_report_title);
            timeView = itemView.findViewById(R.id.tv_report_time);
        }
    }
}
