/*
 * Shows a RecyclerView list of plates, each row with the plate name, its change rate and up to
 * three stocks with live price and change percent. setQuotes supplies the rows and putStock fills
 * a map of live Stock objects; neither refreshes the list, so callers follow them with
 * scheduleNotify, which merges bursts of updates into one notifyDataSetChanged after 250 ms.
 * onBindViewHolder joins each row's stock codes with that map, showing "--" where no live quote
 * exists. Taps on the "more" area or a stock container go to a ConceptClickListener and are also
 * reported to analytics.
 */
package com.mt.trader.app.module.quote.detail.adapter;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nortevio.ngt.quotation.utils.PriceUtils;
import com.lorneza.data.DynaQuotation;
import com.lorneza.data.Stock;
import com.mt.trader.app.R;
import com.mt.trader.app.module.NBApplication;
import com.velretro.quoteutils.QuoteDisplayHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sina.ggt.httpprovider.data.simk.IndexBKQuote;
import com.sina.ggt.sensorsdata.SensorsDataHelper;
import com.sina.ggt.skin.IThemeResource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IndexConceptAnalysisAdapter extends RecyclerView.Adapter {
    /**
     * Rows in display order; null is treated as an empty list by getItemCount, getQuote and
     * getAllStocks.
     */
    private List<IndexBKQuote> quotes;
    private ConceptClickListener listener;

    /**
     * Created on the thread that builds the adapter, so the delayed refresh runs on that thread's
     * looper.
     */
    private Handler handler = new Handler();
    private Runnable notifyRunnable = new Runnable() {
        @Override
        public void run() {
            notifyDataSetChanged();
            // Reset only after the refresh, so requests made while one is queued are absorbed by
            // it rather than posting a second runnable.
            notifyPending = false;
        }
    };
    /**
     * True from the moment a refresh is posted until notifyRunnable has run.
     */
    private boolean notifyPending;

    private IThemeResource themeResource;
    /**
     * Live stocks keyed by market code; a later putStock with the same code replaces the earlier
     * object.
     */
    private Map<String, Stock> stockMap = new HashMap<>();

    private IndexConceptAnalysisAdapter() {
    }

    @Override
    public int getItemCount() {
        return quotes == null ? 0 : quotes.size();
    }

    /**
     * Coalesces refreshes: with calls at 0, 100 and 200 ms, only the first posts, and one
     * notifyDataSetChanged runs at 250 ms covering all three.
     */
    public void scheduleNotify() {
        if (!notifyPending) {
            notifyPending = true;
            handler.postDelayed(notifyRunnable, 250);
        }
    }

    private void bindViewPosition(final ConceptAnalysisViewHolder holder, int position) {

    }

    public IndexBKQuote getQuote(int position) {
        // Returns null past the end of the list, which onBindViewHolder relies on to show the
        // placeholder row.
        return quotes != null && quotes.size() > position ? quotes.get(position) : null;
    }

    /**
     * Collects every row's stocks into one list in first-seen order, skipping any already added by
     * equals; returns null, not an empty list, when there are no rows.
     */
    public ArrayList<Stock> getAllStocks() {
        if (quotes == null || quotes.isEmpty()) {
            return null;
        }

        ArrayList<Stock> allStocks = new ArrayList<>();
        for (IndexBKQuote quote : quotes) {
            for (int i = 0; i < quote.stocks.size(); i++) {
                // contains is a linear scan, so a stock shared by two plates appears once in the
                // result.
                if (!allStocks.contains(quote.stocks.get(i))) {
                    allStocks.add(quote.stocks.get(i));
                }
            }
        }
        return allStocks;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ConceptAnalysisViewHolder conceptAnalysisViewHolder = (ConceptAnalysisViewHolder) holder;
        bindViewPosition((ConceptAnalysisViewHolder) holder, position);

        // Rows are filled only when both the quote and its datas list exist; otherwise the else
        // branch blanks the whole row.
        IndexBKQuote quote = getQuote(position);
        if (quote != null && quote.datas != null) {

            //板块名称
            conceptAnalysisViewHolder.nameView.setText(quote.PlateName);

            //板块价格涨跌幅
            conceptAnalysisViewHolder.namePercentView.setText(PriceUtils.formatPercent(quote.PlateRate * 100, false, 2));
            // The colour is chosen from the unscaled rate, so only its sign and size relative to
            // zero matter.
            conceptAnalysisViewHolder.namePercentView.setTextColor(QuoteDisplayHelper.INSTANCE.getPriceColorFloat(NBApplication.getInstance(), (float) quote.PlateRate));

            //热门股票涨跌幅
            if (quote.datas.size() >= 1) {

                if (quote.datas.get(0) != null) {
                    // The live Stock is looked up by the entry's SecurityCode; a miss leaves the
                    // placeholders shown below.
                    Stock stock1 = stockMap.get(quote.datas.get(0).SecurityCode);

                    conceptAnalysisViewHolder.quoteName1View.setText(quote.datas.get(0).SecurityName);

                    // Without a live Stock or quotation for the code, the price and percent views
                    // show "--" placeholders.
                    showEmptyQuote(conceptAnalysisViewHolder.quotePrice1View, conceptAnalysisViewHolder.quotePercent1View);
                    // Placeholders are overwritten only when a Stock and its dynaQuotation are
                    // both present.
                    if (stock1 != null) {
                        DynaQuotation dynaQuotation1 = stock1.dynaQuotation;
                        if (dynaQuotation1 != null) {
                            double lastPrice1 = dynaQuotation1 == null ? 0 : dynaQuotation1.lastPrice;
                            // Without statistics the previous close is taken as 0.
                            double preClosePrice1 = stock1.statistics == null ? 0 : stock1.statistics.preClosePrice;
                            conceptAnalysisViewHolder.quotePrice1View.setText(PriceUtils.formatNumber(lastPrice1, false, 2));
                            conceptAnalysisViewHolder.quotePercent1View.setText(com.lorneza.numberformat.FdStockUtils.getUpDropPercent((float) lastPrice1, (float) preClosePrice1, 2));
                            // Price and percent share one colour from the signed change; for a
                            // last price of 10.50 and previous close of 10.00, 0.50 is passed to
                            // getChangeColor.
                            conceptAnalysisViewHolder.quotePrice1View.setTextColor(QuoteDisplayHelper.INSTANCE.getChangeColor(conceptAnalysisViewHolder.itemView.getContext(), lastPrice1 - preClosePrice1));
                            conceptAnalysisViewHolder.quotePercent1View.setTextColor(QuoteDisplayHelper.INSTANCE.getChangeColor(conceptAnalysisViewHolder.itemView.getContext(), lastPrice1 - preClosePrice1));
                        }
                    }
                }
                // Slots two and three are filled only when datas has that many entries and the
                // entry is not null.
                if (quote.datas.size() >= 2 && quote.datas.get(1) != null) {
                    Stock stock2 = stockMap.get(quote.datas.get(1).SecurityCode);
                    conceptAnalysisViewHolder.quoteName2View.setText(quote.datas.get(1).SecurityName);
                    showEmptyQuote(conceptAnalysisViewHolder.quotePrice2View, conceptAnalysisViewHolder.quotePercent2View);
                    if (stock2 != null) {
                        DynaQuotation dynaQuotation2 = stock2.dynaQuotation;
                        if (dynaQuotation2 != null) {
                            double lastPrice2 = dynaQuotation2 == null ? 0 : dynaQuotation2.lastPrice;
                            double preClosePrice2 = stock2.statistics == null ? 0 : stock2.statistics.preClosePrice;
                            conceptAnalysisViewHolder.quotePrice2View.setText(PriceUtils.formatNumber(lastPrice2, false, 2));
                            conceptAnalysisViewHolder.quotePercent2View.setText(com.lorneza.numberformat.FdStockUtils.getUpDropPercent((float) lastPrice2, (float) preClosePrice2, 2));
                            conceptAnalysisViewHolder.quotePrice2View.setTextColor(QuoteDisplayHelper.INSTANCE.getChangeColor(conceptAnalysisViewHolder.itemView.getContext(), lastPrice2 - preClosePrice2));
                            conceptAnalysisViewHolder.quotePercent2View.setTextColor(QuoteDisplayHelper.INSTANCE.getChangeColor(conceptAnalysisViewHolder.itemView.getContext(), lastPrice2 - preClosePrice2));
                        }
                    }
                }
                if (quote.datas.size() >= 3 && quote.datas.get(2) != null) {
                    Stock stock3 = stockMap.get(quote.datas.get(2).SecurityCode);
                    conceptAnalysisViewHolder.quoteName3View.setText(quote.datas.get(2).SecurityName);
                    showEmptyQuote(conceptAnalysisViewHolder.quotePrice3View, conceptAnalysisViewHolder.quotePercent3View);
                    if (stock3 != null) {
                        DynaQuotation dynaQuotation3 = stock3.dynaQuotation;
                        if (dynaQuotation3 != null) {
                            double lastPrice3 = dynaQuotation3 == null ? 0 : dynaQuotation3.lastPrice;
                            double preClosePrice3 = stock3.statistics == null ? 0 : stock3.statistics.preClosePrice;
                            conceptAnalysisViewHolder.quotePrice3View.setText(PriceUtils.formatNumber(lastPrice3, false, 2));
                            conceptAnalysisViewHolder.quotePercent3View.setText(com.lorneza.numberformat.FdStockUtils.getUpDropPercent((float) lastPrice3, (float) preClosePrice3, 2));
                            conceptAnalysisViewHolder.quotePrice3View.setTextColor(QuoteDisplayHelper.INSTANCE.getChangeColor(conceptAnalysisViewHolder.itemView.getContext(), lastPrice3 - preClosePrice3));
                            conceptAnalysisViewHolder.quotePercent3View.setTextColor(QuoteDisplayHelper.INSTANCE.getChangeColor(conceptAnalysisViewHolder.itemView.getContext(), lastPrice3 - preClosePrice3));
                        }
                    }
                }
            }

        } else {
            // Placeholder row: all three stock slots and the plate name and percent show "--",
            // with the percent in the theme's black.
            conceptAnalysisViewHolder.quoteName1View.setText("--");
            showEmptyQuote(conceptAnalysisViewHolder.quotePrice1View, conceptAnalysisViewHolder.quotePercent1View);

            conceptAnalysisViewHolder.quoteName2View.setText("--");
            showEmptyQuote(conceptAnalysisViewHolder.quotePrice2View, conceptAnalysisViewHolder.quotePercent2View);

            conceptAnalysisViewHolder.quoteName3View.setText("--");
            showEmptyQuote(conceptAnalysisViewHolder.quotePrice3View, conceptAnalysisViewHolder.quotePercent3View);

            conceptAnalysisViewHolder.nameView.setText("--");
            conceptAnalysisViewHolder.namePercentView.setText("--");
            conceptAnalysisViewHolder.namePercentView.setTextColor(themeResource.getThemeColor(R.color.ggt_stock_black_color));
        }
    }

    /** Shows "--" in a stock slot's price and percent, in the theme's black. */
    private void showEmptyQuote(TextView price, TextView percent) {
        price.setText("--");
        price.setTextColor(themeResource.getThemeColor(R.color.ggt_stock_black_color));
        percent.setText("--");
        percent.setTextColor(themeResource.getThemeColor(R.color.ggt_stock_black_color));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is not consulted.
        return new ConceptAnalysisViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_index_concept_analysis, parent, false));
    }

    public void setListener(ConceptClickListener listener) {
        this.listener = listener;
    }

    public void setQuotes(List<IndexBKQuote> quotes) {
        this.quotes = quotes;
    }

    public void putStock(Stock stock) {
        // Does not refresh the list; the new price appears after the next scheduleNotify or
        // rebind.
        stockMap.put(stock.getMarketCode(), stock);
    }

    /**
     * The theme resource supplies the black used for every "--" placeholder.
     */
    public IndexConceptAnalysisAdapter(IThemeResource themeResource) {
        this.themeResource = themeResource;
    }

    class ConceptAnalysisViewHolder extends RecyclerView.ViewHolder {

        @BindView(com.mt.trade.ib.R.id.tv_name)
        TextView nameView;
        @BindView(R.id.tv_name_percent)
        TextView namePercentView;
        @BindView(R.id.tv_relative)
        LinearLayout relativeView;

        @BindView(R.id.tv_quote_name1)
        TextView quoteName1View;
        @BindView(R.id.tv_quote_price1)
        TextView quotePrice1View;
        @BindView(R.id.tv_quote_percent1)
        TextView quotePercent1View;

        @BindView(R.id.tv_quote_name2)
        TextView quoteName2View;
        @BindView(R.id.tv_quote_price2)
        TextView quotePrice2View;
        @BindView(R.id.tv_quote_percent2)
        TextView quotePercent2View;

        @BindView(R.id.tv_quote_name3)
        TextView quoteName3View;
        @BindView(R.id.tv_quote_price3)
        TextView quotePrice3View;
        @BindView(R.id.tv_quote_percent3)
        TextView quotePercent3View;

        @BindView(R.id.rl_stock_container1)
        RelativeLayout stockContainer1;
        @BindView(R.id.rl_stock_container2)
        RelativeLayout stockContainer2;
        @BindView(R.id.rl_stock_container3)
        RelativeLayout stockContainer3;

        public ConceptAnalysisViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // Click handlers are attached once per holder and read the current adapter position
            // when tapped, so they stay correct when the holder is rebound to another row.
            relativeView.setOnClickListener(v -> onMoreClicked(v));
            stockContainer1.setOnClickListener(v -> onStockOneClicked(v));
            stockContainer2.setOnClickListener(v -> onStockTwoClicked(v));
            stockContainer3.setOnClickListener(v -> onStockThreeClicked(v));
        }

        @SensorsDataInstrumented
        private void onMoreClicked(View v) {
            if (listener != null) {
                int position = this.getAdapterPosition();
                // NO_POSITION is returned while the row is being removed or the data is changing,
                // so the tap is then ignored apart from the click tracking.
                if (position != RecyclerView.NO_POSITION) {
                    // Passes getQuote's result, which is null if the position is beyond the
                    // current list.
                    listener.onMoreClick(getQuote(position));

                    new SensorsDataHelper.SensorsDataBuilder()
                            .withEventName("click_more_bankuai_tab")
                            .track();
                }
            }
            // Runs whether or not a listener or valid position exists, so every tap on the view is
            // tracked.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        @SensorsDataInstrumented
        private void onStockOneClicked(View v) {
            int position = this.getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                IndexBKQuote quote = getQuote(position);
                // The first container opens quote.stocks entry 0, which requires at least one
                // stock; containers two and three need more than one and more than two.
                if (listener != null && quote.stocks != null && quote.stocks.size() > 0) {
                    listener.onStockClick(quote.stocks.get(0));
                    new SensorsDataHelper.SensorsDataBuilder()
                            .withEventName("click_stock_bankuai_tab")
                            .withParam("title", quote.PlateName)
                            .track();
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        @SensorsDataInstrumented
        private void onStockTwoClicked(View v) {
            int position = this.getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                IndexBKQuote quote = getQuote(position);
                if (listener != null && quote.stocks != null && quote.stocks.size() > 1) {
                    listener.onStockClick(quote.stocks.get(1));
                    new SensorsDataHelper.SensorsDataBuilder()
                            .withEventName("click_stock_bankuai_tab")
                            .withParam("title", quote.PlateName)
                            .track();
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        @SensorsDataInstrumented
        private void onStockThreeClicked(View v) {
            int position = this.getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                IndexBKQuote quote = getQuote(position);
                if (listener != null && quote.stocks != null && quote.stocks.size() > 2) {
                    listener.onStockClick(quote.stocks.get(2));
                    new SensorsDataHelper.SensorsDataBuilder()
                            .withEventName("click_stock_bankuai_tab")
                            .withParam("title", quote.PlateName)
                            .track();
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    /**
     * Receives taps from rows: onMoreClick gets the whole plate, onStockClick a single stock from
     * its stocks list.
     */
    public interface ConceptClickListener {
        void onMoreClick(IndexBKQuote quote);

        void onStockClick(Stock stock);
    }
}
