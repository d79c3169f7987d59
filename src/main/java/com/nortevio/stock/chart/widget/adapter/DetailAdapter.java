/*
 * Shows a list of trade details followed by one trailing row that is either a load-more spinner or
 * a plain footer. The list runs from newest to oldest: appendDetails adds older trades at the end
 * and prependDetails adds newer ones at the front, and both drop entries already covered by the
 * current edge entry, comparing ids when that entry's id is not -1 and timestamps otherwise.
 * hasMore and the detail count together decide the trailing row's view type, and setHasMore
 * refreshes just that row. setCategoryInfo must be called before any detail row binds, since price
 * digits, previous close and exchange are read from it.
 */
package com.nortevio.stock.chart.widget.adapter;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nortevio.stock.chart.R;
import com.nortevio.stock.chart.style.ChartTheme.KLineTheme;
import com.nortevio.stock.chart.util.DecimalMath;
import com.nortevio.stock.chart.util.QuoteFormatter;
import com.nortevio.stock.chart.model.CategoryInfo;
import com.nortevio.stock.chart.model.TradeDetail;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDateTime;

public class DetailAdapter extends RecyclerView.Adapter {
    private static final String TAG = "DetailAdapter";
    /**
     * View types: the trailing row uses TYPE_LOAD_MORE or TYPE_FOOTER, every other row
     * TYPE_CONTENT.
     */
    private static final int TYPE_LOAD_MORE = 1;
    private static final int TYPE_FOOTER = 3;
    private static final int TYPE_CONTENT = 2;
    /**
     * The last row's position must exceed this before the load-more row can appear in a non-empty
     * list.
     */
    private static final int LOAD_THRESHOLD = 15;

    private List<TradeDetail> details = new ArrayList<>();
    private CategoryInfo categoryInfo;
    /**
     * Starts true so an empty list shows the load-more row.
     */
    private boolean hasMore = true;

    /**
     * Amount color follows the trade side, gray for anything neither buy nor sell, while price
     * color follows the rounded price's move against the previous close.
     */
    private void bindDetail(DetailHolder holder, TradeDetail detail) {
        int color;
        if (detail.type == TradeDetail.Type.BUY)
            color = KLineTheme.TradeColors.buyColor;
        else if (detail.type == TradeDetail.Type.SELL)
            color = KLineTheme.TradeColors.sellColor;
        else
            color = Color.parseColor("#999999");
        // Rounds half up to the digits the category uses for this price, so the comparison with
        // the previous close uses the same value the price text shows.
        float change = new BigDecimal(detail.price)
                .setScale(categoryInfo.getDecimalDigits(detail.price), BigDecimal.ROUND_HALF_UP)
                .floatValue();
        int bgColor = QuoteFormatter.signColor((float) (change - categoryInfo.getPreClose()));
        holder.timeText.setText(detail.getTime());
        holder.timeText.setTextColor(KLineTheme.ChartColors.labelColor);
        holder.priceText.setText(DecimalMath.toFixedString(detail.price, categoryInfo.getDecimalDigits(detail.price)));
        holder.priceText.setTextColor(bgColor);
        String volume;
        // Hong Kong and US stocks and category type 3 divide volume by 100, everything else by
        // 10000, before the shared unit formatting; integer division drops the remainder.
        if (categoryInfo.getStock().isHkExchange() || categoryInfo.getStock().isUsExchange() || categoryInfo.type == 3) {
            volume = formatVolume(detail.volume / 100);
        } else {
            volume = formatVolume(detail.volume / 10000);
        }
        SpannableStringBuilder amountBuilder = new SpannableStringBuilder(volume);
        holder.amountText.setText(amountBuilder);
        holder.amountText.setTextColor(color);
    }

    /**
     * Same unit tiers as the big-order list: plain up to 9999, 万 with one decimal up to 999499, 万
     * with none up to 9994999, then 亿 with two decimals.
     */
    private String formatVolume(long volume) {
        if (volume <= 9999) {
            return "" + volume;
        } else if (volume <= 999499) {
            return DecimalMath.toFixedString(volume / 10000.00, 1) + "万";
        } else if (volume <= 9994999) {
            return DecimalMath.toFixedString(volume / 10000.00, 0) + "万";
        } else {  // 9995000
            return DecimalMath.toFixedString(volume / 100000000.00, 2) + "亿";
        }
    }

    @Override
    public int getItemCount() {
        // Always one more than the detail count for the trailing row, so an empty list still has
        // one row.
        return details.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With 10 details the last position is 10, not above 15, so it is a plain footer even
        // while hasMore is true; 20 details give position 20 and a load-more row. An empty list
        // shows load-more whenever hasMore is set.
        if (position == getItemCount() - 1) {
            if (hasMore && (getItemCount() == 1 || position > LOAD_THRESHOLD))
                return TYPE_LOAD_MORE;
            else
                return TYPE_FOOTER;
        } else {
            return TYPE_CONTENT;
        }
    }

    /**
     * Null or empty input does nothing, and when the list is empty it is replaced outright through
     * setDetails.
     */
    public void appendDetails(List<TradeDetail> newDetails) {
        if (newDetails == null || newDetails.isEmpty())
            return;

        int oldSize = details.size();
        if (oldSize == 0) {
            setDetails(newDetails);
        } else {
            // index counts the leading new entries the current last entry already covers; the scan
            // stops at the first older one, so input is expected newest first.
            int index = 0;
            TradeDetail lastDetail = details.get(details.size() - 1);
            if (lastDetail.id != -1) {
                // Last id 50 and new ids 52, 50, 49, 48 give index 2, so only 49 and 48 are
                // appended.
                for (int i = 0; i < newDetails.size(); i++) {
                    TradeDetail currentDetail = newDetails.get(i);
                    if (currentDetail.id >= lastDetail.id) {
                        index++;
                    } else {
                        break;
                    }
                }
            } else {
                for (int i = 0; i < newDetails.size(); i++) {
                    TradeDetail currentDetail = newDetails.get(i);
                    // The comparison is strict, so a new entry with exactly the last entry's time
                    // is kept.
                    if (currentDetail.getDateTime().isAfter(details.get(details.size() - 1).getDateTime())) {
                        index++;
                    } else {
                        break;
                    }
                }
            }
            if (index < newDetails.size()) {
                details.addAll(details.size(), newDetails.subList(index, newDetails.size()));
                // The inserted range starts at the old size because new rows go after the existing
                // details, ahead of the trailing row.
                notifyItemRangeInserted(oldSize, newDetails.size() - index);
            }
        }
    }

    /**
     * Returns null for positions past the end, such as the trailing row's position.
     */
    public TradeDetail getDetail(int position) {
        return details != null && details.size() > position ? details.get(position) : null;
    }

    public boolean getHasMore() {
        return hasMore;
    }

    /**
     * Notifies only on a real change, and only for the last row, whose view type is recomputed
     * from hasMore so it can switch between load-more and footer.
     */
    public void setHasMore(boolean hasMore) {
        if (hasMore != this.hasMore) {
            this.hasMore = hasMore;
            notifyItemChanged(getItemCount() - 1);
        }
    }

    /**
     * Input is trimmed from its tail, dropping entries the current first entry already covers, and
     * the remaining prefix is inserted at position 0.
     */
    public void prependDetails(List<TradeDetail> newDetails) {
        if (newDetails == null || newDetails.isEmpty())
            return;

        int oldSize = details.size();
        if (oldSize == 0) {
            setDetails(newDetails);
        } else {
            // rightIndex is the exclusive end of the kept prefix; it moves left once per dropped
            // entry, so rightIndex - 1 equals i while the loop runs.
            int rightIndex = newDetails.size();
            TradeDetail firstDetail = details.get(0);
            if (firstDetail.id != -1) {
                for (int i = newDetails.size() - 1; i >= 0; i--) {
                    TradeDetail currentDetail = newDetails.get(rightIndex - 1);
                    // First id 100 and new ids 103, 102, 100, 99 drop 99 and 100, leaving
                    // rightIndex 2, so 103 and 102 are inserted.
                    if (currentDetail.id <= firstDetail.id) {
                        rightIndex--;
                        Log.i(TAG, "filter data: " + newDetails.get(i).getDateTime().toString("HH:mm:ss"));
                    } else {
                        break;
                    }
                }
            } else {
                LocalDateTime firstDateTime = details.get(0).getDateTime();
                for (int i = newDetails.size() - 1; i >= 0; i--) {
                    // The comparison is strict, so entries with the same time as the current first
                    // entry are kept.
                    if (newDetails.get(i).getDateTime().isBefore(firstDateTime)) {
                        Log.i(TAG, "filter data: " + newDetails.get(i).getDateTime().toString("HH:mm:ss"));
                        rightIndex--;
                    } else {
                        break;
                    }
                }
            }
            if (rightIndex > 0) {
                details.addAll(0, newDetails.subList(0, rightIndex));
                notifyItemRangeInserted(0, rightIndex);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on holder class; footer rows need no binding.
        if (holder instanceof DetailHolder) {
            bindDetail((DetailHolder) holder, getDetail(position));
        } else if (holder instanceof LoadMoreHolder) {
            ((LoadMoreHolder) holder).loading.setVisibility(getHasMore() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_LOAD_MORE) {
            return new LoadMoreHolder(
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.widget_detail_load_more, parent, false));
        } else if (viewType == TYPE_FOOTER) {
            return new FooterHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.widget_detail_load_normal, parent, false));
        } else {
            return new DetailHolder(
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_stock_individual_detail, parent, false)
            );
        }
    }

    /**
     * The adapter keeps the caller's list object itself, so later appends and prepends modify that
     * same list; a full refresh follows.
     */
    public void setDetails(List<TradeDetail> details) {
        this.details.clear();
        this.details = details;
        notifyDataSetChanged();
    }

    /**
     * Only stores the reference; rows already bound are not refreshed.
     */
    public void setCategoryInfo(CategoryInfo categoryInfo) {
        this.categoryInfo = categoryInfo;
    }

    static class DetailHolder extends RecyclerView.ViewHolder {
        private final TextView timeText;
        private final TextView priceText;
        private final TextView amountText;

        public DetailHolder(View itemView) {
            super(itemView);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            priceText = (TextView) itemView.findViewById(R.id.tv_price);
            amountText = (TextView) itemView.findViewById(R.id.tv_amount);
        }
    }

    /**
     * loading is shown or hidden from hasMore on each bind.
     */
    static class LoadMoreHolder extends RecyclerView.ViewHolder {
        View loadingContainer;
        View loading;

        public LoadMoreHolder(View itemView) {
            super(itemView);
            loadingContainer = itemView.findViewById(R.id.loading_container);
            loading = itemView.findViewById(R.id.loading);
        }
    }

    static class FooterHolder extends RecyclerView.ViewHolder {

        public FooterHolder(View itemView) {
            super(itemView);
        }
    }
}
