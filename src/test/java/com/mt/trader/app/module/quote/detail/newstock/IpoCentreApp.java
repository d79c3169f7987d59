package com.mt.trader.app.module.quote.detail.newstock;

import com.mt.trade.base.module.account.TradeAccountManager;
import com.mt.trader.app.module.me.login.SignedInApp;
import com.nortevio.quotation.db.DatabaseContentProvider;
import com.nortevio.quotedata.rate.ExchangeRateCache;
import com.soltetec.userprovider.UserInfoHelper;
import com.velretro.trade.actions.TradeGuard;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;

/**
 * The program's Application for the IPO centre's tests against the back end: SignedInApp's start, plus the user
 * store's database provider, the user, exchange rates and the trade module that the IPO lists and detail ask
 * through. TradeGuard's set-up registers process-wide listeners, so it runs once.
 */
public class IpoCentreApp extends SignedInApp {

    @Override
    public void onCreate() {
        // Android creates the manifest's content providers with the process; the user store's sets up ActiveAndroid.
        Robolectric.setupContentProvider(DatabaseContentProvider.class, "com.mt.trader.app");
        super.onCreate();
        UserInfoHelper.getInstance(this).restoreUser();
        ExchangeRateCache.Companion.getOrCreate(this).refreshRate();
        if (!EventBus.getDefault().isRegistered(TradeAccountManager.INSTANCE)) {
            TradeGuard.INSTANCE.initialize(this);
        }
    }
}
