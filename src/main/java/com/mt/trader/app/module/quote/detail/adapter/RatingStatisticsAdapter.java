/*
 * Renders a rating statistics table in a RecyclerView: position 0 is a header row, and each later
 * position p shows ratings entry p − 1 as a forecast period followed by buy, overweight, neutral,
 * underweight, sell and total counts. getItemViewType tags the header 0 and every other row 1, and
 * onCreateViewHolder inflates the layout for that tag. onBindViewHolder fills only item rows,
 * leaving the header as inflated.
 */
package com.mt.trader.app.module.quote.detail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mt.trader.app.R;
import com.sina.ggt.httpprovider.data.ReportRatingInfo;

import java.util.List;

public class RatingStatisticsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private LayoutInflater inflater;
    private List<ReportRatingInfo> ratings;

    public RatingStatisticsAdapter(Context mContext) {
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getItemCount() {
        // One slot more than the list holds, for the header, so three ratings give a count of 4
        // and a null list leaves just the header.
        return ratings != null ? ratings.size() + 1 : 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof HeaderViewHolder)) {
            if (ratings == null) return;
            // Offset past the header: adapter position 1 reads ratings index 0.
            ReportRatingInfo ratingInfo = ratings.get(position - 1);
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            // A 12-month period reads as within one year; any other value, e.g. 6, shows as that
            // many months.
            if (12 == ratingInfo.foreYear) {
                viewHolder.timeView.setText("1年内");
            } else {
                viewHolder.timeView.setText(ratingInfo.foreYear + "个月");
            }
            viewHolder.buyView.setText(String.valueOf(ratingInfo.buying));
            viewHolder.overweightView.setText(String.valueOf(ratingInfo.overweight));
            viewHolder.neutralView.setText(String.valueOf(ratingInfo.normal));
            viewHolder.reductionView.setText(String.valueOf(ratingInfo.underweight));
            viewHolder.sellView.setText(String.valueOf(ratingInfo.sell));
            viewHolder.totalView.setText(String.valueOf(ratingInfo.total));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Tag 0 comes only from position 0 in getItemViewType, so this branch builds the header.
        if (viewType == 0) {
            return new HeaderViewHolder(inflater.inflate(R.layout.item_child_header_rating_statistics, parent, false));
        } else {
            return new ItemViewHolder(inflater.inflate(R.layout.item_child_item_rating_statistics, parent, false));
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        }
        return 1;
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
            // The cast needs the header layout's root to be a LinearLayout, or constructing the
            // holder throws ClassCastException.
            LinearLayout headView = (LinearLayout) itemView;
        }
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {

        private TextView buyView;
        private TextView overweightView;
        private TextView neutralView;
        private TextView reductionView;
        private TextView sellView;
        private TextView totalView;
        private TextView timeView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            // The row layout must contain views with these IDs, which are drawn from several R
            // classes; a missing ID leaves its field null and the bind then throws.
            timeView = itemView.findViewById(com.nortevio.quotation.R.id.tv_time);
            buyView = itemView.findViewById(com.velretro.trade.R.id.tv_buy);
            overweightView = itemView.findViewById(R.id.tv_overweight);
            neutralView = itemView.findViewById(R.id.tv_neutral);
            reductionView = itemView.findViewById(R.id.tv_reduction);
            sellView = itemView.findViewById(R.id.tv_sell);
            totalView = itemView.findViewById(R.id.tv_total_num);
        }

    }
}
