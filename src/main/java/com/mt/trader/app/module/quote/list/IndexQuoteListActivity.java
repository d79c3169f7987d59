/*
 * Lists the stocks passed in the starting Intent with live prices, lets the user sort them by the
 * rise column or by price, and opens a detail page for a tapped row. onCreate finds the views,
 * readIntentExtras reads the title and stock list, and initViews builds the adapter. When stocks
 * exist, initViews also seeds the adapter with Quotation rows and subscribes to pushes. While
 * resumed, the activity is registered on the EventBus and holds a push SubscriptionGroup, and
 * onStockEvent turns each StockUpdateEvent into a Quotation update. onPause unregisters and
 * cancels the push, and onResume subscribes again.
 */
package com.mt.trader.app.module.quote.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortevio.appframework.widget.TitleBar;
import com.nortevio.ngt.quotation.data.Quotation;
import com.nortevio.ngt.quotation.utils.PriceUtils;
import com.nortevio.quotedata.event.StockUpdateEvent;
import com.lorneza.data.Stock;
import com.lorneza.socketprovider.QuoteRequests;
import com.lorneza.socketprovider.SubscriptionGroup;
import com.mt.trader.app.R;
import com.mt.trader.app.module.ipo.TrendMode;
import com.mt.trader.app.module.quote.detail.QuotationDetailActivity;
import com.mt.trader.app.module.quote.optional.callback.OptionalListener;
import com.mt.trader.app.module.quote.optional.view.OpticalStockListHeadWrap;
import com.mt.trader.app.provider.framework.NBBaseActivity;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sina.ggt.widget.ProgressContent;

import rx.Subscription;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@NBSInstrumented
public class IndexQuoteListActivity extends NBBaseActivity implements OptionalListener, IndexQuoteListAdapter.OnItemClickListener {
    private TitleBar pageTitleBar;
    private RecyclerView recyclerView;
    private OpticalStockListHeadWrap headView;
    private ProgressContent progressContent;
    private IndexQuoteListAdapter adapter;
    private String title;
    /**
     * Stocks from the Intent. This is null when the extra is absent, and loading and subscribing
     * are then skipped.
     */
    private List<Stock> stocks;

    private Subscription subscription;
    /**
     * Push group for the current stock list. subscribeQuotes replaces it and onPause cancels it.
     */
    private SubscriptionGroup pushSubscription;

    /**
     * Active sort key, either "rise" or "price". It decides which handler the title bar's left
     * button calls.
     */
    private String sortMode = "rise";

    private void readIntentExtras() {
        Intent intent = getIntent();
        this.title = intent.getStringExtra("stock_title");
        stocks = intent.getParcelableArrayListExtra("stock_theme");
    }

    private void initAdapter() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        adapter = new IndexQuoteListAdapter(this);
        adapter.setOnItemClickListener(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    private void initTitleBar() {
        pageTitleBar.setMode(1);
        pageTitleBar.getTvLeft().setOnClickListener(this::onTitleLeftClick);
    }

    private void initViews() {
        initTitleBar();
        initAdapter();
        headView.setTabClickListener(this);
        // Starts the rise header in HighDown to match the setSort call in loadQuotations.
        headView.setCurrentTitleBarRaiseAndDownState(TrendMode.HighDown);
        progressContent.setProgressItemClickListener(new ProgressContent.OnProgressItemClickListener() {
            @Override
            public void onErrorClick() {
                // Tapping the error view switches ProgressContent to its progress state.
                showLoading();
            }

            @Override
            public void onEmptyClick() {

            }
        });

        // With no stocks the adapter stays empty and no push is requested.
        if (stocks != null && stocks.size() > 0) {
            loadQuotations(stocks);
        }

        if (!TextUtils.isEmpty(title)) {
            pageTitleBar.setTitle(title);
        }
        pageTitleBar.setTitleColor(getResources().getColor(R.color.common_text_1));
        pageTitleBar.setSmallTitleColor(getResources().getColor(R.color.common_text_3));
        pageTitleBar.setBgColor(getResources().getColor(R.color.common_background));
    }

    @SensorsDataInstrumented
    private void onTitleLeftClick(View view) {
        // Reapplies the active sort column with DownHigh as input. Both handlers map DownHigh to
        // HighDown, so each tap leaves the active column in HighDown.
        if (sortMode.equals("price")) {
            onStocksUpdated(TrendMode.DownHigh);
        } else {
            onStocksRemoved(TrendMode.DownHigh);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Each Stock becomes a Quotation with only market, code and name set here. onStockEvent later
     * supplies now and upDownPercent.
     */
    private void loadQuotations(List<Stock> stocks) {
        List<Quotation> quotationList = new ArrayList<>();
        for (Stock stock : stocks) {
            Quotation quotation = new Quotation();
            quotation.market = stock.market;
            quotation.code = stock.symbol;
            quotation.name = stock.name;
            quotationList.add(quotation);
        }
        adapter.setQuotations(quotationList);
        // Sorting after setting the rows makes the first order match the header's HighDown rise
        // state.
        adapter.setSort(TrendMode.HighDown, "rise");
        subscribeQuotes();
        // Picks the empty or content state from the adapter's count after seeding.
        updateEmptyState();
    }


    /**
     * Any earlier group is cancelled before a new one is built. The call from initViews followed
     * by the one in onResume therefore leaves one active group.
     */
    private void subscribeQuotes() {
        if (stocks == null || stocks.isEmpty()) {
            return;
        }
        if (pushSubscription != null) {
            pushSubscription.cancelAll();
        }
        pushSubscription = QuoteRequests.buildSubscribeBatchForList(stocks);
    }


    /**
     * Cancels the Rx subscription when one is held; called from onDestroy.
     */
    private void cancelSubscription() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    private void stopPushSubscription(SubscriptionGroup pushSubscription) {
        // Returns early for a null or already cancelled group, so cancelAll runs at most once per
        // group.
        if (pushSubscription == null || pushSubscription.isCancelled()) {
            return;
        }
        pushSubscription.cancelAll();
    }

    private void updateEmptyState() {
        if (adapter.getItemCount() == 0) {
            progressContent.showEmpty();
        } else {
            progressContent.showContent();
        }
    }

    private void showLoading() {
        progressContent.showProgress();
    }

    /**
     * Builds the Intent whose two extras readIntentExtras reads back; the keys must match on both
     * sides.
     */
    public static Intent createIntent(Context context, String title, ArrayList<Stock> stocks) {
        Intent intent = new Intent(context, IndexQuoteListActivity.class);
        intent.putExtra("stock_title",title);
        intent.putParcelableArrayListExtra("stock_theme", stocks);
        return intent;
    }

    @Override
    public void onItemClick(Quotation quotation) {
        // Rebuilds a Stock from the quotation's code, market, exchange and name for the detail
        // page.
        Stock stock = new Stock();
        stock.symbol = quotation.code;
        stock.market = quotation.market;
        stock.exchange = quotation.exchange;
        stock.name = quotation.name;
        startActivity(QuotationDetailActivity.createIntent(this, stock, "indexpage"));
    }

    @Override
    public void onStocksUpdated(TrendMode mode) {
        // Cycles the rise column: Normal and DownHigh go to HighDown, and HighDown goes to
        // DownHigh. Example: input HighDown gives state DownHigh, and the price header resets to
        // Normal.
        TrendMode state = TrendMode.Normal;
        switch (mode) {
            case Normal:
                state = TrendMode.HighDown;
                break;
            case HighDown:
                state = TrendMode.DownHigh;
                break;
            case DownHigh:
                state = TrendMode.HighDown;
                break;
        }
        sortMode = "rise";
        adapter.setSort(state, sortMode);
        headView.setCurrentTitleBarRaiseAndDownState(state);
        headView.setCurrentTitleBarPriceState(TrendMode.Normal);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);

        // Views are looked up before readIntentExtras and initViews, which use them.
        setContentView(R.layout.activity_quote_list);

        pageTitleBar = ((TitleBar) findViewById(com.mt.trade.ib.R.id.title_bar));
        recyclerView = (RecyclerView) findViewById(2131298493);
        headView = (OpticalStockListHeadWrap) findViewById(R.id.head_view);
        progressContent = (ProgressContent) findViewById(R.id.progress_content);

        // Extras must be read before initViews, which checks title and stocks.
        readIntentExtras();
        initViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelSubscription();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the register and subscribeQuotes calls in onResume, so no stock events reach
        // the adapter while the activity is paused.
        EventBus.getDefault().unregister(this);
        if(pushSubscription != null){
            stopPushSubscription(pushSubscription);
        }
    }


    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        // Registration pairs with the unregister in onPause, and subscribeQuotes renews the push
        // group that onPause cancelled.
        EventBus.getDefault().register(this);
        subscribeQuotes();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Subscribe
    public void onStockEvent(StockUpdateEvent event){
        Quotation quotation = new Quotation();
        Stock stock = event.stock;
        quotation.now = (float) stock.getLastPrice();
        quotation.upDownPercent = (float) PriceUtils.getChangeRatio((float) stock.getLastPrice(),(float) stock.statistics.preClosePrice);
        quotation.name = stock.name;
        quotation.code = stock.symbol;
        quotation.market = stock.market;
        quotation.exchange = stock.exchange;
        adapter.updateQuotation(quotation);
    }
    @Override
    public void onStocksRemoved(TrendMode mode) {
        // Uses the same state cycle as onStocksUpdated, but sets sortMode to "price", updates the
        // price header, and resets the rise header to Normal.
        TrendMode state = TrendMode.Normal;
        switch (mode) {
            case Normal:
                state = TrendMode.HighDown;
                break;
            case HighDown:
                state = TrendMode.DownHigh;
                break;
            case DownHigh:
                state = TrendMode.HighDown;
                break;
        }
        sortMode = "price";
        adapter.setSort(state, sortMode);
        headView.setCurrentTitleBarRaiseAndDownState(TrendMode.Normal);
        headView.setCurrentTitleBarPriceState(state);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode,getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

}
