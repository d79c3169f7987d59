/*
 * Feeds a RecyclerView list of stock concept themes. Each row shows the theme name, its up/down
 * percent and a correlation ratio, plus up to three constituent stocks with live price and percent
 * change. Themes arrive through setThemes and quotes through putStock, which keys them in stockMap
 * by uppercased market code. onBindViewHolder splits each theme's comma-separated code string and
 * looks up its first three codes there. Row clicks go from the holder back to a
 * ConceptItemListener and also send analytics events, and scheduleNotify batches refreshes on a
 * Handler so a burst of quote updates causes a single redraw.
 */
package com.mt.trader.app.module.quote.detail.adapter;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nortevio.ngt.quotation.utils.PriceUtils;
import com.lorneza.data.Stock;
import com.mt.trader.app.R;
import com.mt.trader.app.module.NBApplication;
import com.velretro.quoteutils.QuoteDisplayHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sina.ggt.httpprovider.data.StockTheme;
import com.sina.ggt.sensorsdata.SensorsDataHelper;
import com.sina.ggt.skin.IThemeResource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConceptAnalysisAdapter extends RecyclerView.Adapter{

    /**
     * Backing list for the rows. setThemes stores it by reference. It is null until then, and
     * getItemCount reports that as zero rows.
     */
    private List<StockTheme> themes;
    /**
     * Latest quote per stock, keyed by uppercased market code. putStock replaces any earlier entry
     * with the same key, so the map holds one Stock per code.
     */
    private Map<String, Stock> stockMap = new HashMap<>();

    private IThemeResource themeResource;

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the adapter.
     */
    private Handler handler = new Handler();
    /**
     * True from the moment a refresh is posted until it runs. It stops a second refresh from being
     * posted in between.
     */
    private boolean notifyPending;
    private Runnable notifyTask = new Runnable() {
        @Override
        public void run() {
            ConceptAnalysisAdapter.this.notifyDataSetChanged();
            // Cleared only after the notify. Calls to scheduleNotify during the wait are absorbed,
            // and the first call after it schedules a fresh refresh.
            notifyPending = false;
        }
    };

    /**
     * Merges refresh requests: the first call posts notifyDataSetChanged for 250 ms later, and
     * further calls before it fires do nothing. For example, ten calls within 100 ms give one
     * redraw, 250 ms after the first call.
     */
    public void scheduleNotify() {
        if (!notifyPending) {
            notifyPending = true;
            handler.postDelayed(notifyTask, 250);
        }
    }

    public interface ConceptItemListener {
        void onStockClick(Stock stock);
        void onMoreClick(StockTheme theme);
    }

    /**
     * Hidden so every adapter gets a theme resource, which showEmptySlot needs for its text color.
     */
    private ConceptAnalysisAdapter() {}

    public ConceptAnalysisAdapter(IThemeResource themeResource) {
        this.themeResource = themeResource;
    }


    /**
     * Returns null instead of throwing when themes is unset or the position is at or past the list
     * size. onBindViewHolder relies on this to fall back to placeholder slots.
     */
    public StockTheme getTheme(int position) {
        if (themes != null && themes.size() > position) {
            return themes.get(position);
        }
        return null;
    }

    /**
     * Collects up to the first three codes of each theme as bare Stock objects with only market
     * and symbol set. Each code is split by position: the first two characters become market and
     * the rest symbol, so SH600000 gives market SH and symbol 600000. Returns null when there are
     * no themes, and an empty list when no theme has a code string.
     */
    public List<Stock> getStocks() {
        if (themes == null || themes.isEmpty()) {
            return null;
        }
        List<Stock> stocks = new ArrayList<>();
        for (StockTheme theme : themes) {
            if (theme.stocks == null) {
                continue;
            }
            String [] codes = theme.stocks.split(",");
            // The cap of three matches the three stock slots in each row.
            for (int i = 0; i < 3; i++) {
                if (i < codes.length) {
                    Stock stock = new Stock();
                    stock.market = codes[i].substring(0, 2);
                    stock.symbol = codes[i].substring(2, codes[i].length());
                    stocks.add(stock);
                }
            }
        }
        return stocks;
    }

    /** Shows "--" in a stock slot's name, price and percent, in the theme's black. */
    private void showEmptySlot(TextView name, TextView price, TextView percent) {
        name.setText("--");
        price.setText("--");
        price.setTextColor(themeResource.getThemeColor(R.color.ggt_stock_black_color));
        percent.setText("--");
        percent.setTextColor(themeResource.getThemeColor(R.color.ggt_stock_black_color));
    }

    /**
     * Inflates the row with the parent's context and attachToRoot set to false, so RecyclerView
     * adds the view itself. The holder binds its views and click handlers in its constructor.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        ConceptAnalysisViewHolder holder = new ConceptAnalysisViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_concept_analysis, viewGroup, false));
        return holder;
    }

    private void prepareHolder(ConceptAnalysisViewHolder holder, int position) {

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ConceptAnalysisViewHolder conceptAnalysisViewHolder = (ConceptAnalysisViewHolder) holder;
        prepareHolder(conceptAnalysisViewHolder, position);
        // A null theme, or one with no code string, skips every text update and shows placeholders
        // in all three slots.
        StockTheme theme = getTheme(position);
        if (theme != null && theme.stocks != null) {
            conceptAnalysisViewHolder.nameView.setText(theme.name);

            conceptAnalysisViewHolder.namePercentView.setText(PriceUtils.formatPercent(theme.upDownPercent, false, 2));
            conceptAnalysisViewHolder.namePercentView.setTextColor(QuoteDisplayHelper.INSTANCE.getPriceColorFloat(NBApplication.getInstance(),(float) theme.upDownPercent));

            // ratio is formatted to two decimals and shown after the correlation label, followed
            // by a percent sign.
            conceptAnalysisViewHolder.relativeView.setText("相关性:  " + PriceUtils.formatNumber(theme.ratio, false, 2) + "%");

            // Codes are uppercased before lookup, so a lower-case theme code still matches a quote
            // that putStock stored.
            String [] codes = theme.stocks.split(",");

            // Slots fill in order. Slot two is checked only inside the slot-one branch, and slot
            // three only inside the slot-two branch. A theme with two codes therefore fills slots
            // one and two and gives slot three placeholders. When a code has no quote in stockMap,
            // that slot's views are not touched here.
            if (codes.length >= 1){
                Stock stock1 = stockMap.get(codes[0].toUpperCase());
                if (stock1 != null) {
                    conceptAnalysisViewHolder.quoteName1View.setText(stock1.name);
                    conceptAnalysisViewHolder.quotePrice1View.setText(PriceUtils.formatNumber(stock1.getLastPrice(), false, 2));
                    // Without statistics there is no previous close, so price color and percent
                    // are not set, while name and price still are.
                    if (stock1.statistics != null) {
                        conceptAnalysisViewHolder.quotePrice1View.setTextColor(QuoteDisplayHelper.INSTANCE.getPriceColorFloat(conceptAnalysisViewHolder.itemView.getContext(),(float) (stock1.getLastPrice() - stock1.statistics.preClosePrice)));

                        // Percent change is (last minus previous close) divided by previous close,
                        // times 100. Last 10.5 and previous close 10 give 0.5 / 10 * 100 = 5. The
                        // color of both price and percent comes from the sign of that same
                        // difference.
                        conceptAnalysisViewHolder.quotePercent1View.setText(PriceUtils.formatPercent((stock1.getLastPrice() - stock1.statistics.preClosePrice)/stock1.statistics.preClosePrice*100, true, 2));
                        conceptAnalysisViewHolder.quotePercent1View.setTextColor(QuoteDisplayHelper.INSTANCE.getPriceColorFloat(conceptAnalysisViewHolder.itemView.getContext(),(float) (stock1.getLastPrice() - stock1.statistics.preClosePrice)));
                    }
                }

                if (codes.length >= 2){
                    Stock stock2 = stockMap.get(codes[1].toUpperCase());
                    if (stock2 != null) {
                        conceptAnalysisViewHolder.quoteName2View.setText(stock2.name);
                        conceptAnalysisViewHolder.quotePrice2View.setText(PriceUtils.formatNumber(stock2.getLastPrice(), false, 2));
                        if (stock2.statistics != null) {
                            conceptAnalysisViewHolder.quotePrice2View.setTextColor(QuoteDisplayHelper.INSTANCE.getPriceColorFloat(conceptAnalysisViewHolder.itemView.getContext(),(float) (stock2.getLastPrice() - stock2.statistics.preClosePrice)));

                            conceptAnalysisViewHolder.quotePercent2View.setText(PriceUtils.formatPercent((stock2.getLastPrice() - stock2.statistics.preClosePrice)/stock2.statistics.preClosePrice*100, true, 2));
                            conceptAnalysisViewHolder.quotePercent2View.setTextColor(QuoteDisplayHelper.INSTANCE.getPriceColorFloat(conceptAnalysisViewHolder.itemView.getContext(),(float) (stock2.getLastPrice() - stock2.statistics.preClosePrice)));
                        }
                    }

                    if (codes.length >= 3){
                        Stock stock3 = stockMap.get(codes[2].toUpperCase());
                        if (stock3 != null) {
                            conceptAnalysisViewHolder.quoteName3View.setText(stock3.name);
                            conceptAnalysisViewHolder.quotePrice3View.setText(PriceUtils.formatNumber(stock3.getLastPrice(), false, 2));
                            if (stock3.statistics != null) {
                                conceptAnalysisViewHolder.quotePrice3View.setTextColor(QuoteDisplayHelper.INSTANCE.getPriceColorFloat(conceptAnalysisViewHolder.itemView.getContext(),(float) (stock3.getLastPrice() - stock3.statistics.preClosePrice)));

                                conceptAnalysisViewHolder.quotePercent3View.setText(PriceUtils.formatPercent((stock3.getLastPrice() - stock3.statistics.preClosePrice)/stock3.statistics.preClosePrice*100, true, 2));
                                conceptAnalysisViewHolder.quotePercent3View.setTextColor(QuoteDisplayHelper.INSTANCE.getPriceColorFloat(conceptAnalysisViewHolder.itemView.getContext(),(float) (stock3.getLastPrice() - stock3.statistics.preClosePrice)));
                            }
                        }
                    }else{
                        showEmptySlot(conceptAnalysisViewHolder.quoteName3View, conceptAnalysisViewHolder.quotePrice3View, conceptAnalysisViewHolder.quotePercent3View);
                    }
                }else{
                    showEmptySlot(conceptAnalysisViewHolder.quoteName2View, conceptAnalysisViewHolder.quotePrice2View, conceptAnalysisViewHolder.quotePercent2View);
                    showEmptySlot(conceptAnalysisViewHolder.quoteName3View, conceptAnalysisViewHolder.quotePrice3View, conceptAnalysisViewHolder.quotePercent3View);
                }
            }

        }else{
            showEmptySlot(conceptAnalysisViewHolder.quoteName1View, conceptAnalysisViewHolder.quotePrice1View, conceptAnalysisViewHolder.quotePercent1View);
            showEmptySlot(conceptAnalysisViewHolder.quoteName2View, conceptAnalysisViewHolder.quotePrice2View, conceptAnalysisViewHolder.quotePercent2View);
            showEmptySlot(conceptAnalysisViewHolder.quoteName3View, conceptAnalysisViewHolder.quotePrice3View, conceptAnalysisViewHolder.quotePercent3View);
        }
    }

    @Override
    public int getItemCount() {
        // Row count follows themes only; stock quotes never add or remove rows.
        return themes == null ? 0 : themes.size();
    }

    /**
     * A null listener is allowed. Clicks then skip the callback, but the auto-track call still
     * runs.
     */
    public void setListener(ConceptItemListener listener) {
        this.listener = listener;
    }


    class ConceptAnalysisViewHolder extends RecyclerView.ViewHolder {

        @BindView(com.mt.trade.ib.R.id.tv_name)
        TextView nameView;
        @BindView(R.id.tv_name_percent)
        TextView namePercentView;
        @BindView(R.id.tv_relative)
        TextView relativeView;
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
        @BindView(R.id.rl_more_container)
        View moreContainerView;

        @BindView(R.id.rl_stock_container1)
        RelativeLayout stockContainer1;
        @BindView(R.id.rl_stock_container2)
        RelativeLayout stockContainer2;
        @BindView(R.id.rl_stock_container3)
        RelativeLayout stockContainer3;

        /**
         * ButterKnife.bind has to run before the click listeners are attached, because the
         * container fields stay null until it fills them.
         */
        public ConceptAnalysisViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            moreContainerView.setOnClickListener(view -> onMoreClick(view));
            stockContainer1.setOnClickListener(v -> onStock1Click(v));
            stockContainer2.setOnClickListener(v -> onStock2Click(v));
            stockContainer3.setOnClickListener(v -> onStock3Click(v));
        }


        @SensorsDataInstrumented
        private void onMoreClick(View view) {
            if (listener != null) {
                int pos = getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    listener.onMoreClick(getTheme(pos));

                    //神策回调-相关概念
                    new SensorsDataHelper.SensorsDataBuilder()
                            .withEventName("click_more_bankuai_tab")
                            .track();
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }


        /**
         * Re-reads the theme's code string at click time and looks up the first code in stockMap,
         * so the callback gets the latest quote stored by putStock. Nothing is reported if that
         * quote has not arrived yet. onStock2Click and onStock3Click do the same for the second
         * and third codes, each only when the code array is long enough.
         */
        @SensorsDataInstrumented
        private void onStock1Click(View v) {
            int pos = getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION) {
                String stockCodes = getTheme(pos).stocks;
                if (stockCodes != null) {
                    String [] codes = stockCodes.split(",");
                    if (codes.length > 0) {
                        Stock stock = stockMap.get(codes[0].toUpperCase());
                        if (stock != null && listener != null) {
                            listener.onStockClick(stock);
                            //神策回调-相关概念
                            new SensorsDataHelper.SensorsDataBuilder()
                                    .withEventName("click_stock_bankuai_tab")
                                    .withParam("title",stock.name)
                                    .track();
                        }
                    }
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }


        @SensorsDataInstrumented
        private void onStock2Click(View v) {
            int pos = getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION) {
                String stockCodes = getTheme(pos).stocks;
                if (stockCodes != null) {
                    String [] codes = stockCodes.split(",");
                    if (codes.length > 1) {
                        Stock stock = stockMap.get(codes[1].toUpperCase());
                        if (stock != null && listener != null) {
                            listener.onStockClick(stock);
                            //神策回调-相关概念
                            new SensorsDataHelper.SensorsDataBuilder()
                                    .withEventName("click_stock_bankuai_tab")
                                    .withParam("title",stock.name)
                                    .track();
                        }
                    }
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        @SensorsDataInstrumented
        private void onStock3Click(View v) {
            int pos = getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION) {
                String stockCodes = getTheme(pos).stocks;
                if (stockCodes != null) {
                    String [] codes = stockCodes.split(",");
                    if (codes.length > 2) {
                        Stock stock = stockMap.get(codes[2].toUpperCase());
                        if (stock != null && listener != null) {
                            listener.onStockClick(stock);
                            //神策回调-相关概念
                            new SensorsDataHelper.SensorsDataBuilder()
                                    .withEventName("click_stock_bankuai_tab")
                                    .withParam("title",stock.name)
                                    .track();
                        }
                    }
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    /**
     * Receives more-clicks and stock clicks. The handlers read it at click time, so a listener set
     * after rows are bound still takes effect.
     */
    private ConceptItemListener listener;

    /**
     * Only swaps the reference. The list is not redrawn until notifyDataSetChanged or
     * scheduleNotify is called.
     */
    public void setThemes(List<StockTheme> themes) {
        this.themes = themes;
    }

    /**
     * Keys by uppercased market code, the same form that onBindViewHolder and the click handlers
     * build from theme codes. A newer quote for a code overwrites the older one, and
     * scheduleNotify is still needed to show it.
     */
    public void putStock(Stock stock) {
        stockMap.put(stock.getMarketCode().toUpperCase(), stock);
    }
}
