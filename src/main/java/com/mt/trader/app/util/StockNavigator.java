/*
 * Opens screens for a stock. openStockDetail starts the web view diagnosis page after checking the
 * activity and the stock's identifiers. trackAndStart records an analytics event and then starts a
 * given intent.
 */
package com.mt.trader.app.util;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.lorneza.data.Stock;
import com.mt.trader.app.module.webview.WebViewActivityUtil;
import com.mt.trader.app.provider.framework.NBBaseActivity;
import com.sina.ggt.sensorsdata.SensorsDataHelper;
import com.sina.ggt.widget.ToastUtils;

public class StockNavigator {
    public static void openStockDetail(Activity activity, Stock stock) {
        if (activity == null) {
            return;
        }

        // The stock itself must be non-null, and an empty market or symbol ends with a toast
        // instead of opening the page.
        if (TextUtils.isEmpty(stock.market) || TextUtils.isEmpty(stock.symbol)) {
            ToastUtils.show("暂未找到对应的股票信息，无法诊股");
            return;
        }

        activity.startActivity(WebViewActivityUtil.aiExamineResultIntent(activity, stock.market, stock.symbol,
                stock.name));
    }

    /**
     * 打点事件与开启Activity
     */
    public static void trackAndStart(final NBBaseActivity baseActivity, final Intent intent, String title, String eventName) {

        new SensorsDataHelper.SensorsDataBuilder()
                .withTitle(title)
                .withEventName(eventName)
                .track();

        // The event is tracked before this check, so it is recorded even when no activity starts.
        if (baseActivity == null) {
            return;
        }

        baseActivity.startActivity(intent);
    }
}
