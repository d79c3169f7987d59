package com.mt.trader.app.provider.env;

import com.mt.trade.base.module.account.TradeAccountManager;
import com.mt.trader.app.module.me.login.SignedInApp;
import com.nortevio.quotedata.QuoteManager;
import com.nortevio.quotedata.rate.ExchangeRateCache;
import com.velretro.trade.actions.TradeGuard;

import org.greenrobot.eventbus.EventBus;

/**
 * The program's Application for the environment switch's test against the back end: SignedInApp's start, plus what
 * NBApplication's start sets up before the switch for the trade and quote clients (the exchange rate, the trade
 * start and the quotes' login).
 */
public class EnvApp extends SignedInApp {

    @Override
    public void onCreate() {
        super.onCreate();
        ExchangeRateCache.getOrCreate(this).refreshRate();
        // TradeGuard's set-up registers process-wide listeners, and the quotes' login keeps its socket: both once a process.
        if (!EventBus.getDefault().isRegistered(TradeAccountManager.INSTANCE)) {
            TradeGuard.INSTANCE.initialize(this);
        }
        // The first account status of the start turns the quotes on (AppInitializer.observeAccountStatus, initPush).
        if (!QuoteManager.getInstance().isEnabled()) {
            QuoteManager.getInstance().setEnabled(true);
            QuoteManager.getInstance().init(this, "com.mt.trader.app", "3.3.10");
        }
    }
}
