/*
 * Shows the stocks of one stock theme with live quotes. onCreate reads the theme from the intent,
 * sets up the title, header and list, and requests the theme's stocks over HTTP. The response is
 * turned into Stock objects and handed to the adapter. Live quotes are subscribed only while the
 * screen is resumed: both a finished load and onResume try to subscribe, so whichever happens
 * second does it. onPause cancels the subscription and stops EventBus delivery. Taps on the
 * header's two sort columns cycle the sort direction and pass it to the adapter with the key
 * "rise" or "price".
 */
package com.mt.trader.app.module.quote.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortevio.appframework.widget.TitleBar;
import com.nortevio.nbframework.ApiException;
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
import com.mt.trader.app.provider.framework.SessionEventHandler;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.sina.ggt.httpprovider.HttpApiFactory;
import com.sina.ggt.httpprovider.data.SinaResult;
import com.sina.ggt.httpprovider.data.StockTheme;
import com.sina.ggt.httpprovider.data.ThemeStock;
import com.sina.ggt.widget.ProgressContent;

import rx.Subscription;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Lists the stocks of a stock theme with live quotes.
 */
@NBSInstrumented
public class QuoteListActivity extends NBBaseActivity implements OptionalListener, QuoteListAdapter.OnStockClickListener {
    /**
     * Theme whose stocks are listed. It is read from the intent only when the type extra is 1, and
     * stays null otherwise.
     */
    public StockTheme theme;

    private TitleBar titleBar;
    private RecyclerView recyclerView;
    private OpticalStockListHeadWrap headView;
    private ProgressContent progressContent;
    private QuoteListAdapter adapter;
    /**
     * True between onResume and onPause. It decides whether a finished load may subscribe quotes.
     */
    private boolean resumed;
    /**
     * Pending HTTP request for the theme stocks, cancelled before a new request and on destroy.
     */
    private Subscription requestSubscription;
    private SubscriptionGroup quoteSubscription;
    /**
     * Kind of list shown. 1 is the only value the code acts on, and it is also the default when
     * the extra is missing.
     */
    private int themeType = 1;

    /**
     * The extra keys must match readIntentExtras. Because the type is always 1, the theme is read
     * back.
     */
    public static Intent createIntent(Context context, StockTheme theme) {
        Intent intent = new Intent(context, QuoteListActivity.class);
        intent.putExtra("stock_theme", theme);
        intent.putExtra("type", 1);
        return intent;
    }

    private void readIntentExtras() {
        themeType = getIntent().getIntExtra("type", 1);
        if (themeType == 1) {
            theme = getIntent().getParcelableExtra("stock_theme");
        }
    }

    private void initRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        adapter = new QuoteListAdapter(this);
        adapter.setClickListener(this);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
    }

    private void initViews() {
        titleBar.setBgColor(ContextCompat.getColor(this, R.color.common_background));
        initRecyclerView();
        headView.setTabClickListener(this);
        headView.setCurrentTitleBarRaiseAndDownState(TrendMode.HighDown);
        progressContent.setProgressItemClickListener(new ProgressContent.OnProgressItemClickListener() {
            @Override
            public void onErrorClick() {
                // Retry shows the spinner and reloads. requestThemeStocks first cancels any
                // earlier call.
                showProgress();
                loadData();
            }

            @Override
            public void onEmptyClick() {
            }
        });
        if (themeType == 1) {
            // theme is set only for type 1, so the title is read only then.
            titleBar.setTitle(theme.name);
        }
    }

    private void loadData() {
        if (themeType == 1) {
            requestThemeStocks();
        }
    }

    private void requestThemeStocks() {
        unsubscribeRequest();
        // observeOn moves the callbacks to the main thread, where the views and adapter are
        // touched. A failed result and a network error both end in the error view, whose click
        // retries.
        requestSubscription = HttpApiFactory.getQuoteApi().getThemesStocks(theme.id).observeOn(AndroidSchedulers.mainThread()).subscribe(new SessionEventHandler<SinaResult<List<ThemeStock>>>() {
            @Override
            public void onNext(SinaResult<List<ThemeStock>> result) {
                if (result.isSuccess()) {
                    handleStocks(result.result.data);
                } else {
                    showError();
                }
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                showError();
            }
        });
    }

    private void handleStocks(List<ThemeStock> themeStocks) {
        List<Stock> stocks = new ArrayList<>();
        // An empty list leaves the adapter empty, and updateEmptyState then shows the empty view.
        for (ThemeStock themeStock : themeStocks) {
            Stock stock = new Stock();
            // Splits the market code into market and symbol.
            String[] array = com.nortevio.ngt.quotation.socket.SidParser.parse(themeStock.marketCode);
            // Index 0 of the parsed parts is taken as the market and index 1 as the symbol.
            stock.market = array[0];
            stock.symbol = array[1];
            stock.name = themeStock.name;
            stocks.add(stock);
        }
        adapter.setStocks(stocks);
        // Subscribes only if the screen is already resumed; otherwise onResume does it.
        subscribeQuotes();
        updateEmptyState();
    }

    private void subscribeQuotes() {
        if (resumed) {
            List<Stock> stocks = adapter.getStocks();
            if (stocks != null) {
                // Each call replaces the stored group, and onPause cancels whichever group is
                // stored last. Nothing happens when the adapter returns no list.
                quoteSubscription = QuoteRequests.buildSubscribeBatchForList(stocks);
            }
        }
    }

    private void unsubscribeRequest() {
        if (requestSubscription != null) {
            requestSubscription.unsubscribe();
        }
    }

    private void showError() {
        progressContent.showError();
    }

    private void updateEmptyState() {
        // Decided from the adapter's count after setStocks, so it reflects what is actually
        // listed.
        if (adapter.getItemCount() == 0) {
            progressContent.showEmpty();
        } else {
            progressContent.showContent();
        }
    }

    private void showProgress() {
        progressContent.showProgress();
    }

    @Override
    public void onStockClick(Stock stock) {
        startActivity(QuotationDetailActivity.createIntent(this, stock, "market"));
    }

    @Override
    public void onStocksUpdated(TrendMode sortStatus) {
        TrendMode nextStatus;
        // Normal goes to HighDown, HighDown and DownHigh swap with each other, and any other mode
        // resets to Normal. So after the first tap the column only toggles between the two
        // directions: Normal, then HighDown, DownHigh, HighDown.
        switch (sortStatus) {
            case Normal:
                nextStatus = TrendMode.HighDown;
                break;
            case HighDown:
                nextStatus = TrendMode.DownHigh;
                break;
            case DownHigh:
                nextStatus = TrendMode.HighDown;
                break;
            default:
                nextStatus = TrendMode.Normal;
                break;
        }
        adapter.applySort(nextStatus, "rise");
        headView.setCurrentTitleBarRaiseAndDownState(nextStatus);
        // The price column is reset so that only one column shows a direction at a time.
        headView.setCurrentTitleBarPriceState(TrendMode.Normal);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quote_list);
        // Views are looked up before initViews, which uses them. Extras are read before initViews,
        // which needs the theme for the title. loadData comes last because its response writes
        // into the adapter built in initViews.
        titleBar = (TitleBar) findViewById(com.mt.trade.ib.R.id.title_bar);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        headView = (OpticalStockListHeadWrap) findViewById(R.id.head_view);
        progressContent = (ProgressContent) findViewById(R.id.progress_content);
        readIntentExtras();
        initViews();
        loadData();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops a late response from reaching the views of a destroyed screen.
        unsubscribeRequest();
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
        // Clearing the flag stops a load that finishes while paused from subscribing quotes.
        resumed = false;
        if (quoteSubscription != null) {
            quoteSubscription.cancelAll();
        }
    }

    @Subscribe
    public void onQuotationEvent(StockUpdateEvent event) {
        adapter.updateStock(event.stock);
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        EventBus.getDefault().register(this);
        resumed = true;
        // Subscribes again on each resume because onPause cancelled the previous group.
        subscribeQuotes();
        prepareResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStocksRemoved(TrendMode sortStatus) {
        TrendMode nextStatus;
        // Same cycle as onStocksUpdated, applied to the price column with the key "price"; the
        // change column indicator is reset instead.
        switch (sortStatus) {
            case Normal:
                nextStatus = TrendMode.HighDown;
                break;
            case HighDown:
                nextStatus = TrendMode.DownHigh;
                break;
            case DownHigh:
                nextStatus = TrendMode.HighDown;
                break;
            default:
                nextStatus = TrendMode.Normal;
                break;
        }
        adapter.applySort(nextStatus, "price");
        headView.setCurrentTitleBarRaiseAndDownState(TrendMode.Normal);
        headView.setCurrentTitleBarPriceState(nextStatus);
    }

    private void prepareResume() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Records the key press for the monitoring agent, then keeps the default handling.
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        // The agent calls here and in onRestart and onStop bracket the lifecycle step and change
        // no screen state.
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
