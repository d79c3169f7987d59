/*
 * Shows a scrolling list of ResearchReport items, each row holding a Glide-loaded cover, a
 * relative date, a title and a divider. setReports and addReports fill the adapter's own list and
 * notify RecyclerView, which then creates rows with onCreateViewHolder and fills them with
 * onBindViewHolder. A tap on a row goes to the registered OnReportClickListener. The divider is
 * hidden exactly when the row is the last one by getItemCount at bind time.
 */
package com.mt.trader.app.module.news.financialnews.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.nortevio.support.core.utils.ScreenUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.mt.trader.app.R;
import com.mt.trader.app.util.DateUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sina.ggt.httpprovider.data.ResearchReport;

import java.util.ArrayList;
import java.util.List;

public class NCAdapter extends RecyclerView.Adapter {

    private OnReportClickListener clickListener;
    /**
     * Owned by the adapter; callers' elements are copied in with addAll, so later edits to a
     * caller's list are not seen here.
     */
    private List<ResearchReport> reportList = new ArrayList<>();

    /**
     * Gives null for a position outside the list, so onBindViewHolder skips the row instead of
     * throwing.
     */
    @Nullable
    private ResearchReport getReportAt(int position) {
        if (position >= 0 && position < reportList.size()) {
            return reportList.get(position);
        } else {
            return null;
        }
    }

    /**
     * With 3 reports, positions 0 and 1 show the divider and position 2 hides it; both branches
     * set visibility because recycled holders keep the previous row's value.
     */
    private void updateDividerVisibility(ItemHolder itemHolder, int position) {
        int visibility = position == getItemCount() - 1 ? View.GONE : View.VISIBLE;
        itemHolder.dividerView.setVisibility(visibility);

    }

    @Override
    public int getItemCount() {
        return reportList == null ? 0 : reportList.size();
    }

    /**
     * Appends and notifies just the inserted range: 4 existing plus 6 new gives size 10, so the
     * range starts at 10 - 6 = 4 and spans 6. Null or empty input changes nothing.
     */
    public void addReports(List<ResearchReport> list) {
        if (list == null || list.isEmpty()) {
            return;
        }

        reportList.addAll(list);
        notifyItemRangeInserted(reportList.size() - list.size(), list.size());
    }

    /**
     * Replaces every report and redraws the whole list; null or empty input returns early and
     * keeps the current reports.
     */
    public void setReports(List<ResearchReport> list) {
        if (list == null || list.isEmpty()) {
            return;
        }

        reportList.clear();
        reportList.addAll(list);
        notifyDataSetChanged();
    }

    public void setOnReportClickListener(OnReportClickListener listener) {
        this.clickListener = listener;
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final ResearchReport report = getReportAt(position);
        if (report == null) {
            return;
        }
        // Only the decode size is set, 100 by 75 dp in pixels; no placeholder or error image is
        // given, so a failed load shows nothing in the cover.
        RequestBuilder<Drawable> drawableRequestBuilder = Glide.with(holder.itemView.getContext()).load(report.cover)
                .apply(new RequestOptions()
                        .override(ScreenUtils.dp2px(holder.itemView.getContext(), 100),
                                ScreenUtils.dp2px(holder.itemView.getContext(), 75))
                );
        ItemHolder itemHolder = (ItemHolder) holder;
        drawableRequestBuilder.into(itemHolder.coverImage);
        // The date shown is the report's date-time passed through
        // DateUtil.formatRelativeDateTimeCn, not a stored string.
        itemHolder.dateView.setText(DateUtil.formatRelativeDateTimeCn(report.getDateTime()));
        itemHolder.titleView.setText(report.title);

        // A fresh listener per bind keeps a recycled row tied to the report it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The listener call is bracketed by the NBSActionInstrumentation enter and exit
                // calls, and the Sensors click is recorded after it.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (clickListener != null) {
                    clickListener.onReportClick(report);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        updateDividerVisibility(itemHolder, position);

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news_nc, parent, false));
    }

    /**
     * Looks up the four row views once when the layout is inflated, so binding reuses them.
     */
    public static class ItemHolder extends RecyclerView.ViewHolder {
        private final ImageView coverImage;
        private final TextView titleView;
        private final TextView dateView;
        private final View dividerView;

        public ItemHolder(View view) {
            super(view);
            coverImage = view.findViewById(R.id.imageview);
            titleView = view.findViewById(R.id.tv_title);
            dateView = view.findViewById(R.id.tv_date);
            dividerView = view.findViewById(R.id.divider);
        }
    }

    /**
     * Receives the tapped report; with no listener set, taps only reach the tracking calls.
     */
    public interface OnReportClickListener {
        void onReportClick(ResearchReport report);
    }
}
