/*
 * Loads the watch-list stocks for one market through the model, merges in cached quote fields and
 * IPO flags, subscribes to live quotes, and hands sorted copies to the fragment. Live
 * StockUpdateEvents overwrite the cached Stock objects, and a Handler runnable then re-renders at
 * most once per second. Sorting is by price or by change percent, each cycling through three
 * states, followed by a stable sort on status. finishRefresh marks the presenter active, registers
 * it on the EventBus and schedules a delayed load; showProgress2 undoes this and cancels the quote
 * subscription on the quote client's thread. setMarket must supply a non-empty market, or most
 * load paths do nothing.
 */
package com.mt.trader.app.module.quote.optional;

import android.os.Handler;
import android.os.Looper;

import com.nortevio.appframework.LazyPresenter;
import com.nortevio.quotedata.QuoteManager;
import com.nortevio.quotedata.event.StockUpdateEvent;
import com.lorneza.data.Stock;
import com.lorneza.socketprovider.QuoteRequests;
import com.lorneza.socketprovider.SubscriptionGroup;
import com.google.common.base.Strings;
import com.google.common.collect.Ordering;
import com.mt.trader.app.events.BooleanHolder;
import com.mt.trader.app.common.events.KickOutEvent;
import com.mt.trader.app.common.events.UserStockPermissionEvent;
import com.mt.trader.app.module.NBApplication;
import com.mt.trader.app.module.ipo.TrendMode;
import com.mt.trader.app.module.me.UserManager;
import com.mt.trader.app.module.quote.detail.newstock.NewStockIntentHelper;
import com.mt.trader.app.module.quote.optional.group.OptionalStockStore;
import com.mt.trader.app.provider.framework.SessionEventHandler;
import com.mt.trader.app.util.StockListSorter;
import com.sina.ggt.httpprovider.data.HKNewIPO;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class OptionalTabStocksPresenter extends LazyPresenter<OptionalStockModel, OptionalTabStocksFragment> {

    /**
     * Delay in milliseconds before a queued UI refresh runs; together with refreshPending it
     * limits quote-driven re-renders to one per period.
     */
    private static final int REFRESH_PERIOD = 1000;

    public TrendMode priceSortOrder = TrendMode.Normal;
    public TrendMode riseSortOrder = TrendMode.Normal;
    public String sortType = "rise";
    public List<Stock> stocks;
    /**
     * Snapshot objects handed to the view; copyStocks overwrites them in place when the list size
     * is unchanged.
     */
    public List<Stock> stockCopies;
    private String market;
    private SubscriptionGroup quoteSubscription;
    private Handler handler;
    private Runnable refreshRunnable;
    /**
     * True while refreshRunnable is queued on handler; the runnable clears it when it runs.
     */
    private boolean refreshPending;
    private Handler mainHandler;
    private Runnable fetchRunnable;
    private Subscription dataSubscription;
    Boolean hasHkStocks = false;

    /**
     * Set by finishRefresh and cleared by showProgress2; the delayed fetch and the reload events
     * check it.
     */
    private Boolean active;

    public OptionalTabStocksPresenter(OptionalStockModel model, OptionalTabStocksFragment view) {
        super(model, view);
        new ArrayList<>();
        new ArrayList<>();
        active = false;
        // Bound to the looper of the constructing thread; refreshRunnable runs there.
        handler = new Handler();
        refreshRunnable = new Runnable() {
            @Override
            public void run() {
                // Pulls the latest cached quote values into stocks before copying, so the render
                // shows what updateStock wrote into the cache.
                keepLocalFlags(stocks);
                OptionalTabStocksPresenter.this.view.showStocksOnUi(sortStocks(copyStocks(stocks)));
                refreshPending = false;
            }
        };
        mainHandler = new Handler(Looper.getMainLooper());
        // The runnable checks active and market when it runs, so a load posted before deactivation
        // does nothing if it fires afterwards.
        fetchRunnable = () -> loadIfActive();
    }

    /**
     * Reuses stockCopies when its size matches and copies each source into the copy at the same
     * index; otherwise builds a new list. Example: 3 stocks then 4 gives a fresh list of 4; a null
     * source returns a new empty list and leaves stockCopies as it was.
     */
    private List<Stock> copyStocks(List<Stock> originStocks) {
        if (originStocks != null) {
            if (stockCopies != null && stockCopies.size() == originStocks.size()) {
                for (int i = 0; i < originStocks.size(); i++) {
                    Stock stockCopy = stockCopies.get(i);
                    Stock stock = originStocks.get(i);
                    stockCopy.copy(stock);
                }
            } else {
                stockCopies = new ArrayList<>(originStocks.size());
                for (int i = 0; i < originStocks.size(); i++) {
                    Stock stock = originStocks.get(i);
                    Stock stockCopy = new Stock();
                    stockCopy.copy(stock);
                    stockCopies.add(stockCopy);
                }
            }
            return stockCopies;
        } else {
            return new ArrayList<>();
        }
    }

    private boolean isAllMarket() {
        // Callers check market for null or empty first, since equals on a null market would throw.
        return market.equals(OptionalStockStore.StockMarket.ALL.label);
    }

    private boolean isHkMarket() {
        return market.equals(OptionalStockStore.StockMarket.HK.label);
    }


    private void loadIfActive() {
        if (active && !Strings.isNullOrEmpty(market)) {
            loadStocks(false);
        }
    }

    private void unsubscribeQuote() {
        cancelSubscriptionGroup(quoteSubscription);
    }

    private void setSortType(String sortType) {
        this.sortType = sortType;
    }

    /**
     * Sorts by the chosen key, then by status. Guava's sortedCopy is stable, so stocks with equal
     * status keep their price or change-percent order.
     */
    private List<Stock> sortStocks(List<Stock> stocks) {
        List<Stock> result = null;
        if (stocks == null) {
            return new ArrayList<>();
        }
        if (sortType.equals("price")) {
            result = Ordering.from(new OptionalComparators.LastPriceComparator(priceSortOrder)).sortedCopy(stocks);
        } else {
            result = Ordering.from(new OptionalComparators.ChangePercentComparator(riseSortOrder)).sortedCopy(stocks);
        }
        return Ordering.from(new OptionalComparators.StatusComparator()).sortedCopy(result);
    }

    private void subscribeStocks(List<Stock> stocks) {
        subscribeQuotes(stocks);
    }

    /**
     * Needs stocks to be non-null, since onNext has just assigned it. hasHkStocks is true if any
     * exchange is HK, HKEX or HKSE; then every stock is subscribed for quotes.
     */
    private void updateHkFlag() {
        List<Stock> subscribeStocks = new ArrayList<>();
        List<String> exchanges = new ArrayList<>();

        for (int i = 0; i < stocks.size(); i++) {
            Stock stock = stocks.get(i);
            subscribeStocks.add(stock);
            exchanges.add(stock.exchange);
        }
        hasHkStocks = exchanges.contains("HK") || exchanges.contains("HKEX") || exchanges.contains("HKSE");
        subscribeStocks(subscribeStocks);
    }


    private void subscribeQuotes(List<Stock> stocks) {
        if (stocks != null) {
            // The group stored here is the one unsubscribeQuote later cancels.
            quoteSubscription = QuoteRequests.buildSubscribeBatchForList(stocks);
        }
    }

    private void cancelSubscriptionGroup(SubscriptionGroup subscriptionGroup) {
        // Null or already cancelled groups are skipped.
        if (subscriptionGroup != null && !subscriptionGroup.isCancelled()) {
            subscriptionGroup.cancelAll();
        }
    }

    private void unsubscribeAsync() {
        // Cancellation runs on the quote client's own thread through post, not on the caller's.
        NBApplication.getInstance()
                .quoteClient.post(() -> unsubscribeQuote());
    }

    /**
     * Writes the new quote into the stock cached by QuoteManager but restores its local isTop,
     * isFromSina, market and exchange. A stock with no cached entry is ignored and schedules no
     * refresh.
     */
    private void updateStock(Stock newStock) {
        if (newStock == null) {
            return;
        }
        Stock existedStock = QuoteManager.getInstance().getCachedStock(newStock);
        if (existedStock != null) {
            boolean top = existedStock.isTop;
            boolean isFromSina = existedStock.isFromSina;
            String existedMarket = existedStock.market;
            String existedExchange = existedStock.exchange;
            existedStock.copy(newStock);
            existedStock.isTop = top;
            existedStock.isFromSina = isFromSina;
            existedStock.market = existedMarket;
            existedStock.exchange = existedExchange;
        } else {
            return;
        }
        scheduleRefresh();
    }

    private void setRiseSortOrder(TrendMode sortOrder) {
        riseSortOrder = sortOrder;
    }

    private void setPriceSortOrder(TrendMode sortOrder) {
        priceSortOrder = sortOrder;
    }

    private void applyPriceSort(TrendMode newPriceSortOrder) {
        setPriceSortOrder(newPriceSortOrder);
        setSortType("price");
        view.setPriceState(newPriceSortOrder);
        view.showStocksOnUi(sortStocks(copyStocks(stocks)));
    }

    private void applyRiseSort(TrendMode newRiseSortOrder) {
        setRiseSortOrder(newRiseSortOrder);
        setSortType("rise");
        // When nothing is loaded yet, a load starts instead, and its onNext renders with the sort
        // type and order set above.
        if (stocks == null && !Strings.isNullOrEmpty(market)) {
            loadStocks(false);
        } else {
            view.setRaiseAndDownState(newRiseSortOrder);
            view.showStocksOnUi(sortStocks(copyStocks(stocks)));
        }
    }

    /**
     * Works in the opposite direction to updateStock: each stock takes the cached values but keeps
     * its own isTop, isFromSina, market, name and exchange.
     */
    private void keepLocalFlags(List<Stock> newStocks) {
        if (newStocks == null || newStocks.isEmpty()) {
            return;
        }
        for (int i = 0; i < newStocks.size(); i++) {
            Stock newStock = newStocks.get(i);
            boolean isNewStockTop = newStock.isTop;
            boolean isFromSina = newStock.isFromSina;
            String stockMarket = newStock.market;
            String name = newStock.name;
            String exchange = newStock.exchange;
            Stock existedStock = QuoteManager.getInstance().getCachedStock(newStock);
            if (existedStock != null) {
                newStock.copy(existedStock);
                newStock.isFromSina = isFromSina;
                newStock.market = stockMarket;
                newStock.isTop = isNewStockTop;
                newStock.name = name;
                newStock.exchange = exchange;
            }
        }
    }

    //修改价格排序
    public void cyclePriceSort(TrendMode sortOrder) {
        // The argument is the current state. Normal becomes HighDown, HighDown becomes DownHigh
        // and DownHigh becomes Normal; any other value leaves priceSortOrder unchanged.
        switch (sortOrder) {
            case Normal:
                priceSortOrder = TrendMode.HighDown;
                break;
            case HighDown:
                priceSortOrder = TrendMode.DownHigh;
                break;
            case DownHigh:
                priceSortOrder = TrendMode.Normal;
                break;
            default:
                break;
        }
        applyPriceSort(priceSortOrder);
    }

    //修改涨跌排序
    public void cycleRiseSort(TrendMode sortOrder) {
        // Same three-state cycle as cyclePriceSort, applied to riseSortOrder.
        switch (sortOrder) {
            case Normal:
                riseSortOrder = TrendMode.HighDown;
                break;
            case HighDown:
                riseSortOrder = TrendMode.DownHigh;
                break;
            case DownHigh:
                riseSortOrder = TrendMode.Normal;
                break;
            default:
                break;
        }
        applyRiseSort(riseSortOrder);
    }

    //设置定时器刷新UI
    public void scheduleRefresh() {
        // Example: twenty quote updates within one second queue a single refresh, which runs 1000
        // ms after the first update.
        if (!refreshPending) {
            refreshPending = true;
            handler.postDelayed(refreshRunnable, REFRESH_PERIOD);
        }
    }

    //获取自选列表
    public void loadStocks(Boolean showLoading) {
        // The quote cancellation is posted before the new data request is made.
        unsubscribeAsync();

        if (showLoading) {
            EventBus.getDefault().post(new OptionalLoadingEvent());
        }

        unsubscribe();
        // Results are observed on the main thread, so onNext writes stocks and calls the view on
        // the UI thread.
        dataSubscription = model.loadStocks(market).observeOn(AndroidSchedulers.mainThread()).subscribe(new SessionEventHandler<List<Stock>>() {
            @Override
            public void onNext(List<Stock> stocks) {
                OptionalTabStocksPresenter.this.stocks = new ArrayList<>();
                OptionalTabStocksPresenter.this.stocks.addAll(StockListSorter.sortByMarket(stocks));
                //为新股列表添加状态
                Stock stock;
                for (int i = 0; i < OptionalTabStocksPresenter.this.stocks.size(); i++) {
                    stock = OptionalTabStocksPresenter.this.stocks.get(i);
                    // For each stock the IPO list is scanned, and the scan stops at the first
                    // entry for which applyNewStockFlags returns true.
                    List<HKNewIPO> currentHKIPOList = OptionalFragment.Companion.getIpoList();
                    for (int j = 0; j < currentHKIPOList.size(); j++) {
                        if (NewStockIntentHelper.INSTANCE.applyNewStockFlags(stock, currentHKIPOList.get(j))) {
                            break;
                        }
                    }
                }
                // Order matters: IPO flags first, then the cache merge, then the HK flag and quote
                // subscription, and finally the render.
                keepLocalFlags(OptionalTabStocksPresenter.this.stocks);
                updateHkFlag();
                view.showStockList(sortStocks(copyStocks(OptionalTabStocksPresenter.this.stocks)), hasHkStocks);
            }
        });
        addSubscription(dataSubscription);
    }

    public void setMarket(String market) {
        this.market = market;
    }

    @Subscribe
    public void StockEvent(StockUpdateEvent stockUpdateEvent) {
        Stock newStock = stockUpdateEvent.stock;
        // Sector updates get exchange HKEX before updateStock looks up the cached stock.
        if (newStock.market.equalsIgnoreCase("HKSECTOR")) {
            newStock.exchange = "HKEX";
        }
        updateStock(newStock);
    }

    @Subscribe
    public void onKickEvent(KickOutEvent kickEvent) {
        // Reloads; for the ALL and HK markets it also posts notifyAdapterChanged, which runs after
        // the current message.
        if (!Strings.isNullOrEmpty(this.market)) {
            loadStocks(false);
            if (isAllMarket() || isHkMarket()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.notifyAdapterChanged();
                    }
                });
            }
        }
    }


    @Subscribe
    public void onLoginStatusChangedEvent(BooleanHolder event) {
        // Remove-then-post debounces login events: several within one second cause a single load,
        // one second after the last.
        if (event.enabled) {
            if (mainHandler != null) {
                if (fetchRunnable != null) {
                    mainHandler.removeCallbacks(fetchRunnable);
                    mainHandler.postDelayed(fetchRunnable, 1000);
                }
            }
        }
    }

    @Subscribe
    public void onReloadDataFromSharepSharedPreferenceEvent(ReloadPreferencesEvent reloadPreferencesEvent) {
        if (!Strings.isNullOrEmpty(this.market) && active) {
            loadStocks(false);
        }
    }

    @Subscribe
    public void onSettingEvent(SettingEvent settingEvent) {
        if (stocks != null) {
            int handlerSize = stocks.size();
        }
    }

    @Subscribe
    public void onUserStockPermissionEvent(UserStockPermissionEvent userStockPermissionEvent) {
        // An enabled user reloads as on a kick-out; otherwise the view is sent to login.
        if (UserManager.getInstance().isEnabled()) {
            if (Strings.isNullOrEmpty(this.market)) {
                return;
            }
            loadStocks(false);
            if (isAllMarket() || isHkMarket()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.notifyAdapterChanged();
                    }
                });
            }
        } else {
            view.gotoLogin();
        }
    }

    @Subscribe
    public void optionalHeadRefreshEvent(OptionalHeadRefreshEvent optionalHeadRefreshEvent) {
        if (!Strings.isNullOrEmpty(this.market) && active) {
            loadStocks(false);
        }
    }

    @Override
    public void showProgress2() {
        super.showProgress2();
        // Stops events, marks the presenter inactive, drops every pending callback on mainHandler,
        // including fetchRunnable, and cancels the quote subscription.
        EventBus.getDefault().unregister(this);
        active = false;
        mainHandler.removeCallbacksAndMessages(null);
        unsubscribeAsync();
    }

    @Override
    public void finishRefresh() {
        super.finishRefresh();
        // active is set before registering, so events handled after registration see the presenter
        // as active; the 300 ms fetch only starts when a market is set.
        active = true;
        EventBus.getDefault().register(this);
        if (!Strings.isNullOrEmpty(this.market)) {
            mainHandler.postDelayed(fetchRunnable, 300);
        }
    }
}
