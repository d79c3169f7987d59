package com.mt.trader.app.provider.env;

import com.mt.trade.base.module.account.TradeAccountManager;
import com.mt.trader.app.module.AppInitializer;
import com.mt.trader.app.module.NBApplication;
import com.nortevio.quotedata.QuoteManager;
import com.nortevio.quotedata.rate.ExchangeRateCache;
import com.sina.ggt.skin.SkinManager;
import com.sina.ggt.widget.ToastUtils;
import com.velretro.trade.actions.TradeGuard;

import common.data.cache.CacheStore;
import org.greenrobot.eventbus.EventBus;

/**
 * The program's Application for the environment switch's test against the back end: what NBApplication's start
 * sets up before the switch (instance, cache store, channel, request parameters, trade hosts, domains, skin, toasts,
 * the exchange rate, the trade start and the quotes' login), without the rest of its start (SDKs, live room,
 * database).
 */
public class EnvApp extends NBApplication {

    @Override
    public void onCreate() {
        instance = this;
        CacheStore.init(this);
        ToastUtils.init(this);
        AppInitializer.getInstance().initChannel();
        AppInitializer.getInstance().initParameterGetter();
        AppInitializer.getInstance().initDomainEnv(this);
        SkinManager.getInstance().init(this);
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
