/*
 * Shows a floating quote window that cycles through a list of stocks read from a cache, displaying
 * one name and price at a time on a background tinted by the change from the previous close.
 * loadQuotes parses the cache, subscribes to quotes for the list and fills the expandable list
 * adapter. updateView binds the switcher's visible child and, with more than one stock, posts
 * switchRunnable every 5 seconds; that runnable advances the index and calls updateView again.
 * EventBus events drive the rest: price updates, list edits, the currently open stock and network
 * changes. onCreateView must inflate contentView before onViewCreated looks up views, and
 * onViewDestroy unregisters and cancels pending switches and subscriptions.
 */
package com.mt.trader.app.support.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewSwitcher;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.data.cache.CacheStore;

import com.nortevio.logutil.LogUtil;
import com.nortevio.quotedata.event.StockUpdateEvent;
import com.nortevio.support.core.utils.NetworkUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorneza.data.Stock;
import com.lorneza.socketprovider.QuoteRequests;
import com.lorneza.socketprovider.SubscriptionGroup;
import com.mt.trade.ib.R;
import com.mt.trader.app.module.quote.detail.QuotationDetailActivity;
import com.velretro.quoteutils.QuoteFormatter;
import com.sina.ggt.widget.AutoFontTextView;
import com.sina.ggt.widget.floatview.CurrentStockEvent;
import com.sina.ggt.widget.floatview.FloatViewController;
import com.sina.ggt.widget.floatview.FloatViewRefreshEvent;
import com.sina.ggt.widget.floatview.FloatWindowCloseEvent;
import com.sina.ggt.widget.floatview.FloatWindowManager;
import com.sina.ggt.widget.floatview.FloatWindowRecyAdapter;
import com.sina.ggt.widget.floatview.FloatWindowType;
import com.sina.ggt.widget.floatview.NetworkChangeEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QuoteFloatWindow extends FloatViewController {
    /**
     * Static, so it is shared by all instances; set true in onCreateView and false in
     * onViewDestroy.
     */
    public static boolean visible = false;
    List<Stock> stocks = new ArrayList<Stock>();
    /**
     * Index into stocks of the entry shown in the switcher; switchRunnable wraps it back to 0.
     */
    private int currentIndex = 0;
    private AutoFontTextView nameView;
    private AutoFontTextView priceView;

    RelativeLayout noWifiLayout;
    ViewSwitcher switcher;
    RecyclerView recyclerView;
    LinearLayout windowLayout;

    FloatWindowRecyAdapter adapter;

    Handler handler = new Handler();

    /**
     * Market and symbol of the stock whose detail page is already open, compared ignoring case on
     * taps so that page is not launched again.
     */
    String currentMarket;
    String currentCode;

    /**
     * Batch subscription for the current list; resubscribe cancels it before replacing it.
     */
    SubscriptionGroup quoteSubscriber;

    @Override
    public void show() {

    }

    /** Reads cached entries of the form "market&symbol&exchange", separated by "@". */
    public void loadQuotes() {
        stocks = new ArrayList<Stock>();
        // The default "" splits into one empty entry, which has fewer than two "&" parts and is
        // skipped, so an empty cache gives an empty list. For example, "M1&S1&E1@M2&S2" gives two
        // stocks, the second with exchange "".
        Object o = CacheStore.get("QuoteFloatData", "cacheQuote", "");

        String[] arr = o.toString().split("@");
        if (arr.length > 0) {
            for (int i = 0; i < arr.length; i++) {
                String entry = arr[i];
                String[] detail = entry.split("&");
                if (detail.length > 1) {
                    Stock stock = new Stock();
                    stock.market = detail[0];
                    stock.symbol = detail[1];
                    stock.exchange = detail.length > 2 ? detail[2] : "";
                    stocks.add(stock);
                }
            }
        }
        // With nothing parsed, window 1 is dismissed and the others are restored, but the adapter
        // below still receives the empty list.
        if(stocks.size() > 0) {
            resubscribe();
        } else {
            FloatWindowManager.getInstance().dismissWindow(1);
            FloatWindowManager.getInstance().restoreWindows(false);
        }
        adapter.replaceData(stocks);
    }

    public void updateView() {
        // The switcher alternates between two children made by the factory, so the text views are
        // looked up again each time to bind to the one now showing.
        nameView = (AutoFontTextView) switcher.getCurrentView().findViewById(R.id.tv_name);
        priceView = (AutoFontTextView) switcher.getCurrentView().findViewById(R.id.tv_price);
        updateCurrentItem();
        if (stocks.size() > 1) {
            // switchRunnable calls updateView, which posts it again, forming a loop. Callers that
            // restart the display must remove pending callbacks first, as onDataRefresh does, or
            // two loops would run.
            handler.postDelayed(switchRunnable, 5000);
        }
    }

    public void updateCurrentItem() {
        if (stocks.size() > 0) {
            nameView.setText(stocks.get(currentIndex).name);
            priceView.setText(QuoteFormatter.INSTANCE.formatStockValue(stocks.get(currentIndex), stocks.get(currentIndex).getLastPrice(), false, false));
            // Without statistics the background keeps whatever colour it had before.
            if(stocks.get(currentIndex).statistics != null) {
                // Example: last 10.5 and previous close 10.0 give +0.5, so red. Last 9.8 gives
                // green, and an equal price gives the ping drawable.
                if (stocks.get(currentIndex).getLastPrice() - stocks.get(currentIndex).statistics.preClosePrice > 0) {
                    windowLayout.setBackgroundResource(com.mt.trader.app.R.drawable.bg_float_circle_red);
                } else if(stocks.get(currentIndex).getLastPrice() - stocks.get(currentIndex).statistics.preClosePrice < 0){
                    windowLayout.setBackgroundResource(com.mt.trader.app.R.drawable.bg_float_circle_green);
                } else {
                    windowLayout.setBackgroundResource(com.mt.trader.app.R.drawable.bg_float_circle_ping);
                }
            }
        }
    }

    Runnable switchRunnable = new Runnable() {
        @Override
        public void run() {
            // Wrap example with 3 stocks: index 2 becomes 3, which is not below the size, so it
            // resets to 0.
            switcher.showNext();
            currentIndex++;
            if (currentIndex >= stocks.size()) {
                currentIndex = 0;
            }
            updateView();
        }
    };

    @Override
    public boolean moveToClose() {
        return true;
    }

    /**
     * Passes 240 to anchorToSide when collapsing the list and 610 when expanding it.
     */
    void toggleList() {
        if (recyclerView.getVisibility() == View.VISIBLE) {
            recyclerView.setVisibility(View.GONE);
            getFloatWrap().anchorToSide(240);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            getFloatWrap().anchorToSide(610);
        }
    }

    @Override
    public int[] getPos(Context context) {
        // Computed once and then cached in pos. Example: width 1080, height 1920 and density 3
        // give x = 1080 − 270 = 810 and y = 960 − 300 = 660.
        if (pos == null) {
            pos = new int[]{
                    (int) (context.getResources().getDisplayMetrics().widthPixels - 90 * context.getResources().getDisplayMetrics().density),
                    (int) (context.getResources().getDisplayMetrics().heightPixels / 2 - 100 * context.getResources().getDisplayMetrics().density)
            };
        }
        return pos;
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onViewCreated() {
        super.onViewCreated();
        noWifiLayout = contentView.findViewById(com.mt.trader.app.R.id.rl_no_wifi);
        switcher = contentView.findViewById(com.mt.trader.app.R.id.switcher);
        recyclerView = contentView.findViewById(com.mt.trader.app.R.id.recy);
        windowLayout = contentView.findViewById(com.mt.trader.app.R.id.ll_quote_window);
        // EventBus throws if a subscriber registers twice, so registration is checked first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        switcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                return LayoutInflater.from(getContext()).inflate(com.mt.trader.app.R.layout.layout_float_view_switcher, null);
            }
        });
        switcher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A single stock opens its detail page unless it is the current one, and several
                // stocks toggle the list instead.
                if (stocks.size() == 1) {
                        recyclerView.setVisibility(View.GONE);
                    if (!stocks.get(currentIndex).market.equalsIgnoreCase(currentMarket) ||
                            !stocks.get(currentIndex).symbol.equalsIgnoreCase(currentCode)) {
                        Intent intent = QuotationDetailActivity.createIntent(getContext(), stocks.get(currentIndex), "");
                        // The flag lets the activity start from a context that is not an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getContext().startActivity(intent);
                    }
                } else if (stocks.size() > 1) {
                    toggleList();
                }
            }
        });
        adapter = new FloatWindowRecyAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes stocks directly, which relies on the adapter having been given
                // this same list.
                if (stocks.size() > 0 && stocks.get(position) != null) {
                    if(!(stocks.get(position).market.equalsIgnoreCase(currentMarket)
                            && stocks.get(position).symbol.equalsIgnoreCase(currentCode))) {
                        Intent intent = QuotationDetailActivity.createIntent(getContext(), stocks.get(position), "");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getContext().startActivity(intent);
                    }
                }
            }
        });
        // The list must be loaded before updateView binds the current item and decides whether to
        // start cycling.
        this.loadQuotes();
        this.updateView();
    }

    @Override
    public View onCreateView(ViewGroup root) {
        visible = true;
        // The inflated view is kept, so later calls return the same instance rather than inflating
        // again.
        if (contentView != null) {
            return contentView;
        }
        contentView = LayoutInflater.from(root.getContext()).inflate(com.mt.trader.app.R.layout.layout_quote_float_window, root, false);
        return contentView;
    }

    public void resubscribe() {
        // Cancelling first keeps only one subscription alive for the list.
        this.unsubscribe();
        quoteSubscriber = QuoteRequests.buildSubscribeBatchForList(stocks);
    }

    public void unsubscribe() {
        /** 取消上个订阅 */
        if (quoteSubscriber != null) {
            quoteSubscriber.cancelAll();
        }
    }

    @Subscribe
    public void networkChangeEvent(NetworkChangeEvent event) {
        // Connectivity is queried again here; the event itself carries no state that is used.
        if(NetworkUtils.isNetworkAvailable(getContext())) {
            recyclerView.setVisibility(View.VISIBLE);
            windowLayout.setVisibility(View.VISIBLE);
            noWifiLayout.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            windowLayout.setVisibility(View.GONE);
            noWifiLayout.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onCurrentEvent(CurrentStockEvent aEvent) {
        currentMarket = aEvent.market;
        currentCode = aEvent.code;
        // The sticky event is removed once consumed so a later registration does not receive a
        // stale current stock.
        EventBus.getDefault().removeStickyEvent(aEvent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataRefresh(FloatViewRefreshEvent aEvent) {
        if(aEvent.stock != null) {
            currentMarket = aEvent.stock.market;
            currentCode = aEvent.stock.symbol;
            // When isAdd is true, the first entry matching market and symbol ignoring case is
            // removed and the index moves to the last entry. Otherwise the stock is appended and
            // becomes current.
            if(aEvent.isAdd) {
                for (int i = 0; i < stocks.size(); i++) {
                    if (aEvent.stock.market.equalsIgnoreCase(stocks.get(i).market) && aEvent.stock.symbol.equalsIgnoreCase(stocks.get(i).symbol)) {
                        stocks.remove(i);
                        currentIndex = stocks.size() - 1;
                        break;
                    }
                }
            } else {
                stocks.add(aEvent.stock);
                currentIndex = stocks.size()-1;
            }
            // Clears the pending switch so updateView starts a single fresh cycle.
            handler.removeCallbacksAndMessages(null);
            this.updateView();
        }
        // Runs even when the event has no stock. It rebuilds stocks from the cache and
        // resubscribes, replacing the in-memory list edited above.
        this.loadQuotes();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStockSub(StockUpdateEvent event) {
        if (event.stock != null) {
            if (stocks != null && stocks.size() > 0) {
                boolean hasUpdate = false;
                for (int i = 0; i < stocks.size(); i++) {
                    // Every entry whose market code matches, ignoring case, takes the new data,
                    // and the view and adapter refresh once after the loop.
                    if (stocks.get(i).getMarketCode().equalsIgnoreCase(event.stock.getMarketCode())) {
                        LogUtil.log(stocks.get(i).getLastPrice() + "," + event.stock.getLastPrice());
                        stocks.get(i).copy(event.stock);
                        hasUpdate = true;
                    }
                }
                if (hasUpdate) {
                    this.updateCurrentItem();
                    if (adapter != null) {
                        adapter.replaceData(stocks);
                    }
                }
            }
        }
    }

    @Override
    public void hide() {
        // Clearing the cache means a later loadQuotes finds no stocks; the close event then tells
        // other listeners the window is gone.
        CacheStore.clear(getContext(), "QuoteFloatData");
        EventBus.getDefault().post(new FloatWindowCloseEvent());
    }

    @Override
    public int onFloatType() {
        // Reports the top-level float type; onFloatPriority below returns 1.
        return FloatWindowType.TOP_LEVEL;
    }

    @Override
    public int onFloatPriority() {
        return 1;
    }


    @Override
    public void onViewDestroy() {
        // Runs the teardown in reverse of setup: clears the flag, unregisters from events, drops
        // queued switches and cancels the quote subscription.
        visible = false;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        handler.removeCallbacksAndMessages(null);
        this.unsubscribe();
    }
}
