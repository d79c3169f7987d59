/*
 * Lists research reports in a RecyclerView with one footer row after them. getItemViewType puts
 * the footer (type 1) at index reports.size() and gives report rows type 0, and onCreateViewHolder
 * inflates the layout for each type. onBindViewHolder fills report rows from the list or toggles
 * the footer's two views from noMore. updateData swaps in a new list and flag and redraws
 * everything, and a tapped row hands its report to the registered ItemClickListener.
 */
package com.mt.trader.app.module.quote.detail.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mt.trade.ib.R;
import com.mt.trader.app.util.DateUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sina.ggt.httpprovider.data.ResearchReportListInfo;

import java.util.List;

public class ResearchReportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private final LayoutInflater inflater;
    public ItemClickListener itemClickListener;
    private List<ResearchReportListInfo> reports;
    private boolean noMore;

    public ResearchReportAdapter(Context mContext, List<ResearchReportListInfo> reports) {
        inflater = LayoutInflater.from(mContext);
        this.reports = reports;
    }

    @Override
    public int getItemCount() {
        // One extra slot for the footer; a null list still yields one slot.
        return reports != null ? reports.size() + 1 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With a null list the lone slot gets type 0, producing a report row that onBindViewHolder
        // leaves unfilled.
        if (reports != null && position == reports.size()) {
            return 1;
        }
        return 0;
    }

    /**
     * Keeps a reference to the passed list, and notifyDataSetChanged rebinds every row including
     * the footer.
     */
    public void updateData(List<ResearchReportListInfo> reports, boolean noMore) {
        this.reports = reports;
        this.noMore = noMore;
        notifyDataSetChanged();
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ReportViewHolder) {
            if (reports == null) return;
            ResearchReportListInfo report = reports.get(position);
            ReportViewHolder viewHolder = (ReportViewHolder) holder;
            // ReportViewHolder caches no child views, so each bind looks them up again inside the
            // row.
            TextView titleView = viewHolder.itemView.findViewById(R.id.tv_title);
            TextView orgNameView = viewHolder.itemView.findViewById(R.id.tv_name);
            ImageView ratingView = viewHolder.itemView.findViewById(R.id.iv_rating);
            TextView targetPriceTipView = viewHolder.itemView.findViewById(com.mt.trader.app.R.id.tv_target_price_tip);
            TextView targetPriceView = viewHolder.itemView.findViewById(com.mt.trader.app.R.id.tv_target_price);
            TextView itemTimeView = viewHolder.itemView.findViewById(com.nortevio.quotation.R.id.tv_time);
            titleView.setText(report.title);
            if (TextUtils.isEmpty(report.orgName)) {
                orgNameView.setText("研报");
            } else {
                orgNameView.setText(report.orgName);
            }
            targetPriceTipView.setText("目标价：");
            // tarPrice must be a numeric string: "12.5" shows as 12.50, while null or non-numeric
            // text makes parseFloat throw before the visibility check runs.
            targetPriceView.setText(String.format("%.2f", Float.parseFloat(report.tarPrice)));
            // Only the exact string "0" hides the label and price; "0.00" still shows them as
            // 0.00.
            if ("0".equals(report.tarPrice)) {
                targetPriceTipView.setVisibility(View.GONE);
                targetPriceView.setVisibility(View.GONE);
            } else {
                targetPriceTipView.setVisibility(View.VISIBLE);
                targetPriceView.setVisibility(View.VISIBLE);
            }
            itemTimeView.setText(DateUtil.formatMillisString(report.publishDate));
            // Codes outside the five handled cases, such as 4 or 6, hide the icon; a null ratingId
            // makes the string switch throw NullPointerException.
            switch (report.ratingId) {
                case "1":
                    //卖出
                    ratingView.setVisibility(View.VISIBLE);
                    ratingView.setImageResource(com.mt.trader.app.R.drawable.ic_research_report_sell);
                    break;
                case "2":
                    //减持
                    ratingView.setVisibility(View.VISIBLE);
                    ratingView.setImageResource(com.mt.trader.app.R.drawable.ic_research_report_reduction);
                    break;
                case "3":
                    //中性
                    ratingView.setVisibility(View.VISIBLE);
                    ratingView.setImageResource(com.mt.trader.app.R.drawable.ic_research_report_neutral);
                    break;
                case "5":
                    //增持
                    ratingView.setVisibility(View.VISIBLE);
                    ratingView.setImageResource(com.mt.trader.app.R.drawable.ic_research_report_overweight);
                    break;
                case "7":
                    //买入
                    ratingView.setVisibility(View.VISIBLE);
                    ratingView.setImageResource(com.mt.trader.app.R.drawable.ic_research_report_buy);
                    break;
                default:
                    ratingView.setVisibility(View.GONE);
            }
            // Set on every bind so that a recycled row reports the report it currently shows, not
            // the one from an earlier bind.
            viewHolder.itemView.setOnClickListener(v -> onItemClicked(report, v));
        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder viewHolder = (FooterViewHolder) holder;
            // INVISIBLE keeps the hidden view's space in the footer layout, while GONE removes it
            // from layout.
            if (noMore) {
                viewHolder.refreshView.setVisibility(View.VISIBLE);
                viewHolder.noMoreView.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.noMoreView.setVisibility(View.VISIBLE);
                viewHolder.refreshView.setVisibility(View.GONE);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new ReportViewHolder(inflater.inflate(com.mt.trader.app.R.layout.item_latest_research_report, parent, false));
        } else if (viewType == 1) {
            return new FooterViewHolder(inflater.inflate(com.mt.trader.app.R.layout.fragment_research_footer, parent, false));
        }
        // getItemViewType returns only 0 or 1, so the adapter's own types never reach this null.
        return null;
    }

    /**
     * Tells the listener first, if one is set, then records the click with the Sensors Data
     * tracker, which runs even without a listener.
     */
    @SensorsDataInstrumented
    private void onItemClicked(ResearchReportListInfo info, View v) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(info);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    static class ReportViewHolder extends RecyclerView.ViewHolder {

        public ReportViewHolder(View itemView) {
            super(itemView);
            // The cast requires the report row layout's root to be a LinearLayout, otherwise
            // creating the holder throws ClassCastException.
            LinearLayout headView = (LinearLayout) itemView;
        }
    }

    static class FooterViewHolder extends RecyclerView.ViewHolder {

        private TextView refreshView;
        private TextView noMoreView;

        public FooterViewHolder(View itemView) {
            super(itemView);
            // Both IDs must exist in the footer layout; a missing one leaves its field null and
            // the footer bind throws.
            refreshView = itemView.findViewById(com.mt.trader.app.R.id.iv_refresh_foot);
            noMoreView = itemView.findViewById(com.mt.trader.app.R.id.tv_no_more_data);
        }
    }

    /**
     * Receives the report of the tapped row; it is set through setItemClickListener or the public
     * field.
     */
    public interface ItemClickListener {
        void onItemClick(ResearchReportListInfo reportList);
    }

}
