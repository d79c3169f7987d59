/*
 * Shows a grid of stock tiles, colours each tile from its stock's remark text, and keeps the tiles
 * live from quote updates. setStocks copies the list and starts listening: it registers the
 * adapter on the default EventBus and opens one batch quote subscription for the whole list.
 * onStockEvent then rewrites a matching tile's name and remark and redraws that tile. A count of
 * tiles attached to the window stops events and the subscription when the last tile leaves, and
 * restarts them when a tile returns. Clicks go to an optional listener and are reported to the
 * analytics helper.
 */
package com.mt.trader.app.module.headline.realtime;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nortevio.ngt.quotation.utils.PriceUtils;
import com.nortevio.quotedata.event.StockUpdateEvent;
import com.lorneza.data.Stock;
import com.lorneza.socketprovider.QuoteRequests;
import com.lorneza.socketprovider.SubscriptionGroup;
import com.mt.trader.app.R;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RealTimeStockAdapter extends RecyclerView.Adapter<RealTimeStockAdapter.StockViewHolder> {
    private List<Stock> stocks = new ArrayList<>();
    private SubscriptionGroup subscription;
    private OnStockClickListener listener;
    private int updateCount;
    /**
     * Number of tiles now attached to the window; the attach and detach callbacks use it to decide
     * when listening starts and stops.
     */
    private int attachedTiles;

    /**
     * Copies the items into the adapter's own list, so later changes to the caller's list are not
     * seen. It then rebinds every tile and resubscribes to the new symbols.
     */
    public void setStocks(List<Stock> stocks) {
        this.stocks.clear();
        this.stocks.addAll(stocks);
        notifyDataSetChanged();
        startListening();
    }

    public void startListening() {
        // The check stops repeated calls, from setStocks and from tile attachment, from
        // registering the adapter twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        refreshSubscription();
    }

    public void stopListening() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // The cancelled group stays in the field, and onViewAttachedToWindow relies on that to
        // tell that listening must restart.
        unsubscribe(subscription);
    }

    public void setOnStockClickListener(OnStockClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull StockViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // setStocks has already started listening before the first tile shows; tiles shown again
        // after the last one left start it again.
        if (attachedTiles++ == 0 && (subscription == null || subscription.isCancelled())) {
            startListening();
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull StockViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Events and the subscription stop when the last tile leaves the window (scrolled away or
        // the screen closed), not when any single tile does.
        if (--attachedTiles == 0) {
            stopListening();
        }
    }

    @Override
    public StockViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_real_time_stock,
            parent, false);
        return new StockViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(StockViewHolder holder, int position) {
        Stock stock = stocks.get(position);
        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) holder.container.getLayoutParams();
        // Even positions get a 4 dp left margin and odd ones 5 dp, with 8 dp below every tile. For
        // example, position 3 gives 3 % 2 = 1, so that tile gets 5 dp.
        params.setMargins(DensityUtil.dp2px(position % 2 == 0 ? 4.0F : 5.0F), 0, 0, DensityUtil.dp2px(8.0F));

        // The lambda captures this stock object, which onStockEvent changes in place, so a click
        // reports the latest name and remark.
        holder.llStock.setOnClickListener(v -> onItemClick(stock, v));

        // The style is chosen in this order: a remark containing the marker string tested first,
        // then one containing "+", then one containing "-". A null remark, or one with none of
        // these, falls back to the grey style. Each style sets colours, icon visibility and
        // background, so a recycled holder keeps none of its previous stock's look.
        if (stock.remark != null && stock.remark.contains("\u505C\u724C")) {
            //\u505C\u724C
            applySuspendedStyle(holder);
        } else if (stock.remark != null && stock.remark.contains("+")) {
            applyRiseStyle(holder);
        } else if (stock.remark != null && stock.remark.contains("-")) {
            applyFallStyle(holder);
        } else {
            applySuspendedStyle(holder);
        }

        holder.tvStockName.setText(stock.name);
        holder.tvStockRange.setText(stock.remark);

        // A stock with a null or empty name hides its whole tile, but it still holds its position
        // in the list.
        if (!TextUtils.isEmpty(stock.name)) {
            holder.container.setVisibility(View.VISIBLE);
        } else {
            holder.container.setVisibility(View.GONE);
        }

    }

    @SensorsDataInstrumented
    private void onItemClick(Stock stock, View view) {
        // The listener is optional; the click is tracked whether or not one is set.
        if (listener != null) {
            listener.onStockClick(stock);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Grey text, no icon and a neutral background; used for the marker case and for remarks that
     * carry no sign.
     */
    private void applySuspendedStyle(StockViewHolder holder) {
        holder.tvStockName.setTextColor(holder.tvStockName.getContext().getResources().getColor(R.color.common_text_6));
        holder.tvStockRange.setTextColor(holder.tvStockRange.getContext().getResources().getColor(R.color.common_text_6));
        holder.ivStockRange.setVisibility(View.GONE);
        holder.container.setBackground(ContextCompat.getDrawable(holder.container.getContext(), R.drawable.bg_common_stock_ping_10_2dp));
    }

    private void applyFallStyle(StockViewHolder holder) {
        //\u5E26\u8DCC\u6807\u7684
        holder.tvStockName.setTextColor(holder.tvStockName.getContext().getResources().getColor(R.color.common_die));
        holder.tvStockRange.setTextColor(holder.tvStockRange.getContext().getResources().getColor(R.color.common_die));
        holder.ivStockRange.setVisibility(View.VISIBLE);
        holder.ivStockRange.setImageResource(R.drawable.ic_real_time_green);
        holder.container.setBackground(ContextCompat.getDrawable(holder.container.getContext(), R.drawable.bg_common_stock_die_10_2dp));
    }

    private void applyRiseStyle(StockViewHolder holder) {
        //\u5E26\u6DA8\u6807\u7684
        holder.tvStockName.setTextColor(holder.tvStockName.getContext().getResources().getColor(R.color.common_zhang));
        holder.tvStockRange.setTextColor(holder.tvStockRange.getContext().getResources().getColor(R.color.common_zhang));
        holder.ivStockRange.setVisibility(View.VISIBLE);
        holder.ivStockRange.setImageResource(R.drawable.ic_real_time_red);
        holder.container.setBackground(ContextCompat.getDrawable(holder.container.getContext(), R.drawable.bg_common_stock_zhang_10_2dp));
    }

    @Override
    public int getItemCount() {
        return stocks.size();
    }

    /**
     * ButterKnife binds the four annotated views. The container is looked up directly, so the
     * generated unbind does not clear it.
     */
    static class StockViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_stock_range)
        ImageView ivStockRange;
        @BindView(R.id.ll_stock)
        LinearLayout llStock;
        @BindView(R.id.tv_stock_name)
        TextView tvStockName;
        @BindView(R.id.tv_stock_range)
        TextView tvStockRange;
        private final FrameLayout container;

        public StockViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            container = itemView.findViewById(R.id.fl_container);
        }
    }

    public interface OnStockClickListener {
        void onStockClick(Stock stock);
    }


    /**
     * An empty list returns early and leaves any existing subscription running. Otherwise the old
     * group is cancelled before the new one is built, so at most one group from this adapter is
     * live.
     */
    private void refreshSubscription() {
        if (stocks == null || stocks.isEmpty()) {
            return;
        }
        unsubscribe(subscription);
        subscription = QuoteRequests.buildSubscribeBatchForList(stocks);
    }

    private void unsubscribe(SubscriptionGroup subscription) {
        if (subscription != null && !subscription.isCancelled()) {
            subscription.cancelAll();
        }
    }

    /**
     * Events arrive on the main thread, so changing the list and notifying the adapter here
     * follows RecyclerView's threading rule. Every entry whose symbol equals the event's symbol is
     * updated, so duplicate entries all refresh. The remark is recomputed from the last price
     * against the previous close, and onBindViewHolder then reads its sign to recolour the tile.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStockEvent(StockUpdateEvent event) {
        Stock stock = event.stock;
        if (stock != null) {
            for (int i = 0; i < stocks.size(); i++) {
                if (stocks.get(i).symbol.equals(stock.symbol)) {
                    stocks.get(i).name = stock.name;
                    stocks.get(i).remark = com.lorneza.numberformat.FdStockUtils.getUpDropPercent((float) stock.dynaQuotation.lastPrice, (float) stock.statistics.preClosePrice, 2);
                    notifyItemChanged(i);
                    updateCount++;
                }
            }
        }
    }


}
