/*
 * Shows a feed of RealTimeNews items under sticky day headers, followed by one footer row, with an
 * optional two-column grid of related stocks in each item. getItemCount adds the footer slot only
 * when there is news, and getItemViewType marks that slot so onCreateViewHolder inflates the
 * footer layout. The sticky headers library groups rows by getHeaderId, an eight-digit day number
 * from each item's create time, and binds one header per group through onBindHeaderViewHolder.
 * Share taps and stock taps both go to the single OnRealTimeActionListener.
 */
package com.mt.trader.app.module.news.financialnews.realtimenews;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorneza.data.Stock;
import com.mt.trader.app.R;
import com.mt.trader.app.util.DateUtil;
import com.mt.trader.app.util.TimeUtil;
import com.mt.trader.app.module.headline.realtime.RealTimeStockAdapter;
import com.mt.trader.app.module.support.PatternTextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sina.ggt.httpprovider.data.RealTimeNews;
import com.sina.ggt.widget.view.DividerDashView;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

/**
 * desc   : 7*24快讯 adapter
 */
public class RealTimeDataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyRecyclerHeadersAdapter<RealTimeDataAdapter.RealTimeHeadViewHolder> {
    /**
     * Holds only news; the footer is not stored, so for every non-footer row the list index equals
     * the adapter position.
     */
    private List<RealTimeNews> newsList = new ArrayList<>();
    private int normalViewType = 0;
    private int footerViewType = -1;
    OnRealTimeActionListener listener;

    /**
     * Falls back to the current time when the position holds no news, so a header bound at such a
     * position shows the label for now.
     */
    private DateTime getDateTimeAt(int position) {
        RealTimeNews news = getNewsAt(position);
        if (news == null) {
            return new DateTime();
        }
        return new DateTime(new Date(news.getCreateTime()));
    }

    @Nullable
    private RealTimeNews getNewsAt(int position) {
        if (position >= 0 && position < newsList.size()) {
            return newsList.get(position);
        }
        return null;
    }

    // the item's day as a yyyyMMdd number, used as its sticky header id
    private long getDayKey(int position) {
        // Formats as yyyyMMdd and parses it, so a later day always gives a larger number; the
        // position must hold news, which getHeaderId checks by excluding the footer first.
        return Long.parseLong(new DateTime(new Date(getNewsAt(position).getCreateTime())).toString("yyyyMMdd"));
    }

    /**
     * A new two-column GridLayoutManager and a new RealTimeStockAdapter are made on every bind, so
     * a recycled row never keeps the stocks of its previous item.
     */
    private void bindStockList(RealTimeNormalViewHolder realTimeNormalViewHolder, List<Stock> stockList) {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(realTimeNormalViewHolder.rvStock.getContext(), 2);
        realTimeNormalViewHolder.rvStock.setLayoutManager(gridLayoutManager);

        RealTimeStockAdapter stockAdapter = new RealTimeStockAdapter();
        stockAdapter.setStocks(stockList);
        stockAdapter.setOnStockClickListener(this::notifyStockClick);
        realTimeNormalViewHolder.rvStock.setAdapter(stockAdapter);
    }

    private void notifyStockClick(Stock stock) {
        if (listener != null) {
            listener.onStockClick(stock);
        }
    }

    /**
     * The footer and an empty list both get -1, so neither is given a day key.
     */
    @Override
    public long getHeaderId(int position) {
        if (getItemViewType(position) == footerViewType) {
            return -1;
        }
        return getItemCount() == 0 ? -1 : getDayKey(position);
    }

    /**
     * With 3 news items the count is 4 and position 3 is the footer; with none it is 0 and no
     * footer row exists.
     */
    @Override
    public int getItemCount() {
        // one extra item for the footer when there is any news
        return newsList.size() > 0 ? newsList.size() + 1 : newsList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (newsList.size() > 0 && position == newsList.size()) {
            return footerViewType;
        }
        return normalViewType;
    }

    /**
     * Clears and then reuses addNews, so the list is redrawn by one notifyDataSetChanged.
     */
    public void setNews(List<RealTimeNews> newsList) {
        this.newsList.clear();
        addNews(newsList);
    }

    /**
     * A full redraw is used because adding items moves the footer and can change headers and the
     * connector line of the previous last row.
     */
    public void addNews(List<RealTimeNews> list) {
        newsList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Counts only news items, without the footer slot.
     */
    public int getNewsCount() {
        return newsList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RealTimeNormalViewHolder) {
            final RealTimeNews news = getNewsAt(position);
            if (news == null) {
                return;
            }
            RealTimeNormalViewHolder realTimeNormalViewHolder = (RealTimeNormalViewHolder) holder;
            // The top spacer is shown only above the very first row.
            realTimeNormalViewHolder.topSpace.setVisibility(position == 0 ? View.VISIBLE : View.GONE);

            // The stock grid is shown only when the item has at least one stock; otherwise it is
            // set to GONE so a recycled row does not keep an old grid.
            if (news.getStock() != null && news.getStock().size() > 0) {
                List<Stock> stockList = new ArrayList<>();
                if (news.getStock().size() > 0) {
                    realTimeNormalViewHolder.rvStock.setVisibility(View.VISIBLE);
                    bindStockList(realTimeNormalViewHolder, news.getStock());
                } else {
                    realTimeNormalViewHolder.rvStock.setVisibility(View.GONE);
                }
            } else {
                realTimeNormalViewHolder.rvStock.setVisibility(View.GONE);
            }

            // The three setNoCheck flags are set before setContentText so they apply to this
            // content.
            realTimeNormalViewHolder.content.setNoCheckAttention(true);
            realTimeNormalViewHolder.content.setNoCheckEmoji(true);
            realTimeNormalViewHolder.content.setNoCheckHttp(true);
            realTimeNormalViewHolder.content.setContentText(news.getContent());
            realTimeNormalViewHolder.time.setText(TimeUtil.formatSmartGmt8(news.getCreateTime()));
            // Compares this row's day with the next position's: when the next item falls on
            // another day, or is the footer with -1, the connector is INVISIBLE, otherwise
            // VISIBLE. The last news item therefore never shows it.
            realTimeNormalViewHolder.verticalView.setVisibility(getHeaderId(position) != getHeaderId(position + 1) ? View.INVISIBLE : View.VISIBLE);

            // The share tap calls listener.onNewsShare directly, so setListener must be called
            // before any share can be handled.
            realTimeNormalViewHolder.ivShare.setOnClickListener(view -> onShareClick(news, view)
            );
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than 0 gets the footer layout.
        if (viewType == normalViewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_real_time_normal, parent, false);
            return new RealTimeNormalViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_common_footer, parent, false);
            return new FooterViewHolder(view);
        }
    }

    /**
     * i is the adapter position of the first row in the group; its date is turned into the label
     * by DateUtil.formatDayLabel.
     */
    @Override
    public void onBindHeaderViewHolder(RealTimeHeadViewHolder realTimeHeadViewHolder, int i) {
        realTimeHeadViewHolder.headDate.setText(DateUtil.formatDayLabel(getDateTimeAt(i)));
    }

    @Override
    public RealTimeHeadViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_real_time_header, viewGroup, false);
        return new RealTimeHeadViewHolder(v);
    }

    /**
     * headDate is set by RealTimeDataAdapter$RealTimeHeadViewHolder_ViewBinding through the
     * ButterKnife.bind call below.
     */
    static class RealTimeHeadViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_head_date)
        TextView headDate;

        public RealTimeHeadViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }

    /**
     * Inflates the shared footer layout; the tv_see_more lookup keeps nothing, so binding leaves
     * the footer as inflated.
     */
    static class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
            TextView tvTitle = itemView.findViewById(R.id.tv_see_more);
        }
    }

    /**
     * The seven fields are set by RealTimeDataAdapter$RealTimeNormalViewHolder_ViewBinding during
     * ButterKnife.bind.
     */
    static class RealTimeNormalViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_content)
        PatternTextView content;
        @BindView(R.id.tv_time)
        TextView time;
        @BindView(R.id.iv_vertical)
        DividerDashView verticalView;
        @BindView(R.id.ll_top_container)
        LinearLayout topContainer;
        @BindView(R.id.rv_stock)
        RecyclerView rvStock;
        @BindView(R.id.top_space)
        View topSpace;
        @BindView(R.id.tv_share)
        TextView ivShare;

        public RealTimeNormalViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Rebinds every row, recomputing times, headers and connectors from the current list without
     * changing it.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * One listener serves both actions: sharing a news item and tapping a stock inside its grid.
     */
    public interface OnRealTimeActionListener {
        void onNewsShare(RealTimeNews realTimeNews);

        void onStockClick(Stock stock);
    }

    public void setListener(OnRealTimeActionListener listener) {
        this.listener = listener;
    }

    public void onPageVisibilityChanged(boolean isVisibleToUser) {

    }

    public void onPageStateChanged(boolean visible, String pageName, String buttonName) {

    }

    @SensorsDataInstrumented
    private void onShareClick(RealTimeNews news, View v) {
        listener.onNewsShare(news);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
