/*
 * Shows a list of quotations in a RecyclerView and keeps it sorted while live updates arrive. The
 * caller's list is kept as it is and indexed by market code. updateQuotation copies an incoming
 * quote into the matching element and then asks for a refresh. A refresh waits 250 ms and absorbs
 * any further updates in that window. When it runs, it copies the whole list, sorts the copies by
 * price or by change percent, and redraws. Binding reads through getQuotation, which prefers the
 * sorted snapshot at a position and falls back to the caller's list before any sort has run.
 */
package com.mt.trader.app.module.quote.list;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nortevio.ngt.quotation.data.Quotation;
import com.nortevio.ngt.quotation.utils.PriceUtils;
import com.nortevio.support.core.utils.ScreenUtils;
import com.google.common.collect.Ordering;
import com.mt.trader.app.R;
import com.mt.trader.app.module.ipo.TrendMode;
import com.mt.trader.app.module.quote.optional.OptionalComparators;
import com.velretro.quoteutils.QuoteDisplayHelper;
import com.velretro.quoteutils.QuoteFormatter;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sina.ggt.skin.IThemeResource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IndexQuoteListAdapter extends RecyclerView.Adapter {
    public interface OnItemClickListener {
        void onItemClick(Quotation quotation);
    }

    /**
     * Delay in milliseconds between the first update of a burst and the re-sort it triggers.
     */
    private static final long DELAY_REFRESH = 250L;

    private OnItemClickListener itemClickListener;
    /**
     * The caller's list, not a copy. Its size is the item count, and its elements receive live
     * updates.
     */
    private List<Quotation> quotations;
    /**
     * Copies reused from one sort to the next while the list size stays the same.
     */
    private List<Quotation> cachedQuotations;
    /**
     * Sorted snapshot shown in place of quotations. It stays null until setSort or a refresh first
     * runs.
     */
    private List<Quotation> sortedQuotations;
    /**
     * Values are elements of quotations, so an update found here edits the caller's objects.
     */
    private Map<String, Quotation> quotesByMarketCode;
    private IThemeResource themeResource;
    private TrendMode sortState;
    private String sortKey;
    private Handler handler;
    /**
     * True from the moment a refresh is posted until it has run, so only one is posted at a time.
     */
    private boolean refreshPending;
    private Runnable refreshRunnable;

    /**
     * Defaults sort by change percent in Normal mode. The Handler uses the looper of the
     * constructing thread, so the refresh runs on that thread. The runnable re-sorts with the last
     * stored mode and key before redrawing, and clears the pending flag only afterwards.
     */
    private IndexQuoteListAdapter() {
        this.quotesByMarketCode = new HashMap<>();
        this.sortState = TrendMode.Normal;
        this.sortKey = "rise";
        this.handler = new Handler();
        this.refreshRunnable = new Runnable() {
            @Override
            public void run() {
                setSort(sortState, sortKey);
                notifyDataSetChanged();
                refreshPending = false;
            }
        };
    }

    /**
     * When two quotations share a market code, the later one in the list takes the slot and
     * receives the updates.
     */
    private void rebuildMarketCodeMap() {
        for (Quotation quotation : quotations) {
            quotesByMarketCode.put(quotation.getMarketCode(), quotation);
        }
    }

    // Reuses the cached copies when the size is unchanged, otherwise builds fresh copies.
    private List<Quotation> copyQuotations(List<Quotation> source) {
        if (source == null) {
            return new ArrayList<>();
        }
        // With 3 cached copies and a 3-item source, the existing objects are overwritten in place;
        // a 4-item source builds 4 new objects. Sorted lists hold these same objects, so the next
        // call also changes what an older sorted list shows.
        if (cachedQuotations == null || cachedQuotations.size() != source.size()) {
            cachedQuotations = new ArrayList<>(source.size());
            for (int index = 0; index < source.size(); index++) {
                Quotation quotation = new Quotation();
                quotation.copy(source.get(index));
                cachedQuotations.add(quotation);
            }
            return cachedQuotations;
        }
        for (int index = 0; index < source.size(); index++) {
            cachedQuotations.get(index).copy(source.get(index));
        }
        return cachedQuotations;
    }

    private void updateLastItemMargin(QuoteListViewHolder holder, int position) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        if (layoutParams == null) {
            return;
        }
        // Recycled holders move between positions, so rows that are not last reset the margin to
        // 0. With 5 items, only position 4 gets the extra bottom margin.
        layoutParams.bottomMargin = position == quotations.size() - 1
                ? holder.itemView.getContext().getResources().getDimensionPixelSize(R.dimen.quote_last_bottom_margin)
                : 0;
        holder.itemView.setLayoutParams(layoutParams);
    }

    private List<Quotation> sortQuotations(List<Quotation> source) {
        if (source == null) {
            return new ArrayList<>();
        }
        // Only the key "price" sorts by current price; "rise" and any other key sort by change
        // percent. sortedCopy returns a new list and leaves the order of the copies untouched.
        Ordering<Quotation> ordering = sortKey.equals("price")
                ? Ordering.from(new OptionalComparators.QuotationNowComparator(sortState))
                : Ordering.from(new OptionalComparators.UpDownPercentComparator(sortState));
        return ordering.sortedCopy(source);
    }

    @Override
    public int getItemCount() {
        // The count comes from the caller's list even when a sorted snapshot is shown.
        return quotations != null ? quotations.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        QuoteListViewHolder quoteListViewHolder = (QuoteListViewHolder) holder;
        Quotation quotation = getQuotation(position);
        quoteListViewHolder.stockName.setText(quotation.name);
        quoteListViewHolder.stockId.setText(quotation.code);
        quoteListViewHolder.tag.setImageResource(QuoteDisplayHelper.INSTANCE
                .getMarketIconByExchange(quoteListViewHolder.itemView.getContext(), quotation.market, quotation.market, false));
        quoteListViewHolder.lastedQuotedPriced.setText(PriceUtils.formatNumber(quotation.now.floatValue(), false, 2));
        quoteListViewHolder.lastedQuotedPriced.setTextColor(QuoteDisplayHelper.INSTANCE
                .getChangeColor(quoteListViewHolder.itemView.getContext(), quotation.upDownPercent));
        // A null state counts as normal trading. Any other state replaces the change figure with
        // the delisted text in white.
        if (quotation.state != null && quotation.state != Quotation.STATE.NORMAL) {
            quoteListViewHolder.raiseDownsData.setText(quoteListViewHolder.raiseDownsData.getContext().getResources().getString(R.string.text_optional_stock_delist));
            quoteListViewHolder.raiseDownsData.setTextColor(quoteListViewHolder.raiseDownsData.getContext().getResources().getColor(R.color.white));
        } else {
            quoteListViewHolder.raiseDownsData.setTextColor(QuoteDisplayHelper.INSTANCE.getChangeColor(quoteListViewHolder.itemView.getContext(), quotation.upDownPercent));
            // The change is held as a fraction and scaled here: 0.0123 is passed on as 1.23.
            quoteListViewHolder.raiseDownsData.setText(QuoteFormatter.INSTANCE.formatSignedPercent(quotation.upDownPercent * 100.0));
        }
        bindExtras(quoteListViewHolder, position);
        // Runs on every bind because which position is last changes as the list changes.
        updateLastItemMargin(quoteListViewHolder, position);
    }

    private void bindExtras(QuoteListViewHolder quoteListViewHolder, int position) {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new QuoteListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_optional_quote_list, parent, false));
    }

    // Coalesces quote updates into a single delayed re-sort and refresh.
    public void scheduleRefresh() {
        // Calls made while a refresh is pending are dropped. The posted refresh reads the list
        // when it runs, so it still shows their data.
        if (!refreshPending) {
            refreshPending = true;
            handler.postDelayed(refreshRunnable, DELAY_REFRESH);
        }
    }

    public IndexQuoteListAdapter(IThemeResource themeResource) {
        this();
        this.themeResource = themeResource;
    }

    /**
     * Returns null when position is beyond the caller's list, even if the sorted snapshot is
     * longer. Otherwise the sorted entry at that position wins when it exists; before any sort,
     * position 2 of a 3-item list returns the caller's third element.
     */
    public Quotation getQuotation(int position) {
        Quotation sourceQuotation = quotations != null && quotations.size() > position ? quotations.get(position) : null;
        if (sourceQuotation == null) {
            return null;
        }
        Quotation sortedQuotation = sortedQuotations != null && sortedQuotations.size() > position ? sortedQuotations.get(position) : null;
        return sortedQuotation != null ? sortedQuotation : sourceQuotation;
    }

    /**
     * Keeps the caller's list itself, so updateQuotation writes into its elements. An earlier
     * sorted snapshot is rebuilt from the new list with the current sort.
     */
    public void setQuotations(List<Quotation> quotations) {
        this.quotations = quotations;
        rebuildMarketCodeMap();
        // Re-sorts only when a sorted snapshot already exists, so a first list is displayed in the
        // caller's order.
        if (sortedQuotations != null) {
            sortedQuotations = sortQuotations(copyQuotations(quotations));
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        itemClickListener = onItemClickListener;
    }

    public void setSort(TrendMode sortStatus, String key) {
        this.sortState = sortStatus;
        sortKey = key;
        // Mode and key are kept even with no data yet, so a later refresh sorts with them.
        if (quotations == null) {
            return;
        }
        sortedQuotations = sortQuotations(copyQuotations(quotations));
        notifyDataSetChanged();
    }

    public void updateQuotation(Quotation quotation) {
        // The update lands on the caller's element. The sorted copies reflect it only after the
        // scheduled refresh copies the list again. A refresh is scheduled even when no element
        // matches.
        Quotation targetQuotation = quotesByMarketCode.get(quotation.getMarketCode());
        if (targetQuotation != null && quotation != null) {
            targetQuotation.copy(quotation);
        }
        scheduleRefresh();
    }

    /**
     * Row holder whose click reports the quotation at the row's position at the moment of the
     * click.
     */
    class QuoteListViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.stock_name)
        TextView stockName;
        @BindView(R.id.stock_id)
        TextView stockId;
        @BindView(R.id.stock_last_quoted_price)
        TextView lastedQuotedPriced;
        @BindView(R.id.stock_increase_and_decrease_data)
        TextView raiseDownsData;
        @BindView(R.id.tag)
        ImageView tag;

        public QuoteListViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (itemClickListener != null) {
                        int currentAdapterPosition = getAdapterPosition();
                        // Clicks arriving while the row has no adapter position, such as during a
                        // data change, are ignored.
                        if (currentAdapterPosition != RecyclerView.NO_POSITION) {
                            itemClickListener.onItemClick(getQuotation(currentAdapterPosition));
                        }
                    }
                    // The instrumentation calls wrap the handler and run whether or not a listener
                    // is set.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
    }
}
