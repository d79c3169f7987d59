/*
 * Feeds a RecyclerView with quote rows for a list of Stock objects, optionally shown in order of
 * last price or change percent. setStocks stores the list and indexes it by upper-cased market
 * code, and updateStock copies fresh quote data into the indexed object and schedules one delayed
 * re-sort. Sorting works on field-by-field copies, so sorted rows are snapshots taken at the last
 * applySort. getStock prefers the sorted entry at a position, and clicks resolve their row through
 * it before reaching the listener.
 */
package com.mt.trader.app.module.quote.list;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nortevio.ngt.quotation.utils.PriceUtils;
import com.nortevio.support.core.utils.ScreenUtils;
import com.lorneza.data.Stock;
import com.google.common.collect.Ordering;
import com.mt.trader.app.R;
import com.mt.trader.app.module.ipo.TrendMode;
import com.mt.trader.app.module.quote.optional.OptionalComparators;
import com.velretro.quoteutils.QuoteDisplayHelper;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sina.ggt.skin.IThemeResource;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuoteListAdapter extends RecyclerView.Adapter {

    /**
     * Source list as passed to setStocks; its elements are the objects that updateStock changes in
     * place and that getItemCount counts.
     */
    private List<Stock> stocks;
    /**
     * Reusable snapshot objects filled by copyStocks, kept between sorts so that a list of the
     * same size needs no new Stock allocations.
     */
    private List<Stock> stockCopies;
    /**
     * Null until the first applySort with a non-null list; once set, getStock, and so the rows,
     * follow this order instead of stocks.
     */
    private List<Stock> sortedStocks;
    private OnStockClickListener clickListener;
    private TrendMode sortMode = TrendMode.Normal;
    /**
     * Any value other than "price" sorts by change percent, including this default.
     */
    private String sortField = "rise";

    private IThemeResource themeResource;
    /**
     * Maps an upper-cased market code to its Stock in stocks; entries are only added, and a
     * duplicate code keeps the later stock.
     */
    private Map<String, Stock> stockByMarketCode = new HashMap<>();

    /**
     * True from posting refreshRunnable until it runs, so a burst of updates inside the delay
     * causes only one re-sort.
     */
    private boolean refreshPending;
    /**
     * Created with no Looper argument, so it posts to the thread that built the adapter.
     */
    private Handler handler = new Handler();
    /**
     * Takes a new snapshot of the current source values, re-sorts it with the stored mode and
     * field, redraws, and only then allows the next refresh to be scheduled.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            applySort(sortMode, sortField);
            notifyDataSetChanged();
            refreshPending = false;
        }
    };

    private QuoteListAdapter() {}

    public QuoteListAdapter(IThemeResource themeResource) {
        this.themeResource = themeResource;
    }

    private void indexStocksByCode() {
        for (Stock stock: stocks) {
            stockByMarketCode.put(stock.getMarketCode().toUpperCase(), stock);
        }
    }

    /**
     * Returns the shared stockCopies list, not a new one: when the sizes match, each existing copy
     * is overwritten in place, otherwise every copy is rebuilt; for example 3 stocks followed by 3
     * reuses three objects, while 3 followed by 4 allocates four new ones.
     */
    private List<Stock> copyStocks(List<Stock> stocks) {
        if(stocks == null) {
            return new ArrayList<>();
        }
        if (stockCopies == null || stockCopies.size() != stocks.size()) {
            stockCopies = new ArrayList<>(stocks.size());
            for (int i = 0; i < stocks.size(); i++) {
                Stock stock = new Stock();
                stock.copy(stocks.get(i));
                stockCopies.add(stock);
            }
        } else {
            for (int i = 0; i < stocks.size(); i++) {
                stockCopies.get(i).copy(stocks.get(i));
            }
        }
        return stockCopies;
    }

    @Override
    public int getItemCount() {
        return stocks != null ? stocks.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        QuoteListViewHolder newHolder = (QuoteListViewHolder) holder;

        Stock stock = getStock(position);
        newHolder.stockName.setText(stock.name);
        newHolder.stockId.setText(stock.symbol);
        newHolder.tag.setImageResource(QuoteDisplayHelper.INSTANCE.getMarketIconByExchange(newHolder.itemView.getContext(), stock.market, stock.market, false));

        double lastPrice = stock.getLastPrice();
        newHolder.lastedQuotedPriced.setText(PriceUtils.formatNumber(lastPrice, false, 2));

        if (stock.statistics != null) {
            newHolder.lastedQuotedPriced.setTextColor(QuoteDisplayHelper.INSTANCE.getChangeColor(newHolder.itemView.getContext(), stock.getLastPrice() - stock.statistics.preClosePrice));
            newHolder.raiseDownsData.setTextColor(QuoteDisplayHelper.INSTANCE.getChangeColor(newHolder.itemView.getContext(), stock.getLastPrice() - stock.statistics.preClosePrice));
            // A zero previous close would cause a division by zero, so a zero percent is shown
            // instead.
            if (stock.statistics.preClosePrice == 0) {
                newHolder.raiseDownsData.setText(PriceUtils.formatPercent(0, false, 2));
            } else {
                // For a last price of 11 and a previous close of 10 this gives (11 - 10) / 10 *
                // 100 = 10 percent.
                newHolder.raiseDownsData.setText(PriceUtils.formatPercent((stock.getLastPrice() - stock.statistics.preClosePrice) / stock.statistics.preClosePrice * 100d, true, 2));
            }
        } else {
            // Without statistics the change counts as zero for colour, and the percent cell is
            // left empty.
            newHolder.lastedQuotedPriced.setTextColor(QuoteDisplayHelper.INSTANCE.getChangeColor(newHolder.itemView.getContext(), 0));
            newHolder.raiseDownsData.setTextColor(QuoteDisplayHelper.INSTANCE.getChangeColor(newHolder.itemView.getContext(), 0));
            newHolder.raiseDownsData.setText("");
        }

        bindExtra(newHolder, position);
        updateBottomMargin(newHolder, position);
    }

    private void bindExtra(QuoteListViewHolder holder, int position) {

    }

    /**
     * Only the last row gets the extra bottom margin; the others are set to zero explicitly
     * because a recycled view may still carry the margin from an earlier last position.
     */
    private void updateBottomMargin(QuoteListViewHolder holder, int position) {
        ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        if (params != null) {
            params.bottomMargin = position == stocks.size() - 1 ? holder.itemView.getContext().getResources().getDimensionPixelSize(R.dimen.quote_last_bottom_margin) : 0;
            holder.itemView.setLayoutParams(params);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new QuoteListViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_concept_analysis_list, parent, false));//将item转为ViewHolder
    }

    class QuoteListViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_cal_stock_name_tv)
        TextView stockName;
        @BindView(R.id.item_cal_sotck_id)
        TextView stockId;
        @BindView(R.id.item_cal_now_quoted_price)
        TextView lastedQuotedPriced;
        @BindView(R.id.item_cal_raise_deeps_data)
        TextView raiseDownsData;
        @BindView(R.id.item_cal_stock_market)
        ImageView tag;

        public QuoteListViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    if (clickListener != null) {
                        // The position can be NO_POSITION while the item is being removed or the
                        // data has just been reset, so the click is dropped then.
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            clickListener.onStockClick(getStock(position));
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
    }

    /**
     * The bounds and null checks use stocks, not sortedStocks. A valid position returns the sorted
     * entry when the sorted list has a non-null one there, otherwise the source entry, and any
     * other position returns null.
     */
    public Stock getStock(int position) {

        Stock stock = stocks != null && stocks.size() > position ? stocks.get(position) : null;
        if (stock == null) {
            return null;
        }

        if (sortedStocks != null && sortedStocks.size() > position) {
            Stock stockInSortedList = sortedStocks.get(position);
            if (stockInSortedList != null) {
                stock = stockInSortedList;
            }
        }
        return stock;
    }

    public List<Stock> getStocks() {
        return stocks;
    }

    /**
     * A sort that was applied earlier is repeated on the new list so the display order does not
     * fall back to the raw order.
     */
    public void setStocks(List<Stock> stocks) {
        this.stocks = stocks;
        indexStocksByCode();
        if (sortedStocks != null) {
            applySort(sortMode, sortField);
        }
        notifyDataSetChanged();
    }

    public void setClickListener(OnStockClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Mode and field are stored before the null check, so a later scheduled refresh uses them even
     * if no list has been set yet.
     */
    public void applySort(TrendMode sortMode, String sortField) {

        this.sortMode = sortMode;
        this.sortField = sortField;
        if (stocks == null) {
            return;
        }
        // Sorting a snapshot rather than stocks keeps the row order fixed while updateStock
        // changes source prices; a new order appears only at the next sort.
        this.sortedStocks = sortStocks(copyStocks(stocks));
        notifyDataSetChanged();
    }

    /**
     * Quote data goes into the indexed source object, so while a sort is active the shown row
     * changes only once the scheduled re-sort copies it over. A code that is not in the index
     * changes nothing but still schedules a refresh.
     */
    public void updateStock(Stock stock) {
        Stock oldStock = stockByMarketCode.get(stock.getMarketCode().toUpperCase());
        if(oldStock != null && stock !=null ) {
            oldStock.copy(stock);
        }
        scheduleRefresh();
    }

    public void scheduleRefresh() {
        if (refreshPending) {
            return;
        }
        refreshPending = true;
        // The delay is 250 milliseconds, and later calls inside it return early.
        handler.postDelayed(refreshRunnable, 250);
    }

    private List<Stock> sortStocks(List<Stock> stocks) {
        if (stocks == null) {
            return new ArrayList<>();
        }

        Comparator<Stock> comparator;
        if (sortField.equals("price")) {
            comparator = new OptionalComparators.LastPriceComparator(sortMode);
        } else {
            comparator = new OptionalComparators.ChangePercentComparator(sortMode);
        }

        // Guava's sortedCopy returns a new list and leaves the snapshot list in its order, so
        // stockCopies can be refilled by the next copy.
        return Ordering.from(comparator).sortedCopy(stocks);
    }

    public interface OnStockClickListener {
        void onStockClick(Stock stock);
    }
}
