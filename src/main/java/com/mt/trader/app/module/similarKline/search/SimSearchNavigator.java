/*
 * Handles a stock picked on the search screen. It accepts only market codes starting with sh or
 * sz, in any case. For those it posts a StockSelectEvent, so the listening activity opens the
 * detail page, and records the stock in the similar K-line search history. It returns whether it
 * went ahead.
 */
package com.mt.trader.app.module.similarKline.search;

import android.app.Activity;

import com.lorneza.data.Stock;
import com.mt.trader.app.module.search.data.SaveHistorySearchType;
import com.mt.trader.app.module.similarKline.StockSelectEvent;
import com.mt.trader.app.util.SearchHistoryStore;
import com.sina.ggt.widget.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class SimSearchNavigator {

    public static boolean openStockDetail(Activity context, Stock stock, String pageTitle) {
        // Requires a non-null market code; it is lower-cased so that "SZ" and "sz" compare the
        // same.
        String market = stock.getMarketCode().toLowerCase();
        // Example: "SZ" becomes "sz" and passes. "hk" shows a toast and returns false, and nothing
        // is posted or saved.
        if ((!market.startsWith("sh") && !market.startsWith("sz"))) {
            ToastUtils.show("抱歉，暂不支持该股票");
            return false;
        }
        // With the subscriber's default thread mode, the detail page is started during this post,
        // before the history is saved.
        EventBus.getDefault().post(new StockSelectEvent(stock, pageTitle));
        SearchHistoryStore.save(context, stock, SaveHistorySearchType.SIMILAR_KLINE_SEARCH_SAVE_KEY);
        return true;
    }
}
