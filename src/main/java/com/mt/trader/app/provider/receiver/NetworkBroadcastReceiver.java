/*
 * Reacts to connectivity broadcasts. While the network is up, each broadcast asks the update
 * manager to check again, and at most once per second re-initialises the quote service and posts
 * two events. While the network is down, it shows a toast, clears the throttle timestamp and
 * resets the quote service. Quote init and reset are queued on one background thread, so they run
 * one at a time in the order the broadcasts arrived.
 */
package com.mt.trader.app.provider.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;

import com.nortevio.quotedata.QuoteManager;
import com.nortevio.support.core.utils.AppUtils;
import com.nortevio.support.core.utils.NetworkUtils;
import com.mt.trader.app.R;
import com.mt.trader.app.events.EmptyEvent;
import com.mt.trader.app.module.checkUpdate.UpdateManager;
import com.sina.ggt.widget.ToastUtils;
import com.sina.ggt.widget.floatview.NetworkChangeEvent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

public class NetworkBroadcastReceiver extends BroadcastReceiver {
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private long lastReceiveTime;

    /**
     * shouldCheckUpdate is not read here. The init runs on the executor thread, so onReceive
     * returns without waiting for it.
     */
    private void refreshQuoteData(Context context, boolean shouldCheckUpdate) {
        executor.submit(() -> {
            QuoteManager.getInstance().init(context, "com.mt.trader.app", AppUtils.getVersionName(context));
        });
    }

    private void reconnectQuote() {
        executor.submit(() -> {
            QuoteManager.getInstance().reset();
        });
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (NetworkUtils.isNetworkAvailable(context)) {
            UpdateManager.getInstance().checkIfNoResult();

            // 1 秒内的重复广播只处理一次
            long receiveTime = System.currentTimeMillis();
            // Math.abs lets a clock that moved backwards still count as a gap. Example: last at 10
            // 000 ms and new at 10 400 ms gives 400, so it is skipped; new at 11 200 ms gives 1
            // 200, so it is handled and becomes the new mark.
            if (Math.abs(receiveTime - lastReceiveTime) > 1000) {
                lastReceiveTime = receiveTime;
                refreshQuoteData(context, false);
                EventBus.getDefault().post(new EmptyEvent());
                EventBus.getDefault().post(new NetworkChangeEvent());
            }
        } else {
            ToastUtils.show(context.getResources().getString(R.string.no_network), Gravity.CENTER, 0);
            // Zeroing the mark means the first broadcast after the network returns passes the
            // one-second check at once.
            lastReceiveTime = 0;
            reconnectQuote();
        }
    }
}
